/*
 * Drives the meter screen from readings pushed by the Bluetooth layer. bluetoothListener hands
 * each reading to showReading on the UI thread. showReading updates the display, keeps the last
 * value, unit and function, appends to a rolling curve and checks the alarm limits. Recording is a
 * Handler loop: startRecord resets the samples and posts sampleTask, which copies the latest
 * reading every sample-rate seconds until recordEnded says stop. stopRecord then saves to history,
 * or for a project recording asks for a name and note and saves to that project. The preferences
 * "Setting", "Alarm" and "AlarmID" drive auto-start, keep-screen-on, tips and alarms.
 */
package com.norribex.iDMM.activities.meter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norribex.iDMM.activities.BaseActivity;
import com.norribex.iDMM.activities.BaseActivityGroup;
import com.norribex.iDMM.activities.BluetoothActivity;
import com.norribex.iDMM.activities.IDMMGroupActivity;
import com.norribex.iDMM.activities.SettingActivity;
import com.norribex.iDMM.activities.engineer.EngineerDetailActivity;
import com.norribex.iDMM.activities.engineer.ShowDialog;
import com.norribex.iDMM.activities.history.HistoryDetailActivity;
import com.norribex.iDMM.dao.AlarmRecordDao;
import com.norribex.iDMM.dao.DaoCenter;
import com.norribex.iDMM.dao.EngineerRecordDao;
import com.norribex.iDMM.dao.HistoryDao;
import com.norribex.iDMM.dao.HistoryDetailDao;
import com.norribex.iDMM.listeners.BluetoothListeners;
import com.norribex.iDMM.manager.BluetoothManager;
import com.norribex.iDMM.manager.RequestManager;
import com.norribex.iDMM.manager.SendEngine;
import com.norribex.iDMM.vo.AlarmRecord;
import com.norribex.iDMM.vo.EngineerRecord;
import com.norribex.iDMM.vo.History;
import com.norribex.iDMM.vo.HistoryDetail;
import com.renmebex.test.listener.BluetoothDisconnectListener;
import com.zenbevia.chart.ChartPoint;
import com.zenbevia.chart.ChartView;
import com.mp42.iDMM.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The meter screen: the live reading with its unit and signs, the meter's keys, recording to
 * history, alarms, tips, the curve of recent readings and sharing a picture of the screen.
 */
public class MeterMainActivity extends BaseActivity implements BluetoothListeners,
		BluetoothDisconnectListener {
	/** Readings kept for the curve. */
	static final int CURVE_POINTS = 50;
	/** The value a sample stores for an overload (OL). */
	static final float OVERLOAD = 10000f;

	TextView meterValue, meterUnit, meterAC, meterDC, meterAuto, meterMaxView, meterMinView,
			meterPeakView, imageHold, buzzerImage, diodeImage;
	Button recordButton;
	View digitsLayout;
	ChartView chartView;
	/**
	 * Holds at most CURVE_POINTS readings of the current function, trimmed from the front and
	 * cleared when the function changes.
	 */
	ArrayList<ChartPoint> curvePoints = new ArrayList<ChartPoint>();
	RequestManager requestManager;
	SendEngine sendEngine;
	/**
	 * Created with the activity on the UI thread, so autoStart and sampleTask run there alongside
	 * showReading and share its fields without locking.
	 */
	Handler handler = new Handler();
	/**
	 * Kept so that a second breach does not open another dialog while one is showing.
	 */
	Dialog warningDialog;

	/** The last reading: its text, its unit with AC/DC ("VDC") and its function. */
	String lastValue, lastUnit, lastFun;
	/**
	 * True from startRecord until stopRecord; sampleTask and autoStart both check it, so a post
	 * that runs after a stop does nothing.
	 */
	boolean recording;
	/**
	 * The start of the timed end used when the sample size is 0.
	 */
	long recordStart;
	/**
	 * Samples of the current recording; startRecord clears the list, and the save methods read it.
	 */
	List<HistoryDetail> samples = new ArrayList<HistoryDetail>();
	/**
	 * The current recording's settings; the history save stores it, and the project save copies
	 * its rate, size, GPS and date.
	 */
	History recordHistory;
	/** The project (Bundle int "engineerId") that the next recording is saved to, or -1. */
	int engineerId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View center = setCenter(R.layout.meter);
		setTopText(R.string.meter);
		setLeftButton(R.drawable.button_bg, View.INVISIBLE, null);
		setRightButton(R.drawable.share_btn, View.VISIBLE, shareButton);
		meterValue = (TextView) center.findViewById(R.id.meterValue);
		meterUnit = (TextView) center.findViewById(R.id.meterUnit);
		meterAC = (TextView) center.findViewById(R.id.meterAC);
		meterDC = (TextView) center.findViewById(R.id.meterDC);
		meterAuto = (TextView) center.findViewById(R.id.meterAuto);
		meterMaxView = (TextView) center.findViewById(R.id.meterMaxView);
		meterMinView = (TextView) center.findViewById(R.id.meterMinView);
		meterPeakView = (TextView) center.findViewById(R.id.meterPeakView);
		imageHold = (TextView) center.findViewById(R.id.imageHold);
		buzzerImage = (TextView) center.findViewById(R.id.buzzerImage);
		diodeImage = (TextView) center.findViewById(R.id.diodeImage);
		digitsLayout = center.findViewById(R.id.meter_single_value);
		chartView = (ChartView) center.findViewById(R.id.chartView);
		recordButton = (Button) center.findViewById(R.id.RECORD);
		// -1 when the meter was opened without a project.
		engineerId = getIntent().getIntExtra("engineerId", -1);

		requestManager = RequestManager.getInstance(this);
		sendEngine = SendEngine.getIntance(this);
		// Both registrations deliver their callbacks off the UI thread, which is why those
		// callbacks post to it.
		BluetoothManager.getInstanse(this).setBluetoothListeners(this);
		SendEngine.setBluetoothDisconnectListener(this);

		// MODE, RANGE and MAXMIN also send a long press; REL, Peak and lighting send only the
		// short one.
		setKey(R.id.MODE, requestManager::pressKEY_MODE, true);
		setKey(R.id.RANGE, requestManager::pressKEY_RANG, true);
		setKey(R.id.MAXMIN, requestManager::pressKEY_MAX_MIN, true);
		setKey(R.id.REL, requestManager::pressKEY_REL, false);
		setKey(R.id.Peak, requestManager::pressKEY_PEAK, false);
		setKey(R.id.lighting, requestManager::pressKEY_LIGHT, false);
		center.findViewById(R.id.Blue).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(MeterMainActivity.this, BluetoothActivity.class));
			}
		});
		center.findViewById(R.id.Setting).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(MeterMainActivity.this, SettingActivity.class));
			}
		});
		// Toggles between curve and digits; showCurve runs either way so the chart is current
		// whenever it appears.
		center.findViewById(R.id.changeView).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				boolean showCurve = chartView.getVisibility() != View.VISIBLE;
				chartView.setVisibility(showCurve ? View.VISIBLE : View.GONE);
				digitsLayout.setVisibility(showCurve ? View.GONE : View.VISIBLE);
				showCurve();
			}
		});
		recordButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (recording) {
					stopRecord();
				} else {
					startRecord("Manual");
				}
			}
		});
	}

	/** One of RequestManager's key presses, given CLICK or LONG_CLICK. */
	interface Key {
		void press(String clickMode);
	}

	/**
	 * A click sends the key's short press; keys with a long press on the meter send it on a long
	 * click.
	 */
	private void setKey(int id, final Key key, boolean hasLongClick) {
		// Looked up in the activity's whole view tree, so each id must exist in the layout set by
		// setCenter.
		View button = findViewById(id);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				key.press(RequestManager.CLICK);
			}
		});
		if (hasLongClick) {
			button.setOnLongClickListener(new View.OnLongClickListener() {
				public boolean onLongClick(View v) {
					key.press(RequestManager.LONG_CLICK);
					// Returning true consumes the long press so the click listener does not fire
					// as well.
					return true;
				}
			});
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		setBlueSignVisible(true, sendEngine.isConnection());
		SharedPreferences setting = getSharedPreferences("Setting", MODE_PRIVATE);
		if (setting.getBoolean("light", false)) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		// A pending auto-start is dropped first so a resume never queues two; onPause drops it
		// too, so an automatic start only fires while this screen is in front.
		handler.removeCallbacks(autoStart);
		if (setting.getBoolean("isAuto", false) && !recording) {
			long delay = autoStartDelay(setting.getString("startRecordType", ""),
					setting.getString("startRecordTime1", "0"),
					setting.getString("startRecordTime2", "0"), Calendar.getInstance());
			// Only "Timer" and "Alarm" give a delay of 0 or more; "Manual" or an unknown type
			// gives -1 and nothing is posted.
			if (delay >= 0) {
				handler.postDelayed(autoStart, delay);
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		handler.removeCallbacks(autoStart);
	}

	Runnable autoStart = new Runnable() {
		public void run() {
			if (!recording) {
				// Records with the start type as its mode, for example "Timer"; an unset type
				// falls back to "Manual".
				startRecord(getSharedPreferences("Setting", MODE_PRIVATE).getString(
						"startRecordType", "Manual"));
			}
		}
	};

	/**
	 * Milliseconds until an automatic recording starts: "Timer" after time1 minutes and time2
	 * seconds, "Alarm" at the clock time time1:time2 (tomorrow once it has passed today); -1 for
	 * "Manual" or any other type.
	 */
	static long autoStartDelay(String type, String time1, String time2, Calendar now) {
		// Empty or unreadable fields count as 0 through parseInt.
		int first = parseInt(time1), second = parseInt(time2);
		if ("Timer".equals(type)) {
			// For example, "2" and "30" give (120 + 30) * 1000 = 150000 ms.
			return (first * 60L + second) * 1000L;
		}
		if ("Alarm".equals(type)) {
			Calendar start = (Calendar) now.clone();
			start.set(Calendar.HOUR_OF_DAY, first);
			start.set(Calendar.MINUTE, second);
			start.set(Calendar.SECOND, 0);
			start.set(Calendar.MILLISECOND, 0);
			// For example, at 14:00 with "9" and "15", 09:15 today has passed, so start moves to
			// tomorrow and the delay is 19 h 15 min = 69300000 ms; an exact match gives 0.
			if (start.before(now)) {
				start.add(Calendar.DAY_OF_MONTH, 1);
			}
			return start.getTimeInMillis() - now.getTimeInMillis();
		}
		return -1;
	}

	private static int parseInt(String text) {
		try {
			// The text is trimmed first so " 5" parses; anything else that fails, including null,
			// gives 0.
			return Integer.parseInt(text.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Called on SendEngine's thread; the screen is updated on the UI thread.
	 */
	@Override
	public void bluetoothListener(final String datavalue, final String unit, final String maxsign,
			final String minsign, final String holdsign, final String fun, final boolean flagCall,
			final boolean flagDiode, final String Autosign, final String peaksign) {
		runOnUiThread(new Runnable() {
			public void run() {
				showReading(datavalue, unit, maxsign, minsign, holdsign, fun, flagCall, flagDiode,
						Autosign, peaksign);
			}
		});
	}

	void showReading(String datavalue, String unit, String maxsign, String minsign,
			String holdsign, String fun, boolean flagCall, boolean flagDiode, String autosign,
			String peaksign) {
		String baseUnit = baseUnit(unit);
		meterValue.setText(datavalue.trim());
		meterUnit.setText(baseUnit);
		// The AC and DC signs come from the raw unit's suffix; for example, "VAC" lights only AC.
		show(meterAC, unit != null && unit.endsWith("AC"));
		show(meterDC, unit != null && unit.endsWith("DC"));
		show(meterAuto, "AUTO".equals(autosign));
		show(meterMaxView, "MAX".equals(maxsign));
		show(meterMinView, "MIN".equals(minsign));
		show(imageHold, "HOLD".equals(holdsign));
		show(meterPeakView, "PEAK".equals(peaksign));
		show(buzzerImage, flagCall);
		show(diodeImage, flagDiode);
		setBlueSignVisible(true, sendEngine.isConnection());

		// A new function clears the curve so readings of different units never share an axis, and
		// it may show a tip; a null function changes neither.
		if (fun != null && !fun.equals(lastFun)) {
			showTip(baseUnit);
			curvePoints.clear();
		}
		// sampleTask reads these three fields, so each sample takes whatever reading is latest
		// when it fires.
		lastValue = datavalue;
		lastUnit = unit;
		lastFun = fun;

		// Text with no number becomes -1E08, which drawLines leaves out of the axis range.
		float value = sampleValue(datavalue);
		curvePoints.add(new ChartPoint(value, baseUnit));
		// This keeps a rolling window: the 51st reading drops the oldest, leaving 50.
		if (curvePoints.size() > CURVE_POINTS) {
			curvePoints.remove(0);
		}
		if (chartView.getVisibility() == View.VISIBLE) {
			showCurve();
		}
		// Runs on every reading, whether or not a recording is in progress.
		checkAlarm(unit, datavalue);
	}

	private static void show(View view, boolean visible) {
		// INVISIBLE rather than GONE, so a hidden sign keeps its place in the layout.
		view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}

	/** The unit without the AC or DC that DT9969protocal appends, e.g. "VDC" gives "V". */
	static String baseUnit(String unit) {
		if (unit == null) {
			return "";
		}
		// For example, "mVAC" gives "mV", while "Hz" is returned unchanged.
		if (unit.endsWith("AC") || unit.endsWith("DC")) {
			return unit.substring(0, unit.length() - 2);
		}
		return unit;
	}

	/** The displayed value as a number; an overload (OL) is +-10000. */
	static float sampleValue(String datavalue) {
		String text = datavalue.trim();
		// For example, "-OL" gives -10000, "OL" gives 10000 and "12.5" gives 12.5.
		if (text.endsWith("OL")) {
			return text.startsWith("-") ? -OVERLOAD : OVERLOAD;
		}
		try {
			return Float.parseFloat(text);
		} catch (NumberFormatException e) {
			// Marks a reading with no number; drawLines leaves it out of the axis range and
			// brokenLimit ignores it.
			return -1E08F;
		}
	}

	private void showCurve() {
		List<ArrayList<ChartPoint>> lines = new ArrayList<ArrayList<ChartPoint>>();
		// A copy is passed, so later readings do not change the list the chart was given.
		lines.add(new ArrayList<ChartPoint>(curvePoints));
		HistoryDetailActivity.drawLines(chartView, lines, new int[] { Color.YELLOW });
	}

	private void showTip(String baseUnit) {
		// Tips stay off unless "tip" is set.
		if (!getSharedPreferences("Setting", MODE_PRIVATE).getBoolean("tip", false)) {
			return;
		}
		int tip = tipFor(baseUnit);
		if (tip != 0) {
			new AlertDialog.Builder(this).setTitle(R.string.tip).setMessage(tip)
					.setPositiveButton(R.string.OK, null).show();
		}
	}

	/** The tip string of a function, or 0 when it has none. */
	static int tipFor(String baseUnit) {
		// For example, "mA" gives the current tip; "kHz" ends with "Hz" and gives the frequency
		// tip.
		if ("A".equals(baseUnit) || "mA".equals(baseUnit) || "uA".equals(baseUnit)) {
			return R.string.A_Tip;
		}
		if ("mV".equals(baseUnit)) {
			return R.string.mV_Tip;
		}
		if (baseUnit.endsWith("Hz") || "%".equals(baseUnit)) {
			return R.string.Hz_Tip;
		}
		return 0;
	}

	/**
	 * With alarms on, a reading outside the limits saved in "Alarm", or outside a Tools preset
	 * selected in "AlarmID", for the same unit and AC/DC, shows the warning and sounds the alarm.
	 */
	private void checkAlarm(String unit, String datavalue) {
		if (!getSharedPreferences("Setting", MODE_PRIVATE).getBoolean("alarm", false)) {
			return;
		}
		List<AlarmRecord> limits = new ArrayList<AlarmRecord>();
		SharedPreferences alarm = getSharedPreferences("Alarm", MODE_PRIVATE);
		// The limit saved in "Alarm" always comes first. With its keys unset it has max 0, min 0
		// and an empty unit, which matches only a reading whose unit is empty.
		AlarmRecord saved = new AlarmRecord();
		saved.setAlarmMax(alarm.getInt("Max", 0));
		saved.setAlarmMin(alarm.getInt("Min", 0));
		saved.setAlarmAcdc(alarm.getString("ACDC", ""));
		saved.setAlarmType(alarm.getString("Unit", ""));
		limits.add(saved);
		// Holds Tools preset ids separated by single spaces, such as "3 7"; each is looked up and
		// any that are not found are skipped.
		String ids = getSharedPreferences("AlarmID", MODE_PRIVATE).getString("alarm", "");
		if (ids.trim().length() > 0) {
			DaoCenter.getInstance().initDaoCenter(this);
			for (String id : ids.trim().split(" ")) {
				AlarmRecord record = AlarmRecordDao.getInstance().findAlarmRecordById(
						Integer.parseInt(id));
				if (record != null) {
					limits.add(record);
				}
			}
		}
		AlarmRecord broken = brokenLimit(limits, unit, datavalue);
		if (broken != null) {
			showWarning(broken);
		}
	}

	/**
	 * The first limit of the reading's unit that the value lies above the max or below the min
	 * of, or null. An overload counts as outside.
	 */
	static AlarmRecord brokenLimit(List<AlarmRecord> limits, String unit, String datavalue) {
		float value = sampleValue(datavalue);
		// A reading with no number never raises an alarm.
		if (value == -1E08F) {
			return null;
		}
		for (AlarmRecord limit : limits) {
			String acdc = limit.getAlarmAcdc() == null ? "" : limit.getAlarmAcdc();
			// The limit's type plus its AC/DC must equal the raw unit, so type "V" with "DC"
			// matches "VDC", and a null AC/DC counts as empty. The bounds are exclusive: a value
			// equal to max or min passes.
			if ((limit.getAlarmType() + acdc).equals(unit)
					&& (value > limit.getAlarmMax() || value < limit.getAlarmMin())) {
				// The first match wins, so the limit saved in "Alarm" takes precedence over the
				// presets.
				return limit;
			}
		}
		return null;
	}

	private void showWarning(AlarmRecord limit) {
		// Only one warning shows at a time; breaches while it is open are not shown again until it
		// is dismissed.
		if (warningDialog != null && warningDialog.isShowing()) {
			return;
		}
		View view = LayoutInflater.from(this).inflate(R.layout.warmming_dialog, null);
		((TextView) view.findViewById(R.id.warningText)).setText(getString(R.string.warmming)
				+ " " + limit.getAlarmMin() + " ~ " + limit.getAlarmMax() + " "
				+ limit.getAlarmType());
		warningDialog = new Dialog(this, R.style.testdialog);
		warningDialog.setContentView(view);
		view.findViewById(R.id.warningBtn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				warningDialog.dismiss();
			}
		});
		warningDialog.show();
		// The sound plays only when "vioce" is set.
		if (getSharedPreferences("Setting", MODE_PRIVATE).getBoolean("vioce", false)) {
			AudioPlayer.getInstance(this).playSoundEffect(R.raw.alarm);
		}
	}

	/**
	 * Starts recording in the given mode ("Manual" by hand, the start type when automatic): a
	 * sample of the latest reading now and each sampleRate after.
	 */
	void startRecord(String mode) {
		SharedPreferences setting = getSharedPreferences("Setting", MODE_PRIVATE);
		recordHistory = new History();
		String rate = setting.getString("sampleRate", "");
		String size = setting.getString("sampleSize", "");
		// Empty settings default to a rate of "1s" and a size of 5; a size that will not parse
		// becomes 0, which makes the recording timed.
		recordHistory.setSampleRate(rate.length() == 0 ? "1s" : rate);
		recordHistory.setSampleSize(size.length() == 0 ? 5 : parseInt(size));
		recordHistory.setRecordMode(mode);
		// The saved address is kept only with GPS on.
		recordHistory.setGps(setting.getBoolean("GPS", false) ? setting.getString("address", "")
				: "");
		recordHistory.setRecordDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		samples.clear();
		recording = true;
		recordStart = System.currentTimeMillis();
		recordButton.setText(R.string.record_stop);
		// post rather than postDelayed, so the first sample is taken at once.
		handler.post(sampleTask);
	}

	Runnable sampleTask = new Runnable() {
		public void run() {
			if (!recording) {
				return;
			}
			// Until a reading has arrived no sample is added, but the loop keeps running.
			if (lastValue != null) {
				HistoryDetail detail = new HistoryDetail();
				// Samples are numbered 1, 2, 3 and so on in the order they are taken.
				detail.setRecordNumber(samples.size() + 1);
				detail.setValue(sampleValue(lastValue));
				detail.setFun(lastFun);
				detail.setRecordUnit(baseUnit(lastUnit));
				detail.setRecordTime(new SimpleDateFormat("HH:mm:ss").format(new Date()));
				samples.add(detail);
			}
			SharedPreferences setting = getSharedPreferences("Setting", MODE_PRIVATE);
			if (recordEnded(samples.size(), recordHistory.getSampleSize(),
					System.currentTimeMillis() - recordStart,
					setting.getString("recordTime1", "0"), setting.getString("recordTime2", "0"))) {
				stopRecord();
			} else {
				// The rate loses its "s" and is read as seconds, so "5s" waits 5000 ms; a rate
				// that fails to parse gives a 0 ms delay.
				handler.postDelayed(this, parseInt(recordHistory.getSampleRate().replace("s", "")) * 1000L);
			}
		}
	};

	/**
	 * A recording ends after sampleSize samples, or, with sampleSize 0 (the recording timer),
	 * once time1 minutes and time2 seconds have passed.
	 */
	static boolean recordEnded(int count, int sampleSize, long elapsedMillis, String time1,
			String time2) {
		// For example, size 5 ends at the fifth sample, while size 0 with "1" and "30" ends once
		// 90000 ms have passed.
		if (sampleSize > 0) {
			return count >= sampleSize;
		}
		return elapsedMillis >= (parseInt(time1) * 60L + parseInt(time2)) * 1000L;
	}

	/**
	 * Ends the recording and asks for its name; the record is saved with its samples, to history
	 * or, for a recording made for a project, to that project.
	 */
	void stopRecord() {
		// Cleared first so a sampleTask that is already posted returns without adding a sample.
		recording = false;
		handler.removeCallbacks(sampleTask);
		recordButton.setText(R.string.record);
		// The project id serves one recording: it is reset here, so later recordings go to history
		// until the project screen opens the meter again.
		int project = engineerId;
		engineerId = -1;
		// An empty recording is dropped without any dialog, though the project id is still
		// cleared.
		if (samples.isEmpty()) {
			return;
		}
		if (project != -1) {
			askProjectRecord(project);
			return;
		}
		final EditText name = new EditText(this);
		new AlertDialog.Builder(this).setTitle(R.string.enterName).setView(name)
				.setPositiveButton(R.string.record_save, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Cancel saves nothing; the samples stay in the list until the next
						// startRecord.
						saveRecord(name.getText().toString());
					}
				}).setNegativeButton(R.string.cancel, null).show();
	}

	void saveRecord(String name) {
		recordHistory.setRecordName(name);
		// The record's type is its first sample's unit; samples cannot be empty here, since
		// stopRecord returns early on empty.
		recordHistory.setRecordType(samples.get(0).getRecordUnit());
		recordHistory.setRealySize(samples.size());
		DaoCenter daoCenter = DaoCenter.getInstance();
		daoCenter.initDaoCenter(this);
		daoCenter.open();
		HistoryDao.getInstance().add(recordHistory);
		// The samples take the record's id read after add; their project fields are 0 for a
		// history record.
		addSamples(name, recordHistory.getHistoryRecordID(), 0, 0);
		daoCenter.close();
		Toast.makeText(this, R.string.save_success, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Links each sample either to a history record or to a project record, with 0 for the other
	 * side, and gives every sample the record's name as its value name.
	 */
	private void addSamples(String name, int historyId, int project, int projectRecordId) {
		for (HistoryDetail detail : samples) {
			detail.setHistoryRecordID(historyId);
			detail.setEngineerID(project);
			detail.setEngineerRecordID(projectRecordId);
			detail.setValueName(name);
			HistoryDetailDao.getInstance().add(detail);
		}
	}

	/**
	 * Asks for the name and note of a project's recording, showing the meter picture that goes
	 * with it; Save adds the record to the project and shows the project again.
	 */
	private void askProjectRecord(final int project) {
		// The picture is taken before the dialog opens, so it shows the meter screen and not the
		// dialog.
		final String picture = savePicture();
		final ShowDialog dialog = ShowDialog.instance();
		// The returned views are used by position: 0 the picture, 1 the name, 2 the note, 3 cancel
		// and 4 save.
		final List<View> views = dialog.showMyDialog(this, null);
		((ImageView) views.get(0)).setImageBitmap(BitmapFactory.decodeFile(picture));
		views.get(3).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Cancel deletes the picture and saves nothing.
				new File(picture).delete();
				dialog.dismissDialog();
			}
		});
		views.get(4).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismissDialog();
				saveProjectRecord(project, ((EditText) views.get(1)).getText().toString(),
						((EditText) views.get(2)).getText().toString(), picture);
				// Showing the project again runs its onResume, which lists the new record.
				Bundle bundle = new Bundle();
				bundle.putInt("engineerId", project);
				((IDMMGroupActivity) getParent()).startActivityInGroup(-1,
						EngineerDetailActivity.class, bundle, true, true);
			}
		});
	}

	void saveProjectRecord(int project, String name, String note, String picture) {
		EngineerRecord record = new EngineerRecord();
		record.setEngineerID(project);
		record.setEngineerRecordName(name);
		record.setEngineerRecordValueName(name);
		record.setEngineerRecordNote(note);
		record.setEngineerRecordPicture(picture);
		// Settings are copied from recordHistory, which is itself not stored for a project
		// recording; only the project record and its samples are saved.
		record.setEngineerRecordType(samples.get(0).getRecordUnit());
		record.setEngineerRecordSampleRate(recordHistory.getSampleRate());
		record.setEngineerRecordSampleSize(recordHistory.getSampleSize());
		record.setEngineerRecordRealySize(samples.size());
		record.setEngineerRecordGps(recordHistory.getGps());
		record.setEngineerRecordTime(recordHistory.getRecordDate());
		DaoCenter daoCenter = DaoCenter.getInstance();
		daoCenter.initDaoCenter(this);
		daoCenter.open();
		EngineerRecordDao.getInstance().add(record);
		// A history id of 0 ties these samples to the project record alone.
		addSamples(name, 0, project, record.getEngineerRecordID());
		daoCenter.close();
		Toast.makeText(this, R.string.save_success, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Called on SendEngine's thread when the connection drops.
	 */
	@Override
	public void disconnect() {
		runOnUiThread(new Runnable() {
			public void run() {
				// Shows the Bluetooth sign as disconnected without waiting for another reading.
				setBlueSignVisible(true, false);
				Toast.makeText(MeterMainActivity.this, R.string.disconnectedString,
						Toast.LENGTH_LONG).show();
			}
		});
	}

	View.OnClickListener shareButton = new View.OnClickListener() {
		public void onClick(View v) {
			// The screen is captured once when the popup opens, so every choice uses the same
			// file; cancel deletes it, and keeping it only shows its path.
			final String picture = savePicture();
			View popup = LayoutInflater.from(MeterMainActivity.this).inflate(R.layout.share_choose,
					null);
			final BaseActivityGroup group = (BaseActivityGroup) getParent();
			popup.findViewById(R.id.share_emils).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					group.dismissPopupWindow();
					Intent intent = new Intent(MeterMainActivity.this, MeterShareEmail.class);
					intent.putExtra("pictureUri", picture);
					startActivity(intent);
				}
			});
			// The two social choices differ only in the screen they open and the "share_via" text.
			popup.findViewById(R.id.share_weibo).setOnClickListener(
					shareVia(group, WeiboActivity.class, picture, "Weibo"));
			popup.findViewById(R.id.share_facebook).setOnClickListener(
					shareVia(group, FacebookActivity.class, picture, "Facebook"));
			popup.findViewById(R.id.share_to_local).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					group.dismissPopupWindow();
					Toast.makeText(MeterMainActivity.this, getString(R.string.save_success) + " "
							+ picture, Toast.LENGTH_LONG).show();
				}
			});
			popup.findViewById(R.id.share_cancel).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					new File(picture).delete();
					group.dismissPopupWindow();
				}
			});
			group.showPopupWindow(popup);
		}
	};

	private View.OnClickListener shareVia(final BaseActivityGroup group, final Class<?> screen,
			final String picture, final String via) {
		return new View.OnClickListener() {
			public void onClick(View v) {
				group.dismissPopupWindow();
				Intent intent = new Intent(MeterMainActivity.this, screen);
				intent.putExtra("pic_uri", picture);
				intent.putExtra("share_via", via);
				startActivity(intent);
			}
		};
	}

	/**
	 * Draws the meter screen into a JPEG under <external storage>/IMM and returns its path.
	 */
	String savePicture() {
		View screen = getWindow().getDecorView();
		// A view not yet laid out reports size 0, which createBitmap rejects, so each side is at
		// least 1.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(screen.getWidth(), 1),
				Math.max(screen.getHeight(), 1), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		File dir = new File(Environment.getExternalStorageDirectory(), "IMM");
		// Creates IMM if it is missing; the current milliseconds in the name keep captures from
		// overwriting each other.
		dir.mkdirs();
		File file = new File(dir, "meter_" + System.currentTimeMillis() + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (IOException e) {
			// The path is returned whether or not the write succeeded.
			e.printStackTrace();
		}
		return file.getPath();
	}
}
