package jp.co.mellenex.aesop;

public interface ScriptEventListener {
	void onMessage(String gameObjectName, String methodName, String message);
	void onStatus(boolean z, String statusMessage);
	void onNotify(String topic, String activity, String className);
	void onFinish();
}
