/*
 * Tests the device list screen against Robolectric's Bluetooth shadows. Before each test the link
 * singletons are reset and two bonded devices are set up; each test then builds the activity,
 * fills its ListView and taps or long-presses rows. The cases are: only meter-named devices are
 * listed; a tap connects and readings reach a registered listener; the long-press dialog
 * disconnects; a scan adds a found meter, which a tap pairs; a reopened screen uses its own
 * context; and a failed connection shows the failure text.
 */
package com.norribex.iDMM.activities;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.norribex.iDMM.Shell;
import com.norribex.iDMM.listeners.BluetoothListeners;
import com.norribex.iDMM.manager.BluetoothManager;
import com.renmebex.test.content.BluetoothContent;
import com.renmebex.test.manager.ConnectionManager;
import com.mp42.iDMM.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BluetoothActivityTest {
    BluetoothDevice meter;

    @Before
    public void devices() {
        // The static link fields are cleared before any of this test's calls reach them.
        Shell.newMeterLink();
        meter = Shell.bondedMeter("00:11:22:33:44:55");
        BluetoothDevice headset = ShadowBluetoothDevice.newInstance("66:77:88:99:AA:BB");
        shadowOf(headset).setName("Headset");
        shadowOf(headset).setBondState(BluetoothDevice.BOND_BONDED);
        // Both are bonded, but the listing expects only the meter, so the headset is the device
        // that must be left out.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(
                new HashSet<BluetoothDevice>(Arrays.asList(meter, headset)));
    }

    /**
     * Idling first lets the work queued during setup run. populateItems then makes the ListView
     * build its row views; without it, getChildAt returns null.
     */
    private ListView list(BluetoothActivity activity) {
        ShadowLooper.idleMainLooper();
        ListView list = (ListView) activity.findViewById(R.id.bluetooth_listview);
        shadowOf(list).populateItems();
        return list;
    }

    private void tap(ListView list, int position) {
        // The row view must already exist, so list() has to run first; the position also serves as
        // the row id.
        list.performItemClick(list.getChildAt(position), position, position);
    }

    @Test
    public void listsOnlyTheMeter_tapConnectsAndHandsReadingsOn_longPressDisconnects() throws Exception {
        // The listener is set on the manager singleton before the screen exists, and it records
        // value plus unit for each reading handed on.
        final List<String> readings = new ArrayList<String>();
        BluetoothManager.getInstanse(RuntimeEnvironment.getApplication()).setBluetoothListeners(
                new BluetoothListeners() {
                    public void bluetoothListener(String value, String unit, String max, String min,
                            String hold, String fun, boolean call, boolean diode, String auto,
                            String peak) {
                        readings.add(value + unit);
                    }
                });
        final BluetoothActivity activity = Robolectric.buildActivity(BluetoothActivity.class).setup().get();
        ListView list = list(activity);
        // Two devices are bonded, but only one row shows.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("DT-9969 44:55", ((TextView) list.getChildAt(0).findViewById(R.id.device_name)).getText().toString());

        tap(list, 0);
        // A finishing screen is how a successful connect shows here; the failed case below keeps
        // the screen open.
        Shell.waitFor(() -> activity.isFinishing());
        assertTrue(activity.isFinishing());
        // The test relies on this call giving back the socket the connection opened, so writing to
        // its input feeder acts as the meter sending.
        ShadowBluetoothSocket socket = shadowOf(meter.createRfcommSocketToServiceRecord(BluetoothContent.MY_UUID));
        // Two whole frames and the next header arrive in one read: both readings are handed on.
        ByteArrayOutputStream read = new ByteArrayOutputStream();
        // Byte 9 of 0x20 gives two decimals, so 1234 reads as 012.34 and 29 as 000.29, padded to
        // three integer digits; mode 4 with sign byte 0x0A comes out as VDC.
        read.write(Shell.frame(4, 0x0A, 0, 0x20, 1234));
        read.write(Shell.frame(4, 0x0A, 0, 0x20, 29));
        // Without this trailing header the second frame stays unread, only one reading arrives,
        // and waitFor gives up after ten seconds.
        read.write(Shell.HEADER);
        socket.getInputStreamFeeder().write(read.toByteArray());
        Shell.waitFor(() -> readings.size() == 2);
        assertEquals(Arrays.asList("012.34VDC", "000.29VDC"), readings);

        // A second screen opened while connected marks the meter row with connectedString.
        BluetoothActivity again = Robolectric.buildActivity(BluetoothActivity.class).setup().get();
        list = list(again);
        assertEquals(again.getString(R.string.connectedString),
                ((TextView) list.getChildAt(0).findViewById(R.id.connect_status)).getText().toString());
        // The long-press listener is called directly; the dialog's neutral button is the one that
        // disconnects.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(ConnectionManager.getIntanse().isConnectioned());
    }

    @Test
    public void aScanShowsADiscoveredMeterWhichATapPairs() {
        // A device that reports no name, paired before and found again, is left out.
        BluetoothDevice nameless = ShadowBluetoothDevice.newInstance("00:11:22:33:44:88");
        // The nameless device is both bonded and later broadcast as found, yet it must appear in
        // neither part of the list.
        shadowOf(nameless).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(
                new HashSet<BluetoothDevice>(Arrays.asList(meter, nameless)));
        BluetoothActivity activity = Robolectric.buildActivity(BluetoothActivity.class).setup().get();
        activity.findViewById(R.id.bluetooth_refresh).performClick();
        assertTrue(BluetoothAdapter.getDefaultAdapter().isDiscovering());
        BluetoothDevice found = ShadowBluetoothDevice.newInstance("00:11:22:33:44:66");
        shadowOf(found).setName("DT-9969 new");
        BluetoothDevice notMeter = ShadowBluetoothDevice.newInstance("00:11:22:33:44:77");
        shadowOf(notMeter).setName("Phone");
        for (BluetoothDevice device : Arrays.asList(found, notMeter, nameless)) {
            activity.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        }
        ListView list = list(activity);
        // Two rows remain: the bonded meter first, then the discovered "DT-9969 new" marked
        // unbondedString. Phone and the nameless device are left out.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(activity.getString(R.string.unbondedString),
                ((TextView) list.getChildAt(1).findViewById(R.id.connect_status)).getText().toString());

        // setCreatedBond sets what the shadow's createBond returns; tapping the unbonded row opens
        // a dialog whose neutral button starts pairing.
        shadowOf(found).setCreatedBond(true);
        tap(list, 1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(BluetoothDevice.BOND_BONDED, found.getBondState());
    }

    @Test
    public void theScreenOpenedAgainShowsTheDevicesItself() {
        // A first screen runs its whole lifecycle through destroy; the second must build its rows
        // with its own context, not the destroyed screen's.
        Robolectric.buildActivity(BluetoothActivity.class).setup().pause().stop().destroy();
        BluetoothActivity again = Robolectric.buildActivity(BluetoothActivity.class).setup().get();
        assertSame(again, list(again).getChildAt(0).getContext());
    }

    @Test
    public void aFailedConnectionShowsTheFailureText() throws Exception {
        // The socket the connection will get is closed in advance, so the connect fails.
        meter.createRfcommSocketToServiceRecord(BluetoothContent.MY_UUID).close();
        final BluetoothActivity activity = Robolectric.buildActivity(BluetoothActivity.class).setup().get();
        ListView list = list(activity);
        final TextView status = (TextView) list.getChildAt(0).findViewById(R.id.connect_status);
        tap(list, 0);
        // Waits for the row status to turn to the disconnect text; after the failure the screen
        // stays open.
        Shell.waitFor(() -> activity.getString(R.string.disconnect).equals(status.getText().toString()));
        assertEquals(activity.getString(R.string.disconnect), status.getText().toString());
        assertFalse(activity.isFinishing());
    }
}
