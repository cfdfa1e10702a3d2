/*
 * Robolectric tests of the meter screen, which is the shell's current activity right after start.
 * Readings are written into a shadow Bluetooth socket through Shell helpers. The tests then wait
 * for the screen to show them and check the value, unit and sign views, the bytes the mode key
 * sends, and the drawable of the connection sign. The last test checks which screens the Bluetooth
 * and Setting buttons start.
 */
package com.norribex.iDMM.activities.meter;

import android.app.ActivityGroup;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.norribex.iDMM.Shell;
import com.norribex.iDMM.activities.BluetoothActivity;
import com.norribex.iDMM.activities.SettingActivity;
import com.mp42.iDMM.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MeterMainActivityTest {
    ActivityGroup shell;
    MeterMainActivity meter;

    @Before
    public void start() throws Exception {
        shell = Shell.start();
        meter = (MeterMainActivity) shell.getLocalActivityManager().getCurrentActivity();
    }

    private String text(int id) {
        return ((TextView) meter.findViewById(id)).getText().toString();
    }

    private boolean shown(int id) {
        return meter.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Returns the resource id that the blue sign's background drawable was created from.
     */
    private int blueSign() {
        return shadowOf(meter.findViewById(R.id.blue_sign).getBackground()).getCreatedFromResId();
    }

    @Test
    public void showsEachReadingWithItsUnitAndSigns() throws Exception {
        // Bytes written to this socket's input feeder are what the meter reads from the
        // connection.
        ShadowBluetoothSocket socket = Shell.connectMeter(meter);
        socket.getInputStreamFeeder().write(Shell.frame(4, 0x0A, 0, 0x20, 1234));
        socket.getInputStreamFeeder().write(Shell.frame(6, 0, 0xA0, 0x08 | 0x01, 0));
        // The frames are handled asynchronously, so the test waits until the value text appears
        // before checking the other views.
        Shell.waitFor(() -> text(R.id.meterValue).equals("012.34"));
        assertEquals("012.34", text(R.id.meterValue));
        assertEquals("V", text(R.id.meterUnit));
        assertEquals(true, shown(R.id.meterDC) && shown(R.id.meterAuto));
        assertEquals(false, shown(R.id.meterAC) || shown(R.id.meterMaxView) || shown(R.id.buzzerImage));

        // A header alone is expected to turn the display to OL in ohms, with max, hold and buzzer
        // shown.
        socket.getInputStreamFeeder().write(Shell.HEADER);
        Shell.waitFor(() -> text(R.id.meterValue).equals("OL"));
        assertEquals("OL", text(R.id.meterValue));
        assertEquals("\u2126", text(R.id.meterUnit));
        assertEquals(true, shown(R.id.meterMaxView) && shown(R.id.imageHold) && shown(R.id.buzzerImage));
        assertEquals(false, shown(R.id.meterDC) || shown(R.id.meterAuto) || shown(R.id.diodeImage));
    }

    @Test
    public void modeSendsTheMetersModeKey() throws Exception {
        ShadowBluetoothSocket socket = Shell.connectMeter(meter);
        // A click and a long click each send one command.
        meter.findViewById(R.id.MODE).performClick();
        meter.findViewById(R.id.MODE).performLongClick();
        InputStream sink = socket.getOutputStreamSink();
        // 30 bytes are two 15-byte commands, the click's first.
        Shell.waitFor(() -> sink.available() >= 30);
        byte[] sent = new byte[30];
        assertEquals(30, sink.read(sent));
        byte[] click = { (byte) 0xA5, (byte) 0xFA, (byte) 0xAA, 0x02, 0, 0, (byte) 0xFE, 0, 0, 0, 0, 0, 0, 0, 0 };
        byte[] expected = new byte[30];
        System.arraycopy(click, 0, expected, 0, 15);
        System.arraycopy(click, 0, expected, 15, 15);
        // The long-click command equals the click command except at offset 3 of its own frame (15
        // + 3 = 18), where 0x22 replaces 0x02.
        expected[18] = 0x22;
        assertArrayEquals(expected, sent);
    }

    @Test
    public void theBlueSignFollowsTheConnectionAndADropIsShown() throws Exception {
        // The sign starts plain, switches to the down drawable once readings arrive, and returns
        // to plain with a disconnected toast after the input stream closes.
        assertEquals(R.drawable.home_meter_menu_icon_blue, blueSign());
        ShadowBluetoothSocket socket = Shell.connectMeter(meter);
        socket.getInputStreamFeeder().write(Shell.frame(4, 0x0A, 0, 0x20, 1234));
        socket.getInputStreamFeeder().write(Shell.HEADER);
        Shell.waitFor(() -> blueSign() == R.drawable.home_meter_menu_icon_blue_down);
        assertEquals(R.drawable.home_meter_menu_icon_blue_down, blueSign());

        socket.getInputStreamFeeder().close();
        Shell.waitFor(() -> blueSign() == R.drawable.home_meter_menu_icon_blue);
        assertEquals(R.drawable.home_meter_menu_icon_blue, blueSign());
        assertEquals(meter.getString(R.string.disconnectedString), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void opensBluetoothAndSettings() {
        meter.findViewById(R.id.Blue).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BluetoothActivity.class.getName(), next.getComponent().getClassName());
        meter.findViewById(R.id.Setting).performClick();
        next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());
    }
}
