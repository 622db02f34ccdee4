/*
 * Downloads and decodes one image on its own thread, which the constructor starts at once, and
 * passes the bitmap to an ImageReceivedCallback wrapped in an ImageDisplayer with the target view.
 * For list rows, position is compared with the view's Integer tag, so a recycled view that now
 * shows another row gets no stale image; a position of -1 skips that check. An empty URL, a failed
 * decode or a null view ends the thread without a callback. The callback runs on this background
 * thread.
 */
package com.talrero.core.network;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.ImageView;

import com.talrero.core.exception.MPException;
import com.talrero.core.network.asyncimage.ImageDisplayer;
import com.talrero.core.network.asyncimage.ImageReceivedCallback;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageReceiver extends Thread {

	private static final String TAG = "ImageReceiver";

	private String url = null;
	private ImageReceivedCallback callback = null;
	private ImageView view = null;
	private String cachePath = null;
	private int position;

	private String _encoding = null;

	public ImageReceiver(String url, ImageReceivedCallback callback,
						 ImageView view, String cachePath, int position) {
		this(url, callback, view, cachePath, position, "UTF-8");
	}

	public ImageReceiver(String url, ImageReceivedCallback callback,
						 ImageView view, String cachePath, int position,
						 String encoding) {
		this.url = url;
		this.callback = callback;
		this.view = view;
		this.cachePath = cachePath;
		this.position = position;
		this._encoding = encoding;

		// Because start is called here, each instance begins downloading as soon as it is created,
		// and calling start again would throw IllegalThreadStateException.
		this.start();
	}

	@Override
	public void run() {
		try {
			Log.d("test", "url: " + url);
			if (url == null || url.length() == 0) {
				return;
			}

			HttpURLConnection conn = (HttpURLConnection) new URL(
					url).openConnection();
			Bitmap bmp;
			try {
				conn.connect();
				bmp = BitmapFactory.decodeStream(conn.getInputStream());
			} finally {
				// Closes the stream and the socket, whether or not the download worked.
				conn.disconnect();
			}
			final ImageDisplayer imageDisplayer = new ImageDisplayer(view, bmp);

			// BitmapFactory.decodeStream returns null when the data cannot be decoded, so this
			// branch covers both bad data and non-image responses.
			if (imageDisplayer.bmp == null) {
				Log.d(TAG, "Image decoding was failed. url=" + url);
			} else {
				if (view != null) {
					if (position == -1) {
						callback.onImageReceived(imageDisplayer);
					} else {
						// The view's tag must hold an Integer here; if the view was rebound to
						// another row meanwhile, the positions differ and the image is dropped.
						int tag = (Integer) view.getTag();
						if (position == tag) {
							callback.onImageReceived(imageDisplayer);
						}
					}
				}
			}
		} catch (IOException e) {
			// The MPException constructor logs the error; nothing is thrown, so the thread simply
			// ends.
			new MPException(e);
		}
	}
}
