/*
 * Holds shared constants in nested classes: an empty string, two status codes, and network
 * settings for request method, connection attempts and timeouts.
 */
package com.talrero.core.config;

/**
 * MP SDK 프로그램 상수 관리
 *
 */
public class Constants {
	/**
	 * Constants Value
	 *
	 */
	public static class Value {
		public static final String STRING_EMPTY = "";
	}
	
	/**
	 * Extra Key Value
	 *
	 */
	public static class Extra {
		
	}

	/**
	 * Status Code
	 *
	 */
	public static class Status {
		public static final String T_CONNECT_TIMEOUT = "E001";
		public static final String T_RESPONSE = "E201";			// 통신기 응답 오류
	}

	/**
	 * Network Constants
	 *
	 */
	public static class Network {
		/** 네트워크 전송 방식 */ 
		public static String POST = "POST";
		public static String GET = "GET";

		/**
		 * Unlike Value and Status, the Network fields are not final, so any code may reassign them
		 * at run time and every later reader sees the change.
		 */
		public static int CONNECT_FIRST	= 1;		// 1회 첫길접속
		public static int RETRY_COUNT	= 3;		// 재접속 재시도 횟수

		/** 네트워크 Connection Timeout */
		public static int TIMEOUT_READ		= 15;
		public static int TIMEOUT_CONNECT	= 15;
		public static int TIMEOUT_RECONNECT	= 10;
	}
}
