/*
 * Decodes one raw multimeter packet into display text, a unit, status labels and a scaled numeric
 * reading. The constructor copies the caller's array, and ReleasePacket reads fixed byte positions
 * to fill the fields. The Get methods only return what the last ReleasePacket call left, so before
 * that call they return null or zero. The mode constants match the code in byte 3, and m_oldmode
 * is static, so all instances share it.
 */
package com.norribex.protodmmlib;

import android.util.Log;

public class DT9969protocal {

	int[] databuf;
	String strdatavalue, strunit, strfun, strchannel;
	String strmaxsign, strminsign, strautosign, strpeaksign, strholdsign;
	boolean flag_call, flag_diode;
	double m_lowrange;
	double m_hirange;
	double ReadData;

	public DT9969protocal(final int[] readDataBuffer) {

		databuf = new int[readDataBuffer.length];

		// Copying means later writes to the caller's buffer cannot change this packet; the array
		// needs at least 26 entries because ReleasePacket reads up to index 25.
		System.arraycopy(readDataBuffer, 0, databuf, 0, databuf.length);

	}

	static byte m_oldmode = 0;
	static final byte MODE_uA = 1;
	static final byte MODE_mA = 2;
	static final byte MODE_10A = 3;
	static final byte MODE_V = 4;
	static final byte MODE_mV = 5;
	static final byte MODE_RBD = 6;
	static final byte MODE_CAP = 7;
	static final byte MODE_FHZ = 8;
	static final byte MODE_TEMP = 9;

	public void ReleasePacket() {
		Log.e("PRERELEASE", "1");
		int m_coef = 1;
		// Only these labels and flags are reset, so strunit and strchannel keep the previous
		// call's values when a mode or sub-bit matches no case.
		strautosign = strpeaksign = strmaxsign = strminsign = strholdsign = strfun = "";
		flag_diode = flag_call = false;

		if ((databuf[6] & 0x80) != 0) {
			strmaxsign = "MAX";
		}

		if ((databuf[6] & 0x40) != 0) {
			strminsign = "MIN";
		}
		if ((databuf[6] & 0x20) != 0) {
			strholdsign = "HOLD";
		}

		if ((databuf[5] & 0x02) != 0) {
			strautosign = "AUTO";
		}

		if ((databuf[5] & 0x01) != 0) {
			strpeaksign = "PEAK";
		}
		if ((databuf[5] & 0x20) != 0) {
			strfun = "AC";
		}
		// This check runs after the AC check, so a packet with both bits set reports DC.
		if ((databuf[5] & 0x08) != 0) {
			strfun = "DC";
		}

		switch (databuf[3]) {
		case MODE_uA:
			if (m_oldmode != MODE_uA) {
				m_oldmode = MODE_uA;
			}

			strunit = "uA" + strfun;
			strchannel = strunit;
			break;

		case MODE_mA:
			if (m_oldmode != MODE_mA) {
				m_oldmode = MODE_mA;
			}
			strunit = "mA" + strfun;
			strchannel = strunit;
			break;

		case MODE_10A:
			if (m_oldmode != MODE_10A) {
				m_oldmode = MODE_10A;
			}
			strunit = "A" + strfun;
			strchannel = strunit;
			break;

		case MODE_V:
			if (m_oldmode != MODE_V) {
				m_oldmode = MODE_V;
			}
			strunit = "V" + strfun;
			strchannel = strunit;
			break;

		case MODE_mV:
			if (m_oldmode != MODE_mV) {
				m_oldmode = MODE_mV;
			}
			strunit = "mV" + strfun;
			strchannel = strunit;
			break;

		case MODE_RBD:
			if (m_oldmode != MODE_RBD) {
				m_oldmode = MODE_RBD;
			}
			strchannel = "RBD";
			// The low two bits of byte 9 choose ohms with a K or M prefix from byte 7, ohms with
			// flag_call, or volts with flag_diode; a value of 3 sets neither a unit nor a flag.
			switch (databuf[9] & 0x03) {
			case 0:
				strunit = "\u2126";
				if ((databuf[7] & 0x10) != 0) {
					strunit = "K\u2126";
				}
				if ((databuf[7] & 0x20) != 0) {
					strunit = "M\u2126";
				}
				break;

			case 1:
				strunit = "\u2126";
				flag_call = true;
				break;

			case 2:
				strunit = "V";
				flag_diode = true;
				break;
			}

			break;

		case MODE_CAP:
			if (m_oldmode != MODE_CAP) {
				m_oldmode = MODE_CAP;
			}
			strchannel = "CAP";
			strunit = "mF";
			if ((databuf[8] & 0x10) != 0)
				strunit = "nF";
			if ((databuf[8] & 0x20) != 0)
				strunit = "uF";
			break;

		case MODE_FHZ:
			if (m_oldmode != MODE_FHZ) {
				m_oldmode = MODE_FHZ;
			}

			strchannel = "Hz%";
			if ((databuf[8] & 0x01) != 0) {
				strunit = "Hz";
				if ((databuf[8] & 0x02) != 0) {
					strunit = "KHz";
				}
				if ((databuf[8] & 0x04) != 0) {
					strunit = "MHz";
				}
			}

			// Duty cycle overrides any frequency unit; if this bit and byte 8 bit 0 are both
			// clear, strunit keeps its old value.
			if ((databuf[6] & 0x01) != 0) {
				strunit = "%";

			}

			break;

		case MODE_TEMP:
			if (m_oldmode != MODE_TEMP) {
				m_oldmode = MODE_TEMP;
			}
			strchannel = "Temperature";
			if ((databuf[7] & 0x80) != 0) {
				strunit = "°C";
			}
			if ((databuf[7] & 0x40) != 0) {
				strunit = "°F";
			}

			break;

		}

		// this is coefficient for dmm display data
		switch (databuf[9] & 0xF0) {
		// A divisor is chosen only when exactly one of these high bits is set; any other pattern,
		// including zero, leaves m_coef at 1.
		case 0x10:
			m_coef = 10;
			break;

		case 0x20:
			m_coef = 100;
			break;

		case 0x40:
			m_coef = 1000;
			break;

		case 0x80:
			m_coef = 10000;
			break;
		}

		// dmm display data from 10th to 13th byte
		int m_intdispdata = (databuf[10] + (databuf[11] << 8)
				+ (databuf[12] << 16) + (databuf[13] << 24));

		// dmm real data from 22th to 25th byte
		int m_intrealdata = (databuf[22] + (databuf[23] << 8)
				+ (databuf[24] << 16) + (databuf[25] << 24));

		// The display bytes are joined least significant first, so with entries 0–255 byte 13
		// carries the sign. For example, 57, 48, 0, 0 gives 12345, and coef 100 turns that into
		// 123.45 with a ±500 range.
		m_hirange = 50000 / m_coef;
		m_lowrange = -50000 / m_coef;
		double m_dispdata = (double) m_intdispdata / m_coef;
		double m_realdata = (double) m_intrealdata / m_coef;

		// Voltage
		if ((databuf[3] == MODE_V) && ((databuf[4] & 0x08) != 0)) {
			// These overrides run in order and the later ones win, so a duty-cycle packet ends at
			// 0 to 100 unless it is a temperature packet with a unit bit set.
			m_hirange = 1000;
			m_lowrange = -1000;
		}

		// 10A
		if (databuf[3] == MODE_10A) {
			m_hirange = 10;
			m_lowrange = -10;
		}

		// duty cycle %
		if ((databuf[6] & 0x01) != 0) {
			m_hirange = 100;
			m_lowrange = 0;
		}

		// Temperature
		if (databuf[3] == MODE_TEMP) {
			if ((databuf[7] & 0x80) != 0) {
				m_lowrange = -45;
				m_hirange = 1000;
			}

			if ((databuf[7] & 0x40) != 0) {
				m_lowrange = -50;
				m_hirange = 1800;
			}
		}

		// When byte 9 bit 0x08 is set, the OL text below replaces this formatted value.
		strdatavalue = GetDatatoshow(m_coef, m_dispdata);

		if ((databuf[9] & 0x08) != 0) {
			strdatavalue = "    OL";
			if ((databuf[5] & 0x10) != 0) {
				strdatavalue = "   -OL";
			}
		}
		// GetRealData returns this scaled display value.
		ReadData = m_dispdata;

	}

	public String GetDatavalue() {
		return strdatavalue;
	}

	public String GetUnit() {
		return strunit;
	}

	public double GetRealData() {
		return ReadData;
	}

	public double GetHirangeData() {
		return m_hirange;
	}

	public double GetLowrangeData() {
		return m_lowrange;
	}

	/**
	 * Returns strchannel, the same as GetChannel; the AC/DC text reaches callers only as the
	 * suffix on GetUnit.
	 */
	public String GetFun() {
		return strchannel;
	}

	public String GetChannel() {
		return strchannel;
	}

	public String GetAutosign() {
		return strautosign;
	}

	public String GetPeaksign() {
		return strpeaksign;
	}

	public String GetMaxsign() {
		return strmaxsign;
	}

	public String GetMinsign() {
		return strminsign;
	}

	public String GetHoldsign() {
		return strholdsign;
	}

	public boolean GetFlagDiode() {
		return flag_diode;
	}

	public boolean GetFlagCall() {
		return flag_call;
	}

	/**
	 * Builds a fixed-point string whose digits after the point match coef. The sign is removed
	 * first and added back at the end. Any other coef, such as the default 1, yields an empty
	 * string or a bare minus sign.
	 */
	String GetDatatoshow(int coef, double value) {
		String display = "";
		boolean minus = false;

		if (value < 0) {
			value = -value;
			minus = true;
		}

		switch (coef) {
		// For example, 1234.5 gives the digits 1, 2, 3, 4 and then round(12345) % 10 = 5, so the
		// result is 1234.5. Leading zeros stay, so 5.0 prints as 0005.0.
		case 10:
			display = "" + (int) value / 1000 + (int) value % 1000 / 100
					+ (int) value % 100 / 10 + (int) value % 10 + "."
					+ (int) Math.round(value * 10) % 10;

			break;

		case 100:
			display = "" + (int) value / 100 + (int) value % 100 / 10
					+ (int) value % 10 + "." + (int) Math.round(value * 100) % 100 / 10
					+ (int) Math.round(value * 100) % 10;
			break;

		case 1000:
			display = "" + (int) value / 10 + (int) value % 10 + "."
					+ (int) Math.round(value * 1000) % 1000 / 100 + (int) Math.round(value * 1000)
					% 100 / 10 + (int) Math.round(value * 1000) % 10;
			break;

		// Here the integer part also comes from the rounded product: 1.2345 gives round(12345) /
		// 10000 = 1, then the digits 2, 3, 4, 5.
		case 10000:
			display = "" + (int) Math.round(value * 10000) / 10000 + "."
					+ (int) Math.round(value * 10000) % 10000 / 1000
					+ (int) Math.round(value * 10000) % 1000 / 100
					+ (int) Math.round(value * 10000) % 100 / 10
					+ (int) Math.round(value * 10000) % 10;
			break;
		}

		if (minus)
			display = "-" + display;

		return display;
	}
}
