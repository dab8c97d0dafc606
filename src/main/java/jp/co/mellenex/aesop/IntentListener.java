/*
 * Task success listener that casts the result to an Intent and starts it for result with request
 * code 9001 from the owner's activity. It does nothing when that activity is null.
 */
package jp.co.mellenex.aesop;

import android.content.Intent;

final class IntentListener implements com.google.android.gms.tasks.OnSuccessListener<Object> {
	
	final GameServiceManager owner;
	
	IntentListener(GameServiceManager owner) {
		this.owner = owner;
	}
	
	@Override
	public void onSuccess(Object result) {
		Intent intent = (Intent) result;
		if (this.owner.activity != null) {
			this.owner.activity.startActivityForResult(intent, 9001);
		}
	}
	
}
