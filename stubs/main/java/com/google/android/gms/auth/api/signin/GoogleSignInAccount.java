/* Stand-in for Google sign-in (not served; sign-in is not rebuilt): a signed-in account, named by its id. */
package com.google.android.gms.auth.api.signin;

import java.io.Serializable;

public class GoogleSignInAccount implements Serializable {
    private final String id;

    public GoogleSignInAccount(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
