/*
 * Robolectric tests of the meter's share popup, opened from the right button. Each choice closes
 * the popup and either starts a share screen carrying a picture file path or saves the picture
 * locally. The e-mail screen is checked through the send Intent it starts, and the Weibo and
 * Facebook screens through files found under their files directory after the success toast.
 */
package com.norribex.iDMM.activities.meter;

import android.app.ActivityGroup;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.norribex.iDMM.Shell;
import com.mp42.iDMM.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    MeterMainActivity meter;

    @Before
    public void start() throws Exception {
        ActivityGroup shell = Shell.start();
        meter = (MeterMainActivity) shell.getLocalActivityManager().getCurrentActivity();
    }

    /** Opens the share popup and picks a choice; returns the screen it starts, if any. */
    private Intent choose(int choice) {
        meter.findViewById(R.id.bt_right).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(choice).performClick();
        // Every choice, cancel included, is expected to close the popup; null is returned when no
        // screen was started.
        assertFalse(popup.isShowing());
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Joins the UTF-8 text of every file in the directory, in listFiles order.
     */
    private static String read(File dir) throws Exception {
        StringBuilder text = new StringBuilder();
        for (File file : dir.listFiles()) {
            text.append(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
        }
        return text.toString();
    }

    @Test
    public void eMailSendsTheTypedFieldsWithThePicture() {
        Intent open = choose(R.id.share_emils);
        // The extra is a file path, and the file must already hold the picture.
        String picture = open.getStringExtra("pictureUri");
        assertTrue(new File(picture).length() > 0);
        MeterShareEmail mail = Robolectric.buildActivity(MeterShareEmail.class, open).setup().get();
        ((EditText) mail.findViewById(R.id.edt_address)).setText("a@example.org, b@example.org");
        ((EditText) mail.findViewById(R.id.more_address)).setText("c@example.org");
        ((EditText) mail.findViewById(R.id.edt_sub)).setText("Reading");
        ((EditText) mail.findViewById(R.id.edt_mes)).setText("12 V");
        mail.findViewById(R.id.bt_right).performClick();
        Intent sent = shadowOf(mail).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, sent.getAction());
        // The comma-separated address field becomes two trimmed recipients, and the second field
        // becomes the CC list.
        assertArrayEquals(new String[] { "a@example.org", "b@example.org" }, sent.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertArrayEquals(new String[] { "c@example.org" }, sent.getStringArrayExtra(Intent.EXTRA_CC));
        assertEquals("Reading", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("12 V", sent.getStringExtra(Intent.EXTRA_TEXT));
        ArrayList<Uri> attached = sent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // The picture goes in as a file Uri, first in the stream list.
        assertEquals(Uri.fromFile(new File(picture)), attached.get(0));
    }

    @Test
    public void weiboPostsTheTextAndPicture() throws Exception {
        Intent open = choose(R.id.share_weibo);
        assertEquals(WeiboActivity.class.getName(), open.getComponent().getClassName());
        WeiboActivity weibo = Robolectric.buildActivity(WeiboActivity.class, open).setup().get();
        ((EditText) weibo.findViewById(R.id.share_edit)).setText("my reading");
        weibo.findViewById(R.id.bt_right).performClick();
        // Sending is asynchronous, so the test waits for the success toast before reading the
        // saved post.
        Shell.waitFor(() -> weibo.getString(R.string.send_secuss).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(weibo.getString(R.string.send_secuss), ShadowToast.getTextOfLatestToast());
        String post = read(new File(weibo.getFilesDir(), "weibo/statuses/upload.json"));
        assertTrue(post.contains("status=my reading"));
        // The post must hold the typed status and the picture path taken from the pic_uri extra.
        assertTrue(post.contains("pic=" + open.getStringExtra("pic_uri")));
    }

    @Test
    public void facebookPostsTheTextAndPicture() throws Exception {
        Intent open = choose(R.id.share_facebook);
        FacebookActivity facebook = Robolectric.buildActivity(FacebookActivity.class, open).setup().get();
        ((EditText) facebook.findViewById(R.id.share_edit)).setText("my reading");
        facebook.findViewById(R.id.bt_right).performClick();
        Shell.waitFor(() -> "Succeed!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Succeed!", ShadowToast.getTextOfLatestToast());
        // The feed file holds exactly the typed text, and the first photo file matches the picture
        // byte for byte.
        assertEquals("my reading", read(new File(facebook.getFilesDir(), "facebook/me/feed")));
        File photo = new File(facebook.getFilesDir(), "facebook/me/photos").listFiles()[0];
        assertArrayEquals(Files.readAllBytes(new File(open.getStringExtra("pic_uri")).toPath()),
                Files.readAllBytes(photo.toPath()));
    }

    @Test
    public void saveToLocalKeepsThePictureAndCancelSharesNothing() {
        // Saving starts no screen and leaves one file in the IMM folder on external storage, named
        // in the toast.
        assertNull(choose(R.id.share_to_local));
        File dir = new File(android.os.Environment.getExternalStorageDirectory(), "IMM");
        assertEquals(1, dir.listFiles().length);
        assertTrue(ShadowToast.getTextOfLatestToast().contains(dir.listFiles()[0].getPath()));

        // Cancel starts nothing and adds no file.
        assertNull(choose(R.id.share_cancel));
        assertEquals(1, dir.listFiles().length);
    }
}
