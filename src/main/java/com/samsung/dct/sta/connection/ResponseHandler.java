/*
 * Holds the HTTP connection that the response handlers read from. Its callbacks do nothing here,
 * so a subclass overrides onReceive or onError to get results.
 */
package com.samsung.dct.sta.connection;

import com.samsung.dct.sta.model.ErrorResponse;

import java.net.HttpURLConnection;

public class ResponseHandler implements HttpClient {

	private HttpURLConnection response;

	public HttpURLConnection getResponse() {
		return response;
	}

	public void setResponse(HttpURLConnection response) {
		this.response = response;
	}

	@Override
	public void onReceive(Object o) {

	}

	@Override
	public void onError(String errorMessage) {

	}
	
	public void onError(ErrorResponse errorMessage) {

	}

}
