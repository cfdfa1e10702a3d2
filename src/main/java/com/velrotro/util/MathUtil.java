package com.velrotro.util;

/**
 * 
 * @discription 处理数值
 */

public class MathUtil {
	/**
	 * 
	 * @discription 将摇杆值归一化至255
	 * @param currentValue
	 *            当前值
	 * @param currentMax
	 *            当前取值范围上限
	 * @return
	 */

	public static float to255(float currentValue, int currentMax) {
		// Divides before scaling, so a currentMax of zero yields Infinity or NaN rather than
		// throwing; e.g. 50 of 100 gives 127.5.
		float value = currentValue / currentMax * 255;
		return value;
	}

	/**
	 * 
	 * @discription 根据实际需要将值归一化
	 * @param currentValue
	 *            当前值
	 * @param currentMax
	 *            当前取值范围上限
	 * @param decimal
	 *            实际数值上限
	 * @return
	 */
	public static float toValue(float currentValue, int currentMax,
			float decimal) {
		// Same scaling with a chosen ceiling: 50 of 100 with decimal 10 gives 5.0.
		float value = currentValue / currentMax * decimal;
		return value;
	}

	public static void main(String[] args) {

	}
}
