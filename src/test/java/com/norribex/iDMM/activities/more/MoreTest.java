package com.norribex.iDMM.activities.more;

import android.app.ActivityGroup;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norribex.iDMM.Shell;
import com.norribex.iDMM.activities.MoreActivity;
import com.norribex.iDMM.activities.meter.MeterMainActivity;
import com.norribex.iDMM.dao.DaoCenter;
import com.norribex.iDMM.dao.EngineerDao;
import com.norribex.iDMM.dao.EngineerRecordDao;
import com.norribex.iDMM.dao.HistoryDao;
import com.norribex.iDMM.dao.HistoryDetailDao;
import com.norribex.iDMM.utilities.CSVutils;
import com.norribex.iDMM.vo.Engineer;
import com.norribex.iDMM.vo.EngineerRecord;
import com.norribex.iDMM.vo.History;
import com.norribex.iDMM.vo.HistoryDetail;
import com.mp42.iDMM.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MoreTest {
    /**
     * Set again by openTab before every test: the shell activity group, the More activity shown in
     * it, and the IMM folder on external storage that the exports write to.
     */
    ActivityGroup shell;
    MoreActivity more;
    File imm;

    @Before
    public void openTab() throws Exception {
        shell = Shell.start();
        // Marking storage mounted makes the exports find a card, and
        // withoutStorageNothingIsWritten overrides this per case; child index 3 of the toolbar is
        // the button that switches the group to MoreActivity, which the cast on the next line
        // requires.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ((LinearLayout) shell.findViewById(R.id.toolbar)).getChildAt(3).performClick();
        more = (MoreActivity) shell.getLocalActivityManager().getCurrentActivity();
        imm = new File(Environment.getExternalStorageDirectory(), "IMM");
    }

    /**
     * Adds one saved sample row with fixed unit, function, time and name. records() ties it either
     * to a project (engineer and record ids, history id 0) or to a history (engineer and record 0,
     * history id set).
     */
    private static void sample(int engineer, int record, int history, float value) {
        HistoryDetail detail = new HistoryDetail();
        detail.setEngineerID(engineer);
        detail.setEngineerRecordID(record);
        detail.setHistoryRecordID(history);
        detail.setRecordNumber(1);
        detail.setValue(value);
        detail.setRecordUnit("V");
        detail.setFun("VDC");
        detail.setRecordTime("10:20:30");
        detail.setValueName("s1");
        HistoryDetailDao.getInstance().add(detail);
    }

    /**
     * For each of the two names it stores an engineer, a project record and its sample, then a
     * history and its sample. If the engineer ids come back as 1 and 2, the project samples are
     * 1.25 and 2.5 and the history samples are 5000 and 10000. The save test expects 2.5, 5000 and
     * an OL entry.
     */
    private void records() {
        DaoCenter.getInstance().initDaoCenter(RuntimeEnvironment.getApplication());
        for (String name : Arrays.asList("Plant", "Lab")) {
            Engineer engineer = new Engineer();
            engineer.setEngineerName(name);
            engineer.setEngineerCreateTime("2026-12-01 09:00:00");
            engineer.setEngineerIntroduction("");
            // The id returned by add links the record and both samples to this engineer.
            int engineerId = (int) EngineerDao.getInstance().add(engineer);
            EngineerRecord record = new EngineerRecord();
            record.setEngineerID(engineerId);
            record.setEngineerRecordName(name + " line");
            record.setEngineerRecordTime("2026-12-01 09:30:00");
            record.setEngineerRecordNote("");
            record.setEngineerRecordSampleRate("1s");
            record.setEngineerRecordGps("");
            sample(engineerId, EngineerRecordDao.getInstance().add(record), 0, 1.25f * engineerId);
            History history = new History();
            history.setRecordName(name + " run");
            history.setRecordType("V");
            history.setRecordDate("2026-12-02 16:45:10");
            history.setSampleRate("1s");
            history.setGps("");
            HistoryDao.getInstance().add(history);
            // Reads the id from the History object just added, so the sample points at that
            // history row.
            sample(0, 0, history.getHistoryRecordID(), 10000f * engineerId / 2);
        }
    }

    /**
     * The executor is paused before the click so that the export work queues instead of running at
     * once. runAll then runs it, and idling the main looper delivers what the work posted, such as
     * the toast, before the caller asserts.
     */
    private void export(int button) {
        PausedExecutorService background = Shell.pauseBackground();
        more.findViewById(button).performClick();
        background.runAll();
        ShadowLooper.idleMainLooper();
    }

    private String read(String name) throws Exception {
        // Reads one exported file from the IMM folder whole, as UTF-8 text.
        return new String(Files.readAllBytes(new File(imm, name).toPath()), "UTF-8");
    }

    @Test
    public void saveToLocalWritesBothFilesWithTheRecordsAndValues() throws Exception {
        records();
        export(R.id.more_to_local);
        // The toast is the only sign the save finished, so it is checked before the files are
        // read.
        assertEquals(more.getString(R.string.save_success), ShadowToast.getTextOfLatestToast());
        String projects = read("project.csv");
        assertTrue(projects.contains("\"Plant\"") && projects.contains("\"Lab\""));
        assertTrue(projects.contains("\"Lab line\""));
        // The Lab sample of 2.5 appears with its function and unit as three adjacent quoted
        // fields.
        assertTrue(projects.contains("\"VDC\",\"2.5\",\"V\""));
        // The project record's stored 24-hour time is written in 12-hour form with an AM or PM
        // suffix.
        assertTrue(projects.contains("09:30:00 AM"));
        String history = read("history.csv");
        assertTrue(history.contains("\"Plant run\"") && history.contains("\"Lab run\""));
        // One of the two history samples is written as OL instead of its number, while the other
        // keeps its value of 5000.
        assertTrue(history.contains("\"VDC\",\"OL\",\"V\""));
        assertTrue(history.contains("\"VDC\",\"5000\",\"V\""));
        // The history's stored date and time come out with a month abbreviation and a 12-hour
        // clock.
        assertTrue(history.contains("Dec. 02,2026 4:45:10 PM"));
    }

    @Test
    public void exportToEmailAsksForTheAddressesAndAttachesBothFiles() throws Exception {
        records();
        export(R.id.more_btn_exportToEmail);
        // The export button starts MoreExportActivity through the application, so that intent is
        // taken and the screen is built from it.
        MoreExportActivity export = Robolectric.buildActivity(MoreExportActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        ((EditText) export.findViewById(R.id.more_edt_address)).setText("boss@example.org");
        // The right title-bar button sends the mail with the entered address.
        export.findViewById(R.id.bt_right).performClick();
        Intent mail = shadowOf(export).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
        assertEquals("boss@example.org", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        ArrayList<Uri> files = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // Both files are attached as file URIs in this order, history first.
        assertEquals(Arrays.asList(Uri.fromFile(new File(imm, "history.csv")),
                Uri.fromFile(new File(imm, "project.csv"))), files);
        // The email path writes the files too, so project.csv already holds the first project's
        // record.
        assertTrue(read("project.csv").contains("\"Plant line\""));
    }

    @Test
    public void withoutStorageNothingIsWritten() throws Exception {
        // With the card removed, the save shows the no-card toast and starts nothing.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        more.findViewById(R.id.more_to_local).performClick();
        assertEquals(more.getString(R.string.sdcard_not_exist), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // Storage, but a file where the IMM folder goes: the export says it failed and mails nothing.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A plain file named IMM sits where the folder must go, so creating the folder fails.
        imm.getParentFile().mkdirs();
        imm.createNewFile();
        export(R.id.more_to_local);
        assertEquals(more.getString(R.string.save_failed), ShadowToast.getTextOfLatestToast());
        // The email export hits the same failure and must not open the address screen.
        export(R.id.more_btn_exportToEmail);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void tipsListsEachGroupAndATipOpensItsText() {
        more.findViewById(R.id.more_btn_tips).performClick();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        TipsActivity tips = Robolectric.buildActivity(TipsActivity.class, open).setup().get();
        ListView list = (ListView) tips.findViewById(R.id.listview);
        // Robolectric does not lay out list rows by itself, so the items are populated before the
        // children are counted.
        shadowOf(list).populateItems();
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.tips_text)).getText().toString());
        }
        // Eight rows in all: the group headings and the tips under them, with a heading at
        // positions 0 and 4.
        assertEquals(8, rows.size());
        assertEquals("Using the meter", rows.get(0));
        assertEquals("Measuring safely", rows.get(4));

        // A click on a heading row opens nothing, while a click on the tip at position 5 opens its
        // detail screen.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertNull(shadowOf(tips).getNextStartedActivity());
        list.performItemClick(list.getChildAt(5), 5, 5);
        TipsDetailActivity detail = Robolectric.buildActivity(TipsDetailActivity.class,
                shadowOf(tips).getNextStartedActivity()).setup().get();
        // The detail screen shows the tip's title and the text that belongs to that tip.
        assertEquals("Voltage", ((TextView) detail.findViewById(R.id.txt_title)).getText().toString());
        assertTrue(((TextView) detail.findViewById(R.id.txt_content)).getText().toString().startsWith("Measure voltage"));
    }

    @Test
    public void copyrightShowsItsTextAndTheMeterButtonOpensTheMeter() {
        more.findViewById(R.id.more_btn_copyright).performClick();
        CopyrightActivity copyright = Robolectric.buildActivity(CopyrightActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        assertTrue(((TextView) copyright.findViewById(R.id.copyText)).getText().toString()
                .contains("sharing service"));
        // The left title-bar button on the More screen switches the shell's current activity to
        // the meter.
        more.findViewById(R.id.bt_left).performClick();
        assertTrue(shell.getLocalActivityManager().getCurrentActivity() instanceof MeterMainActivity);
    }

    /**
     * A bean whose getters CSVutils reads through the header keys; the quotes in the name show how
     * quote characters are escaped.
     */
    public static class Reading {
        public String getName() { return "a \"b\""; }
        public int getValue() { return 3; }
    }

    @Test
    public void csvRowsFollowTheHeaderOrderWithQuotedValues() throws Exception {
        // A LinkedHashMap keeps insertion order, so the columns come out Value and then Name even
        // though the rows are not built in that order.
        LinkedHashMap<String, String> header = new LinkedHashMap<String, String>();
        header.put("value", "Value");
        header.put("name", "Name");
        // The folder is under the app's files dir. createCSVFile takes the path with a trailing
        // slash and the name without extension, and writes r.csv.
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "csv/");
        // A map row is read by the same keys as a bean, and its null value becomes an empty quoted
        // field.
        LinkedHashMap<String, Object> empty = new LinkedHashMap<String, Object>();
        empty.put("value", null);
        empty.put("name", "c");
        new CSVutils(RuntimeEnvironment.getApplication()).createCSVFile(
                Arrays.asList(new Reading(), empty, new Reading()), header, dir.getPath() + "/", "r");
        String text = new String(Files.readAllBytes(new File(dir, "r.csv").toPath()), "UTF-8");
        // Every field is quoted and inner quotes are doubled. Rows are joined by a newline and the
        // last row has no trailing newline.
        assertEquals("\"Value\",\"Name\"\n\"3\",\"a \"\"b\"\"\"\n\"\",\"c\"\n\"3\",\"a \"\"b\"\"\"", text);

        // A file where the folder should be: the export fails and gives no file.
        assertNull(new CSVutils(RuntimeEnvironment.getApplication()).createCSVFile(
                Arrays.asList(new Reading()), header, new File(dir, "r.csv").getPath() + "/", "s"));
        // A row without the header's properties: the partly written file is deleted.
        assertNull(new CSVutils(RuntimeEnvironment.getApplication()).createCSVFile(
                Arrays.asList(new Reading(), "x"), header, dir.getPath() + "/", "t"));
        // The row "x" has neither property, so the export returns null and removes the partly
        // written t.csv.
        assertFalse(new File(dir, "t.csv").exists());
    }
}
