package com.calretix.BloodV2;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

public class CRate {

    /**
     * Counts one visit per call and asks for a review on the 3rd visit, then on every multiple of
     * 20: counts 3, 20, 40 and 60 prompt, while 1, 2, 4 to 19 and 21 to 39 return early.
     */
    static void checkRate(Context ctx) {
        int cnt = getRateCnt(ctx);
        if (cnt >= 3) {
            if ( cnt > 3 && (cnt % 20) > 0 ) {
                return;
            }
        } else {
            return;
        }

        ReviewManager manager = ReviewManagerFactory.create(ctx);
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                // We can get the ReviewInfo object
                ReviewInfo reviewInfo = task.getResult();
                // ctx is cast here, after the async request completes, so callers must pass an
                // Activity.
                Task<Void> flow = manager.launchReviewFlow((Activity) ctx, reviewInfo);
                flow.addOnCompleteListener(t2 -> {
                    // The flow has finished. The API does not indicate whether the user
                    // reviewed or not, or even whether the review dialog was shown. Thus, no
                    // matter the result, we continue our app flow.
                });
            }
        });
    }

    /**
     * Not a pure read: every call increments and saves the counter, so it must run once per visit.
     */
    public static int getRateCnt(Context ctx) {
        SharedPreferences settings = ctx.getSharedPreferences(ctx.getPackageName(), Context.MODE_PRIVATE);
        int cnt = settings.getInt("activityCount", 0);

        cnt++;
        SharedPreferences.Editor editor = settings.edit();
        // apply() writes asynchronously; the incremented value is returned without waiting for the
        // write.
        editor.putInt("activityCount", cnt).apply();
        return cnt;
    }
}
