/* Stand-in for Google sign-in (not served; sign-in is not rebuilt): silent sign-in succeeds only with a stored account. */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    private final Activity activity;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Activity activity, GoogleSignInOptions options) {
        this.activity = activity;
        this.options = options;
    }

    public Task<GoogleSignInAccount> silentSignIn() {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(activity);
        if (account == null) {
            return Tasks.forException(new IllegalStateException("sign in required"));
        }
        return Tasks.forResult(account);
    }

    /** The sign-in screen: it answers with GoogleSignIn's result Intent. */
    public Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN")
                .setPackage(activity.getPackageName())
                .putExtra("email", options.email)
                .putExtra("serverClientId", options.serverClientId);
    }
}
