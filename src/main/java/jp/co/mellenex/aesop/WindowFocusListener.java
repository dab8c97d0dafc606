/*
 * Callback that is told when the window gains or loses focus; MainFragment implements it.
 */
package jp.co.mellenex.aesop;

public interface WindowFocusListener {
	void onWindowFocusChanged(boolean hasFocus);
}
