package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Stand-in for Facebook login (a sign-in service). logIn starts the login screen for a result;
 * its answer comes back through CallbackManager: RESULT_OK with extras "userId" and "token" is a
 * success, RESULT_OK with extra "error" an error, anything else a cancel. Logs under tag "Facebook".
 */
public class LoginManager {
    public static final String LOGIN_ACTION = "com.facebook.LOGIN";
    private static final int LOGIN_REQUEST_CODE = 7001;
    private static final LoginManager instance = new LoginManager();

    private AccessToken session;

    public static LoginManager getInstance() {
        return instance;
    }

    public void logOut() {
        Log.i("Facebook", "logOut " + (session == null ? "no session" : session.getUserId()));
        session = null;
    }

    public void logIn(Activity activity, Collection<String> permissions) {
        Log.i("Facebook", "logIn " + permissions);
        Intent intent = new Intent(LOGIN_ACTION).putStringArrayListExtra("permissions", new ArrayList<>(permissions));
        activity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.register(LOGIN_REQUEST_CODE, (resultCode, data) -> {
            String error = data == null ? null : data.getStringExtra("error");
            String userId = data == null ? null : data.getStringExtra("userId");
            if (resultCode != Activity.RESULT_OK) {
                callback.onCancel();
            } else if (error != null || userId == null) {
                callback.onError(new FacebookException(error != null ? error : "no user"));
            } else {
                session = new AccessToken(data.getStringExtra("token"), userId);
                callback.onSuccess(new LoginResult(session));
            }
        });
    }
}
