/*
 * Fire-and-forget GET: get starts a new thread that opens the connection, reads only the status
 * code and reports the outcome to the delegate set beforehand.
 */
package com.talrero.core.network.http.request;

import com.talrero.core.config.Constants;
import com.talrero.core.network.http.delegate.HttpRequestDelegate;
import com.talrero.core.network.http.response.HttpResponse;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain-Java HTTP client. Each request runs on its own thread and ends in one delegate call.
 */
public class HttpRequest {
	private HttpRequestDelegate delegate = null;

	public void setDelegate(HttpRequestDelegate delegate) {
		this.delegate = delegate;
	}

	/**
	 * A 2xx status calls onSuccess; another status or an I/O error calls onFailure.
	 */
	public void get(final String url, HttpResponse response) {
		new Thread() {
			@Override
			public void run() {
				boolean success = false;
				HttpURLConnection connect = null;

				try {
					// A malformed url also ends in the catch below, since MalformedURLException is
					// an IOException.
					connect = (HttpURLConnection) new URL(url).openConnection();
					connect.setRequestMethod(Constants.Network.GET);
					// The configured timeouts are in seconds, and HttpURLConnection takes
					// milliseconds.
					connect.setConnectTimeout(Constants.Network.TIMEOUT_CONNECT * 1000);
					connect.setReadTimeout(Constants.Network.TIMEOUT_READ * 1000);

					// Reading the status sends the request; 204 counts as success, while 304, 404
					// or 500 count as failure.
					int responseCode = connect.getResponseCode();
					success = responseCode >= 200 && responseCode < 300;
				} catch (IOException e) {
					// Unreachable host, refused connection or timeout: reported as a failure.
				} finally {
					if (connect != null) {
						connect.disconnect();
					}
				}

				// With no delegate set, the outcome is dropped.
				if (delegate != null) {
					if (success) {
						delegate.onSuccess();
					} else {
						delegate.onFailure();
					}
				}
			}
		}.start();
	}
}
