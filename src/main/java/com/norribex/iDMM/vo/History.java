/*
 * Describes one stored recording session through plain fields with getters and setters.
 * historyRecordID matches the field of the same name in HistoryDetail, so detail rows can be
 * paired with their session by that number, though nothing here enforces it. Dates, sample rate
 * and GPS are strings held as given.
 */
package com.norribex.iDMM.vo;

public class History {

	/**
	 * The number of samples stored with the record.
	 */
	private int realySize;
	private int historyRecordID;
	private String recordType;
	private String recordName;
	/**
	 * Free text, with no set of allowed modes defined here.
	 */
	private String recordMode;
	private String sampleRate;
	/**
	 * Kept separate from realySize, and neither count is checked against the other.
	 */
	private int sampleSize;
	private String recordDate;
	private String gps;
	
	
	
	
	public int getRealySize() {
		return realySize;
	}
	public void setRealySize(int realySize) {
		this.realySize = realySize;
	}
	public int getHistoryRecordID() {
		return historyRecordID;
	}
	public String getRecordType() {
		return recordType;
	}
	public void setRecordType(String recordType) {
		this.recordType = recordType;
	}
	public void setHistoryRecordID(int historyRecordID) {
		this.historyRecordID = historyRecordID;
	}
	public String getRecordName() {
		return recordName;
	}
	public void setRecordName(String recordName) {
		this.recordName = recordName;
	}
	public String getRecordMode() {
		return recordMode;
	}
	public void setRecordMode(String recordMode) {
		this.recordMode = recordMode;
	}
	public String getSampleRate() {
		return sampleRate;
	}
	public void setSampleRate(String sampleRate) {
		this.sampleRate = sampleRate;
	}
	public int getSampleSize() {
		return sampleSize;
	}
	public void setSampleSize(int sampleSize) {
		this.sampleSize = sampleSize;
	}
	public String getRecordDate() {
		return recordDate;
	}
	public void setRecordDate(String recordDate) {
		this.recordDate = recordDate;
	}
	public String getGps() {
		return gps;
	}
	public void setGps(String gps) {
		this.gps = gps;
	}
	
	
	
	
	
}
