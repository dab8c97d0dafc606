/*
 * Holds an HTTP result: status code, full body bytes and count of bytes read.
 */
package jp.co.mellenex.aesop;

public final class Response {
	int statusCode;
	byte[] body;
	int bytesRead;
}
