/*
 * Plain data holder for one waveform record. Each private field has a getter and setter that read
 * or write it directly, with no validation or derived values.
 */
package com.zenbevia.achartengine.entity;

public class WaveInfo {
	/**
	 * The int fields start at 0 and the String fields at null until their setters run, so a newly
	 * built instance reports zeros and nulls.
	 */
	private int currentPage;
	/**
	 * The field name is capitalised, so setDataNum assigns it without this. because its parameter
	 * dataNum differs only in case.
	 */
	private int DataNum;
	private String del_Bstatus;
	private int flag;
	/**
	 * Frequency, sampling rate and the start and end times are kept as Strings exactly as set,
	 * with no parsing or format checks.
	 */
	private String frequency;
	private int groupNum;
	private String meterID;
	private int page;
	private int pageSize;
	private String samplingRate;
	private int returnParams;
	private String speedSign;
	private int totalNum;
	private int triggerIco;
	private String userName;
	/**
	 * Vp_p and vpp are separate fields, and setting one leaves the other unchanged, so callers
	 * must read the getter that matches the setter used.
	 */
	private String Vp_p;
	private String vpp;
	private String waveEndTime;
	private int waveInfoID;
	private String waveStartTime;
	
	public int getCurrentPage() {
		return currentPage;
	}
	public int getDataNum() {
		return DataNum;
	}
	public String getDel_Bstatus() {
		return del_Bstatus;
	}
	public int getFlag() {
		return flag;
	}
	public String getFrequency() {
		return frequency;
	}
	public int getGroupNum() {
		return groupNum;
	}
	public String getMeterID() {
		return meterID;
	}
	public int getPage() {
		return page;
	}
	public int getPageSize() {
		return pageSize;
	}
	
	public int getReturnParams() {
		return returnParams;
	}
	public String getSamplingRate() {
		return samplingRate;
	}
	public String getSpeedSign() {
		return speedSign;
	}
	public int getTotalNum() {
		return totalNum;
	}
	public int getTriggerIco() {
		return triggerIco;
	}
	public String getUserName() {
		return userName;
	}
	public String getVp_p() {
		return Vp_p;
	}
	public String getVpp() {
		return vpp;
	}
	public String getWaveEndTime() {
		return waveEndTime;
	}
	public int getWaveInfoID() {
		return waveInfoID;
	}
	public String getWaveStartTime() {
		return waveStartTime;
	}
	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}
	public void setDataNum(int dataNum) {
		DataNum = dataNum;
	}
	public void setDel_Bstatus(String del_Bstatus) {
		this.del_Bstatus = del_Bstatus;
	}
	public void setFlag(int flag) {
		this.flag = flag;
	}
	public void setFrequency(String frequency) {
		this.frequency = frequency;
	}
	public void setGroupNum(int groupNum) {
		this.groupNum = groupNum;
	}

	public void setMeterID(String meterID) {
		this.meterID = meterID;
	}
	public void setPage(int page) {
		this.page = page;
	}
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
	public void setReturnParams(int returnParams) {
		this.returnParams = returnParams;
	}
	public void setSamplingRate(String samplingRate) {
		this.samplingRate = samplingRate;
	}
	public void setSpeedSign(String speedSign) {
		this.speedSign = speedSign;
	}
	public void setTotalNum(int totalNum) {
		this.totalNum = totalNum;
	}
	public void setTriggerIco(int triggerIco) {
		this.triggerIco = triggerIco;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	/**
	 * The parameter is spelled vP_p, so the plain assignment targets the field Vp_p.
	 */
	public void setVp_p(String vP_p) {
		Vp_p = vP_p;
	}
	public void setVpp(String vpp) {
		this.vpp = vpp;
	}
	public void setWaveEndTime(String waveEndTime) {
		this.waveEndTime = waveEndTime;
	}
	public void setWaveInfoID(int waveInfoID) {
		this.waveInfoID = waveInfoID;
	}
	public void setWaveStartTime(String waveStartTime) {
		this.waveStartTime = waveStartTime;
	}

}
