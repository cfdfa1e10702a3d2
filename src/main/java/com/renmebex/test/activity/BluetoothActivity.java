/*
 * An activity that registers as both a Bluetooth change listener and a connection listener; every
 * callback body is empty, so state, discovery and connection events have no effect.
 */
package com.renmebex.test.activity;

import android.app.Activity;

import com.renmebex.test.listener.BluetoothChangeListener;
import com.renmebex.test.listener.ConnectionListener;
import com.renmebex.test.vo.BlueBox;

public class BluetoothActivity extends Activity implements BluetoothChangeListener, ConnectionListener {
    @Override
    public boolean deviceAddFilter(BlueBox data) {
        // Returns false for every device, whatever the BlueBox holds.
        return false;
    }

    @Override
    public void stateChanged(int state, String name, String address) {

    }

    @Override
    public void discoveryStateChnage(String discoveryState) {

    }

    @Override
    public void connectionSuccess(BlueBox data) {

    }

    @Override
    public void connectionFailed(BlueBox data) {

    }

}
