package jp.co.mellenex.aesop;

/**
 * Failure handler that notifies without changing signInState.
 */
final class FailureListener implements com.google.android.gms.d.d {
	
	final GameServiceManager owner;
	
	FailureListener(GameServiceManager owner) {
		this.owner = owner;
	}
	
	@Override
	public void a(Exception x0) {
		String tag = GameServiceManager.logTag;
		this.owner.notifyCallback();
	}
	
}
