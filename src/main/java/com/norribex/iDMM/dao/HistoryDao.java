/*
 * Maps History objects to rows of the history table through the shared DAO from DaoCenter, keyed
 * by historyRecordID, and can also list rows by their recordType. Both list methods build a fresh
 * list on each call and return it empty, never null, when nothing matches.
 */
package com.norribex.iDMM.dao;

import android.util.Log;

import com.norribex.iDMM.vo.History;

import java.util.ArrayList;
import java.util.List;

public class HistoryDao {
	private static HistoryDao historyDao;
	private String tableName = "History_table";

	public static HistoryDao getInstance() {
		if (historyDao == null) {
			historyDao = new HistoryDao();
		}
		return historyDao;
	}

	// 增加历史记录
	public boolean add(History history) {
		// Returns true only when the insert yields an id other than -1; that id is then stored as
		// historyRecordID.
		long insertId = 0;
		boolean flag = false;
		if (history != null) {
			insertId = DaoCenter.getInstance().getDao()
					.insert(tableName, history, "historyRecordID");
			if (insertId != -1) {
				history.setHistoryRecordID((int) insertId);
				flag = true;
			}
		}
		return flag;
	}

	/**
	 * Fills a new list on each call, so a list returned by an earlier call, or one that another
	 * load is filling, is left as it is.
	 */
	public List<History> getAllHistory() {
		List<History> historyList = new ArrayList<History>();
		List<Object> resultList = DaoCenter.getInstance().getDao()
				.queryAllData(tableName, History.class);

		if (resultList != null && resultList.size() > 0) {

			for (Object object : resultList) {
				historyList.add((History) object);
			}
		}
		return historyList;
	}
	
	// 按用户选择类型查询历史记录表
	public List<History> getHistoryListByType(String type) {
		// The type is placed in a quoted SQL literal. String.valueOf turns a null type into the
		// text null, so a null argument matches rows whose recordType is that text. Each single
		// quote is doubled, so a'b becomes 'a''b'.
		List<History> historyList = new ArrayList<History>();
		
		// 单引号转义，防止SQL注入
		String condition = "recordType"
				+ " = '" + String.valueOf(type).replace("'", "''") + "'";
		
		List<Object> resultList = DaoCenter.getInstance().getDao()
				.queryOneData(tableName, History.class, condition);
		if (resultList != null && resultList.size() > 0) {
			
			// Logs only the number of matching rows.
			Log.v("tag", String.valueOf(resultList.size()));
			
			for (Object object : resultList) {
				historyList.add((History) object);
			}
			return historyList;
		}else
			return historyList;
	}

	// 按ID查询某历史记录
	public History findHistoryById(int id) {
		// Uses the first row if several match; null when none do.
		String condition = "historyRecordID=" + id;
		History history = null;
		List<Object> resultList = DaoCenter.getInstance().getDao()
				.queryOneData(tableName, History.class, condition);
		if (resultList != null && resultList.size() > 0) {
			history = (History) resultList.get(0);
		}
		return history;
	}

	// 按ID删除单条历史测量记录
	public boolean delete(History history) {
		boolean flag = false;
		long result;
		if (history != null) {
			result = DaoCenter.getInstance().getDao()
					.deleteOneData(tableName, "historyRecordID",
							history.getHistoryRecordID());
			// Only a result of one or more counts as deleted.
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
	public boolean update(History history) {
		boolean flag = false;
		long result;
		if (history != null) {
			result = DaoCenter.getInstance().getDao()
					.updateOneData(tableName, "historyRecordID",
							history.getHistoryRecordID(), history);
			if (result >= 1) {
				flag = true;
			}
		}
		return flag;
	}

}
