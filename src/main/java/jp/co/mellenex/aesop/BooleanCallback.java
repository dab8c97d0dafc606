package jp.co.mellenex.aesop;

public interface BooleanCallback {
	void onResult(boolean success);
}
