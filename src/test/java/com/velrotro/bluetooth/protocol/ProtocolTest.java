/*
 * Tests of the XML-driven meter protocol code. ProtocolReaderx parses command definitions into
 * Command and Unit objects, and MobileConvertor uses them to turn a map of hex strings into frame
 * bytes and to decode replies through a callback. A SendEngine writes a frame to a stream.
 * ControlManagerImpl reads a model definition through a context whose resources serve MODELS,
 * sends field values as a header and hex text, and reads replies from a piped stream. Further
 * tests cover reply matching, the midpoint expression scaling and the break reported when the
 * meter closes its link.
 */
package com.velrotro.bluetooth.protocol;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;

import com.norribex.iDMM.Shell;
import com.norribex.iDMM.manager.SendEngine;
import com.renmebex.test.listener.DataReceiverListener;
import com.velrotro.bluetooth.listener.DataCallBackListener;
import com.velrotro.bluetooth.listener.MobileControllerDelegate;
import com.velrotro.bluetooth.manager.impl.ControlManagerImpl;
import com.velrotro.bluetooth.model.Command;
import com.velrotro.bluetooth.model.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ProtocolTest {

    /**
     * Two send commands with the same units, the second marked reverse, and one receive command
     * with a single unit.
     */
    static final String COMMANDS = "<protocol>"
            + "<command name='light' type='send'><unit key='head' index='0' size='1'/><unit key='level' index='1' size='2'/></command>"
            + "<command name='dim' type='send' reverse='1'><unit key='head' index='0' size='1'/><unit key='level' index='1' size='2'/></command>"
            + "<command name='status' type='receive'><unit key='state' index='0' size='1'/></command>"
            + "</protocol>";

    /**
     * One model, DM1, with a 2-byte frame and header 0x. Light and mode share byte 0 and range
     * fills byte 1, capped at 100. Replies carry state in bits 4 to 7 of byte 0.
     */
    static final String MODELS = "<models><item><model><name>DM1</name>"
            + "<protocol><byteTotal>2</byteTotal><reverse>0</reverse><header>0x</header><bytes>"
            + "<byte><desc>light</desc><index>0</index><max>15</max><mid>8</mid><min>0</min><shift>4</shift><begin>0</begin><end>3</end></byte>"
            + "<byte><desc>mode</desc><index>0</index><max>3</max><mid>1</mid><min>0</min><shift>0</shift><begin>6</begin><end>7</end></byte>"
            + "<byte><desc>range</desc><index>1</index><max>100</max><mid>50</mid><min>0</min><shift>0</shift><begin>0</begin><end>7</end></byte>"
            + "</bytes></protocol>"
            + "<receive><bytes><byte><desc>state</desc><index>0</index><max>15</max><mid>8</mid><min>0</min><shift>0</shift><begin>4</begin><end>7</end></byte></bytes></receive>"
            + "</model></item></models>";

    static InputStream xml(String text) {
        return new ByteArrayInputStream(text.getBytes());
    }

    @Test
    public void commandsReadFromXmlTurnAControlMapIntoBytesOnTheStream() throws Exception {
        // Parsing fills the Command and Unit classes passed in; unit size is read as an Integer.
        ProtocolReaderx reader = new ProtocolReaderx().initConfig(xml(COMMANDS), Command.class, Unit.class);
        Command light = (Command) reader.getCommandList().get(0);
        assertEquals("send", light.type);
        assertEquals(Integer.valueOf(2), ((Unit) light.unitList.get(1)).size);

        final List<long[]> replies = new ArrayList<long[]>();
        MobileConvertor convertor = new MobileConvertor();
        convertor.setContext(null, reader);
        convertor.setDataCallBackListener(new DataCallBackListener() {
            // Replies are collected here, and makeTheLenght hands back the frame unchanged.
            public void dataCallBack(long[] backResult) { replies.add(backResult); }
            public long[] makeTheLenght(long[] sendInts) { return sendInts; }
        });
        Map<String, Object> values = new LinkedHashMap<String, Object>();
        values.put("head", "a5");
        values.put("level", "1234");
        // Light's frame is built from head a5 and level 1234 before the map changes; the last
        // argument is the frame length, 4.
        byte[] bytes = convertor.convertDataToProtocol4HBC("light", values, 4);
        values.put("level", "01f4");
        values.put("head", "aa");
        // Dim has the same units but reverse='1': forward it would be AA 01 F4, and the frame
        // comes out reversed.
        assertArrayEquals(new byte[] { (byte) 0xF4, 0x01, (byte) 0xAA },
                convertor.convertDataToProtocol4HBC("dim", values, 3));

        Shell.newMeterLink();
        SendEngine engine = SendEngine.getIntance(RuntimeEnvironment.getApplication());
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // No input stream is needed here; the engine only writes to the byte stream.
        engine.setBluetoothStream(null, stream);
        engine.sendingTask(engine.test(bytes));
        // Sending runs on another thread, so the test waits until all four bytes have arrived.
        Shell.waitFor(() -> stream.size() == 4);
        // The three bytes from head and level are followed by FF in the fourth slot.
        assertArrayEquals(new byte[] { (byte) 0xA5, 0x12, 0x34, (byte) 0xFF }, stream.toByteArray());

        // Reply bytes reach the callback as unsigned longs, so F0 becomes 240 rather than a
        // negative number.
        convertor.convertProtocolToData4HBC(new byte[] { (byte) 0xF0, 7 });
        assertArrayEquals(new long[] { 0xF0, 7 }, replies.get(0));
    }

    @Test
    public void theControlManagerSendsAModelsFieldsAndReadsItsReply() throws Exception {
        // The wrapper returns the MODELS XML for any raw resource id, so initManager loads DM1
        // without a resource file.
        Context device = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            Resources resources = new Resources(getAssets(), getBaseContext().getResources().getDisplayMetrics(),
                    getBaseContext().getResources().getConfiguration()) {
                @Override
                public InputStream openRawResource(int id) {
                    return xml(MODELS);
                }
            };

            @Override
            public Resources getResources() {
                return resources;
            }
        };
        ControlManagerImpl manager = ControlManagerImpl.getIntanse();
        manager.initManager(device, 1, "DM1");
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        PipedOutputStream meter = new PipedOutputStream();
        // The piped stream stands in for the meter's side: bytes written to meter become the
        // manager's input.
        manager.setStream(new PipedInputStream(meter), stream);
        Map<String, Float> values = new HashMap<String, Float>();
        values.put("light", 3f);
        values.put("mode", 2f);
        values.put("range", 250f);
        manager.sendMessage(values);
        // The first byte 32 hex carries light 3 in its high digit and mode 2 in its low digit.
        // Range 250 comes out as 64 hex, which is 100, the field's max.
        assertEquals("0x3264", stream.toString());

        final List<Map<String, Float>> replies = new ArrayList<Map<String, Float>>();
        manager.setControlListener(new MobileControllerDelegate() {
            public void receiveData(Map<String, Float> receiveData) { replies.add(receiveData); }
            public void sendingBreaked() { }
        });
        manager.receiveMessage();
        // A reply of header 0x and byte A5 yields state 5, the low digit of A5, once the manager's
        // reader thread has read it.
        meter.write(new byte[] { '0', 'x', (byte) 0xA5 });
        Shell.waitFor(() -> !replies.isEmpty());
        // The meter closing the link ends the reader.
        meter.close();
        // startReceiveData is private, so it is read by reflection; the reader clears it when the
        // stream ends.
        Shell.waitFor(() -> !(Boolean) ReflectionHelpers.getField(manager, "startReceiveData"));
        assertFalse((Boolean) ReflectionHelpers.getField(manager, "startReceiveData"));
        manager.stopReceiveData();
        manager.clean();
        assertEquals(Float.valueOf(5f), replies.get(0).get("state"));
    }

    @Test
    public void aReplyFillsACopyOfItsCommandAndLeavesTheTemplate() throws Exception {
        ProtocolReaderx reader = new ProtocolReaderx().initConfig(xml("<protocol>"
                + "<command name='status' type='receive'><unit key='state' index='1' size='1'>on</unit></command>"
                + "</protocol>"), Command.class, Unit.class);
        // Unit index 1 selects 0x0B, which is reported as the two-digit lowercase string 0b.
        long[] reply = { 0x0A, 0x0B, 2, 3, 4 };
        assertEquals("0b", ((Unit) reader.analysisProcess(reply, "state", "on").unitList.get(0)).value);
        // A second call on the same reply still finds the command, so the first call left the
        // parsed command unchanged.
        assertEquals("status", reader.analysisProcess(reply, "state", "on").name);
        // A unit value that no command defines gives null.
        assertNull(reader.analysisProcess(reply, "state", "off"));
    }

    @Test
    public void anExpressionValueScalesFromTheMidpoint() {
        ProtocolConvertor convertor = new ProtocolConvertor().initConfig(xml(MODELS), "DM1");
        // With the expression flag and scale 100, values on either side of the mid of 50 come back
        // unchanged in byte 1.
        assertEquals(75, convertor.convertToBytes("range", 75, null, true, 100)[1]);
        assertEquals(25, convertor.convertToBytes("range", 25, null, true, 100)[1]);
    }

    @Test
    public void theLinkReaderReportsABreakWhenTheMeterClosesTheLink() throws Exception {
        Shell.connectMeter(RuntimeEnvironment.getApplication());
        // Clearing the static singleton makes getIntanse build a new engine, so this test's
        // listener is the one registered.
        ReflectionHelpers.setStaticField(com.renmebex.test.control.SendEngine.class, "sendEngine", null);
        com.renmebex.test.control.SendEngine engine = com.renmebex.test.control.SendEngine.getIntanse();
        final boolean[] broken = new boolean[1];
        engine.setControlListener(new DataReceiverListener() {
            public void sendingBreaked() { broken[0] = true; }
            public void receiveData(Map<String, Float> data) { }
        });
        PipedOutputStream meter = new PipedOutputStream();
        engine.startReceive(new PipedInputStream(meter), new ByteArrayOutputStream());
        // Closing the pipe ends the engine's read, and the listener must report the break.
        meter.close();
        Shell.waitFor(() -> broken[0]);
        assertTrue(broken[0]);
    }
}
