package com.velrotro;

/**
 * Customize the data transmission protocol
 */
public interface DefinitionModel {

	/**
	 * call to send remote data to flight
	 */
	void sendRemoteData();

	/**
	 * call to pause of sending remote data to flight
	 */
	void pauseSendRemoteData();

	/**
	 * call to resume of sending remote data to flight
	 */
	void resumeSendRemoteData();

	/**
	 * call to tell flight stop sending remote data
	 */
	void sendResetRemoteData();

	/**
	 * filter pitch between interval
	 * 
	 * @param acceleratedSpeedY
	 */
	void filterPitch(float acceleratedSpeedY);

	/**
	 * filter yaw between interval
	 * 
	 * @param acceleratedSpeedX
	 */
	void filterYaw(float acceleratedSpeedX);

	/**
	 * filter pitch by touch on y coordinate
	 * 
	 * @param y
	 */
	void filterPitchByY(float y);

	/**
	 * filter yaw by touch on x coordinate
	 * 
	 * @param x
	 */
	void filterYawByX(float x);

	/**
	 * trimer down and up
	 * 
	 * @param plus
	 */
	void filterTrimer(float plus);

	/**
	 * trimer left and right
	 * 
	 * @param rotor
	 */
	void filterRotor(float rotor);

	/**
	 * be careful to reset rotor value in linkage sensor,you should consider
	 * the value in millimetre scale before doing interval maths
	 */
	void addRotorCompensation();

	/**
	 * call when the flight is not in landing wheel state
	 */
	void isBusyable(boolean busy);

	/**
	 * monitor the remote control if the state relates to the flight system
	 * 
	 * @param pitch
	 * @param yaw
	 */
	int monitorState(float pitch, float yaw);

	/**
	 * monitor the blue force
	 * 
	 * @return 0 safe operation 1 uncooperative operation 2 dangerous operation
	 */
	int monitorBF(float trimer);

	/**
	 * call when the flight system need to reset value to be default
	 */
	void reset();

	/**
	 * 
	 * @return 0 is close 1 is light
	 */
	int changeLightState();

	/**
	 * reset pitch and yaw movement to managed them inpendantly
	 */
	void resetDirection();

	/**
	 * reset rotor data to default
	 */
	void resetRotor();
}
