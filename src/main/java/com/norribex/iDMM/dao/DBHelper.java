/*
 * Builds and accesses a SQLite database whose tables come by reflection from the value classes
 * listed in TABLES. onCreate turns every non-static declared field into a column. insert and
 * updateOneData write a bean's fields through values, and queryOneData rebuilds beans field by
 * field from a cursor. Every call goes through getDB, which opens the writable database on demand.
 * The schema version is 1 and onUpgrade does nothing.
 */
package com.norribex.iDMM.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.norribex.iDMM.vo.AlarmRecord;
import com.norribex.iDMM.vo.Engineer;
import com.norribex.iDMM.vo.EngineerRecord;
import com.norribex.iDMM.vo.History;
import com.norribex.iDMM.vo.HistoryDetail;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's database. Each table's columns are the fields of its value class, and beans are read
 * and written through those fields.
 */
public class DBHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "idmm.db";
	/**
	 * Each row gives the table name, the value class and the key field. That third entry must
	 * match a field name exactly to become the PRIMARY KEY AUTOINCREMENT column; otherwise the
	 * table gets no key.
	 */
	private static final Object[][] TABLES = {
			{ "Alarm_record_table", AlarmRecord.class, "alarmID" },
			{ "Engineer_table", Engineer.class, "engineerID" },
			{ "Engineer_record_table", EngineerRecord.class, "engineerRecordID" },
			{ "History_table", History.class, "historyRecordID" },
			{ "History_detail_table", HistoryDetail.class, "historyDetailRecordID" } };

	public DBHelper(Context context) {
		super(context, DB_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (Object[] table : TABLES) {
			StringBuilder sql = new StringBuilder("CREATE TABLE " + table[0] + " (");
			for (Field field : fields((Class<?>) table[1])) {
				sql.append(field.getName()).append(' ').append(sqlType(field.getType()));
				if (field.getName().equals(table[2])) {
					sql.append(" PRIMARY KEY AUTOINCREMENT");
				}
				sql.append(',');
			}
			// Every column is followed by a comma, so the last one is overwritten with the closing
			// parenthesis. For example, "CREATE TABLE T (a INTEGER,b TEXT," becomes "CREATE TABLE
			// T (a INTEGER,b TEXT)".
			sql.setCharAt(sql.length() - 1, ')');
			db.execSQL(sql.toString());
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public SQLiteDatabase getDB() {
		return getWritableDatabase();
	}

	public long insert(String table, Object bean, String idColumn) {
		return getDB().insert(table, null, values(bean, idColumn));
	}

	public List<Object> queryAllData(String table, Class<?> type) {
		return queryOneData(table, type, null);
	}

	public List<Object> queryOneData(String table, Class<?> type, String where) {
		List<Object> list = new ArrayList<Object>();
		Cursor cursor = getDB().query(table, null, where, null, null, null, null);
		try {
			while (cursor.moveToNext()) {
				Object bean = type.newInstance();
				for (Field field : fields(type)) {
					int column = cursor.getColumnIndex(field.getName());
					Class<?> t = field.getType();
					// A NULL column is skipped, leaving the field at the value the no-argument
					// constructor gave it. Every non-numeric field is set from a string, so any
					// other field type makes set throw, which ends up as an IllegalStateException.
					if (cursor.isNull(column)) {
						continue;
					} else if (t == int.class) {
						field.setInt(bean, cursor.getInt(column));
					} else if (t == long.class) {
						field.setLong(bean, cursor.getLong(column));
					} else if (t == float.class) {
						field.setFloat(bean, cursor.getFloat(column));
					} else if (t == double.class) {
						field.setDouble(bean, cursor.getDouble(column));
					} else {
						field.set(bean, cursor.getString(column));
					}
				}
				list.add(bean);
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		} finally {
			cursor.close();
		}
		return list;
	}

	public long deleteOneData(String table, String idColumn, int id) {
		return getDB().delete(table, idColumn + " = ?", new String[] { String.valueOf(id) });
	}

	public long deleteAllData(String table) {
		// A where clause of "1" matches every row, so the number of removed rows is returned.
		return getDB().delete(table, "1", null);
	}

	public long updateOneData(String table, String idColumn, int id, Object bean) {
		return getDB().update(table, values(bean, idColumn), idColumn + " = ?",
				new String[] { String.valueOf(id) });
	}

	private static ContentValues values(Object bean, String idColumn) {
		ContentValues values = new ContentValues();
		try {
			for (Field field : fields(bean.getClass())) {
				// The key column is left out, so inserts let SQLite assign it and updates never
				// change it. Every other value is stored through toString, with null kept as SQL
				// NULL.
				if (!field.getName().equals(idColumn)) {
					Object value = field.get(bean);
					values.put(field.getName(), value == null ? null : value.toString());
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		return values;
	}

	private static List<Field> fields(Class<?> type) {
		List<Field> list = new ArrayList<Field>();
		for (Field field : type.getDeclaredFields()) {
			if (!Modifier.isStatic(field.getModifiers())) {
				field.setAccessible(true);
				list.add(field);
			}
		}
		return list;
	}

	private static String sqlType(Class<?> type) {
		if (type == int.class || type == long.class) {
			return "INTEGER";
		}
		if (type == float.class || type == double.class) {
			return "REAL";
		}
		return "TEXT";
	}
}
