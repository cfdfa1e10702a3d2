/*
 * Maps AlarmRecord objects to rows of the alarm record table through the shared DAO that DaoCenter
 * hands out, keyed by the alarmID column. One instance is made on the first getInstance call and
 * reused after that. Each method calls the shared DAO on its own, so no call order is needed, and
 * only getAllAlarmRecord keeps results between calls.
 */
package com.norribex.iDMM.dao;

import com.norribex.iDMM.vo.AlarmRecord;

import java.util.ArrayList;
import java.util.List;

public class AlarmRecordDao {
	private static AlarmRecordDao alarmDao;
	/**
	 * Every getAllAlarmRecord call reuses this list, clearing and refilling it, so a list a caller
	 * got earlier changes with the next call.
	 */
	private List<AlarmRecord> menber_list = new ArrayList<AlarmRecord>();
	private String tableName = "Alarm_record_table";

	public static AlarmRecordDao getInstance() {
		if (alarmDao == null) {
			alarmDao = new AlarmRecordDao();
		}
		return alarmDao;
	}

	// 增加报警记录
	public boolean add(AlarmRecord record) {
		long insertId = 0;
		boolean flag = false;
		if (record != null) {
			insertId = DaoCenter.getInstance().getDao()
					.insert(tableName, record, "alarmID");
			// An id of -1 means the insert failed; the record then keeps its old alarmID and false
			// is returned.
			if (insertId != -1) {
				record.setAlarmID((int) insertId);
				flag = true;
			}
		}
		return flag;
	}

	public List<AlarmRecord> getAllAlarmRecord() {
		menber_list.clear();
		List<Object> resultList = DaoCenter.getInstance().getDao()
				.queryAllData(tableName, AlarmRecord.class);

		if (resultList != null && resultList.size() > 0) {

			for (Object object : resultList) {
				menber_list.add((AlarmRecord) object);
			}
		}
		return menber_list;
	}

	public AlarmRecord findAlarmRecordById(int id) {
		String condition = "alarmID = " + id;
		AlarmRecord record = null;
		List<Object> resultList = DaoCenter.getInstance().getDao()
				.queryOneData(tableName, AlarmRecord.class, condition);
		if (resultList != null && resultList.size() > 0) {
			// Uses only the first row returned; null when no row has this id.
			record = (AlarmRecord) resultList.get(0);
		}
		return record;
	}

	// 删除单条报警记录
	public boolean delete(AlarmRecord record) {
		boolean flag = false;
		long result;
		if (record != null) {
			result = DaoCenter.getInstance().getDao()
					.deleteOneData(tableName, "alarmID",
							record.getAlarmID());
			// Only a reported result of one or more counts as deleted, so a result of 0 gives
			// false.
			if (result >= 1) {
				flag = true;
			}

		}
		return flag;
	}

	// 删除所有
	public boolean deleteAll() {
		boolean flag = false;
		long result;
		result = DaoCenter.getInstance().getDao().deleteAllData(tableName);
		// A result of 0 from the shared DAO gives false.
		if (result >= 1) {
			flag = true;
		}
		return flag;
	}

	// 更新记录
	public boolean update(AlarmRecord record) {
		boolean flag = false;
		long result;
		if (record != null) {
			result = DaoCenter.getInstance().getDao()
					.updateOneData(tableName, "alarmID",
							record.getAlarmID(), record);
			if (result >= 1) {
				flag = true;
			}
		}
		return flag;
	}
}
