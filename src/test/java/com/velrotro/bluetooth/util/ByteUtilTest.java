/*
 * Plain JUnit checks of ByteUtil's conversions: bytes read unsigned, a prefix copy that throws on
 * a negative length, hex strings, 8-digit binary strings and stripping a leading 0x.
 */
package com.velrotro.bluetooth.util;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

public class ByteUtilTest {

    @Test
    public void bytesAreReadUnsignedSoTheFrameHeaderMatches() {
        // Bytes with the high bit set must come back as 0 to 255, not negative, or the header
        // comparison fails.
        byte[] header = { (byte) 0xF0, (byte) 0xAA, 0x55, 0 };
        assertArrayEquals(new long[] { 0xF0, 0xAA, 0x55, 0 }, ByteUtil.bytesToLong(header));
        assertArrayEquals(new int[] { 0xF0, 0xAA, 0x55, 0 }, ByteUtil.bytesToInts(header));
    }

    @Test
    public void copyKeepsTheBytesReadAndAStreamEndThrows() {
        // Only the first n bytes are kept.
        assertArrayEquals(new byte[] { 1, 2 }, ByteUtil.copyBytes(new byte[] { 1, 2, 3 }, 2));
        try {
            // A read count of -1, as InputStream.read returns at end of stream, makes the copy
            // throw.
            ByteUtil.copyBytes(new byte[4], -1);
            throw new AssertionError("a read of -1 must end the receive loop");
        } catch (NegativeArraySizeException expected) {
        }
    }

    @Test
    public void hexAndBinaryForms() {
        // Each value becomes two uppercase hex digits, and -1 prints as FF.
        assertEquals("A502FF", ByteUtil.Ints2HexString(new int[] { 0xA5, 2, -1 }));
        assertEquals("A502", ByteUtil.Long2HexString4HBC(new long[] { 0xA5, 2 }));
        // Binary strings are padded to 8 digits.
        assertEquals("00000101", ByteUtil.toBinaryString(5));
        assertEquals("11110000", ByteUtil.toBinaryString(0xF0));
        assertEquals(5, ByteUtil.toTenFromBinaryString("101"));
        assertArrayEquals(new int[] { 0x12 }, ByteUtil.removeHeader0X(new int[] { '0', 'x', 0x12 }));
        // The header is removed only when both 0 and x lead; a lone 0 stays.
        assertArrayEquals(new int[] { '0', 0x12 }, ByteUtil.removeHeader0X(new int[] { '0', 0x12 }));
    }
}
