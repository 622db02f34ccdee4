/*
 * Returns a localized UI string by joining a resource id and the device language into a field name
 * and reading that static field by reflection, with English as the fallback.
 */
package com.talrero.core.config;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Field;

public class Resource {
	public static final String RES_MEUTRAL_ID		= "RES_MEUTRAL";
	public static final String RES_POSITIVE_ID		= "RES_POSITIVE";
	public static final String RES_RETRIEVING_ID	= "RES_RETRIEVING";
	
	public static final String RES_MEUTRAL_ko	= "확인";
	public static final String RES_POSITIVE_ko	= "확인";
	public static final String RES_RETRIEVING_ko= "Loading...";
	
	public static final String RES_MEUTRAL_en	= "OK";
	public static final String RES_POSITIVE_en	= "Info";
	public static final String RES_RETRIEVING_en= "Loading...";
	
	public static String getString(Context context, String id) {
		String result = "";
		
		try {
			String langCode = context.getResources().getConfiguration().locale.getLanguage();
			Log.d("test", "lang: " + langCode);
			Field field;
			try {
				// For example id RES_RETRIEVING with language "ko" reads RES_RETRIEVING_ko; for
				// "fr" there is no such field, so the English field is read instead.
				field = Resource.class.getField(id + "_" + langCode);
			} catch(NoSuchFieldException e) {
				field = Resource.class.getField(id + "_en");	// 그 밖의 언어는 영어로
			}
			result = (String)field.get(Resource.class);
			
		} catch(SecurityException | NoSuchFieldException | IllegalArgumentException | IllegalAccessException e) {
			// Reached when even the English field is missing, so an unknown id yields an empty
			// string rather than an exception.
			result = Constants.Value.STRING_EMPTY;
		}
		
		return result;
	}
}
