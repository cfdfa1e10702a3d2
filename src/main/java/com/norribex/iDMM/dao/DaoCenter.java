package com.norribex.iDMM.dao;

import android.content.Context;

/**
 * Holds the one database helper of the app. initDaoCenter may be called from every screen; the
 * helper is made once per application. open and close are counted, so a close out of balance
 * never closes a connection that another caller has opened.
 */
public class DaoCenter {
	private static DaoCenter daoCenter;
	private DBHelper dao;
	private Context appContext;
	private int openCount;

	public static synchronized DaoCenter getInstance() {
		if (daoCenter == null) {
			daoCenter = new DaoCenter();
		}
		return daoCenter;
	}

	public synchronized void initDaoCenter(Context context) {
		Context app = context.getApplicationContext();
		// A different application context gets a new helper. The count restarts because it
		// belonged to the old helper.
		if (dao == null || app != appContext) {
			appContext = app;
			dao = new DBHelper(app);
			openCount = 0;
		}
	}

	public synchronized void open() {
		openCount++;
		// The database is opened right away, so opening errors show at the caller.
		dao.getDB();
	}

	public synchronized void close() {
		// Example: open, open, close leaves the connection open. The next close shuts it, and any
		// further close does nothing.
		if (openCount > 0 && --openCount == 0) {
			dao.close();
		}
	}

	/**
	 * Null until initDaoCenter has run once.
	 */
	public DBHelper getDao() {
		return dao;
	}
}
