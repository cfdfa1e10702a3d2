/*
 * Robolectric tests of recording, alarms, tips and the live curve on the meter screen, which is
 * connected to a shadow socket before each test. Settings go into the Setting preferences before
 * the readings they affect. Readings are pushed with Shell.sendReading, and values are given in
 * hundredths, so 150 is 1.5. The last tests call the screen's static helpers directly with worked
 * inputs for limits, record ends and auto-start delays.
 */
package com.norribex.iDMM.activities.meter;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norribex.iDMM.Shell;
import com.norribex.iDMM.activities.history.HistoryMainActivity;
import com.norribex.iDMM.dao.HistoryDao;
import com.norribex.iDMM.dao.HistoryDetailDao;
import com.norribex.iDMM.vo.AlarmRecord;
import com.norribex.iDMM.vo.History;
import com.norribex.iDMM.vo.HistoryDetail;
import com.zenbevia.chart.ChartLine;
import com.zenbevia.chart.ChartPoint;
import com.zenbevia.chart.ChartView;
import com.mp42.iDMM.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MeterRecordingTest {
    ActivityGroup shell;
    MeterMainActivity meter;
    ShadowBluetoothSocket socket;
    /**
     * Passed to Shell.sendReading; it is false for the first reading of a test and true for each
     * one after.
     */
    boolean headerSent;

    @Before
    public void start() throws Exception {
        shell = Shell.start();
        meter = (MeterMainActivity) shell.getLocalActivityManager().getCurrentActivity();
        socket = Shell.connectMeter(meter);
    }

    /**
     * Booleans are stored as booleans, and any other value is cast to String. commit writes before
     * returning, so the meter sees the value on its next read.
     */
    private void setting(String key, Object value) {
        android.content.SharedPreferences.Editor editor =
                meter.getSharedPreferences("Setting", Context.MODE_PRIVATE).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, (String) value);
        }
        editor.commit();
    }

    private void read(int mode, int byte5, int hundredths) throws Exception {
        Shell.sendReading(socket, meter, mode, byte5, hundredths, headerSent);
        headerSent = true;
    }

    @Test
    public void aRecordingOfThreeSamplesIsSavedAndListedOnTheHistoryTab() throws Exception {
        setting("sampleRate", "1s");
        setting("sampleSize", "3");
        setting("isAuto", true);
        setting("startRecordType", "Timer");
        // The reading already shown when RECORD is pressed becomes the first sample, 1.5.
        read(4, 0x08, 150);
        meter.findViewById(R.id.RECORD).performClick();
        read(4, 0x08, 275);
        // Idling one second matches the 1s sample rate, so the next reading is taken as a sample.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        read(4, 0x08, 300);
        // After the third sample of a size-3 recording, the naming dialog is expected.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        AlertDialog name = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) shadowOf(name).getView()).setText("battery");
        name.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        History saved = HistoryDao.getInstance().getAllHistory().get(0);
        assertEquals("battery", saved.getRecordName());
        assertEquals("Manual", saved.getRecordMode());
        assertEquals("V", saved.getRecordType());
        assertEquals(3, saved.getRealySize());
        assertEquals("", saved.getGps());
        List<Float> values = new ArrayList<Float>();
        for (HistoryDetail detail : HistoryDetailDao.getInstance()
                .findHistoryDetailListByRecordID_2(saved.getHistoryRecordID())) {
            values.add(detail.getValue());
            // Detail numbers run 1, 2, 3 in order, and each time is written as HH:mm:ss.
            assertEquals(values.size(), detail.getRecordNumber());
            assertTrue(detail.getRecordTime().matches("\\d\\d:\\d\\d:\\d\\d"));
        }
        assertEquals(Arrays.asList(1.5f, 2.75f, 3f), values);

        // The same paused-load tab switch as in the history tests, so the saved record is already
        // listed.
        PausedExecutorService background = Shell.pauseBackground();
        ((LinearLayout) shell.findViewById(R.id.toolbar)).getChildAt(0).performClick();
        background.runAll();
        ShadowLooper.idleMainLooper();
        HistoryMainActivity history = (HistoryMainActivity) shell.getLocalActivityManager().getCurrentActivity();
        ListView list = (ListView) history.findViewById(R.id.history_listview);
        shadowOf(list).populateItems();
        assertEquals("battery(3)", ((TextView) list.getChildAt(0).findViewById(R.id.history_title)).getText().toString());
    }

    @Test
    public void anAlarmLimitWarnsOnAReadingOutsideAndNotInside() throws Exception {
        setting("alarm", true);
        meter.getSharedPreferences("Alarm", Context.MODE_PRIVATE).edit().putInt("Max", 10)
                .putInt("Min", 0).putString("ACDC", "DC").putString("Unit", "V").commit();
        // 500 is 5 V, inside the 0 to 10 V DC limit, so no dialog; 1234 is 12.34 V, above it, so
        // the warning names the range.
        read(4, 0x08, 500);
        assertNull(ShadowDialog.getLatestDialog());
        read(4, 0x08, 1234);
        Dialog warning = ShadowDialog.getLatestDialog();
        assertTrue(warning.isShowing());
        assertTrue(((TextView) warning.findViewById(R.id.warningText)).getText().toString().contains("0 ~ 10 V"));
    }

    @Test
    public void aChangeOfFunctionShowsItsTip() throws Exception {
        setting("tip", true);
        // A reading in mode 2 with tips on is expected to bring up the A tip.
        read(2, 0x08, 1500);
        AlertDialog tip = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(meter.getString(R.string.A_Tip), shadowOf(tip).getMessage().toString());
    }

    @Test
    public void theCurveShowsTheReadingsOfANarrowRange() throws Exception {
        // changeView switches the screen to the curve.
        meter.findViewById(R.id.changeView).performClick();
        read(4, 0x08, 482);
        read(4, 0x08, 483);
        ChartView chart = (ChartView) meter.findViewById(R.id.chartView);
        assertTrue(chart.isShown());
        // Drawing onto a bitmap the chart's size runs its drawing with a range of only 0.01
        // between 4.82 and 4.83.
        chart.draw(new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888)));
        List<ChartPoint> points = curve(chart);
        assertEquals(2, points.size());
        assertEquals(4.83f, points.get(1).getValue(), 0);
    }

    private static List<ChartPoint> curve(ChartView chart) {
        List<ChartLine> lines = ReflectionHelpers.getField(chart.getBuilderView(), "chartLineList");
        return lines.get(0).getChartPoints();
    }

    @Test
    public void theCurveStartsAgainWhenTheFunctionChanges() throws Exception {
        // A reading in mode 2 after mode 4 leaves only the new 15 point on the curve.
        meter.findViewById(R.id.changeView).performClick();
        read(4, 0x08, 482);
        read(2, 0x08, 1500);
        List<ChartPoint> points = curve((ChartView) meter.findViewById(R.id.chartView));
        assertEquals(1, points.size());
        assertEquals(15f, points.get(0).getValue(), 0);
    }

    static AlarmRecord limit(String unit, String acdc, int min, int max) {
        AlarmRecord record = new AlarmRecord();
        record.setAlarmType(unit);
        record.setAlarmAcdc(acdc);
        record.setAlarmMin(min);
        record.setAlarmMax(max);
        return record;
    }

    @Test
    public void alarmLimitsApplyToTheirOwnUnitAndAcDc() {
        // The ohm limit has an empty AC/DC string.
        AlarmRecord volts = limit("V", "DC", 0, 10), ohms = limit("\u2126", "", 0, 100);
        List<AlarmRecord> limits = Arrays.asList(volts, ohms);
        // 12.5 is above 10 and -0.1 below 0, while 10 itself is within the limit. VAC and mVDC
        // match neither limit, and OL padded with spaces breaks the ohm limit.
        assertSame(volts, MeterMainActivity.brokenLimit(limits, "VDC", "12.5"));
        assertSame(volts, MeterMainActivity.brokenLimit(limits, "VDC", "-0.1"));
        assertNull(MeterMainActivity.brokenLimit(limits, "VDC", "10"));
        assertNull(MeterMainActivity.brokenLimit(limits, "VAC", "230"));
        assertNull(MeterMainActivity.brokenLimit(limits, "mVDC", "500"));
        assertSame(ohms, MeterMainActivity.brokenLimit(limits, "\u2126", "    OL"));
    }

    @Test
    public void aRecordingEndsAtItsSampleSizeOrItsTimer() {
        // A count of 2 below a size of 3 has not ended, and a count of 3 has. With size 0 the
        // timer decides: the end falls between 69000 and 70000 ms, consistent with 1 minute and 10
        // seconds.
        assertFalse(MeterMainActivity.recordEnded(2, 3, 60000, "0", "0"));
        assertTrue(MeterMainActivity.recordEnded(3, 3, 0, "0", "0"));
        assertFalse(MeterMainActivity.recordEnded(9, 0, 69000, "1", "10"));
        assertTrue(MeterMainActivity.recordEnded(9, 0, 70000, "1", "10"));
        // A negative OL reading counts as -10000.
        assertEquals(-10000f, MeterMainActivity.sampleValue("   -OL"), 0);
    }

    @Test
    public void autoStartTimes() {
        Calendar now = Calendar.getInstance();
        now.set(2026, Calendar.DECEMBER, 12, 9, 30, 0);
        now.set(Calendar.MILLISECOND, 0);
        // At 9:30:00, Timer 2 and 10 gives 130000 ms, which is 2 min 10 s. Alarm 10:15 is 45
        // minutes ahead. Alarm 9:00 has passed, so the delay runs to the next day, 24 h minus 30
        // min. Manual gives -1.
        assertEquals(130000, MeterMainActivity.autoStartDelay("Timer", "2", "10", now));
        assertEquals(45 * 60000, MeterMainActivity.autoStartDelay("Alarm", "10", "15", now));
        assertEquals((24 * 60 - 30) * 60000L, MeterMainActivity.autoStartDelay("Alarm", "9", "0", now));
        assertEquals(-1, MeterMainActivity.autoStartDelay("Manual", "0", "0", now));
    }
}
