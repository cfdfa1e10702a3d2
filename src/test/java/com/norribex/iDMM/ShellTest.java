/*
 * Drives the app from its launcher entry. The first test runs the splash to the tab shell through
 * Shell.start and checks that the meter screen is the shell's current embedded activity and that
 * the toolbar has four entries. It then switches to the tools tab, answers the back key's exit
 * dialog, and expects both the shell and the meter screen to finish. The second test stops the
 * splash partway and brings it back, checking that its welcome image stays usable and that it
 * still starts IDMMGroupActivity.
 */
package com.norribex.iDMM;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norribex.iDMM.activities.FirstActivity;
import com.norribex.iDMM.activities.IDMMGroupActivity;
import com.norribex.iDMM.activities.Tools.ToolsActivity;
import com.norribex.iDMM.activities.meter.MeterMainActivity;
import com.mp42.iDMM.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShellTest {

    @Test
    public void splashLeadsToShellWithMeterAndTabs_tabOpens_backExits() throws Exception {
        ActivityGroup shell = Shell.start();
        Activity meter = shell.getLocalActivityManager().getCurrentActivity();
        assertTrue(meter instanceof MeterMainActivity);
        LinearLayout toolbar = (LinearLayout) shell.findViewById(R.id.toolbar);
        assertEquals(4, toolbar.getChildCount());

        // Index 2 is the third toolbar entry; idling runs what the click queued before the current
        // tab is read.
        toolbar.getChildAt(2).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(shell.getLocalActivityManager().getCurrentActivity() instanceof ToolsActivity);

        // An ACTION_UP back key event on its own is enough to bring up the exit dialog.
        shell.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(shell.getString(R.string.imm_exit),
                org.robolectric.Shadows.shadowOf(exit).getMessage().toString());
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(shell.isFinishing());
        // The embedded meter screen, kept from the start, finishes along with the shell.
        assertTrue(meter.isFinishing());
    }

    @Test
    public void theSplashLeftAndReturnedToStillLeadsToTheShell() throws Exception {
        ActivityController<FirstActivity> splash = Robolectric.buildActivity(FirstActivity.class).setup();
        splash.pause().stop();
        // The real sleep and the idle let any timed work the splash started run while it is
        // stopped.
        Thread.sleep(600);
        ShadowLooper.idleMainLooper();
        splash.restart().start().resume();
        ImageView page = (ImageView) splash.get().findViewById(R.id.welcome_page);
        Intent next = null;
        // Up to 40 rounds of 100 ms. Each round checks that the welcome bitmap was not recycled
        // while the splash still shows, and the loop ends at the first recorded activity start.
        for (int i = 0; i < 40 && next == null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            assertFalse(((BitmapDrawable) page.getBackground()).getBitmap().isRecycled());
            next = shadowOf(splash.get()).getNextStartedActivity();
        }
        // If no start came within the rounds, next is still null and this line throws instead of
        // failing the assertion.
        assertEquals(IDMMGroupActivity.class.getName(), next.getComponent().getClassName());
    }
}
