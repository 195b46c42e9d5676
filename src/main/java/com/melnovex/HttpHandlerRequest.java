package com.melnovex;

public interface HttpHandlerRequest {
	// Called once for each request, from the request's own thread. requestType and requestId are
	// the ones given to JNILib.sendHttpRequest.
	public void HttpHandleResponse(boolean success, String response, long requestType, long requestId);
}
