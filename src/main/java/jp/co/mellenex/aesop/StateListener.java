/*
 * Callback interface with one method for muting and one for unmuting.
 */
package jp.co.mellenex.aesop;

public interface StateListener {
	void onMute();
	void onUnmute();
}
