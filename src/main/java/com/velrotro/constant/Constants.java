/*
 * Holds shared constants: two string keys and, for each of four flight trims, a minimum, maximum
 * and midpoint; the int fields are not final, so any code can change them.
 */
package com.velrotro.constant;

public class Constants {

	public static final String CURRENT_MODEL = "";
	public static final String VALIDATION_CODE = "validationCode";
	
	/**
	 * 飞机的最大最小副翼偏移量(-50~50)
	 */
	public static int MAX_ROTOR = 100;
	public static int MIN_ROTOR = 0;
	/**
	 * The midpoint is halfway between MIN and MAX, so subtracting it maps 0..100 onto the -50..50
	 * offset, e.g. 80 becomes 30.
	 */
	public static int MID_ROTOR = 50;
	/**
	 * 飞机的最大最小升降偏移量(-50~50)
	 */
	public static int MAX_TRIMER = 100;
	public static int MIN_TRIMER = 0;
	public static int MID_TRIMER = 50;
	/**
	 * 飞机前后平衡量(-50~50)
	 */
	public static int MAX_PITCH = 100;
	public static int MIN_PITCH = 0;
	public static int MID_PITCH = 50;
	/**
	 * 飞机左右平衡量(-50~50)
	 */
	public static int MAX_YAW = 100;
	public static int MIN_YAW = 0;
	public static int MID_YAW = 50;

}
