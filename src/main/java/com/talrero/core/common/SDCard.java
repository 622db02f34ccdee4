/*
 * Reports whether external storage is mounted with read and write access, by comparing its state
 * with MEDIA_MOUNTED.
 */
package com.talrero.core.common;

import android.os.Environment;

/**
 * SD Card 사용 관리자
 *
 */
public class SDCard {
	/**
	 * SD Card 존재 여부
	 * @return SD Card 존재 여부
	 */
	public static boolean externalStorageExists() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
}
