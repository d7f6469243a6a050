/*
 * Checked error for server failures that carries an HTTP status; the message-only constructor
 * records 200, so checks for 503 skip it.
 */
package jp.co.bravazo.android.zutsu.util;

import java.net.HttpURLConnection;

public class ZutsuServerException extends Exception {
	private int responseCode;
	public ZutsuServerException(String errMsg) {
		super(errMsg);
		responseCode = HttpURLConnection.HTTP_OK;
	}

	public ZutsuServerException(int responseCode, String errMsg) {
		super(errMsg);
		this.responseCode = responseCode;
	}

	public int getResponseCode() {
		return responseCode;
	}
}
