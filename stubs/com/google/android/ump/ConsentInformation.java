// Stand-in for Google's User Messaging Platform ConsentInformation (com.google.android.ump), not
// served by any registry; written for this project. Consent is never required here: an info
// update always succeeds, and once one has completed (remembered in SharedPreferences, so it
// lasts across sessions) ads may be requested.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

public class ConsentInformation {

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError error);
    }

    private static final String PREFS = "ump_stand_in";
    private static final String KEY_UPDATED = "consent_info_updated";

    private final SharedPreferences prefs;

    ConsentInformation(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Marks the update complete and calls onSuccess on the main looper. */
    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
            final OnConsentInfoUpdateSuccessListener onSuccess,
            OnConsentInfoUpdateFailureListener onFailure) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                prefs.edit().putBoolean(KEY_UPDATED, true).apply();
                onSuccess.onConsentInfoUpdateSuccess();
            }
        });
    }

    public boolean canRequestAds() {
        return prefs.getBoolean(KEY_UPDATED, false);
    }
}
