/*
 * Turns the values delivered by a MobileConvertor into decoded readings for one
 * BluetoothListeners. The single shared instance creates the convertor, registers itself as its
 * data callback and hands the convertor to the shared SendEngine, whose receiver feeds it. Each
 * dataCallBack appends values to a running buffer, cuts out each frame that ends where a later F0
 * AA 55 header starts, decodes it with DT9969protocal and passes the fields on.
 * setBluetoothListeners must be called before data arrives.
 */
package com.norribex.iDMM.manager;

import android.content.Context;

import com.norribex.iDMM.listeners.BluetoothListeners;
import com.norribex.protodmmlib.DT9969protocal;
import com.velrotro.bluetooth.listener.DataCallBackListener;
import com.velrotro.bluetooth.protocol.MobileConvertor;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import javax.sql.DataSource;

public class BluetoothManager implements DataCallBackListener {

	private MobileConvertor convertor;
	private DataSource dataSource;
	public SendEngine sendEngine;
	private static BluetoothManager bluetoothManager;
	Context context;

	public BluetoothListeners getBluetoothListeners() {
		return bluetoothListeners;
	}

	public void setBluetoothListeners(BluetoothListeners bluetoothListeners) {
		this.bluetoothListeners = bluetoothListeners;
	}

	BluetoothListeners bluetoothListeners;

	/**
	 * Builds and initialises the instance only on the first call; each later call just replaces
	 * the stored context.
	 */
	public static BluetoothManager getInstanse(Context context) {
		if (bluetoothManager == null) {
			bluetoothManager = new BluetoothManager();
			bluetoothManager.initManager();
		}
		bluetoothManager.context = context;
		return bluetoothManager;
	}

	public void initManager() {
		if (dataSource == null) {
			convertor = new MobileConvertor();
			convertor.setDataCallBackListener(this);
			sendEngine = SendEngine.getIntance(context);
			sendEngine.initEngine(convertor);
		}
	}
	
	/**
	 * Running buffer that persists across callbacks, so a frame split over two reads is joined
	 * here before parsing.
	 */
	ArrayList<Integer> tempList=new ArrayList();

	@Override
	public void dataCallBack(long[] data) {
		try {
			for (int i = 0; i < data.length; i++) {
				tempList.add((int)data[i]);
			}
			
			for (int i = 0; i < tempList.size(); i++) {
				// A frame ends only when a later header F0 AA 55 is seen; i>0 stops the header at
				// the head of the buffer from counting as its own end. For example,
				// [F0,AA,55,a,b,F0,AA,55,c] matches at i=5, emits the first five values and keeps
				// [F0,AA,55,c] for later.
				if (i+2<tempList.size()&&(tempList.get(i)==0xF0&&tempList.get(i+1)==0xAA&&tempList.get(i+2)==0x55)&&i>0) {
					// Sized to the whole buffer rather than to i, so the slots after the frame
					// stay zero.
					int[] databuf=new int[tempList.size()];
					
					for (int j = 0; j < i; j++) {
						databuf[j]=tempList.get(j);
					}
					
					DT9969protocal dt9969protocal=new DT9969protocal(databuf);
					dt9969protocal.ReleasePacket();
					String auto = dt9969protocal.GetAutosign();
					boolean flagCall = dt9969protocal.GetFlagCall();
					boolean flagDiode = dt9969protocal.GetFlagDiode();
					String datavalue = dt9969protocal.GetDatavalue();
					String unit=dt9969protocal.GetUnit();
					String maxsign = dt9969protocal.GetMaxsign();
					String minsign=dt9969protocal.GetMinsign();
					String holdsign=dt9969protocal.GetHoldsign();
					String fun=dt9969protocal.GetFun();
					String peaksign=dt9969protocal.GetPeaksign();
					// Throws if no listener has been set; the catch below then only logs it.
					bluetoothListeners.bluetoothListener(datavalue, unit, maxsign, minsign, holdsign, fun, flagCall, flagDiode, auto, peaksign);
					
					// Copies from the matched header onward so the next frame keeps its header.
					ArrayList<Integer> tempList2=new ArrayList();
					for (int j = i; j < tempList.size(); j++) {
						tempList2.add(tempList.get(j));
					}
					
					tempList.clear();
					tempList.trimToSize();
					tempList.addAll(tempList2);
					// The scan starts again on what is left, so every complete frame of this read
					// is parsed now.
					i = 0;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public long[] makeTheLenght(long[] data) {
		return null;
	}

	public void setBluetoothStream(InputStream inputStream,
			OutputStream outputStream) {
		sendEngine.setBluetoothStream(inputStream, outputStream);
	}

}
