/*
 * Robolectric tests of the project screens: the project list, adding a project with a picture, a
 * project's detail with its records and samples, recording from the meter into a project,
 * deleting, and exporting to CSV or mail. Projects, records and samples are Engineer,
 * EngineerRecord and HistoryDetail rows, seeded through their DAO singletons by project() or
 * created through the screens. The project list loads on a background executor, so openProjects
 * pauses that executor, opens or resumes the tab, runs the queued work and then idles the main
 * looper before anything is read. Other screens are built from the intents that taps leave in the
 * application's started-activity queue. touch sends a down and up pair: equal x values act as a
 * tap, and 0 to 100 acts as a swipe that reveals a row's delete button.
 */
package com.norribex.iDMM.activities.engineer;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norribex.iDMM.Shell;
import com.norribex.iDMM.activities.meter.MeterMainActivity;
import com.norribex.iDMM.dao.DaoCenter;
import com.norribex.iDMM.dao.EngineerDao;
import com.norribex.iDMM.dao.EngineerRecordDao;
import com.norribex.iDMM.dao.HistoryDetailDao;
import com.norribex.iDMM.vo.Engineer;
import com.norribex.iDMM.vo.EngineerRecord;
import com.norribex.iDMM.vo.HistoryDetail;
import com.mp42.iDMM.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProjectsTest {
    ActivityGroup shell;

    @Before
    public void start() throws Exception {
        shell = Shell.start();
        DaoCenter.getInstance().initDaoCenter(RuntimeEnvironment.getApplication());
    }

    /**
     * The shell hosts each tab as the current activity of its local activity manager, so a tab
     * switch shows up here.
     */
    private Activity tab() {
        return shell.getLocalActivityManager().getCurrentActivity();
    }

    /**
     * Opens the project tab, or, when it shows already, lets it resume as it does when a screen
     * started from it closes; its list loads in the background.
     */
    private EngineerMainActivity openProjects() {
        // The executor is paused before the tab opens or resumes, so the list load it schedules is
        // held until runAll.
        PausedExecutorService background = Shell.pauseBackground();
        if (tab() instanceof EngineerMainActivity) {
            // Pausing and resuming the activity manager repeats what happens when a screen started
            // from the tab closes, and it reloads the list.
            shell.getLocalActivityManager().dispatchPause(false);
            shell.getLocalActivityManager().dispatchResume();
        } else {
            ((LinearLayout) shell.findViewById(R.id.toolbar)).getChildAt(1).performClick();
        }
        // The background load runs first, and its result is then delivered on the main looper.
        background.runAll();
        ShadowLooper.idleMainLooper();
        return (EngineerMainActivity) tab();
    }

    private static View row(Activity screen, int list, int position) {
        ListView view = (ListView) screen.findViewById(list);
        shadowOf(view).populateItems();
        return view.getChildAt(position);
    }

    /**
     * Both events carry the same timestamp and y of 10, so only the x distance tells a tap from a
     * swipe.
     */
    private static void touch(View view, float downX, float upX) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, downX, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, upX, 10, 0));
    }

    private EngineerAddActivity addScreen() {
        // On the project list, bt_right starts the add screen, which is then built from the
        // started intent.
        openProjects().findViewById(R.id.bt_right).performClick();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return (EngineerAddActivity) Robolectric.buildActivity(EngineerAddActivity.class, open).setup().get();
    }

    @Test
    public void aProjectAddedWithANameAndAPictureIsListedWithIt() throws Exception {
        EngineerAddActivity add = addScreen();
        // A 40 by 30 PNG in external storage serves as the picture the picker returns.
        File picture = new File(Environment.getExternalStorageDirectory(), "site.png");
        FileOutputStream out = new FileOutputStream(picture);
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        ((EditText) add.findViewById(R.id.engineerName)).setText("Plant");
        add.findViewById(R.id.engineerImage).performClick();
        // The first item of the picture dialog leads to a content pick, as the asserted action
        // shows.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // The picked file's URI is handed back as if the picker had returned it.
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        add.findViewById(R.id.engineerDone).performClick();
        assertTrue(add.isFinishing());

        Engineer saved = EngineerDao.getInstance().getAllEngineer().get(0);
        // The stored picture path must point at an existing file.
        assertTrue(new File(saved.getEngineerPicture()).exists());
        EngineerMainActivity projects = openProjects();
        View item = row(projects, R.id.listView1, 0);
        assertEquals("Plant", ((TextView) item.findViewById(R.id.engineerItemsName)).getText().toString());
        final ImageView shown = (ImageView) item.findViewById(R.id.engineerItemsPicture);
        // The row tags its image with the picture path, and the drawable is set only later, so the
        // test waits for it.
        assertEquals(saved.getEngineerPicture(), shown.getTag());
        Shell.waitFor(() -> shown.getDrawable() != null);
        assertNotNull(shown.getDrawable());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aCameraPictureOutlivesARestartOfTheScreenAndLeavingIt() throws Exception {
        openProjects().findViewById(R.id.bt_right).performClick();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<EngineerAddActivity> screen = Robolectric.buildActivity(EngineerAddActivity.class, open).setup();
        // Opening the camera needs the media store, which this host lacks: the file the camera is
        // to write is set as the picture dialog sets it.
        File shot = new File(Environment.getExternalStorageDirectory(), "testpick1.jpg");
        // An empty file stands where the camera would write, and it is placed in the screen's
        // imgFile field.
        shot.createNewFile();
        ReflectionHelpers.setField(screen.get(), "imgFile", shot);

        // The screen is made again while the camera is open, and the camera first writes nothing.
        Bundle state = new Bundle();
        // The screen is torn down with saved state and rebuilt from it, so the camera file must
        // come back through that state.
        screen.pause().stop().saveInstanceState(state).destroy();
        screen = Robolectric.buildActivity(EngineerAddActivity.class, open).setup(state);
        EngineerAddActivity add = screen.get();
        ImageView image = (ImageView) add.findViewById(R.id.engineerImage);
        Object placeholder = image.getDrawable();
        // While the camera file is still empty, a result leaves the placeholder drawable in place.
        cameraResult(add);
        assertSame(placeholder, image.getDrawable());
        // A 400 by 300 image is now written, so the second result has a picture to load.
        FileOutputStream out = new FileOutputStream(shot);
        Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        cameraResult(add);

        // After a stop and restart, the shown bitmap must still be usable.
        screen.pause().stop().restart().start().resume();
        assertFalse(((BitmapDrawable) image.getDrawable()).getBitmap().isRecycled());
        ((EditText) add.findViewById(R.id.engineerName)).setText("Yard");
        add.findViewById(R.id.engineerDone).performClick();
        // The saved project keeps the camera file's path as its picture.
        assertEquals(shot.getAbsolutePath(), EngineerDao.getInstance().getAllEngineer().get(0).getEngineerPicture());
    }

    /**
     * Calls onActivityResult directly with request code 1, RESULT_OK and an empty intent, so the
     * screen has no returned data and relies on its own file.
     */
    private static void cameraResult(Activity screen) {
        ReflectionHelpers.callInstanceMethod(screen, "onActivityResult",
                ReflectionHelpers.ClassParameter.from(int.class, 1),
                ReflectionHelpers.ClassParameter.from(int.class, Activity.RESULT_OK),
                ReflectionHelpers.ClassParameter.from(Intent.class, new Intent()));
    }

    @Test
    public void theNameCheckRefusesAnEmptyNameAndOneWithAQuote() {
        EngineerAddActivity add = addScreen();
        // An empty name is refused with its own message, and a name containing a quote is refused
        // with another; neither is saved.
        add.findViewById(R.id.engineerDone).performClick();
        assertEquals(add.getString(R.string.add_project_name), ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.engineerName)).setText("Bob's");
        add.findViewById(R.id.engineerDone).performClick();
        assertEquals(add.getString(R.string.illegaTip), ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        assertTrue(EngineerDao.getInstance().getAllEngineer().isEmpty());
    }

    /** A project with two records of three samples each, made through the DAOs. */
    private Engineer project() {
        Engineer engineer = new Engineer();
        engineer.setEngineerName("Plant");
        engineer.setEngineerCreateTime("2026-12-01 09:00:00");
        engineer.setEngineerIntroduction("Pump room");
        engineer.setEngineerPicture("");
        // The id returned by the DAO's add is cast to int and set on the project, so records and
        // samples can reference it.
        engineer.setEngineerID((int) EngineerDao.getInstance().add(engineer));
        for (int r = 1; r <= 2; r++) {
            EngineerRecord record = new EngineerRecord();
            record.setEngineerID(engineer.getEngineerID());
            record.setEngineerRecordName("line " + r);
            record.setEngineerRecordType("V");
            record.setEngineerRecordSampleRate("1s");
            record.setEngineerRecordSampleSize(3);
            record.setEngineerRecordRealySize(3);
            // Record 1 gets the time 00:31:00 and record 2 gets 12:32:00, which the detail asserts
            // show as AM and PM.
            record.setEngineerRecordTime("2026-12-01 " + (r == 1 ? "00" : "12") + ":3" + r + ":00");
            record.setEngineerRecordPicture("");
            int recordId = EngineerRecordDao.getInstance().add(record);
            for (int i = 1; i <= 3; i++) {
                HistoryDetail detail = new HistoryDetail();
                detail.setEngineerID(engineer.getEngineerID());
                detail.setEngineerRecordID(recordId);
                detail.setRecordNumber(i);
                // Values are r*10+i: record 1 holds 11, 12 and 13, and record 2 holds 21, 22 and
                // 23.
                detail.setValue(r * 10 + i);
                detail.setRecordUnit("V");
                detail.setFun("VDC");
                HistoryDetailDao.getInstance().add(detail);
            }
        }
        return engineer;
    }

    private EngineerDetailActivity openDetail() {
        // A tap on the first project opens its detail inside the same tab, which is read once the
        // looper is idle.
        touch(row(openProjects(), R.id.listView1, 0), 10, 10);
        ShadowLooper.idleMainLooper();
        return (EngineerDetailActivity) tab();
    }

    @Test
    public void aProjectsDetailShowsItsRecordsAndARecordOpensWithItsSamples() {
        Engineer engineer = project();
        EngineerDetailActivity detail = openDetail();
        assertEquals("2", ((TextView) detail.findViewById(R.id.engineerRecordAcount)).getText().toString());
        assertEquals("Pump room", ((TextView) detail.findViewById(R.id.engineerIntroduction)).getText().toString());
        View second = row(detail, R.id.engineerRecordList, 1);
        assertEquals("line 2", ((TextView) second.findViewById(R.id.engineerRecordItemsName)).getText().toString());
        // The row shows the first samples joined by "/" with a trailing "...", for example 21, 22
        // and 23 volts for record 2.
        assertEquals("21.0V/22.0V/23.0V...", ((TextView) second.findViewById(R.id.engineerRecordItemsValue)).getText().toString());
        // Times are shown on a 12-hour clock: 12:32:00 becomes 12:32:00 PM and 00:31:00 becomes
        // 12:31:00 AM.
        assertTrue(((TextView) second.findViewById(R.id.engineerRecordItemsNote)).getText().toString().endsWith(" 12:32:00 PM"));
        assertTrue(((TextView) row(detail, R.id.engineerRecordList, 0).findViewById(R.id.engineerRecordItemsNote))
                .getText().toString().endsWith(" 12:31:00 AM"));

        // A tap on a record starts the view screen with the project's id in the EngineerID extra.
        touch(row(detail, R.id.engineerRecordList, 1), 10, 10);
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(engineer.getEngineerID(), open.getIntExtra("EngineerID", -1));
        EngineerDetailViewActivity view = Robolectric.buildActivity(EngineerDetailViewActivity.class, open).setup().get();
        // The view screen shows the largest and smallest of the record's three samples, 23 and 21,
        // and lists all three in its table.
        assertEquals("23.0V", ((TextView) view.findViewById(R.id.text_max)).getText().toString());
        assertEquals("21.0V", ((TextView) view.findViewById(R.id.text_min)).getText().toString());
        ListView table = (ListView) view.findViewById(R.id.lv_table);
        assertEquals(3, table.getAdapter().getCount());
    }

    @Test
    public void aRecordingMadeForAProjectIsSavedToItWithItsSamples() throws Exception {
        Engineer engineer = project();
        // newRecord switches the tab to the meter screen.
        openDetail().findViewById(R.id.newRecord).performClick();
        MeterMainActivity meter = (MeterMainActivity) tab();
        // With the sample size set to 2, the saved record later lists two rows and a maximum of
        // 4.83V.
        meter.getSharedPreferences("Setting", Context.MODE_PRIVATE).edit().putString("sampleSize", "2").commit();
        ShadowBluetoothSocket socket = Shell.connectMeter(meter);
        Shell.sendReading(socket, meter, 4, 0x08, 482, false);
        meter.findViewById(R.id.RECORD).performClick();
        Shell.sendReading(socket, meter, 4, 0x08, 483, true);
        // Idling for a second gives the save dialog time to appear once recording ends.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Dialog dialog = ShowDialog.instance().getDialog();
        assertNotNull(((ImageView) dialog.findViewById(R.id.iv_engineer)).getDrawable());
        ((EditText) dialog.findViewById(R.id.et_edit_name)).setText("pump");
        ((EditText) dialog.findViewById(R.id.et_edit_detail)).setText("after service");
        // Saving the dialog returns the tab to the project's detail, which now counts three
        // records.
        dialog.findViewById(R.id.btn_save).performClick();
        ShadowLooper.idleMainLooper();

        EngineerDetailActivity detail = (EngineerDetailActivity) tab();
        assertEquals("3", ((TextView) detail.findViewById(R.id.engineerRecordAcount)).getText().toString());
        // Index 2 is the third record of the project, the one just recorded.
        EngineerRecord saved = EngineerRecordDao.getInstance().findRecordByEngineerId(engineer.getEngineerID()).get(2);
        assertEquals("after service", saved.getEngineerRecordNote());
        assertEquals("V", saved.getEngineerRecordType());
        assertTrue(new File(saved.getEngineerRecordPicture()).exists());
        touch(row(detail, R.id.engineerRecordList, 2), 10, 10);
        EngineerDetailViewActivity view = Robolectric.buildActivity(EngineerDetailViewActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        assertEquals("4.83V", ((TextView) view.findViewById(R.id.text_max)).getText().toString());
        assertEquals("", ((TextView) view.findViewById(R.id.text_RecordingMode)).getText().toString());
        assertEquals(2, ((ListView) view.findViewById(R.id.lv_table)).getAdapter().getCount());

        detail.findViewById(R.id.bt_right).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.export_local).performClick();
        String csv = new String(Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "IMM/Plant.csv").toPath()), "UTF-8");
        // The file holds a record line with name, rate and size, and a sample line with number,
        // name, function, value and unit.
        assertTrue(csv.contains("\"pump\",\"1s\",\"2\"") && csv.contains("\"2\",\"pump\",\"VDC\",\"4.83\",\"V\""));
    }

    @Test
    public void deletingARecordOrAProjectRemovesItsRows() {
        Engineer engineer = project();
        // A second project with no records stays after the first is deleted.
        Engineer lab = new Engineer();
        lab.setEngineerName("Lab");
        lab.setEngineerCreateTime("2026-12-02 10:05:00");
        lab.setEngineerIntroduction("");
        lab.setEngineerPicture("");
        EngineerDao.getInstance().add(lab);
        EngineerDetailActivity detail = openDetail();
        View first = row(detail, R.id.engineerRecordList, 0);
        // A swipe from x 0 to 100 reveals the row's delete button.
        touch(first, 0, 100);
        first.findViewById(R.id.btn_delete_engineerRecord).performClick();
        assertEquals(1, EngineerRecordDao.getInstance().findRecordByEngineerId(engineer.getEngineerID()).size());
        // Deleting record 1 also deletes its three samples, leaving the other record's three.
        assertEquals(3, HistoryDetailDao.getInstance().getAllHistoryDetail().size());
        assertEquals("21.0V/22.0V/23.0V...", ((TextView) row(detail, R.id.engineerRecordList, 0)
                .findViewById(R.id.engineerRecordItemsValue)).getText().toString());

        detail.findViewById(R.id.bt_left).performClick();
        EngineerMainActivity projects = openProjects();
        View item = row(projects, R.id.listView1, 0);
        touch(item, 0, 100);
        item.findViewById(R.id.btn_delete_engineer).performClick();
        View left = row(projects, R.id.listView1, 0);
        assertEquals("Lab", ((TextView) left.findViewById(R.id.engineerItemsName)).getText().toString());
        // The count text for a project without records is "0" followed by two spaces.
        assertEquals("0  ", ((TextView) left.findViewById(R.id.engineerItemsCount)).getText().toString());
        // Back on the screen while its list loads again: the old rows are gone, not stale.
        PausedExecutorService background = Shell.pauseBackground();
        shell.getLocalActivityManager().dispatchPause(false);
        shell.getLocalActivityManager().dispatchResume();
        // While the reload is held, the adapter is already empty and the list has no rows.
        assertEquals(0, ((ListView) projects.findViewById(R.id.listView1)).getAdapter().getCount());
        assertEquals(null, row(projects, R.id.listView1, 0));
        background.runAll();
        // Deleting Lab through the DAO empties all three tables. Plant's remaining record and
        // samples were removed when Plant was deleted on screen.
        EngineerDao.getInstance().delete(EngineerDao.getInstance().getAllEngineer().get(0));
        assertTrue(EngineerDao.getInstance().getAllEngineer().isEmpty());
        assertTrue(EngineerRecordDao.getInstance().getAllEngineerRecord().isEmpty());
        assertTrue(HistoryDetailDao.getInstance().getAllHistoryDetail().isEmpty());
    }

    @Test
    public void exportWritesTheCsvAndMailsItWithTheCopyAddress() throws Exception {
        project();
        EngineerDetailActivity detail = openDetail();
        detail.findViewById(R.id.bt_right).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // export_emils writes the CSV and then starts the export screen with the project name in
        // the EngineerName extra.
        popup.getContentView().findViewById(R.id.export_emils).performClick();
        File csv = new File(Environment.getExternalStorageDirectory(), "IMM/Plant.csv");
        String text = new String(Files.readAllBytes(csv.toPath()), "UTF-8");
        assertTrue(text.contains("\"line 1\",\"1s\",\"3\""));
        // The sample line has an empty name field, because the records made by project() have
        // none.
        assertTrue(text.contains("\"3\",\"\",\"VDC\",\"23.0\",\"V\""));

        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("Plant", open.getStringExtra("EngineerName"));
        EngineerExport export = Robolectric.buildActivity(EngineerExport.class, open).setup().get();
        ((EditText) export.findViewById(R.id.edt_address)).setText("boss@example.org");
        ((EditText) export.findViewById(R.id.more_address)).setText("me@example.org");
        export.findViewById(R.id.bt_right).performClick();
        Intent mail = shadowOf(export).getNextStartedActivity();
        // The second address field becomes the mail's CC, and the CSV's file URI is attached as
        // the stream.
        assertEquals("me@example.org", mail.getStringArrayExtra(Intent.EXTRA_CC)[0]);
        assertEquals(Uri.fromFile(csv), mail.getParcelableExtra(Intent.EXTRA_STREAM));

        detail.findViewById(R.id.bt_right).performClick();
        csv.delete();
        // Local export writes the file again after it was deleted, and it starts no activity.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.export_local).performClick();
        assertTrue(csv.exists());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // A file where the IMM folder goes: neither export is reported saved or mailed.
        csv.delete();
        // The IMM folder is deleted and a plain file of that name is created, so the folder cannot
        // be made.
        csv.getParentFile().delete();
        csv.getParentFile().createNewFile();
        detail.findViewById(R.id.bt_right).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.export_local).performClick();
        // Local export reports the save_failed message.
        assertEquals(detail.getString(R.string.save_failed), ShadowToast.getTextOfLatestToast());
        detail.findViewById(R.id.bt_right).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.export_emils).performClick();
        // Mail export starts no mail screen when the file cannot be written.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
