/*
 * Maps HistoryDetail objects to rows of the history detail table, which has historyRecordID,
 * engineerID and engineerRecordID columns besides its own historyDetailRecordID key. Most reads go
 * through the shared DAO from DaoCenter, while the two _2 methods run raw SQL on its database and
 * fill each object column by column. The bulk deletes call a finder first, then delete each found
 * row by its own key, and skip the loop when the finder returns null. Finders differ on an empty
 * result: some return null, others an empty list.
 */
package com.norribex.iDMM.dao;

import android.database.Cursor;
import android.util.Log;

import com.norribex.iDMM.vo.HistoryDetail;

import java.util.ArrayList;
import java.util.List;

public class HistoryDetailDao {
	private static HistoryDetailDao historyDetailDao;
	/**
	 * Every getAllHistoryDetail call shares this list and clears it first, so a list returned
	 * earlier is emptied and refilled.
	 */
	private List<HistoryDetail> historyDetail_list = new ArrayList<HistoryDetail>();
	private String tableName = "History_detail_table";

	public static HistoryDetailDao getInstance() {
		if (historyDetailDao == null) {
			historyDetailDao = new HistoryDetailDao();
		}
		return historyDetailDao;
	}

	/**
	 * Returns every row with this engineerID, or null instead of an empty list when there are
	 * none.
	 */
	public List<HistoryDetail> findEngineerListByEngineerID(int engineerID) {
		List<HistoryDetail> engineerList = new ArrayList<HistoryDetail>();
		String condition = "engineerID = " + engineerID;
		
		List<Object> resultList = DaoCenter.getInstance().getDao()
				.queryOneData(tableName, HistoryDetail.class, condition);
		if (resultList != null && resultList.size() > 0) {
			
			Log.v("tag", String.valueOf(resultList.size()));
			
			for (Object object : resultList) {
				engineerList.add((HistoryDetail) object);
			}
			return engineerList;
		}else
			return null;
	}
	
	/**
	 * Makes one query, then one delete call per matching detail, so n matches give n deletes; the
	 * results are not checked.
	 */
	public void deleteEngineerListByEngineerID(int engineerID) {
		
		List<HistoryDetail> listToDelete = findEngineerListByEngineerID(engineerID);
		if (listToDelete != null) {
			for (HistoryDetail hd : listToDelete) {
				delete(hd);
			}
		}
	}
	
	/**
	 * Works like the engineerID finder but filters on engineerRecordID, and also returns null when
	 * nothing matches.
	 */
	public List<HistoryDetail> findEngineerListByEngineerRecordID(int engineerRecordID) {
		List<HistoryDetail> engineerList = new ArrayList<HistoryDetail>();
		String condition = "engineerRecordID = " + engineerRecordID;
		
		List<Object> resultList = DaoCenter.getInstance().getDao()
				.queryOneData(tableName, HistoryDetail.class, condition);
		if (resultList != null && resultList.size() > 0) {
			
			for (Object object : resultList) {
				engineerList.add((HistoryDetail) object);
			}
			return engineerList;
		}else
			return null;
	}
	
	public void deleteEngineerListByEngineerRecordID(int engineerRecordID) {
		
		List<HistoryDetail> listToDelete = findEngineerListByEngineerRecordID(engineerRecordID);
		if (listToDelete != null) {
			// Logs only whether any matching details were found.
			Log.w("DetailList", "NotNull");
			for (HistoryDetail hd : listToDelete) {
				delete(hd);
			}
		} else
			Log.w("DetailList", "Null");
	}
	
	/**
	 * Returns an empty list, not null, when no row matches both ids.
	 */
	public List<HistoryDetail> findEngineerList(int engineerID, int engineerRecordID) {
		Log.w("add", "addfind");
		List<HistoryDetail> engineerList = new ArrayList<HistoryDetail>();
		// Both ids are written as quoted text, so engineerID 3 and engineerRecordID 7 give
		// engineerID = '3' and engineerRecordID = '7'.
		String condition = "engineerID = '" + engineerID + "' and engineerRecordID = '" + engineerRecordID + "'";
		
		List<Object> resultList = DaoCenter.getInstance().getDao()
				.queryOneData(tableName, HistoryDetail.class, condition);
		if (resultList != null && resultList.size() > 0) {

			for (Object object : resultList) {
				Log.w("add", "add");
				engineerList.add((HistoryDetail) object);
			}
			return engineerList;
		}else
			return engineerList;
	}

	// 按历史记录ID查询明细
	public List<HistoryDetail> findHistoryDetailListByRecordID(int historyRecordID) {
		// Returns an empty list when nothing matches, while findHistoryDetailListById, using the
		// same condition, returns null.
		List<HistoryDetail> hdl = new ArrayList<HistoryDetail>();

		String condition = "historyRecordID=" + historyRecordID;

		List<Object> resultList = DaoCenter.getInstance().getDao()
				.queryOneData(tableName, HistoryDetail.class, condition);
		if (resultList != null && resultList.size() > 0) {
			
			Log.v("tag", String.valueOf(resultList.size()));
			
			for (Object object : resultList) {
				hdl.add((HistoryDetail) object);
			}
			return hdl;
		}else
			return hdl;
	}

	public int add(HistoryDetail historyDetail) {
		// Returns 0 for null input, -1 when the insert fails, and otherwise the new key narrowed
		// to int and also stored in the object.
		long insertId = 0;
		if (historyDetail != null) {
			insertId = DaoCenter.getInstance().getDao()
					.insert(tableName, historyDetail, "historyDetailRecordID");
			
			if (insertId != -1) {
				historyDetail.setHistoryDetailRecordID((int) insertId);
			}
		}
		return (int) insertId;
	}

	public List<HistoryDetail> getAllHistoryDetail() {
		historyDetail_list.clear();
		List<Object> resultList = DaoCenter.getInstance().getDao()
				.queryAllData(tableName, HistoryDetail.class);

		if (resultList != null && resultList.size() > 0) {

			for (Object object : resultList) {
				historyDetail_list.add((HistoryDetail) object);
			}
		}
		return historyDetail_list;
	}

	// 按ID查询某历史记录的明细
	public HistoryDetail findHistoryDetailById(int id) {
		String condition = "historyDetailRecordID=" + id;
		// Uses only the first row returned; null when none match.
		HistoryDetail historyDetail = null;
		List<Object> resultList = DaoCenter.getInstance().getDao()
				.queryOneData(tableName, HistoryDetail.class, condition);
		if (resultList != null && resultList.size() > 0) {
			historyDetail = (HistoryDetail) resultList.get(0);
		}
		return historyDetail;
	}

	// 按ID查询所有该记录明细
	public List<HistoryDetail> findHistoryDetailListById(int id) {
		// Returns null, not an empty list, when no detail has this historyRecordID.
		List<HistoryDetail> historyDetailList = new ArrayList<HistoryDetail>();
		String condition = "historyRecordID=" + id;
		List<Object> resultList = DaoCenter.getInstance().getDao()
				.queryOneData(tableName, HistoryDetail.class, condition);
		if (resultList != null && resultList.size() > 0) {
			for (Object object : resultList) {
				historyDetailList.add((HistoryDetail) object);
			}
			return historyDetailList;
		}
		return null;
	}
	
	// 按工程师ID和工程师记录ID查询明细
	public List<HistoryDetail> findEngineerDetailListByRecordID_2(int engineerID, int engineerRecordID) {
		// Binds both ids as text arguments instead of joining them into the SQL, and reads the
		// result columns by position.
		List<HistoryDetail> list = new ArrayList<HistoryDetail>();
		Cursor cur = DaoCenter
				.getInstance()
				.getDao()
				.getDB().rawQuery(
						"select historyDetailRecordID, "
								+ "historyRecordID, "
								+ "recordNumber, "
								+ "value, "
								+ "fun, "
								+ "recordTime, "
								+ "valueName, "
								+ "engineerRecordID, "
								+ "recordUnit, "
								+ "engineerID "
								+ "from History_detail_table where engineerID=? AND engineerRecordID=?",
						new String[] { +engineerID + "", engineerRecordID + "" });
		// A null cursor gives an empty list; otherwise each row becomes a new HistoryDetail and
		// the cursor is closed after the last row.
		if (cur != null && cur.getCount() >= 0) {
			while (cur.moveToNext()) {
				// Indexes 0 to 9 follow the order of the select list, so adding or reordering a
				// column there means shifting these getters too. The value column is read as a
				// float.
				HistoryDetail item = new HistoryDetail();
				item.setHistoryDetailRecordID(cur.getInt(0));
				item.setHistoryRecordID(cur.getInt(1));
				item.setRecordNumber(cur.getInt(2));
				item.setValue(cur.getFloat(3));
				item.setFun(cur.getString(4));
				item.setRecordTime(cur.getString(5));
				item.setValueName(cur.getString(6));
				item.setEngineerRecordID(cur.getInt(7));
				item.setRecordUnit(cur.getString(8));
				item.setEngineerID(cur.getInt(9));
				list.add(item);
			}
			cur.close();
			return list;
		} else
			return list;
	}


	/**
	 * Uses the same raw query and column mapping as the method above, filtered only on
	 * historyRecordID, and returns an empty list rather than null when nothing matches.
	 */
	public List<HistoryDetail> findHistoryDetailListByRecordID_2(int historyRecordID) {
		List<HistoryDetail> list = new ArrayList<HistoryDetail>();
		Cursor cur = DaoCenter
				.getInstance()
				.getDao()
				.getDB().rawQuery(
						"select historyDetailRecordID, "
								+ "historyRecordID, "
								+ "recordNumber, "
								+ "value, "
								+ "fun, "
								+ "recordTime, "
								+ "valueName, "
								+ "engineerRecordID, "
								+ "recordUnit, "
								+ "engineerID "
								+ "from History_detail_table where historyRecordID=?",
						new String[] { +historyRecordID + "" });
		if (cur != null && cur.getCount() >= 0) {
			while (cur.moveToNext()) {
				HistoryDetail item = new HistoryDetail();
				item.setHistoryDetailRecordID(cur.getInt(0));
				item.setHistoryRecordID(cur.getInt(1));
				item.setRecordNumber(cur.getInt(2));
				item.setValue(cur.getFloat(3));
				item.setFun(cur.getString(4));
				item.setRecordTime(cur.getString(5));
				item.setValueName(cur.getString(6));
				item.setEngineerRecordID(cur.getInt(7));
				item.setRecordUnit(cur.getString(8));
				item.setEngineerID(cur.getInt(9));
				list.add(item);
			}
			cur.close();
			return list;
		} else
			return list;
	}

	// 按ID删除单条历史测量数据
	public boolean delete(HistoryDetail historyDetail) {
		boolean flag = false;
		long result;
		if (historyDetail != null) {
			result = DaoCenter.getInstance().getDao()
					.deleteOneData(tableName, "historyDetailRecordID",
							historyDetail.getHistoryDetailRecordID());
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
		// A result of 0 gives false.
		if (result >= 1) {
			flag = true;
		}
		return flag;
	}

	// 更新记录
	public boolean update(HistoryDetail historyDetail) {
		boolean flag = false;
		long result;
		if (historyDetail != null) {
			result = DaoCenter.getInstance().getDao()
					.updateOneData(tableName, "historyDetailRecordID",
							historyDetail.getHistoryDetailRecordID(), historyDetail);
			if (result >= 1) {
				flag = true;
			}
		}
		return flag;
	}
}
