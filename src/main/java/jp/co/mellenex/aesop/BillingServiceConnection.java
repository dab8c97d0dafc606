/*
 * Binder callbacks that set the manager's service field on connect and clear it on disconnect.
 */
package jp.co.mellenex.aesop;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;

/**
 * Holds the store's billing service in the manager while it is connected.
 */
public final class BillingServiceConnection implements ServiceConnection {
	final BillingManager owner;

	public BillingServiceConnection(BillingManager owner) {
		this.owner = owner;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		// asInterface wraps the binder in a proxy when the service lives in another process.
		owner.service = IInAppBillingService.Stub.asInterface(binder);
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		owner.service = null;
	}
}
