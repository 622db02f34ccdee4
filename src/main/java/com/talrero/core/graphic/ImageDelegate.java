/*
 * Declares a callback that receives an Image once it has loaded.
 */
package com.talrero.core.graphic;

public interface ImageDelegate {
	public void imageLoadSuccess(Image image);
}
