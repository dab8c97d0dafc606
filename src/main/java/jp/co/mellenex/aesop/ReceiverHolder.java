/*
 * Holds a broadcast receiver, the context it belongs to, and a flag recording whether it is
 * registered.
 */
package jp.co.mellenex.aesop;

import android.content.BroadcastReceiver;
import android.content.Context;

public final class ReceiverHolder {
	boolean registered;
	BroadcastReceiver receiver;
	Context context;

	public ReceiverHolder() {
		super();
		registered = false;
		receiver = null;
		context = null;
	}
}
