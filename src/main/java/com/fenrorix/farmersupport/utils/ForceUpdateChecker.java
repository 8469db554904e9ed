/*
 * Used as with(context), then onUpdateNeeded(listener), then check(). check reads three values
 * from the FirebaseRemoteConfig instance and makes no fetch call itself. The listener fires only
 * when the required flag is true, a listener has been set, and the configured version string is
 * not exactly equal to this app's versionName.
 */
package com.fenrorix.farmersupport.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

/**
 * Asks Remote Config whether an update is required. When it is, and the required version differs
 * from this app's versionName, the listener gets the store URL.
 */
public class ForceUpdateChecker {

    /**
     * Remote Config parameter names; HomeActivityTest sets them as defaults to drive the check.
     */
    public static final String KEY_UPDATE_REQUIRED = "force_update_required";
    public static final String KEY_CURRENT_VERSION = "force_update_current_version";
    public static final String KEY_UPDATE_URL = "force_update_store_url";

    public interface OnUpdateNeededListener {
        void onUpdateNeeded(String updateUrl);
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private Context context;
        private OnUpdateNeededListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder onUpdateNeeded(OnUpdateNeededListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Worked case: with required true, a configured version of 1.1 and an app version of 1.0,
         * the listener gets the URL; with a configured version of 1.0 nothing happens. The
         * comparison is plain String equality, so 1.0 and 1.0.0 count as different.
         */
        public void check() {
            FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
            if (remoteConfig.getBoolean(KEY_UPDATE_REQUIRED)) {
                String currentVersion = remoteConfig.getString(KEY_CURRENT_VERSION);
                String updateUrl = remoteConfig.getString(KEY_UPDATE_URL);
                // A null listener turns the whole check into a no-op, even when an update is
                // required.
                if (!currentVersion.equals(getAppVersion()) && listener != null) {
                    listener.onUpdateNeeded(updateUrl);
                }
            }
        }

        private String getAppVersion() {
            try {
                // On lookup failure the empty string returned here goes into the equality check in
                // check like any other version, so a non-empty configured version will not match
                // it.
                return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                Log.e("update check", " : " + e.getMessage());
                return "";
            }
        }
    }
}
