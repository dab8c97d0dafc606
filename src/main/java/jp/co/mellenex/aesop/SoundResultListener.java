/*
 * Callback that receives a sound result as two ints, type and id.
 */
package jp.co.mellenex.aesop;

public interface SoundResultListener {
	void onSoundResult(int type, int id);
}
