/*
 * Converts between value maps and the byte arrays sent over the link, along two paths. The
 * model-keyed path loads a ProtocolConvertor from a raw resource, then encodes with
 * convertFromDataToProtocol and decodes with convertFromProtocolToData. The 4HBC path loads a
 * ProtocolReaderx, builds a long array from a named send Command, and hands replies to a
 * DataCallBackListener as longs. Each path needs its matching setContext call first, and the 4HBC
 * path also needs setDataCallBackListener, since both of its methods call the listener. One shared
 * instance comes from defaultConverter.
 */
package com.velrotro.bluetooth.protocol;

import android.content.Context;
import android.util.Log;

import com.velrotro.bluetooth.listener.DataCallBackListener;
import com.velrotro.bluetooth.model.Command;
import com.velrotro.bluetooth.util.ByteUtil;
import com.velrotro.bluetooth.util.DebugUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.dom4j.DocumentException;

/**
 * <p>Title: MobileConvertor.java</p>
 * <p>Description: 该类主要用于data数据和传输protocol之间的相互转化</p>
 * 
 * <p>data说明：数据以map形式传入传出,key代表待发送或者是接收到的byte数组中对应的描述值</p>
 * <p>protocol说明：为类型为byte数组的发送或者接收数据类型</p>
 * 
 */
public class MobileConvertor {

	private static MobileConvertor defaultConverter;

	Context context;
	
	ProtocolConvertor convertor;
	ProtocolReaderx protcolReader;

	DataCallBackListener dataCallBackListener;

	/**
	 * Creates the shared instance on first call and returns that same object afterwards.
	 */
	public static MobileConvertor defaultConverter() {
		if (defaultConverter == null) {
			defaultConverter = new MobileConvertor();
		}
		return defaultConverter;
	}

	/**
	 * 协议文件读取
	 * 
	 * @param context 用于协议文件读取
	 * @param protocalFileResources 协议文件的资源id
	 * @param currentModel 当前机型
	 */
	public void setContext(Context context, int protocalFileResources, String currentModel) {
		// Parses only the entry named currentModel and replaces any previous ProtocolConvertor;
		// protcolReader is left unchanged.
		this.context = context;
		// The resource stream is handed to the parser, then closed.
		InputStream is = this.context.getResources().openRawResource(protocalFileResources);	
		convertor = new ProtocolConvertor().initConfig(is, currentModel);
		try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void setContext(Context context, int protocalFileResources, ProtocolReaderx protocolReader) {
		this.context = context;
		this.protcolReader = protocolReader;
		// The finally block closes the resource whether or not parsing fails; parse errors are
		// only printed, not rethrown.
		InputStream is = this.context.getResources().openRawResource(protocalFileResources);	
		try {
			this.protcolReader.read(is);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (DocumentException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	

	/**
	 * Variant taking a stream directly; a null stream still installs the reader but reads nothing,
	 * and this method never closes the stream.
	 */
	public void setContext(InputStream is, ProtocolReaderx protocolReader) {
		this.protcolReader = protocolReader;
		if (is != null) {
			try {
				this.protcolReader.read(is);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (DocumentException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 数据到协议转化<br>
	 * @param data 待读取的数据集关键字，具体在协议文件中的describer字段
	 * @return 返回需要发送的byte 数组
	 */
	public byte[] convertDataToProtocol4HBC(String desc, Map<String, Object> data, int lenght) {
		// Returns null when no reader has been set, so callers must check before writing.
		if (protcolReader != null) {
			Command sendCommand = null;
			// Every slot starts at 0xFF before any unit value is written in.
			long[] sendInts = new long[lenght];
			for (int i = 0; i < sendInts.length; i++) {
				sendInts[i] = 0xFF;
			}
			List<Object> cList = protcolReader.getCommandList();
			// The scan never breaks, so if several send commands share the name desc, the last one
			// wins.
			for (Object object : cList) {
				if (object instanceof Command) {
					Command command = (Command) object;
					if (command.name.equals(desc) && command.type.equals("send")) {
						sendCommand = command;
					}
				}
			}
			// 第一个命令块
			Set<?> col = data.keySet();
			// Each entry is written into the same array through the matched command; keys are cast
			// to String, so a non-String key throws ClassCastException.
			for (Iterator<?> it = col.iterator(); it.hasNext();) {
				String description = (String) it.next();
				Object value = data.get(description);
				sendInts = protcolReader.convertToInts(sendCommand, description, value, sendInts,false);
			}

			// 返还长度				
			dataCallBackListener.makeTheLenght(sendInts);

			long[] ints4Send = new long[lenght];
			// A command with reverse="1" goes out in reverse byte order.
			if (sendCommand.reverse != null && sendCommand.reverse == 1) {
				for (int i = 0; i < sendInts.length; i++) {
					// The byte cast keeps the low 8 bits sign-extended, e.g. 0x1A3 becomes 0xA3,
					// stored as -93, and 0xFF becomes -1.
					ints4Send[i] = (byte) sendInts[sendInts.length - (1 + i)];
				}
			} else {
				for (int i = 0; i < sendInts.length; i++) {
					ints4Send[i] = (byte) sendInts[i];
				}
			}

			// The same hex string is both logged under the tag hbsData and turned back into the
			// returned bytes.
			String sendStr = ByteUtil.Long2HexString4HBC(ints4Send);
			DebugUtil.check("hbsData", -2, sendStr);
			return ProtocolReaderx.stringToBytes4HBC(sendStr);
		} else {
			return null;
		}
	}

	/**
	 * Pushes the decoded longs to the listener instead of returning them, so
	 * setDataCallBackListener must be called first.
	 */
	public void convertProtocolToData4HBC(byte[] receiveData) {

		long[] backResult = ByteUtil.bytesToLong(receiveData);
		dataCallBackListener.dataCallBack(backResult);
	}

	/**
	 * Uses the same string-to-bytes helper as the 4HBC send path, with no protocol lookup.
	 */
	public byte[] testSending(String testCoda) {
		byte[] sendBuf = ProtocolReaderx.stringToBytes4HBC(testCoda);
		return sendBuf;
	}

	public ProtocolReaderx getProtcolReader() {
		return protcolReader;
	}

	public void setDataCallBackListener(DataCallBackListener dataCallBackListener) {
		this.dataCallBackListener = dataCallBackListener;
	}

	/*============================================================================*/

	/**
	 * 数据到协议转化<br>
	 * @param remoteDataMap 待读取的数据集，keys 为在协议文件中的描述值
	 * @return 返回需要发送的byte 数组
	 */
	public byte[] convertFromDataToProtocol(Map<String, Float> remoteDataMap) {
		// Starts null so the first convertToInts call allocates byteTotal ints; each later key
		// adds its clamped, shifted value into that array, e.g. 300 with max 255 and shift 0 adds
		// 255 at the unit's index.
		int[] sendInts = null;
		Log.i("sendMessage", "value: " + remoteDataMap.toString());
		Set<?> col = remoteDataMap.keySet();
		for (Iterator<?> it = col.iterator(); it.hasNext();) {
			String description = (String)it.next();
			float value = remoteDataMap.get(description);
			sendInts = convertor.convertToInts(description, value, sendInts,false);
		}

		// An empty map leaves sendInts null, so reading its length below throws a
		// NullPointerException.
		int[] ints4Send = new int[convertor.byteTotal];
		// With reverse set to 1 the array is copied back to front, e.g. [a, b, c] becomes [c, b,
		// a]; in both branches each value is narrowed to a signed byte.
		if (convertor.reverse == 1) {
			for (int i = 0; i < sendInts.length; i++) {
				ints4Send[i] = (byte)sendInts[sendInts.length - (1 + i)];
			}
		} else {
			for (int i = 0; i < sendInts.length; i++) {
				ints4Send[i] = (byte)sendInts[i];
			}
		}
		//协议需要添加头部数据
		String sendStr = convertor.intsToString(ints4Send);
		sendStr = convertor.header + sendStr;
		byte[] sendBuf = convertor.stringToBytes(sendStr);
		return sendBuf;
	}

	public Map<String, Float> convertFromProtocolToData(byte[] originReceiveData) {
		String str = "";
		Log.i("receiveDateByte", "byte: " + originReceiveData.toString());
		// The position of each int left after removeHeader0X is the index that convertReceiveData
		// matches against each receive unit.
		int[] originReceiveInts = ByteUtil.bytesToInts(originReceiveData);
		originReceiveInts = ByteUtil.removeHeader0X(originReceiveInts);
		for (int i = 0; i < originReceiveInts.length; i++) {
			str += originReceiveInts[i] + " - ";
		}
		Map<String, Float> receiveDataMap = new HashMap<String, Float>();
		for (int i = 0; i < originReceiveInts.length; i++) {
			// Each int is offered to every receive unit whose index equals its position; such a
			// unit takes the characters begin through end inclusive of its binary string and
			// stores their value under its desc, e.g. begin 0, end 3 takes four characters.
			receiveDataMap = convertor.convertReceiveData(originReceiveInts[i], i, receiveDataMap);
		}
		Log.i("receiveDataMap", receiveDataMap + ":" + originReceiveInts.length + ":");
		return receiveDataMap;
	}
}
