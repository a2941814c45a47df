package com.google.android.play.core.review;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/** Stand-in for Play review (a store service): the request and the launch succeed; logs under "Review". */
public class ReviewManager {
    public Task<ReviewInfo> requestReviewFlow() {
        Log.i("Review", "requestReviewFlow");
        return Tasks.forResult(new ReviewInfo());
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        Log.i("Review", "launchReviewFlow");
        return Tasks.forResult(null);
    }
}
