/*
 * Runnable that puts a bitmap on an image view. The bitmap field is public and read only when run
 * executes, so a later assignment wins.
 */
package com.talrero.core.network.asyncimage;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Sets a received bitmap on its view when run; run it on the UI thread.
 */
public class ImageDisplayer implements Runnable {
	public Bitmap bmp = null;
	private ImageView view = null;

	public ImageDisplayer(ImageView view, Bitmap bmp) {
		this.view = view;
		this.bmp = bmp;
	}

	@Override
	public void run() {
		view.setImageBitmap(bmp);
	}
}
