package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.util.Log;

/** Stand-in for Google sign-in (a sign-in service): the account screen's intent and sign-out. */
public class GoogleSignInClient {
    public static final String SIGN_IN_ACTION = "com.google.android.gms.auth.SIGN_IN";

    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    public Intent getSignInIntent() {
        return new Intent(SIGN_IN_ACTION).putExtra("requestEmail", options.requestEmail);
    }

    /**
     * Returns nothing here, where Google's signOut returns a Task.
     */
    public void signOut() {
        Log.i("Google", "signOut " + (GoogleSignIn.account == null ? "no account" : GoogleSignIn.account.getEmail()));
        GoogleSignIn.account = null;
    }
}
