/*
 * Holds one measured sample: a float value with its unit, function text, time and position number.
 * It also holds ids that tie it to a History session (historyRecordID) or to an engineer recording
 * (engineerRecordID, engineerID). The class only stores these values; it has no logic and does not
 * check that the ids agree.
 */
package com.norribex.iDMM.vo;

public class HistoryDetail {

	private int historyRecordID;
	private int historyDetailRecordID;
	/**
	 * Its position within the session; nothing here keeps it unique or ordered.
	 */
	private int recordNumber;
	/**
	 * A float, so only about seven significant decimal digits of a reading are kept.
	 */
	private float value;
	private String recordTime;
	/**
	 * Stored apart from the value, so callers must keep the unit and number consistent themselves.
	 */
	private String recordUnit;
	private String valueName;
	private int engineerRecordID;
	private int engineerID;
	private String fun;

	public String getRecordUnit() {
		return recordUnit;
	}
	public void setRecordUnit(String recordUnit) {
		this.recordUnit = recordUnit;
	}
	public int getHistoryDetailRecordID() {
		return historyDetailRecordID;
	}
	public void setHistoryDetailRecordID(int historyDetailRecordID) {
		this.historyDetailRecordID = historyDetailRecordID;
	}
	public int getHistoryRecordID() {
		return historyRecordID;
	}
	public void setHistoryRecordID(int historyRecordID) {
		this.historyRecordID = historyRecordID;
	}
	public int getRecordNumber() {
		return recordNumber;
	}
	public void setRecordNumber(int recordNumber) {
		this.recordNumber = recordNumber;
	}
	public float getValue() {
		return value;
	}
	public void setValue(float value) {
		this.value = value;
	}
	public String getRecordTime() {
		return recordTime;
	}
	public void setRecordTime(String recordTime) {
		this.recordTime = recordTime;
	}
	public String getValueName() {
		return valueName;
	}
	public void setValueName(String valueName) {
		this.valueName = valueName;
	}
	public int getEngineerRecordID() {
		return engineerRecordID;
	}
	public void setEngineerRecordID(int engineerRecordID) {
		this.engineerRecordID = engineerRecordID;
	}
	public int getEngineerID() {
		return engineerID;
	}
	public void setEngineerID(int engineerID) {
		this.engineerID = engineerID;
	}
	public String getFun() {
		return fun;
	}
	public void setFun(String fun) {
		this.fun = fun;
	}
	
	
	
	
	
}
