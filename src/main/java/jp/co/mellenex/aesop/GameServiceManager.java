/*
 * Signs the player in to Google Play Games for the attached activity and reports completion
 * through a SignInCallback. signIn first checks Play Services availability, then reuses the last
 * signed-in account or a silent sign-in that has already succeeded, or else launches the
 * interactive sign-in intent. A found account goes through handleAccount to connectWithAccount,
 * which fetches the current player. Success, failure and cancel of that fetch each store a
 * preference flag, then set signInState to SIGNED_IN and call notifyCallback, the failure path
 * only after its dialog's OK button is tapped. activity must be set before signIn; while it is
 * null, signIn returns without changing state.
 */
package jp.co.mellenex.aesop;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesClient;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.square_enix.android_googleplay.grimmsechoes.R;

import jp.co.mellenex.common.PrefUtils;

final class GameServiceManager {
	
	/**
	 * Preference segment under which setAutoSignIn stores its flag.
	 */
	static String PREF_SEGMENT = "GameServiceManager";
	
	static String logTag = "GameServiceManager";
	
	/**
	 * Integer states for signInState: IDLE before any attempt, IN_PROGRESS once the Play Services
	 * check passes, SIGNED_IN after a completion path runs.
	 */
	static final class SignInState {
		public static final int IDLE = 1;
		public static final int IN_PROGRESS = 2;
		public static final int SIGNED_IN = 3;
		private static final int[] VALUES = new int[] { IDLE, IN_PROGRESS, SIGNED_IN };
		protected SignInState() {
		}
	}
	
	int signInState = SignInState.IDLE;
	
	Activity activity;
	
	/**
	 * Host view for Play Games pop-ups; when null, connectWithAccount skips pop-up setup but still
	 * completes sign-in.
	 */
	View view;
	
	/**
	 * Needed only when there is no last signed-in account; if it is null then, signIn stops after
	 * setting IN_PROGRESS.
	 */
	GoogleSignInClient signInClient;
	
	/**
	 * Chooses which SignInCallback method notifyCallback calls: MODE_ACCEPT calls onAccept,
	 * MODE_SHOW calls onShow, and MODE_NONE calls neither.
	 */
	static final class CallbackMode {
		public static final int MODE_NONE = 1;
		public static final int MODE_ACCEPT = 2;
		public static final int MODE_SHOW = 3;
		private static final int[] VALUES = new int[] { MODE_NONE, MODE_ACCEPT, MODE_SHOW };
		protected CallbackMode() {
		}
	}
	
	int resultMode = CallbackMode.MODE_NONE;
	
	SignInCallback callback;
	
	/**
	 * Fetches the current player for the account, and its three listeners sort the outcome into
	 * success, failure or cancel. With no activity, nothing is requested and no callback fires.
	 */
	private void connectWithAccount(final GoogleSignInAccount account) {
		if (this.activity != null) {
			final Activity activity = this.activity;
			Games.getPlayersClient(activity, account)
			.getCurrentPlayer()
			.addOnSuccessListener(new OnSuccessListener<Object>() {
				@Override
				public void onSuccess(Object player) {
					// The extra client calls happen only when a view for pop-ups is attached. State
					// and callback are updated either way.
					if (GameServiceManager.this.activity != null &&
							GameServiceManager.this.view != null) {
						GamesClient client = Games.getGamesClient(GameServiceManager.this.activity, account);
						client.setGravityForPopups(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
						View popupView = GameServiceManager.this.view;
						client.setViewForPopups(popupView);
					}
					
					// Success stores false under the flag key, while the failure and cancel paths
					// store true.
					GameServiceManager.this.setAutoSignIn(false);
					GameServiceManager.this.signInState = SignInState.SIGNED_IN;
					
					GameServiceManager.this.notifyCallback();
				}
			})
			.addOnFailureListener(new OnFailureListener() {
				@Override
				public void onFailure(Exception e) {
					GameServiceManager.this.onSignInFailed();
				}
			})
			.addOnCanceledListener(new OnCanceledListener() {
				@Override
				public void onCanceled() {
					// A cancelled fetch is treated like completion: the state becomes SIGNED_IN
					// and the callback still fires.
					GameServiceManager.this.onSignInDone();
				}
			});
		}
	}
	
	final void signIn() {
		boolean gpsEnabled = false;
		if (this.activity != null) {
			gpsEnabled = true;
			
			// SERVICE_MISSING, SERVICE_VERSION_UPDATE_REQUIRED and SERVICE_DISABLED get the
			// library's resolution dialog with request code 9002. Any other non-success code gets
			// the plain sign-in-failed dialog, and both cases stop the sign-in.
			GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
			int code = googleApiAvailability.isGooglePlayServicesAvailable(this.activity);
			switch (code) {
			case ConnectionResult.SUCCESS: break;
			case ConnectionResult.SERVICE_MISSING:
			case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
			case ConnectionResult.SERVICE_DISABLED:
				gpsEnabled = false;
				googleApiAvailability.getErrorDialog(this.activity, code, 9002, null).show();
				break;
			default:
				gpsEnabled = false;
				showErrorDialog(this.activity, R.string.sign_in_failed);
				break;
			}
		}
		
		if (! gpsEnabled) {
			return;
		}
		
		// Set before the lookups below, so a null account or a missing client leaves the state at
		// IN_PROGRESS.
		signInState = SignInState.IN_PROGRESS;
		
		if (this.activity != null) {
			GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this.activity);
			if (account != null) {
				handleAccount(account);
			} else {
				if (this.signInClient != null && this.activity != null) {
					GoogleSignInClient client = this.signInClient;
					// isSuccessful is checked at once, so only a task that has already completed
					// successfully counts. A still pending task falls through to the interactive
					// intent, whose result returns to the activity's onActivityResult with request
					// code 9003.
					Task<GoogleSignInAccount> pendingResult = client.silentSignIn();
					if (pendingResult.isSuccessful()) {
						handleAccount(pendingResult.getResult());
					} else
					if (this.signInClient != null && this.activity != null) {
						Intent intent = this.signInClient.getSignInIntent();
						this.activity.startActivityForResult(intent, 9003);
					}
				}
			}
		}
	}
	
	/**
	 * A null account shows the sign-in-failed dialog and changes no state.
	 */
	final void handleAccount(GoogleSignInAccount account) {
		if (account == null) {
			if (this.activity != null) {
				showErrorDialog(this.activity, R.string.sign_in_failed);
			}
		} else
		{
			connectWithAccount(account);
		}
	}
	
	/**
	 * Writes the flag through PrefUtils under PREF_SEGMENT, using the key from the
	 * no_auto_signin_key string resource; without an activity nothing is stored.
	 */
	final void setAutoSignIn(boolean autoSignIn) {
		if (this.activity != null) {
			PrefUtils.setBoolean(this.activity, PREF_SEGMENT,
					this.activity.getString(R.string.no_auto_signin_key), autoSignIn);
		}
	}
	
	final void onSignInFailed() {
		setAutoSignIn(true);
		
		if (this.activity != null) {
			// getButton returns the button only after the dialog is shown, which showErrorDialog
			// does before returning.
			final AlertDialog dialog = showErrorDialog(this.activity, R.string.sign_in_failed);
			if (dialog != null) {
				Button button = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
				// Replacing the click listener drops the default auto-dismiss, so the handler
				// dismisses the dialog itself before marking SIGNED_IN and notifying.
				button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						dialog.dismiss();
						
						GameServiceManager.this.signInState = SignInState.SIGNED_IN;
						
						GameServiceManager.this.notifyCallback();
					}
				});
			}
		}
	}
	
	final void onSignInDone() {
		setAutoSignIn(true);
		
		this.signInState = SignInState.SIGNED_IN;
		
		notifyCallback();
	}
	
	/**
	 * Does nothing without a callback or in MODE_NONE; DoneListener and FailureListener also call
	 * this.
	 */
	final void notifyCallback() {
		if (this.callback == null) {
			return;
		}
		if (this.resultMode == CallbackMode.MODE_ACCEPT) {
			this.callback.onAccept();
		} else if (this.resultMode == CallbackMode.MODE_SHOW) {
			this.callback.onShow();
		}
	}
	
	/**
	 * Builds and shows a dialog titled with the game_service string, showing the given message
	 * resource and an OK button that just closes it. Returns the shown dialog, or null when
	 * activity is null.
	 */
	static AlertDialog showErrorDialog(Activity activity, int message) {
		if (activity == null) {
			return null;
		}
		AlertDialog dialog = (new AlertDialog.Builder(activity))
			.setTitle(activity.getString(R.string.game_service))
			.setMessage(activity.getString(message))
			.setNeutralButton(android.R.string.ok, null)
			.create();
		if (dialog != null) {
			dialog.show();
		}
		return dialog;
	}
	
}
