/*
 * Single-method hook through which a finished image download hands over its displayer.
 */
package com.talrero.core.network.asyncimage;

/**
 * Receives a downloaded image, ready to be shown by running the displayer on the UI thread.
 */
public interface ImageReceivedCallback {
	public void onImageReceived(ImageDisplayer displayer);
}
