package jp.co.mellenex.aesop;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;

/**
 * Holds the store's billing service in the manager while it is connected.
 */
public final class BillingManager$1 implements ServiceConnection {
	final BillingManager owner;

	public BillingManager$1(BillingManager owner) {
		this.owner = owner;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		owner.service = IInAppBillingService.Stub.asInterface(binder);
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		owner.service = null;
	}
}
