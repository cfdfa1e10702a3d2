package com.velrotro.bluetooth.util;

import java.util.Arrays;

/**
 * Conversions between the bytes on the wire and the int, long, hex and binary forms the protocol
 * classes work with. Bytes are read unsigned, 0 to 255.
 */
public class ByteUtil {

	/**
	 * The first len bytes of data; a negative len (a read at the end of the stream) throws.
	 */
	public static byte[] copyBytes(byte[] data, int len) {
		// Arrays.copyOf pads with zeros when len is larger than data, so only a len up to
		// data.length gives received bytes alone.
		return Arrays.copyOf(data, len);
	}

	public static long[] bytesToLong(byte[] data) {
		long[] result = new long[data.length];
		for (int i = 0; i < data.length; i++) {
			// The mask reads the byte unsigned: (byte) 0xF0 is -16 as a plain cast, and 240 with &
			// 0xFF.
			result[i] = data[i] & 0xFF;
		}
		return result;
	}

	public static int[] bytesToInts(byte[] data) {
		int[] result = new int[data.length];
		for (int i = 0; i < data.length; i++) {
			result[i] = data[i] & 0xFF;
		}
		return result;
	}

	/**
	 * Drops a leading "0x" or "0X" header sent as text in front of the data.
	 */
	public static int[] removeHeader0X(int[] ints) {
		// Compares with the characters '0', 'x' and 'X', so the values must be the text codes of
		// the received bytes.
		if (ints.length >= 2 && ints[0] == '0' && (ints[1] == 'x' || ints[1] == 'X')) {
			return Arrays.copyOfRange(ints, 2, ints.length);
		}
		return ints;
	}

	/**
	 * Two hex digits for the low byte of each value, e.g. {0xA5, 0x2} gives "A502".
	 */
	public static String Ints2HexString(int[] ints) {
		StringBuilder sb = new StringBuilder();
		for (int value : ints) {
			sb.append(String.format("%02X", value & 0xFF));
		}
		return sb.toString();
	}

	public static String Long2HexString(long[] longs) {
		StringBuilder sb = new StringBuilder();
		for (long value : longs) {
			sb.append(String.format("%02X", value & 0xFF));
		}
		return sb.toString();
	}

	/**
	 * The hex form that ProtocolReaderx.stringToBytes4HBC reads back into bytes.
	 */
	public static String Long2HexString4HBC(long[] longs) {
		return Long2HexString(longs);
	}

	/**
	 * The eight binary digits of the low byte, e.g. 5 gives "00000101".
	 */
	public static String toBinaryString(int value) {
		// Bit 8 forces nine digits so leading zeros survive, and substring(1) drops it: 5 gives
		// "100000101", then "00000101".
		String bits = Integer.toBinaryString((value & 0xFF) | 0x100);
		return bits.substring(1);
	}

	public static int toTenFromBinaryString(String binary) {
		// Text other than binary digits throws NumberFormatException.
		return Integer.parseInt(binary, 2);
	}
}
