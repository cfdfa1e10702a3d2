package com.norribex.iDMM;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;

import com.norribex.iDMM.activities.FirstActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric as the launcher does and runs the splash to the tab shell.
 */
public class Shell {

    public static ActivityGroup start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.mp42.iDMM");
        Activity splash = Robolectric.buildActivity(FirstActivity.class, launch).setup().get();
        Intent next;
        while ((next = shadowOf(splash).getNextStartedActivity()) == null) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        Class<? extends ActivityGroup> shellClass = Class.forName(
                next.getComponent().getClassName()).asSubclass(ActivityGroup.class);
        ActivityGroup shell = Robolectric.buildActivity(shellClass, next).setup().get();
        ShadowLooper.idleMainLooper();
        return shell;
    }
}
