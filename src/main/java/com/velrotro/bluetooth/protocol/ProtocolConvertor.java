package com.velrotro.bluetooth.protocol;

import com.velrotro.bluetooth.model.ProtocolUnit;
import com.velrotro.bluetooth.util.ByteUtil;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * Parses the model's send and receive layouts from the XML protocol file and packs or unpacks
 * field values.
 */
public class ProtocolConvertor {
	
	//==================================================================
	// Totally have two types protocol: send and receive
	// May contain same units in both 'send' and 'receive
	//==================================================================

	/**协议配置文件实体化工具集*/
	private Map<String, ProtocolUnit> sendProtocolDescriptors = new HashMap<String, ProtocolUnit>();
	/**
	 * Keyed by field description; a duplicate description keeps the last entry.
	 */
	private Map<String, ProtocolUnit> receiveProtocolDescriptors = new HashMap<String, ProtocolUnit>();

	/**协议总字节数*/
	public int byteTotal;

	/**是否反转*/
	public int reverse;

	/**响应头部*/
	public String header = "";

	public ProtocolConvertor() {
		super();
	}

	/**
	 * Init config: always be used by MobileConvertor
	 * <p>
	 * 
	 *
	 * @param is
	 *            protocol file stream
	 * @param modelKey
	 *            name of the model to read
	 * @return ProtocolConvertor this
	 * 
	 * @see MobileConvertor
	 * 
	 * 
	 */
	@SuppressWarnings("unchecked")
	public ProtocolConvertor initConfig(InputStream is, String modelKey){

		// Parse errors are only printed, leaving the layouts empty and byteTotal at 0.
		try {
			SAXReader reader = new SAXReader();
			Document doc = reader.read(is);
			Element root = doc.getRootElement();

			// For sending protocol
			// 先记录控制協議中的指定項的字節位
			Iterator<Element> rootIterator = root.elementIterator();
			readProtocol(modelKey, rootIterator, "protocol");
			// A fresh iterator is needed because the first pass consumed the previous one.
			rootIterator = root.elementIterator();
			readProtocol(modelKey, rootIterator, "receive");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return this;
	}

	/**
	 * <p>
	 * 提供协议读取方法，获取描述集合
	 */
	@SuppressWarnings("unchecked")
	protected void readProtocol(String modelKey, Iterator<?> rootIterator, String mode) {
		// Stops at the first model whose name matches; later entries with the same name are
		// ignored.
		while(rootIterator.hasNext()) {
			Element model = ((Element) rootIterator.next()).element("model");
			// Assumes every child has a model element with a name; a missing one throws.
			if (model.elementText("name").equals(modelKey)) {
				Element protocol = model.element(mode);
				if (mode.equals("protocol")) {
					// 总字节
					byteTotal = Integer.parseInt("" + protocol.element("byteTotal").getData());
					// 是否反向
					reverse = Integer.parseInt("" + protocol.element("reverse").getData());
					// 头部元素内容
					header = "" + protocol.element("header").getData();
				}
				
				// In receive mode byteTotal, reverse, and header keep the values read from the
				// send layout.
				Element bytes = protocol.element("bytes");
				Iterator<Element> iterator = bytes.elementIterator();
				while(iterator.hasNext()){
					Element e = iterator.next();
					ProtocolUnit describer = new ProtocolUnit();
					describer.byteKey = e.elementText("desc");
					describer.index = Integer.parseInt(e.elementText("index"));
					describer.max = Integer.parseInt(e.elementText("max"));
					describer.mid = Integer.parseInt(e.elementText("mid"));
					describer.min = Integer.parseInt(e.elementText("min"));
					describer.shift = Integer.parseInt(e.elementText("shift"));
					describer.begin = Integer.parseInt(e.elementText("begin"));
					describer.end = Integer.parseInt(e.elementText("end"));
					if (mode.equals("protocol")) {
						sendProtocolDescriptors.put(describer.byteKey, describer);
					}else{
						receiveProtocolDescriptors.put(describer.byteKey, describer);
					}
				}
				break;
			}
		}
	}
	
	/**
	 * Convert a value scaled by rNum to the protocol byte of originKey,
	 * limited to (min, max)
	 * 
	 * @param originKey 映射关键词
	 * @param bytesSource 待传入的协议
	 * @param rNum 系数值以(0, rNum)处理
	 * @return byte[] protocol
	 */
	public byte[] convertToBytes(String originKey, float value, byte[] bytesSource, float rNum) {
		// A new array is sized by byteTotal, so initConfig must run first.
		if (bytesSource == null) {
			bytesSource = new byte[byteTotal];
		}
		// header 也就是协议的定义文件
		ProtocolUnit describer = sendProtocolDescriptors.get(originKey);
		// Scales value from 0..rNum to the field width, then truncates. For example, value 50,
		// rNum 100, min 0, max 200 gives 100.
		float describeValue = (int)(value / rNum * (describer.max - describer.min));
		if (describeValue < describer.min) {
			describeValue = describer.min;
		}
		if (describeValue > describer.max) {
			describeValue = describer.max;
		}
		// Adds rather than sets, so several fields can share one byte at different shifts.
		bytesSource[describer.index] += ((byte)describeValue) << describer.shift;

		return bytesSource;
	}
	/**
	 * 
	 * @param originKey 映射关键词
	 * @param bytesSource 待传入的协议
	 * @param isExpression 是否以rNum的1/2为起点，按比例转化到(min, mid)或(mid, max)
	 * @param rNum 系数值以(0, rNum)处理
	 */
	public byte[] convertToBytes(String originKey, float value, byte[] bytesSource, boolean isExpression, float rNum) {
		if (bytesSource == null) {
			bytesSource = new byte[byteTotal];
		}
		ProtocolUnit describer = sendProtocolDescriptors.get(originKey);
		float describeValue = 0;
		if (isExpression) {
			// Values above rNum/2 scale from mid toward max and values below it from mid toward
			// min. For example, rNum 100, value 75, mid 100, max 200 gives 150.
			float midValue = rNum / 2;
			if (value > midValue) {
				describeValue = describer.mid + ((value - midValue) / midValue * (describer.max - describer.mid));
			} else if (value < midValue) {
				describeValue = describer.mid + (-(midValue - value) / midValue * (describer.mid - describer.min));
			} else {
				// A value exactly at the midpoint maps straight to mid.
				describeValue = describer.mid;
			}
		} else {
			describeValue = (int)(value / rNum * (describer.max - describer.min));
		}
		if (describeValue < describer.min) {
			describeValue = describer.min;
		}
		if (describeValue > describer.max) {
			describeValue = describer.max;
		}
		// The shifted value is added to the byte, so calling this twice for one key adds the value
		// twice.
		bytesSource[describer.index] += ((byte)describeValue) << describer.shift;

		return bytesSource;
	}
	/**
	 * Add a value, limited to (min, max), to the protocol int of originKey
	 * 
	 * @return int[] protocol
	 */
	public int[] convertToInts(String originKey, float value, int[] sendInts, boolean convert) {
		if (sendInts == null) {
			sendInts = new int[byteTotal];
		}

		ProtocolUnit describer = sendProtocolDescriptors.get(originKey);
		// Clamps to the range min..max without scaling. For example, min 0, max 100, value 150
		// gives 100.
		float describeValue = value;
		if (describeValue < describer.min) {
			describeValue = describer.min;
		}
		if (describeValue > describer.max) {
			describeValue = describer.max;
		}
		sendInts[describer.index] += ((int)describeValue) << describer.shift;

		return sendInts;
	}

	/**
	 * Add a value, limited to (min, max), to the protocol long of originKey
	 * 
	 * @return long[] protocol
	 */
	public long[] convertToInts(String originKey, float value, long[] sendInts, boolean convert) {
		if (sendInts == null) {
			sendInts = new long[byteTotal];
		}

		ProtocolUnit describer = sendProtocolDescriptors.get(originKey);
		float describeValue = value;
		if (describeValue < describer.min) {
			describeValue = describer.min;
		}
		if (describeValue > describer.max) {
			describeValue = describer.max;
		}
		// The shift is done in int arithmetic before it is widened to long.
		sendInts[describer.index] += ((int)describeValue) << describer.shift;

		return sendInts;
	}

	/**
	 * Convert int array to hex string
	 * 
	 * @param ints int array
	 * @return string
	 */
	public String intsToString(int[] ints) {
		String str = ByteUtil.Ints2HexString(ints);
		return str;
	}

	public String longToString(long[] ints) {
		String str = ByteUtil.Long2HexString(ints);
		return str;
	}

	/**
	 * convert string to bytes
	 * 
	 * @param str
	 * @return bytes
	 */
	public byte[] stringToBytes(String str) {
		// Each character becomes one byte from its low 8 bits.
		byte[] sendBuf = new byte[str.length()];
		for (int i = 0; i < str.length(); i++) {
			sendBuf[i] = (byte)str.charAt(i);
		}
		return sendBuf;
	}

	@SuppressWarnings("rawtypes")
	public Map<String, Float> convertReceiveData(int originReceiveInt, int index, Map<String, Float> receiveDataMap) {
		String receiveStr = ByteUtil.toBinaryString(originReceiveInt);
		Set<?> col = receiveProtocolDescriptors.keySet();
		for (Iterator<?> it = col.iterator(); it.hasNext();) {
			String key = (String)it.next();
			ProtocolUnit describer = receiveProtocolDescriptors.get(key);
			if (describer.index == index) {
				// Reads bits begin..end of the byte's binary string; begin and end must lie inside
				// that string.
				String receiveStr4Des = receiveStr.substring(describer.begin, describer.end + 1);
				int originKeyValue = ByteUtil.toTenFromBinaryString(receiveStr4Des);
				receiveDataMap.put(describer.byteKey, (float)originKeyValue);
				// The local result is never used, so each field is read independently from
				// receiveStr.
				originReceiveInt = originReceiveInt - originKeyValue << describer.shift;
			} 
		}
		return receiveDataMap;
	}

}
