package jp.co.mellenex.aesop;

public interface StateListener {
	void onOpen();
	void onClose();
}
