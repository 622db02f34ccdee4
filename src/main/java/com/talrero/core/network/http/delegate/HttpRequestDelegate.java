/*
 * Two-outcome callback that HttpRequest.get calls once, after the connection closes.
 */
package com.talrero.core.network.http.delegate;

/**
 * Told how an HttpRequest ended. Both methods are called on the request's own thread.
 */
public interface HttpRequestDelegate {
	public void onSuccess();

	public void onFailure();
}
