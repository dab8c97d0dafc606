/*
 * Drives MainActivity's store handlers end to end: each test binds a BillingStore to the
 * application, launches the activity, sends a Store* message on the "Application" channel and
 * reads the answer the app sends back. Answers arrive as string maps, so status codes are compared
 * as text, and code() turns BillingManager constants into that form. A buy does not answer at
 * once: the handler starts an intent-sender request, and the result intent fed to onActivityResult
 * produces the StoreBuyProductResult.
 */
package jp.co.mellenex.aesop;

import static jp.co.mellenex.aesop.HandlerHarness.await;
import static jp.co.mellenex.aesop.HandlerHarness.call;
import static jp.co.mellenex.aesop.HandlerHarness.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import stubs.billing.BillingStore;
import stubs.nativegame.ShadowRPC;

/** The Store* handlers and the purchase result, through MainActivity with the store stand-in bound. */
@RunWith(RobolectricTestRunner.class)
public class BillingHandlersTest {
  /**
   * Set by start(); it stays null in a test that only calls launch().
   */
  private BillingStore store;

  /**
   * Binds the store before the launch; a test that launches without it gets ERROR_NULL_INTENT
   * instead of product details.
   */
  private MainActivity start() throws Exception {
    store = BillingStore.bindFor(RuntimeEnvironment.getApplication());
    return launch().get();
  }

  /**
   * Status codes come back as decimal text, so a constant such as ERROR_RESPONSE is turned into
   * its string before comparing.
   */
  private static String code(int value) {
    return String.valueOf(value);
  }

  @Test
  public void productListAnswersRegisteredDetails() throws Exception {
    start();
    store.addProduct("gem_100", "100 gems", "120");
    // Asks for one registered and one unregistered id; only gem_100 comes back in product_list, as
    // a one-element JSON array of details with a title.
    Map<String, String> result = call("StoreProductList", Map.of("product_list", "[\"gem_100\",\"gem_999\"]"), "StoreProductListResult");
    assertEquals("0", result.get("status_code"));
    JSONArray details = new JSONArray(result.get("product_list"));
    assertEquals(1, details.length());
    assertEquals("100 gems", details.getJSONObject(0).getString("title"));
    // With no product_list parameter at all, the handler answers ERROR_RESPONSE rather than an
    // empty list.
    assertEquals(code(BillingManager.ERROR_RESPONSE), call("StoreProductList", Map.of(), "StoreProductListResult").get("status_code"));
  }

  @Test
  public void productListWithoutStoreTakesDonePath() throws Exception {
    // launch() without start() leaves the store unbound, so the handler answers ERROR_NULL_INTENT.
    launch();
    assertEquals(code(BillingManager.ERROR_NULL_INTENT),
        call("StoreProductList", Map.of("product_list", "[\"gem_100\"]"), "StoreProductListResult").get("status_code"));
  }

  @Test
  public void buyAnswersStoreCodeOrPurchaseFromResultIntent() throws Exception {
    MainActivity activity = start();
    Map<String, String> buy = Map.of("product_id", "gem_100", "developer_payload", "p1");
    // Before addProduct the buy is answered at once, with code 4.
    assertEquals("4", call("StoreBuyProduct", buy, "StoreBuyProductResult").get("status_code"));  // unknown to the store

    store.addProduct("gem_100", "100 gems", "120");
    // Cleared so the check below sees only this buy's messages; deliver is used instead of call
    // because no answer comes until the activity result.
    ShadowRPC.sent.clear();
    ShadowRPC.deliver("Application", "StoreBuyProduct", buy, null);
    ShadowActivity shadow = shadowOf(activity);
    // The buy starts an intent-sender request on code 1001, the code its result must come back on.
    HandlerHarness.waitFor(() -> shadow.getLastIntentSenderRequest() != null);
    assertEquals(1001, shadow.getLastIntentSenderRequest().requestCode);
    assertTrue(ShadowRPC.sent("StoreBuyProductResult").isEmpty());  // no payment yet

    // store.buy returns the result intent, carrying INAPP_PURCHASE_DATA (JSON with purchaseToken
    // and orderId) and INAPP_DATA_SIGNATURE.
    Intent paid = store.buy("gem_100", "p1");
    shadow.callOnActivityResult(1001, Activity.RESULT_OK, paid);
    Map<String, String> result = await("StoreBuyProductResult");
    String data = paid.getStringExtra("INAPP_PURCHASE_DATA");
    assertEquals("0", result.get("status_code"));
    // purchase_data is the purchase JSON in Base64, signature_data passes through as is, and the
    // token and order id are read out of the JSON.
    assertEquals(data, new String(Base64.decode(result.get("purchase_data"), Base64.DEFAULT)));
    assertEquals(paid.getStringExtra("INAPP_DATA_SIGNATURE"), result.get("signature_data"));
    assertEquals(new JSONObject(data).getString("purchaseToken"), result.get("purchase_token"));
    assertEquals(new JSONObject(data).getString("orderId"), result.get("order_id"));

    // A second result on 1001 carries payload "forged" where the buy asked for p1, so the answer
    // is ERROR_PAYLOAD_MISMATCH.
    ShadowRPC.sent.clear();
    store.addProduct("gem_200", "200 gems", "240");
    shadow.callOnActivityResult(1001, Activity.RESULT_OK, store.buy("gem_200", "forged"));
    assertEquals(code(BillingManager.ERROR_PAYLOAD_MISMATCH), await("StoreBuyProductResult").get("status_code"));
  }

  @Test
  public void consumeUsesUpOwnedPurchase() throws Exception {
    start();
    store.addProduct("gem_100", "100 gems", "120");
    // store.buy records the purchase as owned; its purchaseToken is the only parameter
    // StoreConsumeProduct takes.
    String token = new JSONObject(store.buy("gem_100", "p1").getStringExtra("INAPP_PURCHASE_DATA")).getString("purchaseToken");
    Map<String, String> consume = Map.of("purchase_token", token);
    assertEquals("0", call("StoreConsumeProduct", consume, "StoreConsumeProductResult").get("status_code"));
  }

  @Test
  public void historyListsOwnedPurchases() throws Exception {
    start();
    store.addProduct("gem_100", "100 gems", "120");
    String data = store.buy("gem_100", "p1").getStringExtra("INAPP_PURCHASE_DATA");
    // StoreHistory takes no parameters; the one owned purchase appears in purchase_list under
    // purchase_token, matching the token in its purchase data.
    Map<String, String> history = call("StoreHistory", Map.of(), "StoreHistoryResult");
    assertEquals("0", history.get("status_code"));
    JSONArray list = new JSONArray(history.get("purchase_list"));
    assertEquals(1, list.length());
    assertEquals(new JSONObject(data).getString("purchaseToken"), list.getJSONObject(0).getString("purchase_token"));
  }
}
