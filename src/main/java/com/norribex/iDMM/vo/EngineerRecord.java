/*
 * Holds one engineer recording as thirteen plain fields with getters and setters and no
 * validation. engineerRecordID identifies the record, and engineerID has the same name and type as
 * the id in Engineer, but nothing here checks that either one refers to an existing entry. Sample
 * rate, GPS and time are strings, while the sample count and engineerRecordRealySize are ints that
 * default to 0.
 */
package com.norribex.iDMM.vo;

public class EngineerRecord {

	/**
	 * The number of samples stored with the record.
	 */
	private int engineerRecordRealySize;
	/**
	 * The recorded value is held as one string, and this class fixes no format or encoding for it.
	 */
	private String engineerRecordValue;
	private String engineerRecordName;
	private String engineerRecordPicture;
	private String engineerRecordNote;
	/**
	 * Nothing here enforces a match with an existing Engineer's id.
	 */
	private int engineerID;
	private int engineerRecordID;
	private String engineerRecordType;
	private String engineerRecordValueName;
	/**
	 * This is a string, unlike engineerRecordSampleSize, so any unit or format comes from whoever
	 * sets it.
	 */
	private String engineerRecordSampleRate;
	/**
	 * It is independent of engineerRecordRealySize, and the class never compares or syncs the two
	 * counts.
	 */
	private int engineerRecordSampleSize;
	/**
	 * Kept as free text; no coordinates are parsed here.
	 */
	private String engineerRecordGps;
	/**
	 * A string stored as given, so sorting or comparing times depends on the caller's format.
	 */
	private String engineerRecordTime;

	public int getEngineerRecordRealySize() {
		return engineerRecordRealySize;
	}

	public void setEngineerRecordRealySize(int engineerRecordRealySize) {
		this.engineerRecordRealySize = engineerRecordRealySize;
	}

	public String getEngineerRecordValue() {
		return engineerRecordValue;
	}

	public void setEngineerRecordValue(String engineerRecordValue) {
		this.engineerRecordValue = engineerRecordValue;
	}

	public void setEngineerRecordName(String engineerRecordName) {
		this.engineerRecordName = engineerRecordName;
	}

	public String getEngineerRecordName() {
		return engineerRecordName;
	}

	public void setEngineerRecordPicture(String engineerRecordPicture) {
		this.engineerRecordPicture = engineerRecordPicture;
	}

	public String getEngineerRecordPicture() {
		return engineerRecordPicture;
	}

	public void setEngineerRecordNote(String engineerRecordNote) {
		this.engineerRecordNote = engineerRecordNote;
	}

	public String getEngineerRecordNote() {
		return engineerRecordNote;
	}

	public void setEngineerID(int engineerID) {
		this.engineerID = engineerID;
	}

	public int getEngineerID() {
		return engineerID;
	}

	public void setEngineerRecordID(int engineerRecordID) {
		this.engineerRecordID = engineerRecordID;
	}

	public int getEngineerRecordID() {
		return engineerRecordID;
	}

	public void setEngineerRecordType(String engineerRecordType) {
		this.engineerRecordType = engineerRecordType;
	}

	public String getEngineerRecordType() {
		return engineerRecordType;
	}

	public String getEngineerRecordValueName() {
		return engineerRecordValueName;
	}

	public void setEngineerRecordValueName(String engineerRecordValueName) {
		this.engineerRecordValueName = engineerRecordValueName;
	}

	public String getEngineerRecordSampleRate() {
		return engineerRecordSampleRate;
	}

	public void setEngineerRecordSampleRate(String engineerRecordSampleRate) {
		this.engineerRecordSampleRate = engineerRecordSampleRate;
	}

	public int getEngineerRecordSampleSize() {
		return engineerRecordSampleSize;
	}

	public void setEngineerRecordSampleSize(int engineerRecordSampleSize) {
		this.engineerRecordSampleSize = engineerRecordSampleSize;
	}

	public String getEngineerRecordGps() {
		return engineerRecordGps;
	}

	public void setEngineerRecordGps(String engineerRecordGps) {
		this.engineerRecordGps = engineerRecordGps;
	}

	public String getEngineerRecordTime() {
		return engineerRecordTime;
	}

	public void setEngineerRecordTime(String engineerRecordTime) {
		this.engineerRecordTime = engineerRecordTime;
	}

}
