package jp.co.mellenex.aesop;

public interface IntPairListener {
	void onSoundStart(int a, int b);
}
