/*
 * Drives in-app purchases through the store's bound IInAppBillingService. BillingServiceConnection
 * stores the service in the service field, and each task copies it when built and makes one remote
 * call. That call runs in doInBackground, off the main thread, and onPostExecute reports the
 * outcome on the main thread. A null result, from a missing service, a RemoteException or
 * unparsable JSON, goes only to DoneCallback; otherwise the store's response code reaches the
 * task's status, result or history callback. onDestroy unbinds the service and clears the shared
 * fields.
 */
package jp.co.mellenex.aesop;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.UUID;

/**
 * In-app billing v3 over the store's IInAppBillingService. The store's response codes are passed on
 * as they are; the ERROR_ codes are this class's own and lie outside the store's 0 to 8.
 */
public final class BillingManager {
	static final int RESULT_PURCHASED = 0;
	/**
	 * Boxed 0, the store's success code, for comparison with the Integer values the callbacks
	 * carry.
	 */
	static final Integer EXPECTED_RESPONSE = Integer.valueOf(RESULT_PURCHASED);
	static final int ERROR_NULL_INTENT = -1001;
	static final int ERROR_PAYLOAD_MISMATCH = -1002;
	static final int ERROR_VERIFY_FAILED = -1003;
	static final int ERROR_PURCHASE_FAILED = -1004;
	static final int ERROR_RESPONSE = -1005;
	static final int ERROR_NOT_CONNECTED = -1006;

	/**
	 * Every store call below passes version 3, and the detail, buy and purchase queries use
	 * ITEM_TYPE "inapp" to ask for in-app products rather than subscriptions.
	 */
	private static final int API_VERSION = 3;
	private static final String ITEM_TYPE = "inapp";

	Activity activity;
	ServiceConnection serviceConnection;
	/**
	 * Set by BillingServiceConnection while the service is bound and null otherwise. A task built
	 * while it is null finishes through DoneCallback.
	 */
	IInAppBillingService service;
	String developerPayload;
	String productId;
	ResultCallback resultCallback;

	public static final class PurchaseData {
		public String productId;
		public String purchaseData;
		public String signature;
		public String purchaseToken;
		public String orderId;
	}

	public interface DoneCallback {
		void onDone();
	}

	public interface StatusCallback {
		void onStatus(Integer status, String result);
	}

	public interface ResultCallback {
		void onResult(Integer result, PurchaseData data);
	}

	public interface HistoryCallback {
		void onHistory(Integer result, ArrayList<PurchaseData> list);
	}

	/**
	 * Gives 36 characters of random UUID text, 32 hex digits in groups of 8-4-4-4-12, and a new
	 * value on each call.
	 */
	static String generatePayload() {
		return UUID.randomUUID().toString();
	}

	/**
	 * Unbinds the store service when bindService was called, and forgets the activity.
	 */
	void onDestroy() {
		// Unbinding is skipped when no connection was made, but the three fields are cleared
		// either way, so a later task gets a null service.
		if (activity != null && serviceConnection != null) {
			activity.unbindService(serviceConnection);
		}
		serviceConnection = null;
		service = null;
		activity = null;
	}

	/**
	 * items is a JSON array of product ids; the result is a JSON array of the store's product details.
	 */
	final class ProductListTask extends AsyncTask<Void, Void, Bundle> {
		/**
		 * This task class is not static, unlike the others, so each instance also holds its
		 * BillingManager.
		 */
		private final Activity activity;
		private final IInAppBillingService service;
		private final String items;
		private final StatusCallback statusCallback;
		private final DoneCallback doneCallback;

		ProductListTask(Activity activity, IInAppBillingService service, String items, StatusCallback statusCallback, DoneCallback doneCallback) {
			this.activity = activity;
			this.service = service;
			this.items = items;
			this.statusCallback = statusCallback;
			this.doneCallback = doneCallback;
		}

		@Override
		protected Bundle doInBackground(Void... params) {
			if (service == null) {
				return null;
			}
			try {
				// A string such as ["a","b"] gives the id list a, b; a malformed array throws
				// JSONException and ends the task with null.
				JSONArray ids = new JSONArray(items);
				ArrayList<String> skus = new ArrayList<String>();
				for (int i = 0; i < ids.length(); i++) {
					skus.add(ids.getString(i));
				}
				Bundle query = new Bundle();
				query.putStringArrayList("ITEM_ID_LIST", skus);
				// The blocking store call runs here on the background thread.
				return service.getSkuDetails(API_VERSION, activity.getPackageName(), ITEM_TYPE, query);
			} catch (JSONException | RemoteException e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(Bundle result) {
			// Null means no service, bad JSON or a remote failure, and only DoneCallback runs,
			// with no response code.
			if (result == null) {
				doneCallback.onDone();
				return;
			}
			ArrayList<String> details = result.getStringArrayList("DETAILS_LIST");
			// A missing RESPONSE_CODE reads as 0 through Bundle.getInt's default. Each details
			// entry is a JSON object string, so two entries {..} and {..} become the text
			// "[{..},{..}]"; without DETAILS_LIST the status text is null.
			statusCallback.onStatus(result.getInt("RESPONSE_CODE"), details == null ? null : "[" + TextUtils.join(",", details) + "]");
		}
	}

	/**
	 * Starts the store's purchase screen with request code 1001; its answer arrives in the activity's
	 * onActivityResult.
	 */
	static final class BuyTask extends AsyncTask<Void, Void, Bundle> {
		private final Activity activity;
		private final IInAppBillingService service;
		private final String productId;
		private final String payload;
		private final ResultCallback resultCallback;
		private final DoneCallback doneCallback;

		BuyTask(Activity activity, IInAppBillingService service, String productId, String payload, ResultCallback resultCallback, DoneCallback doneCallback) {
			this.activity = activity;
			this.service = service;
			this.productId = productId;
			this.payload = payload;
			this.resultCallback = resultCallback;
			this.doneCallback = doneCallback;
		}

		@Override
		protected Bundle doInBackground(Void... params) {
			if (service == null) {
				return null;
			}
			try {
				return service.getBuyIntent(API_VERSION, activity.getPackageName(), productId, ITEM_TYPE, payload);
			} catch (RemoteException e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(Bundle result) {
			if (result == null) {
				doneCallback.onDone();
				return;
			}
			int code = result.getInt("RESPONSE_CODE");
			// A non-zero store code goes to resultCallback unchanged, with null data; a missing
			// code reads as 0 and the purchase continues.
			if (code != RESULT_PURCHASED) {
				resultCallback.onResult(code, null);
				return;
			}
			PendingIntent buyIntent = result.getParcelable("BUY_INTENT");
			if (buyIntent == null) {
				doneCallback.onDone();
				return;
			}
			try {
				// The empty Intent and the three zeros leave the fill-in intent, flag mask, flag
				// values and extra flags unset.
				activity.startIntentSenderForResult(buyIntent.getIntentSender(), 1001, new Intent(), 0, 0, 0);
			} catch (IntentSender.SendIntentException e) {
				// A failed launch reports ERROR_PURCHASE_FAILED, -1004, through resultCallback
				// rather than DoneCallback.
				resultCallback.onResult(ERROR_PURCHASE_FAILED, null);
			}
		}
	}

	static final class ConsumeTask extends AsyncTask<Void, Void, Integer> {
		private final String packageName;
		private final IInAppBillingService service;
		private final String purchaseToken;
		private final StatusCallback statusCallback;
		private final DoneCallback doneCallback;

		ConsumeTask(String packageName, IInAppBillingService service, String purchaseToken, StatusCallback statusCallback, DoneCallback doneCallback) {
			this.packageName = packageName;
			this.service = service;
			this.purchaseToken = purchaseToken;
			this.statusCallback = statusCallback;
			this.doneCallback = doneCallback;
		}

		@Override
		protected Integer doInBackground(Void... params) {
			if (service == null) {
				return null;
			}
			try {
				// The int response is boxed, so null can come only from a missing service or a
				// RemoteException.
				return service.consumePurchase(API_VERSION, packageName, purchaseToken);
			} catch (RemoteException e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (result == null) {
				doneCallback.onDone();
				return;
			}
			statusCallback.onStatus(result, null);
		}
	}

	static final class HistoryTask extends AsyncTask<Void, Void, Bundle> {
		private final Activity activity;
		private final IInAppBillingService service;
		private final HistoryCallback historyCallback;
		private final DoneCallback doneCallback;

		HistoryTask(Activity activity, IInAppBillingService service, HistoryCallback historyCallback, DoneCallback doneCallback) {
			this.activity = activity;
			this.service = service;
			this.historyCallback = historyCallback;
			this.doneCallback = doneCallback;
		}

		@Override
		protected Bundle doInBackground(Void... params) {
			if (service == null) {
				return null;
			}
			try {
				// A null continuation token asks for the first batch of owned in-app purchases.
				return service.getPurchases(API_VERSION, activity.getPackageName(), ITEM_TYPE, null);
			} catch (RemoteException e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(Bundle result) {
			if (result == null) {
				doneCallback.onDone();
				return;
			}
			ArrayList<String> dataList = result.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
			ArrayList<String> signatureList = result.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
			ArrayList<PurchaseData> list = new ArrayList<PurchaseData>();
			// The null check in the loop condition turns a missing data list into an empty list,
			// which still reaches onHistory.
			for (int i = 0; dataList != null && i < dataList.size(); i++) {
				try {
					JSONObject purchase = new JSONObject(dataList.get(i));
					PurchaseData data = new PurchaseData();
					data.productId = purchase.getString("productId");
					data.purchaseData = dataList.get(i);
					data.signature = signatureList.get(i);
					data.purchaseToken = purchase.getString("purchaseToken");
					// productId and purchaseToken are required, because getString throws when
					// either is absent; orderId is optional and reads as an empty string when
					// missing.
					data.orderId = purchase.optString("orderId");
					list.add(data);
				} catch (JSONException e) {
					// An entry the store wrote badly is left out.
				}
			}
			// The code is passed even when every entry was skipped, so an empty list with code 0
			// still means success.
			historyCallback.onHistory(result.getInt("RESPONSE_CODE"), list);
		}
	}
}
