/*
 * Stand-in for the Play Store's in-app billing service (com.android.vending, not served). It answers
 * unpaid: it knows no product and owns no purchase until a test's own call registers them
 * (addProduct, buy); the purchase screen of getBuyIntent completes no payment by itself. Purchases
 * are signed (SHA1withRSA) with a key made here.
 */
package stubs.billing;

import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import static org.robolectric.Shadows.shadowOf;

public class BillingStore extends IInAppBillingService.Stub {
    static final int OK = 0, ITEM_UNAVAILABLE = 4, ITEM_ALREADY_OWNED = 7, ITEM_NOT_OWNED = 8;

    private final Application application;
    private final KeyPair keys;
    private final Map<String, String> products = new LinkedHashMap<>();   // sku -> details JSON
    private final Map<String, String[]> owned = new LinkedHashMap<>();    // token -> {sku, data, signature}
    private int orders;

    public BillingStore(Application application) throws GeneralSecurityException {
        this.application = application;
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        this.keys = generator.generateKeyPair();
    }

    /** A store bound for the app's "com.android.vending.billing.InAppBillingService.BIND" intent. */
    public static BillingStore bindFor(Application application) throws GeneralSecurityException {
        BillingStore store = new BillingStore(application);
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService"), store);
        return store;
    }

    public synchronized void addProduct(String sku, String title, String price) throws JSONException {
        products.put(sku, new JSONObject().put("productId", sku).put("type", "inapp").put("price", price)
                .put("title", title).put("description", title).toString());
    }

    /** The user pays on the purchase screen: the purchase is owned, and this is the screen's result data. */
    public synchronized Intent buy(String sku, String developerPayload) throws JSONException, GeneralSecurityException {
        if (!products.containsKey(sku)) {
            throw new IllegalArgumentException("unknown product " + sku);
        }
        String token = UUID.randomUUID().toString();
        String data = new JSONObject().put("orderId", "GPA.0000-" + (++orders)).put("packageName", application.getPackageName())
                .put("productId", sku).put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                .put("developerPayload", developerPayload).put("purchaseToken", token).toString();
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(keys.getPrivate());
        signer.update(data.getBytes());
        String signature = Base64.encodeToString(signer.sign(), Base64.NO_WRAP);
        owned.put(token, new String[] { sku, data, signature });
        return new Intent().putExtra("RESPONSE_CODE", OK).putExtra("INAPP_PURCHASE_DATA", data).putExtra("INAPP_DATA_SIGNATURE", signature);
    }

    @Override
    public synchronized Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        // Ignores type. The Play service returns only products of the requested type, but here
        // every listed SKU that addProduct registered is returned whether "inapp" or "subs" is
        // asked.
        ArrayList<String> details = new ArrayList<>();
        for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
            if (products.containsKey(sku)) {
                details.add(products.get(sku));
            }
        }
        Bundle result = new Bundle();
        result.putInt("RESPONSE_CODE", OK);
        result.putStringArrayList("DETAILS_LIST", details);
        return result;
    }

    @Override
    public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle result = new Bundle();
        for (String[] purchase : owned.values()) {
            if (purchase[0].equals(sku)) {
                result.putInt("RESPONSE_CODE", ITEM_ALREADY_OWNED);
                return result;
            }
        }
        if (!products.containsKey(sku)) {
            result.putInt("RESPONSE_CODE", ITEM_UNAVAILABLE);
            return result;
        }
        Intent screen = new Intent("com.android.vending.billing.PURCHASE").setPackage("com.android.vending")
                .putExtra("packageName", packageName).putExtra("sku", sku).putExtra("developerPayload", developerPayload);
        result.putInt("RESPONSE_CODE", OK);
        result.putParcelable("BUY_INTENT", PendingIntent.getActivity(application, 0, screen, PendingIntent.FLAG_IMMUTABLE));
        return result;
    }

    @Override
    public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        // Ignores type and continuationToken. Every owned purchase comes back in one page for both
        // in-app and subscription queries. The bundle also lacks the INAPP_PURCHASE_ITEM_LIST of
        // SKUs and the INAPP_CONTINUATION_TOKEN that the Play service's getPurchases returns.
        ArrayList<String> data = new ArrayList<>(), signatures = new ArrayList<>();
        for (String[] purchase : owned.values()) {
            data.add(purchase[1]);
            signatures.add(purchase[2]);
        }
        Bundle result = new Bundle();
        result.putInt("RESPONSE_CODE", OK);
        result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        result.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return result;
    }

    @Override
    public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return owned.remove(purchaseToken) != null ? OK : ITEM_NOT_OWNED;
    }
}
