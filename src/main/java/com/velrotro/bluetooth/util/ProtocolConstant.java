/*
 * Holds shared names, namely XML node and attribute names, unit keys and broadcast names, plus two
 * float range values; it has no state or behaviour.
 */
package com.velrotro.bluetooth.util;

public class ProtocolConstant {

	public static final String CONFIG = "config";
	// 小节点
	public static final String REVERSE = "reverse";
	public static final String BYTES = "bytes";

	// 属性
	public static final String PROTOCOl = "protocol";
	public static final String MODEL = "model";
	public static final String NAME = "name";
	public static final String DESC = "desc";
	public static final String BEGIN_BIT = "begin";
	public static final String END_BIT = "end";

	// 值
	public static final String RECEIVE = "receive";

	public static final String HEADER = "header";

	// 字节索引
	public static final String BYTE_INDEX = "index";
	public static final String BYTE_SHIFT = "shift";
	/**
	 * Holds the same text as DESC, so code that compares strings cannot tell the two apart.
	 */
	public static final String BYTE_DESC = "desc";

	public static final String MID_VALUE = "mid";
	public static final String MAX_VALUE = "max";
	public static final String MIN_VALUE = "min";

	// 字节索引
	public static final String HEAD_KEY = "headByte";

	// protocol:发送和接受有效字节总数
	public static final String BYTE_TOTAL = "byteTotal";

	/**
	 * These keys are plain text, and how they match depends on the caller: findTargetUnit ignores
	 * case, while findTargetCommand does not.
	 */
	public static final String ID_KEY = "IDByte";
	public static final String CONTROL_KEY = "controlByte";
	public static final String TRIMER_KEY = "trimerByte";
	public static final String TRIMER_KEY_FLAG = "trimerFlagByte";
	public static final String TAIL_KEY = "tailByte";
	public static final String EMERGENCY_KEY = "emergencyByte";
	public static final String UNKNOWN_KEY = "unknownByte";
	public static final String UNKNOWN_KEY2 = "unknownByte2";
	public static final String FIGHT_KEY = "fightByte";
	public static final String ROTOR_KEY = "rotorByte";
	public static final String PITCH_KEY = "pitchByte";
	public static final String PITCH_KEY_FLAG = "pitchFlagByte";
	public static final String YAW_KEY = "yawByte";
	public static final String YAW_KEY_FLAG = "yawFlagByte";
	public static final String LIGHT_KEY = "lightByte";
	public static final String HIT_KEY = "hitByte";
	public static final String BATTERY_KEY = "batteryByte";
	public static final String BACKUP_KEY = "backupByte";
	public static final String MATCH_KEY = "matchByte";

	/**
	 * Declared as float, so dividing by it keeps the fraction: 128 / VALUE_RANGE_255 is about
	 * 0.502, where integer division by 255 would give 0.
	 */
	public static final float VALUE_RANGE_255 = 255;
	public static final float VALUE_RANGE_100 = 100;
	
	// broadcast
	public static final String RECEIVE_BROADCAST_INTENT = "broadcast_receive";
	public static final String RECEIVE_BROADCAST_LONG_DATA = "receive_broadcast_long_data";
	
}
