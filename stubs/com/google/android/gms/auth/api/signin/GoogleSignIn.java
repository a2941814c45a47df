package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for Google sign-in (a sign-in service). The account screen answers with extras:
 * "email" and "idToken" give the account, "statusCode" a failure with that code, and no account
 * at all is a cancel.
 */
public class GoogleSignIn {
    static GoogleSignInAccount account;

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data != null && data.hasExtra("statusCode")) {
            return Tasks.forException(new ApiException(Integer.parseInt(data.getStringExtra("statusCode"))));
        }
        if (data == null || data.getStringExtra("email") == null) {
            return Tasks.forException(new ApiException(GoogleSignInStatusCodes.SIGN_IN_CANCELLED));
        }
        account = new GoogleSignInAccount(data.getStringExtra("email"), data.getStringExtra("idToken"));
        return Tasks.forResult(account);
    }
}
