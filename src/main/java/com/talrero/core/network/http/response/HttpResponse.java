/*
 * Holds protected codes 1 to 4 marking start, success, failure and finish messages.
 */
package com.talrero.core.network.http.response;

public class HttpResponse {
	protected static final int START_MESSAGE = 1;
	protected static final int SUCCESS_MESSAGE = 2;
	protected static final int FAILURE_MESSAGE = 3;
	protected static final int FINISH_MESSAGE = 4;
}
