/*
 * Collects fixed values shared across the app: three request codes, a default storage path, and
 * nested groups holding server action names and their URL paths, request parameter keys, and the
 * response code key with its success value.
 */
package com.mirilor.storage_phincom.config;

public class Constants {
	
	/**
	 * Each code is distinct, so results can be told apart by code.
	 */
	public static final int PICK_FROM_CAMERA = 111;
	public static final int PICK_FROM_ALBUM = 112;
	public static final int CROP_FROM_CAMERA = 113;

	public static final String DEFAULT_PATH = "/mnt/sdcard/";

	/**
	 * Each ACTION_ name pairs with the URL_ constant below it. Only URL_PING is a full address
	 * built on BASE_URL; the other URL_ values are bare path names, and ACTION_STORAGE_SEARCH has
	 * no URL.
	 */
	public class Actions{
		public static final String BASE_URL = "http://cloudbox.example/";
		
		public static final String ACTION_PING = "action_ping";
		public static final String URL_PING = BASE_URL + "ping";
		
		public static final String ACTION_WIFI_LIST = "action_wifi_list";
		public static final String URL_WIFI_LIST = "wifi_list";
		
		public static final String ACTION_ACCESS_WIFI = "action_access_wifi";
		public static final String URL_ACCESS_WIFI = "access_wifi";
		
		public static final String ACTION_SET_SSID = "action_set_ssid";
		public static final String URL_SET_SSID = "set_ssid";
		
		public static final String ACTION_SET_PASSWORD = "action_set_password";
		public static final String URL_SET_PASSWORD = "set_pswd";
		
		public static final String ACTION_GET_ACCESS_INFO = "action_get_access_info";
		public static final String URL_GET_ACCESS_INFO = "get_access_info";
		
		public static final String ACTION_FILE_LIST = "action_file_list";
		public static final String URL_FILE_LIST = "file_list";
		
		public static final String ACTION_FILE_DEL = "action_file_del";
		public static final String URL_FILE_DEL = "file_del";
		
		public static final String ACTION_ENC_INFO = "action_enc_info";
		public static final String URL_ENC_LIST = "enc_info";
		
		public static final String ACTION_STORAGE_SEARCH = "action_storage_search";
	}
	
	public class Parameter{
		public static final String DIR_PATH = "dir_path";
		public static final String PAGE = "page";
	}
	
	public class Response{
		public static final String RES_CODE = "res_code";
		public static final int SUCCESS = 200;
	}
}
