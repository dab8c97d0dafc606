/*
 * Receives sign-in completion; notifyCallback calls onShow or onAccept depending on resultMode.
 */
package jp.co.mellenex.aesop;

public interface SignInCallback {
	void onShow();
	void onAccept();
}
