/*
 * Maps Engineer objects to rows of the engineer table through the shared DAO from DaoCenter, using
 * engineerID as the key for lookups, updates and deletes. One instance is made on the first
 * getInstance call and reused after that.
 */
package com.norribex.iDMM.dao;

import com.norribex.iDMM.vo.Engineer;

import java.util.ArrayList;
import java.util.List;

public class EngineerDao {
	private static EngineerDao engineerDao;
	/**
	 * Every getAllEngineer call shares this list and clears it first, so a list returned earlier
	 * is emptied and refilled.
	 */
	private List<Engineer> engineer_list = new ArrayList<Engineer>();
	private String tableName = "Engineer_table";

	public static EngineerDao getInstance() {
		if (engineerDao == null) {
			engineerDao = new EngineerDao();
		}
		return engineerDao;
	}

	public long add(Engineer engineer) {
		// Returns 0 for a null engineer, -1 when the insert fails, and otherwise the new id, which
		// is also written into engineerID.
		long insertId = 0;
		if (engineer != null) {
			insertId = DaoCenter.getInstance().getDao()
					.insert(tableName, engineer, "engineerID");
			if (insertId != -1) {
				engineer.setEngineerID((int) insertId);
			}
		}
		return insertId;
	}

	public List<Engineer> getAllEngineer() {
		engineer_list.clear();
		List<Object> resultList = DaoCenter.getInstance().getDao()
				.queryAllData(tableName, Engineer.class);
		if (resultList != null && resultList.size() > 0) {
			for (Object object : resultList) {
				engineer_list.add((Engineer) object);
			}
		}
		return engineer_list;
	}

	// 按ID查询工程师
	public Engineer findEngineerById(int id) {
		String condition = "engineerID=" + id;
		Engineer engineer = null;
		List<Object> resultList = DaoCenter.getInstance().getDao()
				.queryOneData(tableName, Engineer.class, condition);
		if (resultList != null && resultList.size() > 0) {
			// Uses only the first matching row; null when none match.
			engineer = (Engineer) resultList.get(0);
		}
		return engineer;
	}

	// 按ID删除工程师
	public boolean delete(Engineer engineer) {
		boolean flag = false;
		long result;
		if (engineer != null) {
			result = DaoCenter.getInstance().getDao()
					.deleteOneData(tableName, "engineerID", engineer.getEngineerID());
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
		// Only a result of one or more gives true, so a result of 0 gives false.
		if (result >= 1) {
			flag = true;
		}
		return flag;
	}

	// 更新记录
	public boolean update(Engineer engineer) {
		boolean flag = false;
		long result;
		if (engineer != null) {
			result = DaoCenter.getInstance().getDao()
					.updateOneData(tableName, "engineerID", engineer.getEngineerID(), engineer);
			// The row is chosen by the engineer's current engineerID, so that id must already be
			// set.
			if (result >= 1) {
				flag = true;
			}
		}
		return flag;
	}

}
