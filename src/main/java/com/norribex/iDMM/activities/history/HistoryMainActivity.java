/*
 * Shows stored meter records in a list with unit filter buttons, and lets the user check several
 * records and open them side by side. Each resume starts a ReadDataTask: it shows a loading
 * dialog, loads every record into the static history_list on a worker thread, then on the UI
 * thread sorts the records into static per-unit lists, wires the filter buttons and shows all
 * records. The filter buttons swap the list's adapter between these lists. The compare button
 * first turns on checkbox mode, and on its next press copies the checked records into compare_list
 * and starts the compare screen.
 */
package com.norribex.iDMM.activities.history;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Toast;

import com.norribex.iDMM.activities.BaseActivity;
import com.norribex.iDMM.activities.BaseActivityGroup;
import com.norribex.iDMM.activities.IDMMGroupActivity;
import com.norribex.iDMM.activities.meter.MeterMainActivity;
import com.norribex.iDMM.adapter.HistoryAdapter;
import com.norribex.iDMM.dao.DaoCenter;
import com.norribex.iDMM.dao.HistoryDao;
import com.norribex.iDMM.dao.HistoryDetailDao;
import com.norribex.iDMM.listeners.LoadingDialog;
import com.norribex.iDMM.vo.History;
import com.mp42.iDMM.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class HistoryMainActivity extends BaseActivity {
	/**
	 * Records the screen works from; it is replaced as a whole by getHistoryList, listenerSet and
	 * getNewByType, and ItemListener reads it by row position.
	 */
	public static List<History> history_list;
	/**
	 * Per-unit category lists that runner rebuilds from history_list; they stay null until runner
	 * first runs.
	 */
	public static List<History> T_list;
	public static List<History> O_list;
	public static List<History> A_list;
	public static List<History> C_list;
	public static List<History> V_list;
	public static List<History> H_list;

	HistoryAdapter adapter;
	ListView listView;
	/**
	 * Records picked in checkbox mode. CompareButton fills it and CancleButton empties it; being
	 * static, it outlives one instance until onDestroy.
	 */
	static List<History> compare_list;
	Button rightButton;
	Button btnAll, btnO, btnA, btnV, btnC, btnH, btnT;// 按鈕:All O A V C Hz T
	CheckBox checkBox;
	CompareButton compareButton;
	MeterButton meterButton;
	CancleButton cancleButton;
	BaseActivityGroup group;
	LoadingDialog loadingDialog = new LoadingDialog();

	HistoryDao historyDao;
	HistoryDetailDao historyDetailDao;
	DaoCenter daoCenter;
	/**
	 * False only while checkbox mode is on; onCreate, onPause and CancleButton set it back to
	 * true.
	 */
	public static boolean ITEM_CLICK_FLAG = true;
	/**
	 * Whether compare checkboxes are shown; each filter click reads it to choose between the
	 * cancel and meter left buttons.
	 */
	public static boolean checkBox_visual = false;
	boolean typeReady = false;// 分類列表已建立
	/**
	 * Holds "" or one of O, A, V, C, T, H; onPause uses it to decide whether the compare button
	 * stays visible.
	 */
	String type = "";// 預設ALL

	ItemListener itemListener = new ItemListener();

	boolean historyRead = false;
	// 依單位將紀錄分到各分類列表
	Runnable runner = new Runnable() {
		@Override
		public void run() {
			// The category lists are made new on every run, so calling runner again never adds a
			// record twice.
			List<History> tmp = history_list;

			A_list = new ArrayList<History>();
			O_list = new ArrayList<History>();
			C_list = new ArrayList<History>();
			V_list = new ArrayList<History>();
			T_list = new ArrayList<History>();
			H_list = new ArrayList<History>();

			// Units are matched as exact, case-sensitive strings. "mA" goes to A_list, while a
			// unit in none of these sets, such as "kV", joins no category and is seen only under
			// All.
			for (History h : tmp) {
				if (h.getRecordType().equals("A") || h.getRecordType().equals("mA") || h.getRecordType().equals("uA"))
					A_list.add(h);

				// These escapes are the ohm sign, alone and with the K and M prefixes.
				if (h.getRecordType().equals("\u2126") || h.getRecordType().equals("K\u2126") || h.getRecordType().equals("M\u2126"))
					O_list.add(h);

				if (h.getRecordType().equals("nF") || h.getRecordType().equals("uF") || h.getRecordType().equals("mF"))
					C_list.add(h);

				if (h.getRecordType().equals("V") || h.getRecordType().equals("mV") || h.getRecordType().equals("KV"))
					V_list.add(h);

				// A degree sign followed by F or C.
				if (h.getRecordType().equals("\u00b0F") || h.getRecordType().equals("\u00b0C"))
					T_list.add(h);

				if (h.getRecordType().equals("Hz"))
					H_list.add(h);
			}
			// Set only after every category list is assigned, so a filter click that checks it
			// always finds filled lists.
			typeReady = true;

		}
	};

	/**
	 * Called from doInBackground. It loads into a new list and only then makes it history_list, so
	 * a list that the screen still uses or has dropped is never cleared or filled from here.
	 */
	private void getHistoryList() {
		// Runs on the worker thread, so it touches only the DAO objects and the static field,
		// never a view; the DAO center is opened before the query and closed after it.
		daoCenter = DaoCenter.getInstance();
		daoCenter.initDaoCenter(this);
		daoCenter.open();
		historyDao = HistoryDao.getInstance();
		List<History> loaded = historyDao.getAllHistory();
		Log.w("history_list", loaded.size() + "");
		history_list = loaded;
		daoCenter.close();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Both flags are static and can still hold values from an earlier instance, so they are
		// reset before the screen is built.
		ITEM_CLICK_FLAG = true;
		checkBox_visual = false;
		// The listeners are created before the toolbar buttons are set up, because setLeftButton
		// below is passed meterButton.
		compareButton = new CompareButton();
		meterButton = new MeterButton();
		cancleButton = new CancleButton();
		super.onCreate(savedInstanceState);
		setTopBg(R.drawable.home_tab_up_bg);
		setTopText(R.string.history);
		setLeftButton(R.drawable.meter_btn, 1, meterButton, R.string.meter_left);
		// The right button starts hidden with no listener; the compare listener is attached only
		// when a unit filter is chosen.
		setRightButton(R.drawable.compare_btn, View.INVISIBLE, null, R.string.meter_left);
		setCenter(R.layout.history);
		// onResume and onPostExecute use the parent to hide and show the toolbar, so this activity
		// has to run inside a BaseActivityGroup.
		group = (BaseActivityGroup) getParent();
		// Has to follow setCenter, because the views come from the history layout that setCenter
		// adds.
		findViews();
	}

	private void findViews() {
		rightButton = (Button) findViewById(R.id.bt_right);
		btnAll = (Button) findViewById(R.id.history_btn_all);
		btnO = (Button) findViewById(R.id.history_btn_o);
		btnA = (Button) findViewById(R.id.history_btn_a);
		btnV = (Button) findViewById(R.id.history_btn_v);
		btnC = (Button) findViewById(R.id.history_btn_c);
		btnH = (Button) findViewById(R.id.history_btn_Hz);
		btnT = (Button) findViewById(R.id.history_btn_temp);
		checkBox = (CheckBox) findViewById(R.id.history_cbox);
		listView = (ListView) findViewById(R.id.history_listview);
	}

	/**
	 * Called from onPostExecute right after runner, so the category lists exist by the time these
	 * listeners run. Each click highlights its own button and clears the other six.
	 */
	private void setTypeButtonListeners() {
		btnAll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				btnAll.setBackgroundResource(R.drawable.history_bg2);
				btnA.setBackgroundResource(android.R.color.transparent);
				btnV.setBackgroundResource(android.R.color.transparent);
				btnO.setBackgroundResource(android.R.color.transparent);
				btnC.setBackgroundResource(android.R.color.transparent);
				btnH.setBackgroundResource(android.R.color.transparent);
				btnT.setBackgroundResource(android.R.color.transparent);
				type = "";
				// With all records shown there is nothing to compare: the button is hidden.
				setRightButton(R.drawable.compare_btn, View.INVISIBLE, compareButton, R.string.meter_left);
				setLeftButton(R.drawable.meter_btn, View.VISIBLE, meterButton, R.string.meter_left);
				checkBox_visual = false;
				// All always shows the full history_list, never a category list.
				adapter = new HistoryAdapter(HistoryMainActivity.this, history_list);
				listView.setAdapter(adapter);
			}

		});

		btnO.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The type is stored before the readiness check, so onPause still sees the chosen
				// filter even when the click returns early.
				type = "O";
				btnAll.setBackgroundResource(android.R.color.transparent);
				btnA.setBackgroundResource(android.R.color.transparent);
				btnV.setBackgroundResource(android.R.color.transparent);
				btnO.setBackgroundResource(R.drawable.history_bg2);
				btnC.setBackgroundResource(android.R.color.transparent);
				btnH.setBackgroundResource(android.R.color.transparent);
				btnT.setBackgroundResource(android.R.color.transparent);
				if (!typeReady)
					return;
				setRightButton(R.drawable.compare_btn, View.VISIBLE, compareButton, R.string.meter_left);
				// The left button follows checkbox mode: cancel while checkboxes are shown, meter
				// otherwise.
				if (checkBox_visual) {
					setLeftButton(R.drawable.cancle1_btn, View.VISIBLE, cancleButton, R.string.meter_left);
				} else {
					setLeftButton(R.drawable.meter_btn, View.VISIBLE, meterButton, R.string.meter_left);
				}
				adapter = new HistoryAdapter(HistoryMainActivity.this, O_list);
				listView.setAdapter(adapter);
			}
		});

		btnA.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				btnAll.setBackgroundResource(android.R.color.transparent);
				btnA.setBackgroundResource(R.drawable.history_bg2);
				btnV.setBackgroundResource(android.R.color.transparent);
				btnO.setBackgroundResource(android.R.color.transparent);
				btnC.setBackgroundResource(android.R.color.transparent);
				btnH.setBackgroundResource(android.R.color.transparent);
				btnT.setBackgroundResource(android.R.color.transparent);
				if (typeReady) {
					setRightButton(R.drawable.compare_btn, View.VISIBLE, compareButton, R.string.meter_left);
					if (checkBox_visual) {
						setLeftButton(R.drawable.cancle1_btn, View.VISIBLE, cancleButton, R.string.meter_left);
					} else {
						setLeftButton(R.drawable.meter_btn, View.VISIBLE, meterButton, R.string.meter_left);
					}
					adapter = new HistoryAdapter(HistoryMainActivity.this, A_list);
					listView.setAdapter(adapter);
				}
				// Unlike the O button, this one stores the type after the list swap, whether or
				// not the lists were ready.
				type = "A";
			}
		});

		btnV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				btnAll.setBackgroundResource(android.R.color.transparent);
				btnA.setBackgroundResource(android.R.color.transparent);
				btnV.setBackgroundResource(R.drawable.history_bg2);
				btnO.setBackgroundResource(android.R.color.transparent);
				btnC.setBackgroundResource(android.R.color.transparent);
				btnH.setBackgroundResource(android.R.color.transparent);
				btnT.setBackgroundResource(android.R.color.transparent);
				if (typeReady) {
					setRightButton(R.drawable.compare_btn, View.VISIBLE, compareButton, R.string.meter_left);
					if (checkBox_visual) {
						setLeftButton(R.drawable.cancle1_btn, View.VISIBLE, cancleButton, R.string.meter_left);
					} else {
						setLeftButton(R.drawable.meter_btn, View.VISIBLE, meterButton, R.string.meter_left);
					}
					adapter = new HistoryAdapter(HistoryMainActivity.this, V_list);
					listView.setAdapter(adapter);
				}
				type = "V";
			}
		});

		btnC.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				btnAll.setBackgroundResource(android.R.color.transparent);
				btnA.setBackgroundResource(android.R.color.transparent);
				btnV.setBackgroundResource(android.R.color.transparent);
				btnO.setBackgroundResource(android.R.color.transparent);
				btnC.setBackgroundResource(R.drawable.history_bg2);
				btnH.setBackgroundResource(android.R.color.transparent);
				btnT.setBackgroundResource(android.R.color.transparent);
				if (typeReady) {
					setRightButton(R.drawable.compare_btn, View.VISIBLE, compareButton, R.string.meter_left);
					if (checkBox_visual) {
						setLeftButton(R.drawable.cancle1_btn, View.VISIBLE, cancleButton, R.string.meter_left);
					} else {
						setLeftButton(R.drawable.meter_btn, View.VISIBLE, meterButton, R.string.meter_left);
					}
					adapter = new HistoryAdapter(HistoryMainActivity.this, C_list);
					listView.setAdapter(adapter);
				}
				type = "C";
			}
		});

		btnT.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				btnAll.setBackgroundResource(android.R.color.transparent);
				btnA.setBackgroundResource(android.R.color.transparent);
				btnV.setBackgroundResource(android.R.color.transparent);
				btnO.setBackgroundResource(android.R.color.transparent);
				btnC.setBackgroundResource(android.R.color.transparent);
				btnH.setBackgroundResource(android.R.color.transparent);
				btnT.setBackgroundResource(R.drawable.history_bg2);
				if (typeReady) {
					setRightButton(R.drawable.compare_btn, View.VISIBLE, compareButton, R.string.meter_left);
					if (checkBox_visual) {
						setLeftButton(R.drawable.cancle1_btn, View.VISIBLE, cancleButton, R.string.meter_left);
					} else {
						setLeftButton(R.drawable.meter_btn, View.VISIBLE, meterButton, R.string.meter_left);
					}
					adapter = new HistoryAdapter(HistoryMainActivity.this, T_list);
					listView.setAdapter(adapter);
				}
				type = "T";
			}
		});

		btnH.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				btnAll.setBackgroundResource(android.R.color.transparent);
				btnA.setBackgroundResource(android.R.color.transparent);
				btnV.setBackgroundResource(android.R.color.transparent);
				btnO.setBackgroundResource(android.R.color.transparent);
				btnC.setBackgroundResource(android.R.color.transparent);
				btnH.setBackgroundResource(R.drawable.history_bg2);
				btnT.setBackgroundResource(android.R.color.transparent);
				if (typeReady) {
					setRightButton(R.drawable.compare_btn, View.VISIBLE, compareButton, R.string.meter_left);
					if (checkBox_visual) {
						setLeftButton(R.drawable.cancle1_btn, View.VISIBLE, cancleButton, R.string.meter_left);
					} else {
						setLeftButton(R.drawable.meter_btn, View.VISIBLE, meterButton, R.string.meter_left);
					}
					adapter = new HistoryAdapter(HistoryMainActivity.this, H_list);
					listView.setAdapter(adapter);
				}
				type = "H";
			}
		});
	}

	/**
	 * Reloads history_list from the database, either all records for "" or the records of one
	 * type, and shows it in a new adapter. It relies on daoCenter and historyDao having been set
	 * by getHistoryList, and does not rebuild the category lists.
	 */
	public void listenerSet(String type) {
		daoCenter.open();
		if (type.equals("")) {
			history_list = historyDao.getAllHistory();
			adapter = new HistoryAdapter(this, history_list);
			listView.setAdapter(adapter);
			daoCenter.close();
		} else {
			history_list = historyDao.getHistoryListByType(type);
			adapter = new HistoryAdapter(this, history_list);
			listView.setAdapter(adapter);
			daoCenter.close();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The compare button is visible only while a unit filter is selected.
		if (type.equals("")) {
			setRightButton(R.drawable.compare_btn, View.INVISIBLE, compareButton, R.string.meter_left);
		} else {
			setRightButton(R.drawable.compare_btn, View.VISIBLE, compareButton, R.string.meter_left);
		}
		// Leaving the screen ends checkbox mode, so a later return starts with item clicks
		// allowed.
		ITEM_CLICK_FLAG = true;
		checkBox_visual = false;
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A reload shows all records, so All is highlighted again.
		btnAll.setBackgroundResource(R.drawable.history_bg2);
		btnA.setBackgroundResource(android.R.color.transparent);
		btnV.setBackgroundResource(android.R.color.transparent);
		btnO.setBackgroundResource(android.R.color.transparent);
		btnC.setBackgroundResource(android.R.color.transparent);
		btnH.setBackgroundResource(android.R.color.transparent);
		btnT.setBackgroundResource(android.R.color.transparent);

		// A new empty list stands until the task gives the loaded one.
		HistoryMainActivity.history_list = new ArrayList<History>();
		// The toolbar stays hidden until onPostExecute shows it again.
		group.hideToolbar();
		ReadDataTask rdt = new ReadDataTask();
		// A new task runs on every resume, so each return to this screen reloads the records from
		// the database.
		rdt.execute();
		setLeftButton(R.drawable.meter_btn, 1, meterButton, R.string.meter_left);
		// The compare button is hidden again, since the reload lands on All.
		setRightButton(R.drawable.compare_btn, View.INVISIBLE, null, R.string.meter_left);
		// The shown adapter, if any, drops its swipe and check marks; it keeps its own list until
		// the load gives a new adapter.
		if (adapter != null && adapter.getCount() > 0) {
			adapter.buttonStatus = new boolean[adapter.getCount()];
			adapter.itemStatus = new boolean[adapter.getCount()];
			adapter.notifyDataSetChanged();
		}
		MobclickAgent.onResume(this);
	}

	public class ItemListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
			// The record ID comes from history_list at the clicked row and goes to the detail
			// screen under "historyRecordID"; finish then removes this screen.
			int historyId = HistoryMainActivity.history_list.get(position).getHistoryRecordID();
			Intent intent = new Intent();
			intent.setClass(HistoryMainActivity.this, HistoryDetailActivity.class);
			intent.putExtra("historyRecordID", historyId);
			startActivity(intent);
			finish();
		}
	}

	class CancleButton implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Leaves checkbox mode: the selection is emptied, the check marks get a fresh array
			// sized to history_list, and the meter and compare buttons come back.
			checkBox_visual = false;
			compare_list = new ArrayList<History>();
			adapter.itemStatus = new boolean[HistoryMainActivity.history_list.size()];
			setLeftButton(R.drawable.meter_btn, View.VISIBLE, meterButton, R.string.meter_left);
			setRightButton(R.drawable.compare_btn, View.VISIBLE, compareButton, R.string.meter_left);
			ITEM_CLICK_FLAG = true;
			adapter.notifyDataSetChanged();
		}
	}

	class CompareButton implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The swipe marks are reset on every press, in both branches.
			adapter.buttonStatus = new boolean[HistoryMainActivity.history_list.size()];
			// The first press turns on checkbox mode; the next press, with the done icon, runs the
			// compare branch.
			if (!checkBox_visual) {
				checkBox_visual = !checkBox_visual;
				setLeftButton(R.drawable.cancle1_btn, View.VISIBLE, cancleButton, R.string.meter_left);
				adapter.notifyDataSetChanged();
				// The adapter's static count of checked boxes starts again from zero.
				HistoryAdapter.CHECK_BOX_COUNT = 0;
				ITEM_CLICK_FLAG = false;
				// The same listener stays on the button, so its next press takes the else branch.
				setRightButton(R.drawable.done_btn, View.VISIBLE, compareButton, R.string.meter_left);
			} else {

				// These indexes point into HistoryAdapter.history_list, the list the adapter
				// shows, which can be a category list rather than this class's history_list.
				int[] selectedItemIndexes = adapter.getSelectedItemIndexes();
				int size = selectedItemIndexes.length;
				if (size != 0) {
					History tmpHistory;
					compare_list = new ArrayList<History>();

					for (int i = 0; i < size; i++) {
						int index = selectedItemIndexes[i];
						// Records without data are skipped. With rows 0 and 2 checked and row 2
						// having getRealySize 0, compare_list holds only row 0.
						tmpHistory = HistoryAdapter.history_list.get(index);
						if (tmpHistory.getRealySize() > 0)
							compare_list.add(tmpHistory);
					}

					// The compare screen starts even when every checked record was skipped, in
					// which case compare_list is empty.
					Intent intent = new Intent();
					intent.setClass(HistoryMainActivity.this, HistoryCompareActivity.class);
					startActivity(intent);
				} else {
					// When nothing is checked, only a toast is shown and checkbox mode stays on.
					Toast.makeText(HistoryMainActivity.this, R.string.history_nothing_selected, Toast.LENGTH_SHORT)
							.show();
				}
			}
		}
	}

	class MeterButton implements View.OnClickListener {

		/**
		 * Asks the parent group to start the meter screen. Here the parent is cast to
		 * IDMMGroupActivity, while onCreate casts it to BaseActivityGroup.
		 */
		@Override
		public void onClick(View v) {
			((IDMMGroupActivity) getParent()).startActivityInGroup(-1, MeterMainActivity.class, false, true);
		}
	}

	class ReadDataTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			String s = getResources().getString(R.string.loading);
			// Shown on the UI thread before the load starts; onPostExecute dismisses it.
			loadingDialog.show(HistoryMainActivity.this, s, false, false, null);
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Only the database read runs off the UI thread; runner runs later on the UI thread.
			getHistoryList();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			loadingDialog.dismiss();
			group.showToolbar();
			// With no records the dialog is gone and the toolbar is back, but runner does not run
			// and the filter listeners are not set on this pass.
			if (HistoryMainActivity.history_list == null || HistoryMainActivity.history_list.size() == 0) {
				return;
			}

			// Called directly rather than on a thread, so the lists are filled and typeReady is
			// true before the listeners below are set.
			runner.run();
			// Runs on every successful load and replaces the listeners set on earlier loads.
			setTypeButtonListeners();
			adapter = new HistoryAdapter(HistoryMainActivity.this, history_list);
			listView.setAdapter(adapter);

			listView.setClickable(true);

		}
	}

	/**
	 * Reloads all records and rebuilds the category lists on the calling thread. It relies on
	 * historyDao having been set by an earlier getHistoryList.
	 */
	public void getNewByType() {
		daoCenter.initDaoCenter(this);
		daoCenter.open();
		history_list = historyDao.getAllHistory();
		daoCenter.close();
		runner.run();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Each cleanup step has its own try, so a failure in one step, such as a list that is
		// still null, does not skip the steps after it.
		try {
			daoCenter.close();
		} catch (Exception e) {

		}

		adapter = null;

		// history_list is static, so clearing it also empties the list seen by anything else that
		// holds it.
		if (history_list != null) {
			history_list.clear();
			history_list = null;
		}

		try {
			compare_list.clear();
			compare_list = null;
		} catch (Exception e) {

		}

		try {
			O_list.clear();
			O_list = null;
		} catch (Exception e) {

		}

		try {
			A_list.clear();
			A_list = null;
		} catch (Exception e) {

		}

		try {
			C_list.clear();
			C_list = null;
		} catch (Exception e) {

		}

		try {
			V_list.clear();
			V_list = null;
		} catch (Exception e) {

		}
		// Asks the runtime to collect garbage once the lists above have been released.
		System.gc();
	}

}
