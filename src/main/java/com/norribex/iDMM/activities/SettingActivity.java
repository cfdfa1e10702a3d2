/*
 * Runs a settings screen where the user chooses recording options, alarm limits and on/off
 * toggles, then saves them to the "Setting" and "Alarm" shared preferences. On start,
 * settingReinit loads the saved values into fields and labels. Each row click rebuilds a bottom
 * popup of up to four wheel pickers through updateWheel, and the wheel listeners write each choice
 * straight back into those fields and labels. The GPS toggle starts two location listeners; the
 * first non-zero fix stops them and, when a network is up and no address is held yet, an AsyncTask
 * reverse-geocodes the coordinates into the address field. Done checks that the maximum is above
 * the minimum and that a unit is set, then writes everything and opens IDMMGroupActivity.
 */
package com.norribex.iDMM.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.location.Location;
import android.location.LocationListener;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.norribex.iDMM.listeners.LoadingDialog;
import com.norribex.iDMM.listeners.MyGaodeLocationManager;
import com.norribex.iDMM.utilities.LocationUtil;
import com.norribex.iDMM.utilities.NetworkUtil;
import com.norribex.iDMM.utilities.ParseGeoUtil;
import com.mp42.iDMM.R;
import com.umeng.analytics.MobclickAgent;

import java.util.Locale;

import kankan.wheel.widget.ArrayWheelAdapter;
import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;

/**
 * All picker state lives in fields shared by the click handlers, the wheel listeners and the save
 * step, so nothing reaches the preferences until Done passes its checks.
 */
public class SettingActivity extends BaseActivity {
	/**
	 * The four picker wheels. autoRecord is the first column, used as the sign wheel; 1 to 3 are
	 * the others. updateWheel rebinds all four to each fresh popup.
	 */
	WheelView autoRecord, autoRecord1, autoRecord2, autoRecord3;
	PopupWindow popupWindow;
	View layout;
	LoadingDialog loadingDialog;
	LinearLayout settingLayout, nosettingLayout, typeLayout, maxLayout,
			minLayout, sampleRateLayout, sampleSizeLayout,
			startRecordLayout, RecordingLayout;
	LayoutInflater inflater;
	ImageView vioceButton, tipButton, lightButton, GPSButton, autoButton_on,
			autoButton_off;
	TextView recordTimer, startRecord, sampleSize, sampleRate, typeText,
			maxText, minText, reporting;
	Button settingOK;
	gpsTask task;
	Location location;
	double lat;
	double lon;
	boolean isSearch = false;
	int screenWidth;
	int screenHeight;
	/**
	 * Sign wheel index for each limit, where 0 is "+" and 1 is "-". setText and the sign listeners
	 * negate the digit sum when it is 1.
	 */
	int maxSignFlag = 0;
	int minSignFlag = 0;
	/**
	 * Saved wheel positions, so reopening a picker restores it: the three digit wheels for each
	 * limit, and the type and unit wheels of the alarm-type picker.
	 */
	int maxPosition1, maxPosition2, maxPosition3, minPosition1, minPosition2,
			minPosition3, typePosition1, typePosition2;
	/**
	 * Values of the hundreds, tens and ones wheels for whichever limit picker is open; setText
	 * adds them together.
	 */
	int alertValue1, alertValue2, alertValue3;
	String address = "";
	/**
	 * Sample-size choices indexed by sampleSizeFlag. The row stores the chosen string itself, not
	 * the index.
	 */
	String[] size = { "5", "10", "35", "50", "70", "100", "150", "250",
			"500", "1000", "2000", "2500", "5000", "7500", "10000" };

	String[] rate = { "1s", "5s", "10s", "15s", "20s", "25s", "30s", "35s",
			"40s", "45s", "50s", "55s", "60s" };
	String[] sign = { "+", "-" };
	/**
	 * Measurement types for the alarm. Each index selects its unit list in alert2 (same order),
	 * and the type listener maps 0 and 2 to DC, 1 and 3 to AC, and the rest to no prefix.
	 */
	String[] alert1 = { "V-", "V~", "A-", "A~", "\u2126", "Cap", "temp" };
	String[][] alert2 = { { "mV", "V", "KV" }, { "mV", "V", "KV" },
			{ "uA", "mA", "A" }, { "uA", "mA", "A" }, { "\u2126", "K\u2126", "M\u2126" },
			{ "nF", "uF", "mF" }, { "\u00b0F", "\u00b0C" } };

	/**
	 * Hundreds, tens and ones digits of a limit, so a limit spans 0 to 999 before its sign is
	 * applied.
	 */
	String[] alert3 = { "0", "100", "200", "300", "400", "500", "600", "700",
			"800", "900" };
	String[] alert4 = { "0", "10", "20", "30", "40", "50", "60", "70", "80",
			"90" };
	String[] alert5 = { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9" };
	/**
	 * First-wheel labels and per-mode time lists for the record-timer and start-record pickers.
	 * The time lists are two-dimensional and indexed by the mode on the first wheel; init fills
	 * them.
	 */
	String[] recordTimer1;
	String[][] recordTimer2;
	String[][] recordTimer3;
	String[] startRecord1;
	String[][] startRecord2;
	String[][] startRecord3;
	String startRecord_time1 = "0";
	String startRecord_time2 = "0";
	String recordTimer_time1 = "0";
	String recordTimer_time2 = "0";
	String sampleSize_value = "";
	String sampleRate_value = "";
	String startString_type = "";
	String recordTimer_type = "";
	String ACDC = "";
	String unit = "";
	int settingType;
	/**
	 * Positions of the three start-record wheels: [0] is the mode (0 Alarm, 1 Timer, 2 Manual),
	 * [1] and [2] are the two time wheels. recordTimerFlag uses the same layout, with mode 0 OFF
	 * and 1 Timer.
	 */
	int[] startRecordFlag = new int[3];
	int[] recordTimerFlag = new int[3];
	int sampleSizeFlag;
	int sampleRateFlag;
	int maxValue;
	int minValue;
	/**
	 * True while the auto-record block is shown; it is saved as "isAuto".
	 */
	boolean settingFlag = false;
	boolean gpsFlag = false;
	boolean vioceFlag = false;
	boolean lightFlag = false;
	boolean tipFlag = false;
	boolean isAlarm = false;
	boolean max = false;
	boolean min = false;
	SharedPreferences.Editor editor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopText(R.string.setting);
		setCenter(R.layout.setting);
		loadingDialog = new LoadingDialog();

		// recordTimer1 must exist before init, because settingReinit, reached through init, reads
		// recordTimer1[1] when a timer was saved.
		startRecord1 = new String[] { getString(R.string.setting_alarm),
				getString(R.string.setting_Timer),
				getString(R.string.setting_manual) };
		recordTimer1 = new String[] { getString(R.string.setting_off),
				getString(R.string.setting_Timer) };
		init();
		initTopBtn();
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		vioceButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				vioceFlag = !vioceFlag;
				if (vioceFlag == true) {
					vioceButton.setBackgroundResource(R.drawable.setting_button_on);
				} else {
					vioceButton.setBackgroundResource(R.drawable.setting_button_off);
				}
			}
		});
		lightButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				lightFlag = !lightFlag;
				lightView(lightFlag);
			}
		});
		GPSButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Turning GPS on starts two location searches at once. Turning it off clears the
				// stored address and stops both searches.
				gpsFlag = !gpsFlag;
				if (gpsFlag == true) {
					// location search
					mGaodeLocationManager = new MyGaodeLocationManager(
							SettingActivity.this);
					mGaodeLocationManager
							.registerListen(gaodeListener);

					LocationUtil.registerLocationListener(
							getApplicationContext(),
							gpsListener);
					// The dialog's button runs backButtonListener, which stops both searches and
					// any running geocode task.
					loadingDialog.show(SettingActivity.this,
							getString(R.string.gps_search), false, true,
							new backButtonListener());
				} else {
					// Clearing the address makes Done save an empty one. It also lets the next fix
					// geocode again, since the handler only starts gpsTask while address is empty.
					address = "";
					if (mGaodeLocationManager != null) {
						mGaodeLocationManager.clear();
					}
					LocationUtil.unregisterLocationListener(getApplicationContext(), gpsListener);
				}
				gpsView(gpsFlag);
			}
		});

		tipButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				tipFlag = !tipFlag;
				tipView(tipFlag);
			}
		});
		// Every picker row follows the same order. First dismiss the current popup, then let
		// updateWheel build a fresh popup with new wheels, so listeners added here never pile up
		// on older wheels. Unneeded wheels are hidden, each wheel is positioned before its
		// listener is attached, and the popup is shown from the bottom.
		sampleRateLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openMenu(false);
				updateWheel();
				autoRecord.setVisibility(View.GONE);
				autoRecord2.setVisibility(View.GONE);
				autoRecord3.setVisibility(View.GONE);
				autoRecord1
						.setAdapter(new ArrayWheelAdapter<String>(rate));
				autoRecord1.setCurrentItem(sampleRateFlag);
				autoRecord1.addChangingListener(new OnWheelChangedListener() {

					@Override
					public void onChanged(WheelView wheel, int oldValue,
							int newValue) {
						sampleRateFlag = newValue;
						sampleRate.setText(rate[newValue]);
						sampleRate_value = rate[newValue];
					}
				});

				popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
				openMenu(true);

			}
		});

		sampleSizeLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				openMenu(false);
				updateWheel();
				autoRecord.setVisibility(View.GONE);
				autoRecord2.setVisibility(View.GONE);
				autoRecord3.setVisibility(View.GONE);

				autoRecord1
						.setAdapter(new ArrayWheelAdapter<String>(size));
				autoRecord1.setCurrentItem(sampleSizeFlag);
				sampleSize.setText(size[sampleSizeFlag]);
				// Opening the sample-size picker turns the record timer off. The two options
				// exclude each other: the record-timer listener also sets sample size to "0" when
				// Timer is chosen.
				recordTimer.setText(R.string.setting_off);
				recordTimerFlag[0] = 0;
				recordTimer_time1 = "";
				recordTimer_time2 = "";
				recordTimer_type = "OFF"; // OFF Timer

				autoRecord1.addChangingListener(new OnWheelChangedListener() {

					@Override
					public void onChanged(WheelView wheel, int oldValue,
							int newValue) {
						sampleSizeFlag = newValue;
						sampleSize_value = size[newValue];
						sampleSize.setText(size[newValue]);
					}
				});
				popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
				openMenu(true);
			}
		});

		// Three wheels: the mode, then two time wheels whose lists depend on that mode.
		startRecordLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				openMenu(false);
				updateWheel();
				autoRecord.setVisibility(View.GONE);

				autoRecord1
						.setAdapter(new ArrayWheelAdapter<String>(startRecord1));
				autoRecord2
						.setAdapter(new ArrayWheelAdapter<String>(startRecord2
								[startRecordFlag[0]]));
				autoRecord3
						.setAdapter(new ArrayWheelAdapter<String>(startRecord3
								[startRecordFlag[0]]));
				// The time wheels are positioned before the mode wheel and before any listener
				// exists, so restoring saved positions changes no label.
				autoRecord2.setCurrentItem(startRecordFlag[1] );
				autoRecord3.setCurrentItem(startRecordFlag[2] );
				autoRecord1.setCurrentItem(startRecordFlag[0]);
				autoRecord1.addChangingListener(new OnWheelChangedListener() {
					@Override
					public void onChanged(WheelView wheel, int oldValue,
							int newValue) {
						// Changing the mode resets the label to zero time and the time wheels to
						// index 0. For Manual the stored times are also set to "0", because Manual
						// has no time wheels that could update them.
						if (newValue == 0) {
							startString_type = "Alarm";
							startRecord.setText(startRecord1[newValue] + ": 0h 0min");
						}
						if (newValue == 1) {
							startString_type = "Timer";
							startRecord.setText(startRecord1[newValue] + ": 0mins 0s");
						}
						if (newValue == 2) {
							startString_type = "Manual";
							startRecord.setText(startRecord1[newValue]);
							startRecord_time1 = "0";
							startRecord_time2 = "0";
						}
						autoRecord2
								.setAdapter(new ArrayWheelAdapter<String>(
										startRecord2[newValue]));
						autoRecord2.setCurrentItem(0);
						autoRecord3
								.setAdapter(new ArrayWheelAdapter<String>(
										startRecord3[newValue]));
						autoRecord3.setCurrentItem(0);
						startRecordFlag[0] = newValue;
					}
				});
				autoRecord2.addChangingListener(new OnWheelChangedListener() {

					@Override
					public void onChanged(WheelView wheel, int oldValue,
							int newValue) {
						startRecordFlag[1] = newValue;
						// Reads the list of the mode shown on the first wheel; for example, mode 0
						// and index 7 give "7" hours. Manual has an empty list and no label
						// branch.
						startRecord_time1 = startRecord2[autoRecord1
								.getCurrentItem()][newValue];
						if(startRecordFlag[0] == 0 ){
						startRecord.setText(startRecord1[startRecordFlag[0]]
								+ ": " + startRecord_time1 + "h" + " "
								+ startRecord_time2 + "min");}
						if(startRecordFlag[0] == 1 ){
							startRecord.setText(startRecord1[startRecordFlag[0]]
									+ ": " + startRecord_time1 + "min" + " "
									+ startRecord_time2 + "s");}
					}
				});
				autoRecord3.addChangingListener(new OnWheelChangedListener() {

					@Override
					public void onChanged(WheelView wheel, int oldValue,
							int newValue) {
						startRecordFlag[2] = newValue;
						startRecord_time2 = startRecord3[autoRecord1
								.getCurrentItem()][newValue];
						if(startRecordFlag[0] == 0 ){
						startRecord.setText(startRecord1[autoRecord1
								.getCurrentItem()]
								+ ": " + startRecord_time1 + "h "
								+ startRecord_time2 + "min");}
						if(startRecordFlag[0] == 1 ){
							startRecord.setText(startRecord1[startRecordFlag[0]]
									+ ": " + startRecord_time1 + "min" + " "
									+ startRecord_time2 + "s");}
					}
				});

				popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
				openMenu(true);
			}
		});
		// Mode 0 is OFF and has empty time lists; mode 1 is Timer, with minutes and seconds from 0
		// to 59.
		RecordingLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openMenu(false);
				updateWheel();
				autoRecord.setVisibility(View.GONE);
				autoRecord1
						.setAdapter(new ArrayWheelAdapter<String>(recordTimer1));
				autoRecord2
						.setAdapter(new ArrayWheelAdapter<String>(
								recordTimer2[recordTimerFlag[0]]));
				autoRecord3
						.setAdapter(new ArrayWheelAdapter<String>(
								recordTimer3[recordTimerFlag[0]]));
				autoRecord1.setCurrentItem(recordTimerFlag[0]);
				autoRecord2.setCurrentItem(recordTimerFlag[1]);
				autoRecord3.setCurrentItem(recordTimerFlag[2]);
				autoRecord1.addChangingListener(new OnWheelChangedListener() {
					@Override
					public void onChanged(WheelView wheel, int oldValue,
							int newValue) {
						autoRecord2
								.setAdapter(new ArrayWheelAdapter<String>(
										recordTimer2[newValue]));
						autoRecord3
								.setAdapter(new ArrayWheelAdapter<String>(
										recordTimer3[newValue]));
						autoRecord2.setCurrentItem(0);
						autoRecord3.setCurrentItem(0);
						// Choosing Timer sets the sample size to "0", which settingReinit later
						// shows as the off text. Choosing OFF puts the sample size back to "5".
						// Together with the sample-size row, this keeps the two options exclusive.
						if (newValue == 1) {
							sampleSize.setText(R.string.setting_off);
							sampleSize_value = "0";
							recordTimer_type = "Timer"; // OFF Timer
							recordTimer.setText(getString(R.string.setting_Timer)
									+ ": " + 0 + "min" + 0 + "s");
						}
						if (newValue == 0) {
							sampleSize.setText("5");
							sampleSize_value = "5";
							recordTimer_type = "OFF"; // OFF Timer
							recordTimer.setText(recordTimer1[newValue]);
						}
						recordTimerFlag[0] = newValue;
					}
				});
				autoRecord2.addChangingListener(new OnWheelChangedListener() {

					@Override
					public void onChanged(WheelView wheel, int oldValue,
							int newValue) {
						recordTimerFlag[1] = newValue;
						// For example, Timer with index 3 gives "3", labelled "<Timer>:3min"
						// followed by the last chosen seconds.
						recordTimer_time1 = recordTimer2[autoRecord1
								.getCurrentItem()][newValue];
						recordTimer.setText(recordTimer1[recordTimerFlag[0]]
								+ ":" + recordTimer_time1 + "min "
								+ recordTimer_time2 + "s");
					}
				});
				autoRecord3.addChangingListener(new OnWheelChangedListener() {

					@Override
					public void onChanged(WheelView wheel, int oldValue,
							int newValue) {
						recordTimerFlag[2] = newValue;
						recordTimer_time2 = recordTimer3[autoRecord1
								.getCurrentItem()][newValue];
						recordTimer.setText(recordTimer1[recordTimerFlag[0]]
								+ ":" + recordTimer_time1 + "min "
								+ recordTimer_time2 + "s");
					}
				});
				popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
				openMenu(true);
			}
		});
		// Both the on and off images flip the same flag, so either one switches the block;
		// ButtonVisible then shows the matching layout.
		autoButton_on.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				settingFlag = !settingFlag;
				ButtonVisible(settingFlag);
			}
		});
		autoButton_off.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				settingFlag = !settingFlag;
				ButtonVisible(settingFlag);
			}
		});
		// This picker hides both settings layouts while the popup is up and sets isAlarm. The OK
		// listener installed below restores the layout that matches settingFlag.
		typeLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing max and min keeps setText from changing either limit while the type is
				// being chosen.
				max = false;
				min = false;
				isAlarm = true;
				settingLayout.setVisibility(View.GONE);
				nosettingLayout.setVisibility(View.GONE);
				openMenu(false);
				updateWheel();
				autoRecord.setVisibility(View.GONE);
				autoRecord3.setVisibility(View.GONE);

				autoRecord1
						.setAdapter(new ArrayWheelAdapter<String>(alert1));
				autoRecord2
						.setAdapter(new ArrayWheelAdapter<String>(
								alert2[typePosition1]));

				autoRecord1.setCurrentItem(typePosition1);
				autoRecord2.setCurrentItem(typePosition2);
				autoRecord1.addChangingListener(new OnWheelChangedListener() {

					@Override
					public void onChanged(WheelView wheel, int oldValue,
							int newValue) {
						autoRecord2.setAdapter(new ArrayWheelAdapter<String>(
								alert2[newValue]));

						// Each type sets the AC/DC prefix and resets the unit to the first entry
						// of its list. For example, index 3 ("A~") gives ACDC "AC" and unit "uA",
						// so a limit of 345 reads "AC345uA".
						if (newValue == 0 || newValue == 2) {
							ACDC = "DC";
						}
						if (newValue == 1 || newValue == 3) {
							ACDC = "AC";
						}
						if (newValue == 4 || newValue == 5 || newValue == 6) {
							ACDC = "";
						}
							unit = alert2[newValue][0];
							minText.setText(ACDC + minValue + unit);
							maxText.setText(ACDC + maxValue + unit);
							typeText.setText(alert1[newValue]);

						autoRecord2.setCurrentItem(0);
						typePosition1 = newValue;

					}

				});
				autoRecord2.addChangingListener(new OnWheelChangedListener() {

					@Override
					public void onChanged(WheelView wheel, int oldValue,
							int newValue) {
						// Reads the unit list of the type on the first wheel; for example, type 5
						// and index 1 give "uF".
						unit = alert2[autoRecord1.getCurrentItem()][newValue];

						minText.setText(ACDC + minValue + unit);
						maxText.setText(ACDC + maxValue + unit);
						typePosition2 = newValue;
					}
				});
				popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
				openMenu(true);
				// Replaces the plain dismiss set by updateWheel: besides closing the popup, OK
				// shows the settings layout chosen by settingFlag again.
				settingOK.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (settingFlag) {
							settingLayout.setVisibility(View.VISIBLE);
						} else {
							nosettingLayout.setVisibility(View.VISIBLE);
						}
						openMenu(false);

					}
				});
			}

		});
		// Four wheels: sign, hundreds, tens and ones. Setting min to true and max to false sends
		// every setText call from these wheels to the lower limit only.
		minLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				settingLayout.setVisibility(View.GONE);
				nosettingLayout.setVisibility(View.GONE);
				openMenu(false);
				updateWheel();
				min = true;
				max = false;
				isAlarm = true;
				autoRecord.setAdapter(new ArrayWheelAdapter<String>(sign));
				autoRecord1
						.setAdapter(new ArrayWheelAdapter<String>(alert3));
				autoRecord2
						.setAdapter(new ArrayWheelAdapter<String>(alert4));
				autoRecord3
						.setAdapter(new ArrayWheelAdapter<String>(alert5));
				autoRecord.setCurrentItem(minSignFlag);
				autoRecord1.setCurrentItem(minPosition1);
				autoRecord2.setCurrentItem(minPosition2);
				autoRecord3.setCurrentItem(minPosition3);
				// The digit values are shared by both limits: start from this limit's own.
				alertValue1 = Integer.parseInt(alert3[minPosition1]);
				alertValue2 = Integer.parseInt(alert4[minPosition2]);
				alertValue3 = Integer.parseInt(alert5[minPosition3]);

				autoRecord
						.addChangingListener(new OnWheelChangedListener() {

							@Override
							public void onChanged(WheelView wheel,
									int oldValue, int newValue) {
								minSignFlag = newValue;
								// Index 0 is "+", 1 is "-". "-" makes the current value negative,
								// so 345 becomes -345. setText uses minSignFlag to apply the sign
								// again on digit changes.
								if(newValue == 0 ){
									minValue =Math.abs(minValue);
								}
								if(newValue == 1 ){
									minValue = -Math.abs(minValue);
								}
								minText.setText(ACDC + minValue + unit);
							}
						});
				autoRecord1.addChangingListener(new OnWheelChangedListener() {

					@Override
					public void onChanged(WheelView wheel, int oldValue,
							int newValue) {
						minPosition1 = newValue;
						alertValue1 = Integer
								.parseInt(alert3[newValue]);
						// setText rebuilds the limit from all three stored digits, so moving one
						// wheel keeps the other two.
						setText();
					}
				});
				autoRecord2.addChangingListener(new OnWheelChangedListener() {

					@Override
					public void onChanged(WheelView wheel, int oldValue,
							int newValue) {
						minPosition2 = newValue;
						alertValue2 = Integer
								.parseInt(alert4[newValue]);
						setText();
					}
				});
				autoRecord3.addChangingListener(new OnWheelChangedListener() {

					@Override
					public void onChanged(WheelView wheel, int oldValue,
							int newValue) {
						minPosition3 = newValue;
						alertValue3 = Integer
								.parseInt(alert5[newValue]);
						setText();
					}
				});

				popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
				openMenu(true);
				settingOK.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (settingFlag) {
							settingLayout.setVisibility(View.VISIBLE);
						} else {
							nosettingLayout.setVisibility(View.VISIBLE);
						}
						openMenu(false);

					}
				});
			}

		});
		// Same flow as the lower-limit picker, but every position, sign and setText result goes to
		// the upper limit.
		maxLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				settingLayout.setVisibility(View.GONE);
				nosettingLayout.setVisibility(View.GONE);
				openMenu(false);
				updateWheel();
				max = true;
				min = false;
				isAlarm = true;
				autoRecord.setAdapter(new ArrayWheelAdapter<String>(sign));
				autoRecord1
						.setAdapter(new ArrayWheelAdapter<String>(alert3));
				autoRecord2
						.setAdapter(new ArrayWheelAdapter<String>(alert4));
				autoRecord3
						.setAdapter(new ArrayWheelAdapter<String>(alert5));
				autoRecord.setCurrentItem(maxSignFlag);
				autoRecord1.setCurrentItem(maxPosition1);
				autoRecord2.setCurrentItem(maxPosition2);
				autoRecord3.setCurrentItem(maxPosition3);
				// The digit values are shared by both limits: start from this limit's own.
				alertValue1 = Integer.parseInt(alert3[maxPosition1]);
				alertValue2 = Integer.parseInt(alert4[maxPosition2]);
				alertValue3 = Integer.parseInt(alert5[maxPosition3]);

				autoRecord
						.addChangingListener(new OnWheelChangedListener() {

							@Override
							public void onChanged(WheelView wheel,
									int oldValue, int newValue) {
								maxSignFlag = newValue;
								if(newValue == 0 ){
									maxValue =Math.abs(maxValue);
								}
								if(newValue == 1 ){
									maxValue = -Math.abs(maxValue);
								}
								maxText.setText(ACDC + maxValue + unit);
							}
						});
				autoRecord1.addChangingListener(new OnWheelChangedListener() {

					@Override
					public void onChanged(WheelView wheel, int oldValue,
							int newValue) {
						maxPosition1 = newValue;
						alertValue1 = Integer
								.parseInt(alert3[newValue]);
						setText();

					}
				});
				autoRecord2.addChangingListener(new OnWheelChangedListener() {

					@Override
					public void onChanged(WheelView wheel, int oldValue,
							int newValue) {
						maxPosition2 = newValue;
						alertValue2 = Integer
								.parseInt(alert4[newValue]);
						setText();
					}
				});
				autoRecord3.addChangingListener(new OnWheelChangedListener() {

					@Override
					public void onChanged(WheelView wheel, int oldValue,
							int newValue) {
						maxPosition3 = newValue;
						alertValue3 = Integer
								.parseInt(alert5[newValue]);
						setText();
					}
				});

				popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
				openMenu(true);
				settingOK.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (settingFlag) {
							settingLayout.setVisibility(View.VISIBLE);
						} else {
							nosettingLayout.setVisibility(View.VISIBLE);
						}
						openMenu(false);

					}
				});
			}
		});
	}

	/**
	 * Installs the top-bar buttons. Done validates and saves; Cancel leaves without saving. Both
	 * open IDMMGroupActivity.
	 */
	public void initTopBtn() {
		OnClickListener doneButton = new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The two checks run separately, so both toasts can appear together; for example,
				// max 0, min 0 and no unit shows two messages and saves nothing.
				if (maxValue <= minValue) {
					disPlay(getString(R.string.tools_maxmin));
				}
				if (unit.equals("")) {
					disPlay(getString(R.string.tools_type));
				}

				if (maxValue <= minValue || unit.equals("")) {

				} else {
					// Limits go to "Alarm" and everything else to "Setting". settingReinit reads
					// the same keys back, so any key renamed here must also be renamed there.
					editor = getSharedPreferences("Alarm", MODE_PRIVATE).edit();
					editor.putInt("Max", maxValue);
					editor.putInt("Min", minValue);
					editor.putString("ACDC", ACDC);
					editor.putString("Unit", unit);
					editor.commit();
					editor = getSharedPreferences("Setting", MODE_PRIVATE).edit();
					editor.putString("sampleRate", sampleRate_value);
					editor.putBoolean("isAuto", settingFlag);
					editor.putString("sampleSize", sampleSize_value);
					editor.putString("startRecordType", startString_type);
					editor.putString("startRecordTime1", startRecord_time1);
					editor.putString("startRecordTime2", startRecord_time2);
					editor.putString("recordTimerType", recordTimer_type);
					editor.putString("recordTime1", recordTimer_time1);
					editor.putString("recordTime2", recordTimer_time2);
					editor.putBoolean("GPS", gpsFlag);
					editor.putBoolean("vioce", vioceFlag);
					editor.putBoolean("tip", tipFlag);
					editor.putBoolean("light", lightFlag);
					editor.putBoolean("alarm", isAlarm);
					editor.putString("address", address);
					editor.commit();
					// commit writes synchronously, so both files are stored before the next screen
					// starts.
					Intent intent = new Intent();
					intent.setClass(SettingActivity.this,
							IDMMGroupActivity.class);
					startActivity(intent);
				}

			}
		};
		OnClickListener cancelButton = new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent();
				intent.setClass(SettingActivity.this, IDMMGroupActivity.class);
				startActivity(intent);

			}
		};
		setRightButton(R.drawable.button_bg, 1, doneButton,
				R.string.tools_edit_Done);
		setLeftButton(R.drawable.button_bg, 1, cancelButton,
				R.string.tools_edit_cancel);
	}

	/**
	 * Reads the screen size, builds a first popup at half the screen height, finds the views and
	 * loads the saved state. It then builds the hour, minute and timer lists the pickers use.
	 */
	public void init() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenHeight = dm.heightPixels;
		screenWidth = dm.widthPixels;

		inflater = LayoutInflater.from(this);
		layout = inflater.inflate(R.layout.autorecord_popup, null);
		popupWindow = new PopupWindow(layout, screenWidth,
				screenHeight / 2);
		popupWindow.setAnimationStyle(R.style.PopupAnimation);
		autoRecord1 = (WheelView) layout.findViewById(R.id.autoRecord_1);
		autoRecord2 = (WheelView) layout.findViewById(R.id.autoRecord_2);
		autoRecord3 = (WheelView) layout.findViewById(R.id.autoRecord_3);
		autoButton_on = (ImageView) findViewById(R.id.autoRecord_on);
		autoButton_off = (ImageView) findViewById(R.id.autoRecord_off);
		nosettingLayout = (LinearLayout) findViewById(R.id.nosettingLayout);
		lightButton = (ImageView) findViewById(R.id.lighting);
		vioceButton = (ImageView) findViewById(R.id.VoiceReport);
		GPSButton = (ImageView) findViewById(R.id.GPS);
		tipButton = (ImageView) findViewById(R.id.fun_tips);
		settingOK = (Button) layout.findViewById(R.id.SettingOK);
		sampleRate = (TextView) findViewById(R.id.SampleRate);
		sampleSize = (TextView) findViewById(R.id.SampleSize);
		startRecord = (TextView) findViewById(R.id.StartRecord);
		recordTimer = (TextView) findViewById(R.id.RecordingTimer);
		settingLayout = (LinearLayout) findViewById(R.id.settinglayout);
		typeLayout = (LinearLayout) findViewById(R.id.setting_type);
		maxLayout = (LinearLayout) findViewById(R.id.setting_max);
		minLayout = (LinearLayout) findViewById(R.id.setting_min);
		typeText = (TextView) findViewById(R.id.setting_type_text);
		maxText = (TextView) findViewById(R.id.setting_max_text);
		minText = (TextView) findViewById(R.id.setting_min_text);
		sampleRateLayout = (LinearLayout) findViewById(R.id.sampleRateLayout);
		sampleSizeLayout = (LinearLayout) findViewById(R.id.sampleSizeLayout);
		startRecordLayout = (LinearLayout) findViewById(R.id.startRecordLayout);
		RecordingLayout = (LinearLayout) findViewById(R.id.recordingLayout);
		// Runs after the labels and layouts above are found, because it writes to them; it does
		// not need the time lists built below.
		settingReinit();
		reporting = (TextView) findViewById(R.id.ReportingInterval);

		int i;
		String str;
		// hour values 0-23 and minute/second values 0-59
		String[] hours = new String[24];
		for (i = 0; i <= 23; i++) {
			str = String.valueOf(i);
			hours[i] = str;
		}
		String[] minutes = new String[60];
		for (i = 0; i <= 59; i++) {
			str = String.valueOf(i);
			minutes[i] = str;
		}
		// timer minute values 0-15
		String[] timerMinutes = new String[16];
		for (i = 0; i <= 15; i++) {
			str = String.valueOf(i);
			timerMinutes[i] = str;
		}
		// Rows are indexed by the mode wheel. Start-record uses 0 Alarm (hours, minutes), 1 Timer
		// (0 to 15 minutes, seconds) and 2 Manual (empty). Record-timer uses 0 OFF (empty) and 1
		// Timer (minutes, seconds).
		startRecord2 = new String[][] { hours, timerMinutes, {} };
		startRecord3 = new String[][] { minutes, minutes, {} };
		recordTimer2 = new String[][] { {}, minutes };
		recordTimer3 = new String[][] { {}, minutes };

	}

	public void ButtonVisible(boolean isHint) {
		if (isHint == true) {
			settingLayout.setVisibility(View.VISIBLE);
			nosettingLayout.setVisibility(View.GONE);

		} else {
			nosettingLayout.setVisibility(View.VISIBLE);
			settingLayout.setVisibility(View.GONE);

		}
	}

	/**
	 * Only false has an effect, which is to dismiss the popup. Showing is done by showAtLocation
	 * in each row handler.
	 */
	public void openMenu(boolean flag) {
		if (flag == false) {
			popupWindow.dismiss();
		}
	}

	/**
	 * Inflates a fresh popup layout and PopupWindow at a third of the screen height, then rebinds
	 * all four wheel fields and the OK button to it. Callers dismiss the old popup first, because
	 * its reference is overwritten here. OK only dismisses, unless a caller replaces its listener.
	 */
	public void updateWheel() {
		inflater = LayoutInflater.from(this);
		layout = inflater.inflate(R.layout.autorecord_popup, null);
		popupWindow = new PopupWindow(layout, screenWidth,
				screenHeight / 3);
		popupWindow.setAnimationStyle(R.style.PopupAnimation);
		settingOK = (Button) layout.findViewById(R.id.SettingOK);
		autoRecord = (WheelView) layout.findViewById(R.id.autoRecord_0);
		autoRecord1 = (WheelView) layout.findViewById(R.id.autoRecord_1);
		autoRecord2 = (WheelView) layout.findViewById(R.id.autoRecord_2);
		autoRecord3 = (WheelView) layout.findViewById(R.id.autoRecord_3);
		// set count of the wheelvies
		autoRecord.setVisibleItems(5);
		autoRecord1.setVisibleItems(5);
		autoRecord2.setVisibleItems(5);
		autoRecord3.setVisibleItems(5);
		settingOK.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				openMenu(false);
			}
		});

	}

	/**
	 * Back closes the popup, then still runs the default back handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			openMenu(false);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Adds the three digit values and applies the sign of the open limit; for example, 900 + 0 + 7
	 * with sign index 1 gives -907. It then relabels that limit with the AC/DC prefix and unit.
	 * When max and min are both false, nothing changes.
	 */
	public void setText() {
		int i = alertValue1 + alertValue2 + alertValue3;
		if(max ==true){
		if (maxSignFlag == 0) {
			 maxValue = i;
		} else{
			maxValue = -i;
		}
		maxText.setText(ACDC + maxValue + unit);
		}
		if(min == true){
			if (minSignFlag == 0) {
				 minValue = i;
			} else{
				minValue = -i;
			}
			minText.setText(ACDC + minValue + unit);
		}
	}

	/**
	 * Copies the saved preferences into fields and labels, filling in defaults for empty values.
	 * The locals maxValue, minValue, ACDC and unit shadow the fields and are copied into them only
	 * at the end, after defaults are applied.
	 */
	public void settingReinit() {
		SharedPreferences share = getSharedPreferences("Setting", MODE_PRIVATE);
		String recordTime1 = share.getString("recordTime1", "0");
		String recordTime2 = share.getString("recordTime2", "0");
		String savedSampleSize = share.getString("sampleSize", "");
		String startRecordTime1 = share.getString("startRecordTime1", "0");
		String startRecordTime2 = share.getString("startRecordTime2", "0");
		String savedSampleRate = share.getString("sampleRate", "");
		String recordTimerType = share.getString("recordTimerType", "");
		String startRecordType = share.getString("startRecordType", "");
		boolean isSetting = share.getBoolean("isAuto", false);
		boolean isGPS = share.getBoolean("GPS", false);
		boolean isVioce = share.getBoolean("vioce", false);
		boolean isTip = share.getBoolean("tip", false);
		boolean isLight = share.getBoolean("light", false);
		address = share.getString("address", "");
		SharedPreferences share1 = getSharedPreferences("Alarm",MODE_PRIVATE);
		isAlarm = share1.getBoolean("alarmFlag", false);
		int maxValue = share1.getInt("Max", 0);
		int minValue = share1.getInt("Min", 0);
		String ACDC = share1.getString("ACDC", "");
		String unit = share1.getString("Unit", "");
		SharedPreferences share2 = getSharedPreferences(
				"Setting",
				MODE_PRIVATE);
		// The "alarm" key in "Setting" decides isAlarm, replacing the value read from "Alarm" just
		// above.
		isAlarm = share2.getBoolean("alarm", false);
		ButtonVisible(isSetting);
		settingFlag = isSetting;
		sampleRate.setText(savedSampleRate);
		sampleRate_value = savedSampleRate;
		// A sample size of "0" is what Timer mode saves, and it shows the off text. An empty size
		// falls back to 5, and an empty rate falls back to 1s.
		if (savedSampleSize.equals("0")) {
			sampleSize.setText(getString(R.string.setting_off));
		} else {
			sampleSize.setText(savedSampleSize);
		}
		sampleSize_value = savedSampleSize;
		if (savedSampleSize.equals("")) {
			sampleSize.setText("5");
			sampleSize_value = "5";
		}
		if (savedSampleRate.equals("")) {
			sampleRate.setText("1s");
			sampleRate_value = "1s";
		}
		// An empty start type counts as Manual. A type matching none of the three branches leaves
		// the label and startRecordFlag[0] unchanged.
		if (startRecordType.equals("Manual") || startRecordType.equals("")) {
			startRecord.setText(getString(R.string.setting_manual));
			startRecordFlag[0] = 2;
			startString_type = "Manual";
		}
		if (startRecordType.equals("Timer")) {
			startRecordFlag[0] = 1;
			startString_type = "Timer";
			startRecord.setText(getString(R.string.setting_Timer) + ":" + startRecordTime1
					+ "mins" + " " + startRecordTime2 + "s");
		}
		if (startRecordType.equals("Alarm")) {
			startRecordFlag[0] = 0;
			startString_type = "Alarm";
			startRecord.setText(getString(R.string.setting_alarm) + ":" + startRecordTime1
					+ "h " + startRecordTime2 + "min");
		}
		startRecord_time1 = startRecordTime1;
		startRecord_time2 = startRecordTime2;

		// Any saved timer type other than OFF or empty counts as Timer.
		if (!recordTimerType.equals("OFF") && !recordTimerType.equals("")) {
			recordTimer.setText(recordTimer1[1] + ":" + recordTime1 + "min" + " " + recordTime2
					+ "s");
			sampleSizeFlag = 0;
			recordTimerFlag[0] = 1;
			recordTimer_type = "Timer"; // OFF Timer
		} else {
			recordTimer.setText(getString(R.string.setting_off));
			recordTimerFlag[0] = 0;
			recordTimer_type = "OFF";
		}
		recordTimer_time1 = recordTime1;
		recordTimer_time2 = recordTime2;
		lightView(isLight);
		lightFlag = isLight;
		gpsView(isGPS);
		gpsFlag = isGPS;
		voiceView(isVioce);
		vioceFlag = isVioce;
		tipView(isTip);
		tipFlag = isTip;
		// The type label shows the saved unit, or "V-" when none is saved.
		if(unit.equals("")) {
			typeText.setText("V-");
		}else{
			typeText.setText(unit);
		}
		// Both limits at 0 are read as nothing saved. The defaults become 1 and 0 in DC
		// millivolts, which already passes the Done check.
		if(maxValue == 0 && minValue == 0){
			maxValue = 1;
			minValue = 0;
			ACDC ="DC";
			unit = "mV";
		}
		maxText.setText(ACDC +maxValue + unit);
		minText.setText(ACDC +minValue + unit);
		this.unit = unit;
		this.ACDC = ACDC;
		this.maxValue = maxValue;
		this.minValue = minValue;
	}

	/**
	 * Each of these view helpers shows the on or off background for one toggle; the caller keeps
	 * the matching flag in step.
	 */
	public void gpsView(boolean flag) {
		if (flag == true) {
			GPSButton.setBackgroundResource(R.drawable.setting_button_on);
		} else {
			GPSButton.setBackgroundResource(R.drawable.setting_button_off);
		}
	}

	public void voiceView(boolean flag) {
		if (flag == true) {
			vioceButton.setBackgroundResource(R.drawable.setting_button_on);
		} else {
			vioceButton.setBackgroundResource(R.drawable.setting_button_off);
		}
	}

	public void lightView(boolean flag) {
		if (flag == true) {
			lightButton.setBackgroundResource(R.drawable.setting_button_on);
		} else {
			lightButton.setBackgroundResource(R.drawable.setting_button_off);
		}
	}

	public void tipView(boolean flag) {
		if (flag == true) {
			tipButton.setBackgroundResource(R.drawable.setting_button_on);
		} else {
			tipButton.setBackgroundResource(R.drawable.setting_button_off);
		}
	}

	/**
	 * Runs on the main thread after a fix. Message 1 stops both location searches, then starts
	 * geocoding only if a mobile or Wi-Fi network is available and no address is held yet.
	 */
	Handler GPShandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case 1:

				mGaodeLocationManager.clear();
				LocationUtil.unregisterLocationListener(
							getApplicationContext(), gpsListener);
				boolean mobileFlag = NetworkUtil
						.getInstance(getApplicationContext())
						.mobileIsAvailable();
				boolean wifiFlag = NetworkUtil
						.getInstance(getApplicationContext())
						.wifikIsAvailable();
				// With no network, only a toast is shown and the searches stay stopped; turning
				// GPS off and on again creates new ones.
				if (!mobileFlag && !wifiFlag) {
					Toast.makeText(SettingActivity.this,
							getString(R.string.gps_inable), Toast.LENGTH_SHORT)
							.show();

					
				} else {
					if ((address.equals(""))) {
						task = new gpsTask();
						task.execute();
					}

				}

				break;

			default:
				break;
			}
		}
	};
	public void disPlay(String tip){
		Toast.makeText(SettingActivity.this,
				tip, Toast.LENGTH_SHORT)
				.show();
	}

	private MyGaodeLocationManager mGaodeLocationManager;
	private final TestLocationListener gaodeListener = new TestLocationListener();
	private final TestLocationListener gpsListener = new TestLocationListener();

	/**
	 * Both the Gaode manager and LocationUtil report to instances of this class, so whichever
	 * gives a usable fix first triggers the handler. Each fix overwrites lat and lon.
	 */
	private class TestLocationListener implements LocationListener {

		@Override
		public void onLocationChanged(Location location) {
			lat = location.getLatitude();
			lon = location.getLongitude();
			Log.v("lat lon", String.valueOf(lat + lon));
			// A zero latitude or longitude is taken as no fix, so such updates leave the dialog
			// open.
			if (lat != 0.0 && lon != 0.0) {
				isSearch = false;
				loadingDialog.dismiss();
				Message message = new Message();
				message.what = 1;
				GPShandler.sendMessage(message);
			}
		}

		@Override
		public void onProviderDisabled(String provider) {

		}

		@Override
		public void onProviderEnabled(String provider) {

		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {

		}

	}


	/**
	 * Runs from the loading dialog's button during search or geocoding: it cancels the task, stops
	 * both listeners, closes the dialog and reports failure.
	 */
	public class backButtonListener implements DialogInterface.OnClickListener {
		public void onClick(DialogInterface builder, int which) {
			isSearch = false;
			loadingDialog.dismiss();
			if (task != null) {
				task.cancel(true);
			}
			mGaodeLocationManager.clear();
			LocationUtil.unregisterLocationListener(getApplicationContext(),
					gpsListener);
			Toast.makeText(SettingActivity.this,
					getString(R.string.gps_search_failed), Toast.LENGTH_SHORT)
					.show();

		}
	}

	/**
	 * Turns lat and lon into an address off the main thread. The result lands in the shared
	 * address field, which Done saves.
	 */
	class gpsTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadingDialog.show(SettingActivity.this,
					getString(R.string.gps_locating), false, true,
					new backButtonListener());
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Uses lat and lon as left by the last fix, passed as strings along with the device
			// locale.
			address = ParseGeoUtil.getInstanse(getApplicationContext())
					.parseGeoByXml(String.valueOf(lat), String.valueOf(lon),
							Locale.getDefault());
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			loadingDialog.dismiss();
			// An empty result counts as failure and leaves address empty, so a later fix can try
			// again.
			if (address.equals("")) {
				Toast.makeText(SettingActivity.this,
						getString(R.string.gps_search_failed),
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(SettingActivity.this,
						getString(R.string.gps_search_success),
						Toast.LENGTH_SHORT).show();
				// On success both searches are stopped again; the handler already did this before
				// starting the task.
				mGaodeLocationManager.clear();
				LocationUtil.unregisterLocationListener(
						getApplicationContext(), gpsListener);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		recordTimer1 = null;
		recordTimer2 = null;
		recordTimer3 = null;
		startRecord1 = null;
		startRecord2 = null;
		startRecord3 = null;
		rate = null;
		size = null;
	}
	/**
	 * Reports this screen's pause to the Umeng analytics agent, paired with the resume call in
	 * onResume.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
