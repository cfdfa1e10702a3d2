/*
 * Holds one alarm definition in six mutable fields, each with a plain getter and setter, plus a
 * toString for logging. No setter checks its input, so alarmMin and alarmMax need not be ordered,
 * and an unset object reports null strings and zero numbers.
 */
package com.norribex.iDMM.vo;

public class AlarmRecord {
	
	private String alarmAcdc; 
	private String alarmType; 
	private int alarmMin;
	private int alarmMax;
	private String alarmName;
	private int alarmID;


	
	public String getAlarmAcdc() {
		return alarmAcdc;
	}
	public void setAlarmAcdc(String alarmAcdc) {
		this.alarmAcdc = alarmAcdc;
	}
	
	public void setAlarmType (String alarmType){
		this.alarmType = alarmType;
	}
	public String getAlarmType (){
		return alarmType;
	}
	public void setAlarmMin(int alarmMin){
		this.alarmMin = alarmMin;
	}
	public int  getAlarmMin (){
		return alarmMin;
	}
	public void setAlarmMax(int alarmMax){
		this.alarmMax = alarmMax;
	}
	public int  getAlarmMax (){
		return alarmMax;
	}
	public void setAlarmName(String alarmName){
		this.alarmName = alarmName;
	}
	public String getAlarmName (){
		return alarmName;
	}
	public void setAlarmID(int alarmID){
		this.alarmID = alarmID;
	}
	public int  getAlarmID (){
		return alarmID;
	}
	@Override
	public String toString() {
		// Prints alarmAcdc last, after alarmID, even though it is declared first; null strings
		// appear as the text null.
		return "AlarmRecord [alarmType=" + alarmType + ", alarmMin=" + alarmMin + ", alarmMax=" + alarmMax
				+ ", alarmName=" + alarmName + ", alarmID=" + alarmID + ", alarmAcdc=" + alarmAcdc + "]";
	}
	
	
	
	
	
}
