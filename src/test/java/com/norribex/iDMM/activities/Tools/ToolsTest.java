/*
 * Robolectric tests of the tools tab, where alarm presets are stored as AlarmRecord rows through
 * AlarmRecordDao, shown as pages of grids in a ViewPager, added on ToolsAddActivity with wheels,
 * and tapped into a list of selected presets. Before each test the shell is started and DaoCenter
 * is initialised, so presets can be written directly to the DAO before the tab is opened. The
 * helpers open the tab from the toolbar and populate a grid page. They also read a cell's text, or
 * tap a page's last tile and build the add screen from the intent that the tap started.
 */
package com.norribex.iDMM.activities.Tools;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norribex.iDMM.Shell;
import com.norribex.iDMM.dao.AlarmRecordDao;
import com.norribex.iDMM.dao.DaoCenter;
import com.norribex.iDMM.vo.AlarmRecord;
import com.mp42.iDMM.R;

import kankan.wheel.widget.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest {
    ActivityGroup shell;

    @Before
    public void start() throws Exception {
        shell = Shell.start();
        // AlarmRecordDao writes only after this runs, so every preset in a test is added after
        // setup.
        DaoCenter.getInstance().initDaoCenter(RuntimeEnvironment.getApplication());
    }

    /**
     * Writes a DC preset with maximum 10 straight to the DAO, bypassing the add screen; only name
     * and unit vary between presets.
     */
    static AlarmRecord preset(String name, String unit) {
        AlarmRecord record = new AlarmRecord();
        record.setAlarmName(name);
        record.setAlarmType(unit);
        record.setAlarmAcdc("DC");
        record.setAlarmMax(10);
        AlarmRecordDao.getInstance().add(record);
        return record;
    }

    /**
     * The tools tab is the third toolbar child, at index 2.
     */
    private ToolsActivity openTools() {
        ((LinearLayout) shell.findViewById(R.id.toolbar)).getChildAt(2).performClick();
        // The click switches tabs through the main looper, so the current activity is read only
        // after idling.
        ShadowLooper.idleMainLooper();
        return (ToolsActivity) shell.getLocalActivityManager().getCurrentActivity();
    }

    /**
     * Takes a page from the activity's own viewList rather than from the ViewPager.
     */
    private static GridView page(ToolsActivity tools, int page) {
        GridView grid = (GridView) tools.viewList.get(page).findViewById(R.id.toolsgridView);
        // Without populating, the grid has no child views and getChildAt returns nothing to click
        // or read.
        shadowOf(grid).populateItems();
        return grid;
    }

    private static String cell(GridView grid, int position) {
        return ((TextView) grid.getChildAt(position).findViewById(R.id.ItemText)).getText().toString();
    }

    private ToolsAddActivity addScreen(ToolsActivity tools, int page) {
        GridView grid = page(tools, page);
        // The add tile is the last adapter item of a page. With eight presets, page 0 is full and
        // page 1 holds only the tile, so add is 0 there.
        int add = grid.getAdapter().getCount() - 1;
        grid.performItemClick(grid.getChildAt(add), add, add);
        // This consumes the started intent, and the add screen is then built and fully set up from
        // it.
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(ToolsAddActivity.class, open).setup().get();
    }

    private static void wheel(Activity screen, int id, int item) {
        ((WheelView) screen.findViewById(id)).setCurrentItem(item);
    }

    @Test
    public void aPresetAddedOnTheWheelsIsSavedAndANinthGoesToASecondPage() {
        // Eight presets fill the first page, shown by "p8" at cell 7 later, so the pager must have
        // a second page for the add tile.
        for (int i = 1; i <= 8; i++) {
            preset("p" + i, "mA");
        }
        ToolsActivity tools = openTools();
        assertEquals(2, ((ViewPager) tools.findViewById(R.id.viewPager)).getAdapter().getCount());
        ToolsAddActivity add = addScreen(tools, 1);
        ((EditText) add.findViewById(R.id.toolsName)).setText("mains");
        // Tapping the type field before moving wheels 1 and 2 gives the unit "V" and the "AC"
        // coupling that are asserted on the saved record.
        add.findViewById(R.id.toolsType).performClick();
        wheel(add, R.id.toolsWheel1, 1);
        wheel(add, R.id.toolsWheel2, 1);
        add.findViewById(R.id.toolsMAX).performClick();
        wheel(add, R.id.toolsWheel3, 2);
        wheel(add, R.id.toolsWheel4, 5);
        // Wheels toolsWheel and toolsWheel5 set the minimum while MIN is active, and the label
        // reads "AC-7V".
        add.findViewById(R.id.toolsMIN).performClick();
        wheel(add, R.id.toolsWheel, 1);
        wheel(add, R.id.toolsWheel5, 7);
        assertEquals("AC-7V", ((TextView) add.findViewById(R.id.toolsMINtext)).getText().toString());
        // The maximum label is checked only after MAX is active again, and it reads "AC250V".
        add.findViewById(R.id.toolsMAX).performClick();
        assertEquals("AC250V", ((TextView) add.findViewById(R.id.toolsMAXtext)).getText().toString());
        add.findViewById(R.id.bt_right).performClick();
        assertTrue(add.isFinishing());

        // The record at index 8 is the ninth one, the one just added after the eight presets.
        AlarmRecord saved = AlarmRecordDao.getInstance().getAllAlarmRecord().get(8);
        assertEquals("mains", saved.getAlarmName());
        assertEquals("V", saved.getAlarmType());
        assertEquals("AC", saved.getAlarmAcdc());
        assertEquals(250, saved.getAlarmMax());
        assertEquals(-7, saved.getAlarmMin());
        // Saving also turns on the "alarm" flag in Setting and stores the new maximum 250 in the
        // Alarm preferences.
        assertTrue(add.getSharedPreferences("Setting", Context.MODE_PRIVATE).getBoolean("alarm", false));
        assertEquals(250, add.getSharedPreferences("Alarm", Context.MODE_PRIVATE).getInt("Max", 0));

        // Pausing and resuming reloads the grids, so the new preset appears as the first cell of
        // page 1.
        tools.onPause();
        tools.onResume();
        assertEquals("p8", cell(page(tools, 0), 7));
        assertEquals("mains", cell(page(tools, 1), 0));

        // Shown from the second page, the presets shrink to one page: a tap still selects.
        ((ViewPager) tools.findViewById(R.id.viewPager)).setCurrentItem(1);
        // After both deletes, seven presets remain and fit on one page while the pager still
        // points at page 1.
        AlarmRecordDao.getInstance().delete(saved);
        AlarmRecordDao.getInstance().delete(AlarmRecordDao.getInstance().getAllAlarmRecord().get(0));
        tools.onPause();
        tools.onResume();
        page(tools, 0).getChildAt(0).performClick();
        assertEquals(1, ((ListView) tools.findViewById(R.id.toolsListView)).getAdapter().getCount());
    }

    @Test
    public void doneSavesNothingWithMaxNotAboveMinOrWithoutAName() {
        // No presets exist, so page 0 holds only the add tile.
        ToolsAddActivity add = addScreen(openTools(), 0);
        ((EditText) add.findViewById(R.id.toolsName)).setText("x");
        // With a name but untouched wheels, the maximum is not above the minimum, and Done shows
        // the max/min message.
        add.findViewById(R.id.bt_right).performClick();
        assertEquals(add.getString(R.string.tools_maxmin), ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.toolsName)).setText("");
        // Raising the maximum with toolsWheel5 makes the range valid, so the empty name is what is
        // refused next.
        add.findViewById(R.id.toolsMAX).performClick();
        wheel(add, R.id.toolsWheel5, 3);
        add.findViewById(R.id.bt_right).performClick();
        assertEquals(add.getString(R.string.tools_name), ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        // Neither refusal finished the screen or wrote a record.
        assertTrue(AlarmRecordDao.getInstance().getAllAlarmRecord().isEmpty());
    }

    @Test
    public void oneSelectionPerUnitKeptAcrossVisits_deletingASelectedPresetDropsIt() {
        preset("a", "V");
        preset("b", "V");
        preset("c", "mA");
        ToolsActivity tools = openTools();
        // Presets a and b share the unit V. The asserts show that tapping b after a adds nothing,
        // so the list holds a and c.
        page(tools, 0).getChildAt(0).performClick();
        page(tools, 0).getChildAt(1).performClick();
        page(tools, 0).getChildAt(2).performClick();
        ListView selected = (ListView) tools.findViewById(R.id.toolsListView);
        assertEquals(2, selected.getAdapter().getCount());

        // Leaving the tab and reopening it shows that the selection is restored from preferences
        // rather than kept in memory.
        tools.findViewById(R.id.toolsleft).performClick();
        tools = openTools();
        // Selected ids are stored as one space-terminated string: ids 1 and 3 are presets a and c.
        assertEquals("1 3 ", tools.getSharedPreferences("AlarmID", Context.MODE_PRIVATE).getString("alarm", ""));
        List<AlarmRecord> kept = tools.selectAlarms;
        assertEquals("a", kept.get(0).getAlarmName());
        assertEquals("c", kept.get(1).getAlarmName());

        // toolsright switches the grid into delete mode, where each cell shows a delete badge and
        // a tap deletes instead of selecting.
        tools.findViewById(R.id.toolsright).performClick();
        assertEquals(View.VISIBLE, page(tools, 0).getChildAt(0).findViewById(R.id.toolsDelete).getVisibility());
        page(tools, 0).getChildAt(0).performClick();
        tools.findViewById(R.id.toolsright).performClick();
        // Three items remain: presets b and c plus the add tile.
        assertEquals(3, page(tools, 0).getAdapter().getCount());
        assertEquals("b", cell(page(tools, 0), 0));
        // Deleting the selected preset a also drops it from the selection list, leaving only c.
        assertEquals(1, ((ListView) tools.findViewById(R.id.toolsListView)).getAdapter().getCount());
        assertEquals("c", tools.selectAlarms.get(0).getAlarmName());
        assertEquals(2, AlarmRecordDao.getInstance().getAllAlarmRecord().size());
    }
}
