/*
 * Tests the settings screen with GeoServer in place of the HTTP client. The pick helper drives a
 * row's wheel popup, and the Done button (bt_right) saves to the "Setting" and "Alarm" preference
 * files and starts the shell. The cases are: picked values are saved and shown again; a max not
 * above min blocks saving with a toast; the recording timer and the sample size turn each other
 * off; and GPS looks up the address of the first fix and then stops listening.
 */
package com.norribex.iDMM.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norribex.iDMM.GeoServer;
import com.mp42.iDMM.R;

import kankan.wheel.widget.WheelView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * GeoServer replaces the Apache client's execute, and that client's package is instrumented so the
 * shadow can take effect.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GeoServer.class, instrumentedPackages = { "org.apache.http.impl.client" })
public class SettingActivityTest {

    private static SettingActivity open() {
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    /** Opens a row's wheel popup, turns the wheels (autoRecord_0..3; -1 leaves one) and closes it. */
    private static void pick(SettingActivity setting, int row, int... wheels) {
        // The row's popup is fetched as the application's latest popup window.
        setting.findViewById(row).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        int[] ids = { R.id.autoRecord_0, R.id.autoRecord_1, R.id.autoRecord_2, R.id.autoRecord_3 };
        // At most four values, one per wheel id; a fifth would index past ids.
        for (int i = 0; i < wheels.length; i++) {
            if (wheels[i] >= 0) {
                ((WheelView) popup.getContentView().findViewById(ids[i])).setCurrentItem(wheels[i]);
            }
        }
        // Confirming puts the picked values into the row's text; nothing is saved until bt_right.
        popup.getContentView().findViewById(R.id.SettingOK).performClick();
    }

    private static String text(SettingActivity setting, int id) {
        return ((TextView) setting.findViewById(id)).getText().toString();
    }

    private static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    @After
    public void englishBack() {
        // The default locale is process-wide, so it is set back to US after every test, whatever a
        // test or the app changed.
        Locale.setDefault(Locale.US);
    }

    @Test
    public void valuesPickedOnTheWheelsAreSavedAndShownAgain() {
        // Platforms from Android 7 on refuse world-readable and world-writable preferences.
        RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion = Build.VERSION_CODES.N;
        SettingActivity setting = open();
        setting.findViewById(R.id.autoRecord_off).performClick();
        // The saved values below show what these picks come to. Sample rate at 2 is "10s" and
        // sample size at 3 is "50". Start-record wheels 1, 2, 30 give "Timer", "2" and "30", and
        // type wheels 1, 1 give AC and V. Max wheels 2, 3 give 230, and min with first wheel 1 and
        // fourth wheel 5 gives -5.
        pick(setting, R.id.sampleRateLayout, -1, 2);
        pick(setting, R.id.sampleSizeLayout, -1, 3);
        pick(setting, R.id.startRecordLayout, -1, 1, 2, 30);
        pick(setting, R.id.setting_type, -1, 1, 1);
        pick(setting, R.id.setting_max, -1, 2, 3);
        pick(setting, R.id.setting_min, 1, -1, -1, 5);
        setting.findViewById(R.id.VoiceReport).performClick();
        setting.findViewById(R.id.fun_tips).performClick();
        // Done saves both preference files and starts the shell.
        setting.findViewById(R.id.bt_right).performClick();
        Intent shell = shadowOf(setting).getNextStartedActivity();
        assertEquals(IDMMGroupActivity.class.getName(), shell.getComponent().getClassName());

        SharedPreferences saved = prefs("Setting");
        assertEquals("10s", saved.getString("sampleRate", ""));
        assertEquals("50", saved.getString("sampleSize", ""));
        assertTrue(saved.getBoolean("isAuto", false));
        assertEquals("Timer", saved.getString("startRecordType", ""));
        assertEquals("2", saved.getString("startRecordTime1", ""));
        assertEquals("30", saved.getString("startRecordTime2", ""));
        // The keys are read exactly as the app spells them.
        assertTrue(saved.getBoolean("vioce", false) && saved.getBoolean("tip", false) && saved.getBoolean("alarm", false));
        assertFalse(saved.getBoolean("light", true));
        SharedPreferences alarm = prefs("Alarm");
        assertEquals(230, alarm.getInt("Max", 0));
        assertEquals(-5, alarm.getInt("Min", 0));
        assertEquals("AC", alarm.getString("ACDC", ""));
        assertEquals("V", alarm.getString("Unit", ""));

        // A new screen must show the saved values again, with sign, type and unit joined to the
        // number.
        SettingActivity again = open();
        assertEquals("10s", text(again, R.id.SampleRate));
        assertEquals("50", text(again, R.id.SampleSize));
        assertEquals("AC230V", text(again, R.id.setting_max_text));
        assertEquals("AC-5V", text(again, R.id.setting_min_text));
        assertEquals(View.VISIBLE, again.findViewById(R.id.settinglayout).getVisibility());
        // Setting the min's first wheel to 1 again keeps the value at -5; the sign does not flip.
        pick(again, R.id.setting_min, 1);
        assertEquals("AC-5V", text(again, R.id.setting_min_text));
    }

    @Test
    public void doneWithMaxNotAboveMinSavesNothing() {
        SettingActivity setting = open();
        // A type is picked, max is left as it opened, and min is set to 1, so max is not above
        // min. Done then only shows the tools_maxmin toast, and both preference files stay empty.
        pick(setting, R.id.setting_type, -1, 0, 1);
        pick(setting, R.id.setting_min, -1, 1);
        setting.findViewById(R.id.bt_right).performClick();
        assertEquals(setting.getString(R.string.tools_maxmin), ShadowToast.getTextOfLatestToast());
        assertTrue(prefs("Setting").getAll().isEmpty());
        assertTrue(prefs("Alarm").getAll().isEmpty());
    }

    @Test
    public void theRecordingTimerAndTheSampleSizeExcludeEachOther() {
        SettingActivity setting = open();
        // Turning the recording timer on with wheels 1, 1, 30 shows the sample size as off.
        pick(setting, R.id.recordingLayout, -1, 1, 1, 30);
        assertEquals(setting.getString(R.string.setting_off), text(setting, R.id.SampleSize));
        pick(setting, R.id.setting_type, -1, 0, 1);
        // Max at 1 lifts it above the untouched min, so Done is allowed to save.
        pick(setting, R.id.setting_max, -1, 1);
        setting.findViewById(R.id.bt_right).performClick();
        // With the timer on, sample size is saved as "0" next to the timer's type and times.
        assertEquals("0", prefs("Setting").getString("sampleSize", ""));
        assertEquals("Timer", prefs("Setting").getString("recordTimerType", ""));
        assertEquals("1", prefs("Setting").getString("recordTime1", ""));
        assertEquals("30", prefs("Setting").getString("recordTime2", ""));

        // Picking a sample size turns the timer off; index 2 is saved as "35", where index 3 gave
        // "50".
        pick(setting, R.id.sampleSizeLayout, -1, 2);
        assertEquals(setting.getString(R.string.setting_off), text(setting, R.id.RecordingTimer));
        setting.findViewById(R.id.bt_right).performClick();
        assertEquals("35", prefs("Setting").getString("sampleSize", ""));
        assertEquals("OFF", prefs("Setting").getString("recordTimerType", ""));
    }

    @Test
    public void gpsLooksUpTheAddressOfTheFirstFixThenStopsListening() {
        // The US locale makes the lookup ask for language=en, and the address is keyed by the
        // latlng text the app sends.
        Locale.setDefault(Locale.US);
        GeoServer.ADDRESSES.put("23.1,113.25", "1 Test Road, Canton");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION");
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        ShadowLocationManager shadow = shadowOf(locations);
        shadow.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadow.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // A Wi-Fi-only device: no mobile network at all.
        ShadowConnectivityManager network = shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE));
        // With only Wi-Fi up, the lookup must still run.
        network.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        network.setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        SettingActivity setting = open();
        // Max above min is set first, so the save at the end passes its check.
        pick(setting, R.id.setting_type, -1, 0, 1);
        pick(setting, R.id.setting_max, -1, 1);

        // Paused before the GPS click, so the lookup task waits until runAll.
        PausedExecutorService background = com.norribex.iDMM.Shell.pauseBackground();
        setting.findViewById(R.id.GPS).performClick();
        // The click leaves two location update listeners registered.
        assertEquals(2, shadow.getLocationUpdateListeners().size());
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(23.1);
        fix.setLongitude(113.25);
        // The fix goes to the listeners. The first idle runs their callbacks, runAll runs the held
        // lookup that reaches GeoServer, and the second idle runs what the lookup posts back to
        // the main thread.
        shadow.simulateLocation(fix);
        ShadowLooper.idleMainLooper();
        background.runAll();
        ShadowLooper.idleMainLooper();

        // The request goes to the xml path, so GeoServer answers in its XML form.
        assertTrue(GeoServer.lastUri.contains("/geocode/xml?latlng=23.1,113.25&language=en"));
        assertEquals(setting.getString(R.string.gps_search_success), ShadowToast.getTextOfLatestToast());
        // After the first fix, every listener is removed.
        assertTrue(shadow.getLocationUpdateListeners().isEmpty());
        setting.findViewById(R.id.bt_right).performClick();
        assertTrue(prefs("Setting").getBoolean("GPS", false));
        assertEquals("1 Test Road, Canton", prefs("Setting").getString("address", ""));

        // GPS was on after the fix: the first click turns it off, the second turns it on again
        // with two listeners, and the third turns it off with none.
        setting.findViewById(R.id.GPS).performClick();
        setting.findViewById(R.id.GPS).performClick();
        assertEquals(2, shadow.getLocationUpdateListeners().size());
        setting.findViewById(R.id.GPS).performClick();
        assertTrue(shadow.getLocationUpdateListeners().isEmpty());
    }
}
