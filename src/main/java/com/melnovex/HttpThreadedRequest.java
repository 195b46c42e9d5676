package com.melnovex;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Fetches one url on its own thread and hands the outcome to the handler once, with the request's
 * type and id, so the engine knows which request answered.
 */
public class HttpThreadedRequest extends Thread {
	private URL mUrl;
	private long mRequestType;
	private long mRequestId;
	private HttpHandlerRequest mHandler;

	public HttpThreadedRequest(String url, long requestType, long requestId, HttpHandlerRequest handler) throws MalformedURLException {
		mUrl = new URL(url);
		mRequestType = requestType;
		mRequestId = requestId;
		mHandler = handler;
	}

	@Override
	public void run() {
		boolean success = false;
		String response = "";

		try {
			HttpURLConnection connection = (HttpURLConnection) mUrl.openConnection();
			try {
				// An error status gives false with the server's error text, when it sends one.
				int status = connection.getResponseCode();
				success = status < 400;
				InputStream input = success ? connection.getInputStream() : connection.getErrorStream();
				if (input != null) {
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					byte[] buffer = new byte[4096];
					int len;
					while ((len = input.read(buffer)) != -1)
						body.write(buffer, 0, len);
					input.close();
					response = body.toString("UTF-8");
				}
			} finally {
				connection.disconnect();
			}
		} catch (IOException e) {
			Log.w("HttpThreadedRequest", mUrl + ": " + e);
			success = false;
			response = "";
		}

		if (mHandler != null)
			mHandler.HttpHandleResponse(success, response, mRequestType, mRequestId);
	}
}
