/*
 * Stand-in for Google sign-in (not served; sign-in is not rebuilt). The signed-in account is kept
 * where the real library keeps it, the preferences "com.google.android.gms.signin" under
 * "defaultGoogleSignInAccount" (its id); only a caller playing the sign-in screen sets it. The sign-in
 * screen's result Intent carries the account in the extra "googleSignInAccount".
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity, options);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        String id = context.getSharedPreferences("com.google.android.gms.signin", Context.MODE_PRIVATE)
                .getString("defaultGoogleSignInAccount", null);
        return id == null ? null : new GoogleSignInAccount(id);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        GoogleSignInAccount account = data == null ? null : (GoogleSignInAccount) data.getSerializableExtra("googleSignInAccount");
        if (account == null) {
            return Tasks.forException(new IllegalStateException("sign-in failed"));
        }
        return Tasks.forResult(account);
    }
}
