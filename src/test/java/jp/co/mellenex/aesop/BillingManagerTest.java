package jp.co.mellenex.aesop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubs.billing.BillingStore;

@RunWith(RobolectricTestRunner.class)
public class BillingManagerTest {
    @Test
    public void historyHoldsTheOwnedPurchaseAndConsumePassesTheStoreCodeOn() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BillingStore store = BillingStore.bindFor(activity.getApplication());
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        BillingManager billing = new BillingManager();
        billing.activity = activity;
        billing.serviceConnection = new BillingManager$1(billing);
        activity.bindService(new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                billing.serviceConnection, Context.BIND_AUTO_CREATE);
        shadowOf(Looper.getMainLooper()).idle();
        store.addProduct("gem", "Gem", "100");
        JSONObject bought = new JSONObject(store.buy("gem", "payload").getStringExtra("INAPP_PURCHASE_DATA"));

        ArrayList<BillingManager.PurchaseData> history = new ArrayList<>();
        new BillingManager.HistoryTask(activity, billing.service, (code, list) -> history.addAll(list), null).execute();
        Integer[] consumed = new Integer[2];
        String token = bought.getString("purchaseToken");
        new BillingManager.ConsumeTask(activity.getPackageName(), billing.service, token, (code, result) -> consumed[0] = code, null).execute();
        new BillingManager.ConsumeTask(activity.getPackageName(), billing.service, token, (code, result) -> consumed[1] = code, null).execute();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, history.size());
        assertEquals("gem", history.get(0).productId);
        assertEquals(token, history.get(0).purchaseToken);
        assertEquals(bought.getString("orderId"), history.get(0).orderId);
        assertEquals(Integer.valueOf(0), consumed[0]);
        assertEquals(Integer.valueOf(8), consumed[1]);
        billing.onDestroy();
        assertNull(billing.service);
    }
}
