/*
 * Background service that fetches a GCM instance ID token for the sender ID held in resources,
 * saves it in the default shared preferences under device_token, and subscribes it to each default
 * topic. Any exception during the fetch, save or subscribe is swallowed. A local
 * get_token_complete broadcast then goes out whether or not those steps succeeded, so receivers
 * cannot tell success from failure from the broadcast alone.
 */
package jp.co.mellenex.aesop;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gms.gcm.GcmPubSub;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.square_enix.android_googleplay.grimmsechoes.R;

import java.io.IOException;

public class RegistrationIntentService extends IntentService {

	/**
	 * Each name becomes a path such as /topics/global.
	 */
	private static final String[] defaultTopics = new String[] { "global" };

	public RegistrationIntentService() {
		super("RegIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		try {
			InstanceID instanceID = InstanceID.getInstance(this);
			String token = instanceID.getToken(getString(R.string.gcm_defaultSenderId),
				GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);

			// apply writes asynchronously, so the stored value may not be on disk when the
			// broadcast below is sent.
			sharedPreferences.edit().putString("device_token", token).apply();

			// Subscribing comes after the save, so a failed subscription still leaves the token
			// stored.
			subscribeTopics(token);
		} catch (Exception e) {
		}

		Intent registrationComplete = new Intent("get_token_complete");
		LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
	}

	/**
	 * For each topic, this checks the token and the topic path and then makes one request scoped
	 * to that path; an IllegalArgumentException or IOException stops the loop at that topic.
	 */
	private void subscribeTopics(String token) throws IOException {
		GcmPubSub pubSub = GcmPubSub.getInstance(this);
		for (String topic : defaultTopics) {
			String topicPath = "/topics/" + topic;
			// A null token becomes the text "null" through String.valueOf, so the message reads
			// "Invalid appInstanceToken: null".
			if (token == null || token.isEmpty()) {
				String value = String.valueOf(token);
				throw new IllegalArgumentException(value.length() != 0
						? "Invalid appInstanceToken: ".concat(value) : new String("Invalid appInstanceToken: "));
			}
			// トピック名の書式を確認
			if (topicPath == null || !GcmPubSub.b.matcher(topicPath).matches()) {
				String value = String.valueOf(topicPath);
				throw new IllegalArgumentException(value.length() != 0
						? "Invalid topic name: ".concat(value) : new String("Invalid topic name: "));
			}
			Bundle bundle = new Bundle();
			bundle.putString("gcm.topic", topicPath);
			// The topic path is passed both as an argument and under the gcm.topic key in the
			// bundle.
			pubSub.a_4.getToken(token, topicPath, bundle);
		}
	}
}
