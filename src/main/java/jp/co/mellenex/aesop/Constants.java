/*
 * Shared constants; EMPTY is one reusable zero-length string array.
 */
package jp.co.mellenex.aesop;

public final class Constants {
	public static final String[] EMPTY = new String[0];

	public Constants() {
		super();
	}
}
