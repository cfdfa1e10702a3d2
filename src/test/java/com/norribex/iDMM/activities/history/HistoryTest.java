/*
 * Robolectric tests of the history tab. Each test starts the app shell, saves four records with
 * their samples through the DAOs, and switches to the first toolbar tab. It then drives the record
 * list through filters, swipes, taps and the compare button. The setup pauses the background
 * executor before the tab click and runs it afterwards, then idles the main looper, so the list
 * load has finished before any test reads the list. Detail and compare screens are built
 * separately from the Intents the tab starts, and their chart lines are read by reflection.
 */
package com.norribex.iDMM.activities.history;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norribex.iDMM.Shell;
import com.norribex.iDMM.dao.DaoCenter;
import com.norribex.iDMM.dao.HistoryDao;
import com.norribex.iDMM.adapter.HistoryCompareAdapter;
import com.norribex.iDMM.dao.HistoryDetailDao;
import com.norribex.iDMM.vo.History;
import com.norribex.iDMM.vo.HistoryDetail;
import com.zenbevia.chart.ChartLine;
import com.zenbevia.chart.ChartView;
import com.mp42.iDMM.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
    /**
     * The tab's screen, taken from the shell's current activity after the tab switch; the load
     * test reassigns it after restarting the shell.
     */
    HistoryMainActivity history;
    /**
     * Kept after seeding so the compare test can pass battery and cell straight to an adapter.
     */
    History battery, cell, resistor, mains;

    /**
     * Saves one history with the given name and unit type, and one detail per value numbered from
     * 1. Sample size and real size both equal the number of values, so three values show as
     * battery(3) in the list.
     */
    static History record(String name, String type, float... values) {
        History history = new History();
        history.setRecordName(name);
        history.setRecordType(type);
        history.setRecordDate("2026-12-01 10:15:00");
        history.setSampleRate("1s");
        history.setSampleSize(values.length);
        history.setRealySize(values.length);
        // The history is saved first so that the details below can take its record id.
        HistoryDao.getInstance().add(history);
        for (int i = 0; i < values.length; i++) {
            HistoryDetail detail = new HistoryDetail();
            detail.setHistoryRecordID(history.getHistoryRecordID());
            detail.setRecordNumber(i + 1);
            detail.setValue(values[i]);
            detail.setRecordUnit(type);
            HistoryDetailDao.getInstance().add(detail);
        }
        return history;
    }

    @Before
    public void openTab() throws Exception {
        ActivityGroup shell = Shell.start();
        // The DAOs are set up on the application before any record is saved through their
        // singletons.
        DaoCenter.getInstance().initDaoCenter(RuntimeEnvironment.getApplication());
        battery = record("battery", "V", 1.5f, 2.75f, 3f);
        cell = record("cell", "mV", 900f, 950f);
        resistor = record("resistor", "\u2126", 47f);
        mains = record("mains", "Hz", 50f);
        // Pausing first keeps the list load started by the tab click queued until runAll, so its
        // result is then delivered by idling the main looper.
        PausedExecutorService background = Shell.pauseBackground();
        ((LinearLayout) shell.findViewById(R.id.toolbar)).getChildAt(0).performClick();
        background.runAll();
        ShadowLooper.idleMainLooper();
        history = (HistoryMainActivity) shell.getLocalActivityManager().getCurrentActivity();
    }

    /**
     * Returns the row titles in list order, e.g. battery(3). populateItems turns the adapter's
     * items into child views so that getChildAt can find them.
     */
    private List<String> shown() {
        ListView list = (ListView) history.findViewById(R.id.history_listview);
        shadowOf(list).populateItems();
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.history_title)).getText().toString());
        }
        return names;
    }

    private View row(int position) {
        ListView list = (ListView) history.findViewById(R.id.history_listview);
        shadowOf(list).populateItems();
        return list.getChildAt(position);
    }

    /**
     * A down at downX and an up at upX, both at y 10 with the same time; 0 to 100 acts as a
     * sideways swipe, and equal x values act as a tap.
     */
    private static void touch(View view, float downX, float upX) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, downX, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, upX, 10, 0));
    }

    private void filter(int button) {
        history.findViewById(button).performClick();
    }

    @Test
    public void listsAllRecordsAndEachFilterShowsItsOwn() {
        assertEquals(List.of("battery(3)", "cell(2)", "resistor(1)", "mains(1)"), shown());
        // The V filter keeps both the V and mV records, the ohm and Hz filters keep one each, and
        // the A filter matches none of the seeded records.
        filter(R.id.history_btn_v);
        assertEquals(List.of("battery(3)", "cell(2)"), shown());
        filter(R.id.history_btn_o);
        assertEquals(List.of("resistor(1)"), shown());
        filter(R.id.history_btn_Hz);
        assertEquals(List.of("mains(1)"), shown());
        filter(R.id.history_btn_a);
        assertEquals(List.of(), shown());
        filter(R.id.history_btn_all);
        assertEquals(4, shown().size());
    }

    @Test
    public void aSwipedRowsDeleteButtonDeletesTheRecordFromEveryList() {
        // Row 3 is mains; swiping it brings up that row's delete button.
        touch(row(3), 0, 100);
        View delete = row(3).findViewById(R.id.history_delete_btn);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        assertEquals(List.of("battery(3)", "cell(2)", "resistor(1)"), shown());
        // Another row swiped on and off again: taps open details once more.
        touch(row(0), 0, 100);
        touch(row(0), 0, 100);
        touch(row(0), 10, 10);
        assertEquals(HistoryDetailActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity().getComponent().getClassName());
        // The delete also removes the record from the DAO, and the Hz filter no longer finds it.
        assertEquals(3, HistoryDao.getInstance().getAllHistory().size());
        filter(R.id.history_btn_Hz);
        assertEquals(List.of(), shown());

        // Deleting from a filtered list: battery is row 0 under V, and it is also gone once all
        // records are shown.
        filter(R.id.history_btn_v);
        touch(row(0), 0, 100);
        row(0).findViewById(R.id.history_delete_btn).performClick();
        assertEquals(List.of("cell(2)"), shown());
        filter(R.id.history_btn_all);
        assertEquals(List.of("cell(2)", "resistor(1)"), shown());
    }

    @Test
    public void tappingARecordOpensItsDetailWithSamplesMaxAndMin() {
        // Row 0 is battery, with samples 1.5, 2.75 and 3.
        touch(row(0), 10, 10);
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HistoryDetailActivity.class.getName(), open.getComponent().getClassName());
        HistoryDetailActivity detail = Robolectric.buildActivity(HistoryDetailActivity.class, open).setup().get();
        // The maximum and minimum of 1.5, 2.75 and 3 are shown with the record's unit.
        assertEquals("3.0V", ((TextView) detail.findViewById(R.id.text_max)).getText().toString());
        assertEquals("1.5V", ((TextView) detail.findViewById(R.id.text_min)).getText().toString());
        ListView table = (ListView) detail.findViewById(R.id.lv_table);
        shadowOf(table).populateItems();
        assertEquals(3, table.getChildCount());
        // Table row 1 holds the second sample.
        assertEquals("2.75V", ((TextView) table.getChildAt(1).findViewById(R.id.detail_value)).getText().toString());
        // The chart's first line has one point per sample.
        assertEquals(3, lines(detail).get(0).getChartPoints().size());
    }

    /**
     * Reads the chart's line list from the private chartLineList field of its builder view.
     */
    private static List<ChartLine> lines(android.app.Activity screen) {
        ChartView chart = (ChartView) screen.findViewById(R.id.chartView);
        return ReflectionHelpers.getField(chart.getBuilderView(), "chartLineList");
    }

    @Test
    public void compareNeedsATickThenShowsTheTickedRecordsAndRecoloursOne() {
        filter(R.id.history_btn_v);
        // A record opened by a tap before is not ticked for comparing.
        touch(row(0), 10, 10);
        // Takes the detail Intent off the queue so that the next started activity is the compare
        // screen.
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Two presses with nothing ticked leave the nothing-selected toast as the latest one; the
        // tap before did not tick a record.
        history.findViewById(R.id.bt_right).performClick();
        history.findViewById(R.id.bt_right).performClick();
        assertEquals(history.getString(R.string.history_nothing_selected),
                org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        ((CheckBox) row(0).findViewById(R.id.history_cbox)).setChecked(true);
        ((CheckBox) row(1).findViewById(R.id.history_cbox)).setChecked(true);
        history.findViewById(R.id.bt_right).performClick();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HistoryCompareActivity.class.getName(), open.getComponent().getClassName());

        HistoryCompareActivity compare = Robolectric.buildActivity(HistoryCompareActivity.class, open).setup().get();
        List<ChartLine> lines = lines(compare);
        // Two ticked records give two lines, and battery's line has its three samples.
        assertEquals(2, lines.size());
        assertEquals(3, lines.get(0).getChartPoints().size());
        ColorBtn first = (ColorBtn) compare.findViewById(R.id.btn_color1);
        assertEquals("battery", ((TextView) first.findViewById(R.id.tv_name_color)).getText().toString());
        // With two records, the third colour button stays hidden.
        assertEquals(View.GONE, compare.findViewById(R.id.btn_color3).getVisibility());
        assertTrue(lines.get(0).getColor() != lines.get(1).getColor());

        // The first colour button opens a swatch dialog. Picking the third swatch closes it, gives
        // the first line COLORS[2], and sets the button icon's background to the third colour
        // drawable.
        first.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_c3).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(HistoryCompareActivity.COLORS[2], lines(compare).get(0).getColor());
        assertEquals(R.drawable.history_contrast_color3, shadowOf(
                ((ImageView) first.findViewById(R.id.iv_color)).getBackground()).getCreatedFromResId());

        // The adapter is built directly; position 1 shows cell with its saved date.
        View item = new HistoryCompareAdapter(compare, List.of(battery, cell), null).getView(1, null, null);
        assertEquals("cell", ((TextView) item.findViewById(R.id.tv_name_color)).getText().toString());
        assertEquals("2026-12-01 10:15:00", ((TextView) item.findViewById(R.id.tv_date_color)).getText().toString());
    }

    @Test
    public void theListLoadOutlivesItsScreenAndCanEndBeforeTheFirstResume() throws Exception {
        // The background load is held back while the tab is paused, resumed and removed, then run.
        // The test passes if delivering the result to a removed screen does not fail.
        PausedExecutorService background = Shell.pauseBackground();
        ActivityGroup shell = (ActivityGroup) history.getParent();
        shell.getLocalActivityManager().dispatchPause(false);
        shell.getLocalActivityManager().dispatchResume();
        shell.getLocalActivityManager().removeAllActivities();
        background.runAll();
        ShadowLooper.idleMainLooper();

        // A load that is done at once, before the screen's first resume has ended.
        shell = Shell.start();
        // With AsyncTask work run inline, the load ends inside the tab click, before the new
        // screen's first resume has finished.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ((LinearLayout) shell.findViewById(R.id.toolbar)).getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        history = (HistoryMainActivity) shell.getLocalActivityManager().getCurrentActivity();
        assertEquals(4, shown().size());
    }

    @Test
    public void theMeterButtonOpensTheMeterScreen() {
        // The left button is expected to make the meter screen the shell's current activity.
        history.findViewById(R.id.bt_left).performClick();
        assertTrue(((ActivityGroup) history.getParent()).getLocalActivityManager().getCurrentActivity()
                instanceof com.norribex.iDMM.activities.meter.MeterMainActivity);
    }
}
