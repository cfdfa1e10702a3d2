package com.norribex.iDMM;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric answers getParent() only from a parent a test sets; the shell's tabs are embedded
 * activities whose parent Android itself hands them when LocalActivityManager starts them.
 */
@Implements(Activity.class)
public class ShadowEmbeddedActivity extends ShadowActivity {
    @RealObject
    Activity activity;

    @Implementation
    @Override
    protected Activity getParent() {
        Activity parent = super.getParent();
        // Falls back to the framework field mParent, which LocalActivityManager fills for embedded
        // activities. Without it a tab would see no parent.
        return parent != null ? parent : (Activity) ReflectionHelpers.getField(activity, "mParent");
    }
}
