/*
 * Holds an ImageView and a Bitmap and puts the bitmap into the view when run is called;
 * sharedInstance lazily creates a single shared instance.
 */
package com.talrero.core.graphic;

import android.graphics.Bitmap;
import android.widget.ImageView;

public class Image {

	// global class field
	private static Image thisInstance;
	
	private final String VERSION = "0.0.1";
	
	private ImageView imageView = null;
	private Bitmap bitmap = null;
	
	public Image()
	{
	}
	
	public static Image sharedInstance()
	{
		if (thisInstance == null)
		{
			thisInstance = new Image();
		}
		
		return thisInstance;
	}
	
	public void getImage(String tag)
	{
		
	}
	
	public void run()
	{
		imageView.setImageBitmap(bitmap);
	}
}
