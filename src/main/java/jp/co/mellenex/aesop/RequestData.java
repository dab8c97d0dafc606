/*
 * Holds one HTTP request: target URL, method, body bytes and declared content length.
 */
package jp.co.mellenex.aesop;

public final class RequestData {
	String url;
	byte[] requestBody;
	int contentLength;
	String method;
}
