package com.norribex.iDMM;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The shell's tabs run as embedded activities (LocalActivityManager), which Android 15 first
 * checks against the SDK sandbox through a package-manager call Robolectric does not serve. No
 * activity of this app is a sandbox activity.
 */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority",
        isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {

    @Implementation
    protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
        // Answering false lets a tab start as an ordinary activity, so the package-manager call
        // Robolectric does not serve is never made.
        return false;
    }
}
