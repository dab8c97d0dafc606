/*
 * Task failure listener that ignores the exception and forwards each failure to the owning
 * manager's notifyCallback.
 */
package jp.co.mellenex.aesop;

final class FailureListener implements com.google.android.gms.tasks.OnFailureListener {
	
	final GameServiceManager owner;
	
	FailureListener(GameServiceManager owner) {
		this.owner = owner;
	}
	
	@Override
	public void onFailure(Exception e) {
		this.owner.notifyCallback();
	}
	
}
