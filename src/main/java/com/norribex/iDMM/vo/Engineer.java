/*
 * Carries one engineer's details as plain fields, each with a getter and setter and no logic. The
 * create and last times are kept as strings exactly as given, so their format is whatever the
 * caller sets, and a fresh object has engineerID 0 and null for every string.
 */
package com.norribex.iDMM.vo;

public class Engineer {

	/**
	 * Stored as text with no parsing, and nothing here orders it against engineerLastTime.
	 */
	private String engineerCreateTime;
	private int engineerID;
	private String engineerIntroduction;
	private String engineerName;
	private String engineerPicture;
	private String engineerLastTime;
	

	public int getEngineerID() {
		return engineerID;
	}
	
	public String getEngineerLastTime() {
		return engineerLastTime;
	}

	public void setEngineerLastTime(String engineerLastTime) {
		this.engineerLastTime = engineerLastTime;
	}

	public void setEngineerID(int engineerID) {
		this.engineerID = engineerID;
	}

	public String getEngineerCreateTime() {
		return engineerCreateTime;
	}

	public void setEngineerCreateTime(String engineerCreateTime) {
		this.engineerCreateTime = engineerCreateTime;
	}

	public String getEngineerIntroduction() {
		return engineerIntroduction;
	}

	public void setEngineerIntroduction(String engineerIntroduction) {
		this.engineerIntroduction = engineerIntroduction;
	}

	public String getEngineerName() {
		return engineerName;
	}

	public void setEngineerName(String engineerName) {
		this.engineerName = engineerName;
	}

	public String getEngineerPicture() {
		return engineerPicture;
	}

	public void setEngineerPicture(String engineerPicture) {
		this.engineerPicture = engineerPicture;
	}

	

}
