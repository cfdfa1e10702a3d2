/*
 * Plain data holder for one waveform data entry, with a getter and setter per field that each pass
 * values through unchanged.
 */
package com.zenbevia.achartengine.entity;

public class WaveInfoData {
	/**
	 * Values are kept as Strings exactly as given, and every field stays at its default of null or
	 * 0 until its setter is called.
	 */
	private String dataValue;
	private String fftStatus;
	private String freqValue;
	private int groupNum;
	private int returnParams;
	private String userName;
	
	public String getDataValue() {
		return dataValue;
	}
	public String getFftStatus() {
		return fftStatus;
	}
	public String getFreqValue() {
		return freqValue;
	}
	public int getGroupNum() {
		return groupNum;
	}
	public int getReturnParams() {
		return returnParams;
	}
	public String getUserName() {
		return userName;
	}
	public void setDataValue(String dataValue) {
		this.dataValue = dataValue;
	}
	public void setFftStatus(String fftStatus) {
		this.fftStatus = fftStatus;
	}
	public void setFreqValue(String freqValue) {
		this.freqValue = freqValue;
	}
	public void setGroupNum(int groupNum) {
		this.groupNum = groupNum;
	}
	public void setReturnParams(int returnParams) {
		this.returnParams = returnParams;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}

}
