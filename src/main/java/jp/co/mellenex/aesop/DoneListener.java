/*
 * Task cancellation listener that forwards each cancel to the owning manager's notifyCallback, so
 * the sign-in callback still fires.
 */
package jp.co.mellenex.aesop;

final class DoneListener implements com.google.android.gms.tasks.OnCanceledListener {
	
	final GameServiceManager owner;
	
	DoneListener(GameServiceManager owner) {
		this.owner = owner;
	}
	
	@Override
	public void onCanceled() {
		this.owner.notifyCallback();
	}
	
}
