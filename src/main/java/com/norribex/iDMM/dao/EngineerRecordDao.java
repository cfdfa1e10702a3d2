/*
 * Maps EngineerRecord objects to rows of the engineer record table through the shared DAO from
 * DaoCenter, keyed by engineerRecordID. It can also find and delete every record that shares an
 * engineerID. The per-engineer delete first runs findRecordByEngineerId, then deletes each hit by
 * its own key, and skips the loop when that finder returns null.
 */
package com.norribex.iDMM.dao;

import android.util.Log;

import com.norribex.iDMM.vo.EngineerRecord;

import java.util.ArrayList;
import java.util.List;

public class EngineerRecordDao {
	private static EngineerRecordDao recordDao;
	/**
	 * Each getAllEngineerRecord call reuses this list and clears it first, so its contents change
	 * under any caller still holding it.
	 */
	private List<EngineerRecord> menber_list = new ArrayList<EngineerRecord>();
	private String tableName = "Engineer_record_table";

	public static EngineerRecordDao getInstance() {
		if (recordDao == null) {
			recordDao = new EngineerRecordDao();
		}
		return recordDao;
	}

	// 增加工程师记录
	public int add(EngineerRecord record) {
		// Returns 0 for a null record, -1 when the insert fails, and otherwise the new id narrowed
		// from long to int.
		long insertId = 0;
		if (record != null) {
			insertId = DaoCenter.getInstance().getDao()
					.insert(tableName, record, "engineerRecordID");
			if (insertId != -1) {
				record.setEngineerRecordID((int) insertId);
			}
		}
		return (int) insertId;
	}

	public List<EngineerRecord> getAllEngineerRecord() {
		menber_list.clear();
		List<Object> resultList = DaoCenter.getInstance().getDao()
				.queryAllData(tableName, EngineerRecord.class);

		if (resultList != null && resultList.size() > 0) {
			for (Object object : resultList) {
				menber_list.add((EngineerRecord) object);
			}
		}
		return menber_list;
	}

	// 按ID查询某工程师记录
	public EngineerRecord findRecordById(int id) {
		String condition = "engineerRecordID = " + id;
		EngineerRecord engineerRecord = null;
		List<Object> resultList = DaoCenter.getInstance().getDao()
				.queryOneData(tableName, EngineerRecord.class, condition);
		if (resultList != null && resultList.size() > 0) {
			engineerRecord = (EngineerRecord) resultList.get(0);
		}
		return engineerRecord;
	}
	
	// 按Engineer_ID查询
	public List<EngineerRecord> findRecordByEngineerId(int id) {
		// Collects every row whose engineerID matches, even though it goes through queryOneData.
		// Returns null, not an empty list, when there are none.
		List<EngineerRecord> engineerRecords = new ArrayList<EngineerRecord>();
		String condition = "engineerID = " + id;
		List<Object> resultList = DaoCenter.getInstance().getDao()
				.queryOneData(tableName, EngineerRecord.class, condition);
		if (resultList != null && resultList.size() > 0) {
			for (Object object : resultList) {
				engineerRecords.add((EngineerRecord) object);
			}
			return engineerRecords;
		}
		return null;
	}
	
	public void deleteRecordListByEngineerId(int engineerID) {
		
		List<EngineerRecord> listToDelete = findRecordByEngineerId(engineerID);
		if (listToDelete != null) {
			// Each record is deleted with its own call, and the results are not checked.
			for (EngineerRecord er : listToDelete) {
				delete(er);
			}
		}
	}

	// 删除单条工程师记录
	public boolean delete(EngineerRecord record) {
		boolean flag = false;
		long result;
		if (record != null) {
			// These log calls only record which branch ran; the result is decided below.
			Log.w("EngineerRecord", "NotNull");
			result = DaoCenter.getInstance().getDao()
					.deleteOneData(tableName, "engineerRecordID", record.getEngineerRecordID());
			if (result >= 1) {
				flag = true;
			}
		} else
			Log.w("EngineerRecord", "Null");
		return flag;
	}

	// 删除所有
	public boolean deleteAll() {
		boolean flag = false;
		long result;
		result = DaoCenter.getInstance().getDao().deleteAllData(tableName);
		// A result of 0 gives false.
		if (result >= 1) {
			flag = true;
		}
		return flag;
	}

	// 更新记录
	public boolean update(EngineerRecord record) {
		boolean flag = false;
		long result;
		if (record != null) {
			result = DaoCenter.getInstance().getDao()
					.updateOneData(tableName, "engineerRecordID", record.getEngineerRecordID(), record);
			if (result >= 1) {
				flag = true;
			}
		}
		return flag;
	}
	


}
