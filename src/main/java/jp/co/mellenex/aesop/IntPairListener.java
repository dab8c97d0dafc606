package jp.co.mellenex.aesop;

public interface IntPairListener {
	void onChanged(int a, int b);
}
