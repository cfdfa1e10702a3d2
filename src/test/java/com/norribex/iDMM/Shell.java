package com.norribex.iDMM;

import android.app.Activity;
import android.app.ActivityGroup;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.norribex.iDMM.activities.FirstActivity;
import com.mp42.iDMM.R;

import com.norribex.iDMM.manager.BluetoothManager;
import com.norribex.iDMM.manager.RequestManager;
import com.norribex.iDMM.manager.SendEngine;
import com.renmebex.test.content.BluetoothContent;
import com.renmebex.test.manager.ConnectionManager;
import com.renmebex.test.vo.BlueBox;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric as the launcher does and runs the splash to the tab shell.
 */
public class Shell {

    /**
     * The Bluetooth link is a chain of process-wide singletons; each test starts with a new one,
     * since the threads and activities of an earlier test are gone.
     */
    public static void newMeterLink() {
        // Clearing each static instance makes the next getInstance or getIntanse build a new one.
        // The context goes too, since it belonged to an earlier test's application.
        ReflectionHelpers.setStaticField(ConnectionManager.class, "connectionManager", null);
        ReflectionHelpers.setStaticField(ConnectionManager.class, "context", null);
        ReflectionHelpers.setStaticField(SendEngine.class, "sendEngine", null);
        ReflectionHelpers.setStaticField(BluetoothManager.class, "bluetoothManager", null);
        ReflectionHelpers.setStaticField(RequestManager.class, "requestManager", null);
    }

    public static ActivityGroup start() throws Exception {
        newMeterLink();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.mp42.iDMM");
        Activity splash = Robolectric.buildActivity(FirstActivity.class, launch).setup().get();
        Intent next;
        // Advances real time and the looper clock, 100 ms per step, until the splash starts its
        // next activity. The loop has no limit of its own.
        while ((next = shadowOf(splash).getNextStartedActivity()) == null) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        // Follows whatever activity the splash names; asSubclass throws if it is not an
        // ActivityGroup.
        Class<? extends ActivityGroup> shellClass = Class.forName(
                next.getComponent().getClassName()).asSubclass(ActivityGroup.class);
        ActivityGroup shell = Robolectric.buildActivity(shellClass, next).setup().get();
        // Runs what the shell posted during setup before it is returned.
        ShadowLooper.idleMainLooper();
        return shell;
    }

    /** The header that starts each frame; a frame is read once the next header arrives. */
    public static final byte[] HEADER = { (byte) 0xF0, (byte) 0xAA, 0x55 };

    /**
     * One meter frame: the function (mode), the sign bytes 5 and 6, byte 9 (range bits, overload
     * 0x08, decimal coefficient in the high nibble) and the displayed digits.
     */
    public static byte[] frame(int mode, int byte5, int byte6, int byte9, int display) {
        // 26 bytes: header at 0 to 2, mode at 3, sign bytes at 5 and 6, byte 9, and the display at
        // 10 to 13. All other bytes stay 0.
        byte[] frame = new byte[26];
        System.arraycopy(HEADER, 0, frame, 0, 3);
        frame[3] = (byte) mode;
        frame[5] = (byte) byte5;
        frame[6] = (byte) byte6;
        frame[9] = (byte) byte9;
        for (int i = 0; i < 4; i++) {
            // Low byte first: 1234 (0x04D2) gives D2 04 00 00 in bytes 10 to 13.
            frame[10 + i] = (byte) (display >> (8 * i));
        }
        return frame;
    }

    /** A bonded, enabled meter named like the real one ("DT-9969 ..."). */
    public static BluetoothDevice bondedMeter(String address) {
        // Newer platforms require these permissions before the adapter and the device give out
        // names and bond state.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.BLUETOOTH_CONNECT", "android.permission.BLUETOOTH_SCAN");
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice meter = ShadowBluetoothDevice.newInstance(address);
        // Needs a full 17-character address: "00:11:22:33:44:55" gives "DT-9969 44:55".
        shadowOf(meter).setName("DT-9969 " + address.substring(12));
        shadowOf(meter).setBondState(BluetoothDevice.BOND_BONDED);
        return meter;
    }

    /**
     * Connects a bonded meter and hands its streams on as BluetoothActivity does on success;
     * returns the stand-in socket, whose input feeder is the meter sending.
     */
    public static ShadowBluetoothSocket connectMeter(Context context) throws Exception {
        BluetoothDevice meter = bondedMeter("00:11:22:33:44:55");
        ConnectionManager manager = ConnectionManager.getIntanse(context);
        BlueBox box = new BlueBox(meter);
        // Same order as a real connection: open the socket, hand its streams on, then start the
        // reader.
        manager.connectionProcess(box);
        BluetoothManager link = BluetoothManager.getInstanse(context);
        link.setBluetoothStream(box.getInputStream(), box.getOutputStream());
        link.sendEngine.receiveTask();
        // Writes to this socket's feeder must reach the reader started above; the tests read the
        // meter's sending through it.
        return shadowOf(meter.createRfcommSocketToServiceRecord(BluetoothContent.MY_UUID));
    }

    /**
     * Sends a reading with two decimals (the rest of its frame once a header was sent) and the
     * header of the next frame, which makes it read, and waits until the meter screen shows it.
     */
    public static void sendReading(ShadowBluetoothSocket socket, final Activity meter, int mode,
            int byte5, final int hundredths, boolean headerSent) throws Exception {
        // 0x20 puts decimal coefficient 2 in the high nibble of byte 9, which gives two decimals.
        // Sign byte 6 stays 0.
        byte[] frame = frame(mode, byte5, 0, 0x20, hundredths);
        // With the header already sent, only the 23 bytes after it go out, so it is not sent
        // twice.
        socket.getInputStreamFeeder().write(frame, headerSent ? 3 : 0, headerSent ? 23 : 26);
        // A frame is read only once the next header arrives, so every reading is followed by one.
        socket.getInputStreamFeeder().write(HEADER);
        // 1234 hundredths is awaited as text ending "12.34", and 29 as "0.29".
        waitFor(() -> ((TextView) meter.findViewById(R.id.meterValue)).getText().toString()
                .endsWith(String.format("%d.%02d", hundredths / 100, hundredths % 100)));
    }

    /**
     * Runs what the main looper has due, without moving its clock, until the condition holds,
     * for at most ten seconds.
     */
    public static void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        // 200 rounds of 50 ms make the ten seconds. When time runs out it just returns, so callers
        // assert afterwards.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    /**
     * Holds AsyncTasks until runAll(), so a screen's background load cannot race its own
     * onResume (the tabs start a load and then read its list in the same onResume).
     */
    public static PausedExecutorService pauseBackground() {
        PausedExecutorService background = new PausedExecutorService();
        // Tasks started from here on wait until the caller runs runAll() on the returned executor.
        ShadowPausedAsyncTask.overrideExecutor(background);
        return background;
    }
}
