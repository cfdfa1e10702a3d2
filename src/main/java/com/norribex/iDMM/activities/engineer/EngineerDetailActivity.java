/*
 * Shows one project and lets the user add to it or export it. onCreate only sets the top bar
 * buttons. onResume rebuilds the centre every time: it opens the DAO centre, loads the project and
 * its records into the two fields, and closes the centre again, so a record saved by the meter
 * appears on return. The export popup's choices call writeCsv, which reopens the DAO centre to
 * read each record's samples and hands the rows and a title row to CSVutils. Both the back button
 * and New record cast the parent to IDMMGroupActivity, so this screen must be hosted by that
 * group.
 */
package com.norribex.iDMM.activities.engineer;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norribex.iDMM.activities.BaseActivity;
import com.norribex.iDMM.activities.BaseActivityGroup;
import com.norribex.iDMM.activities.IDMMGroupActivity;
import com.norribex.iDMM.activities.meter.MeterMainActivity;
import com.norribex.iDMM.adapter.EngineerRecordAdapter;
import com.norribex.iDMM.dao.DaoCenter;
import com.norribex.iDMM.dao.EngineerDao;
import com.norribex.iDMM.dao.EngineerRecordDao;
import com.norribex.iDMM.dao.HistoryDetailDao;
import com.norribex.iDMM.utilities.CSVutils;
import com.norribex.iDMM.vo.Engineer;
import com.norribex.iDMM.vo.EngineerRecord;
import com.norribex.iDMM.vo.HistoryDetail;
import com.mp42.iDMM.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * One project (Bundle int "engineerId"), shown in the shell: its picture, creation time, record
 * count, introduction and records. Its records export to <external storage>/IMM/<name>.csv, to
 * mail or to keep. New record opens the meter for this project: its next recording is saved here.
 */
public class EngineerDetailActivity extends BaseActivity {
	/**
	 * Set in each onResume and read later by the export listeners and writeCsv, so they hold what
	 * the latest resume loaded.
	 */
	Engineer engineer;
	List<EngineerRecord> records;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopBg(R.drawable.home_tab_up_bg);
		// Back asks the parent group to show EngineerMainActivity in slot 1 instead of calling
		// finish().
		setLeftButton(R.drawable.back_btn, View.VISIBLE, new View.OnClickListener() {
			public void onClick(View v) {
				((IDMMGroupActivity) getParent()).startActivityInGroup(1,
						EngineerMainActivity.class, false, true);
			}
		}, R.string.engineer_detail_left);
		setRightButton(R.drawable.export_btn, View.VISIBLE, exportButton,
				R.string.engineer_detail_right);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Everything from here runs on each resume rather than once in onCreate, so a record added
		// through the meter shows when the group brings this screen back.
		View center = setCenter(R.layout.engineer_detail);
		DaoCenter daoCenter = DaoCenter.getInstance();
		daoCenter.initDaoCenter(this);
		daoCenter.open();
		// A missing extra gives -1; the Bundle must name an existing project, since the result is
		// used below without a check.
		engineer = EngineerDao.getInstance().findEngineerById(
				getIntent().getIntExtra("engineerId", -1));
		records = EngineerRecordDao.getInstance().findRecordByEngineerId(engineer.getEngineerID());
		// The connection is closed before any view is filled, so the screen shows only the two
		// results already read.
		daoCenter.close();
		// An empty list stands in for a null DAO result, so the count shows 0 and writeCsv loops
		// over nothing.
		if (records == null) {
			records = new ArrayList<EngineerRecord>();
		}
		setTopText(engineer.getEngineerName());
		ImageView picture = (ImageView) center.findViewById(R.id.engineerPicture);
		// An empty path means no photo and sets the placeholder as background; any other path is
		// decoded here on the UI thread.
		if (engineer.getEngineerPicture().equals("")) {
			picture.setBackgroundResource(R.drawable.engineer_nophoto1);
		} else {
			picture.setImageBitmap(BitmapFactory.decodeFile(engineer.getEngineerPicture()));
		}
		((TextView) center.findViewById(R.id.engineerCreateTime)).setText(engineer
				.getEngineerCreateTime());
		((TextView) center.findViewById(R.id.engineerRecordAcount)).setText(String
				.valueOf(records.size()));
		((TextView) center.findViewById(R.id.engineerIntroduction)).setText(engineer
				.getEngineerIntroduction());
		// With no records the empty-list text shows and the list gets no adapter.
		center.findViewById(R.id.nullText).setVisibility(
				records.isEmpty() ? View.VISIBLE : View.GONE);
		if (!records.isEmpty()) {
			((ListView) center.findViewById(R.id.engineerRecordList))
					.setAdapter(new EngineerRecordAdapter(this, records));
		}
		center.findViewById(R.id.newRecord).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// The meter reads this id and saves its next recording to this project instead of
				// to history.
				bundle.putInt("engineerId", engineer.getEngineerID());
				((IDMMGroupActivity) getParent()).startActivityInGroup(-1,
						MeterMainActivity.class, bundle, true, true);
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Each choice first dismisses the popup that the parent group holds; mail opens EngineerExport
	 * only once writeCsv returned a file, passing the project name, which is also the CSV file's
	 * name.
	 */
	View.OnClickListener exportButton = new View.OnClickListener() {
		public void onClick(View v) {
			final BaseActivityGroup group = (BaseActivityGroup) getParent();
			View popup = LayoutInflater.from(EngineerDetailActivity.this).inflate(
					R.layout.engineer_export_choose, null);
			popup.findViewById(R.id.export_emils).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					group.dismissPopupWindow();
					if (writeCsv() == null) {
						Toast.makeText(EngineerDetailActivity.this, R.string.save_failed,
								Toast.LENGTH_SHORT).show();
						return;
					}
					Intent intent = new Intent(EngineerDetailActivity.this, EngineerExport.class);
					intent.putExtra("EngineerName", engineer.getEngineerName());
					startActivity(intent);
				}
			});
			popup.findViewById(R.id.export_local).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					group.dismissPopupWindow();
					Toast.makeText(EngineerDetailActivity.this, writeCsv() != null
							? R.string.save_success : R.string.save_failed, Toast.LENGTH_SHORT).show();
				}
			});
			popup.findViewById(R.id.export_cancel).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					group.dismissPopupWindow();
				}
			});
			group.showPopupWindow(popup);
		}
	};

	/**
	 * Writes each record, then its samples, as rows of up to six columns; null when the file could
	 * not be written.
	 */
	File writeCsv() {
		// Each record adds three rows plus one per sample: its header, its values, the sample
		// header, then its samples. For example, records of 5 and 3 samples give 3 + 5 + 3 + 3 =
		// 14 rows.
		List<LinkedHashMap<String, Object>> rows = new ArrayList<LinkedHashMap<String, Object>>();
		// There is no initDaoCenter here, so writeCsv must run after onResume has initialised the
		// DAO centre.
		DaoCenter.getInstance().open();
		for (EngineerRecord record : records) {
			rows.add(row("RecordName", "SampleRate", "SampleSize", "Time", "GPS", "Note"));
			rows.add(row(record.getEngineerRecordName(), record.getEngineerRecordSampleRate(),
					record.getEngineerRecordSampleSize(), record.getEngineerRecordTime(),
					record.getEngineerRecordGps(), record.getEngineerRecordNote()));
			rows.add(row("No.", "Name", "Fun", "Value", "Unit", "Time"));
			List<HistoryDetail> details = HistoryDetailDao.getInstance()
					.findEngineerDetailListByRecordID_2(engineer.getEngineerID(),
							record.getEngineerRecordID());
			for (HistoryDetail detail : details) {
				rows.add(row(detail.getRecordNumber(), detail.getValueName(), detail.getFun(),
						detail.getValue(), detail.getRecordUnit(), detail.getRecordTime()));
			}
		}
		DaoCenter.getInstance().close();
		// The project name goes in the second column; the four empty strings give the title row
		// six columns like every other row.
		LinkedHashMap<String, Object> title = row("projectName", engineer.getEngineerName(), "",
				"", "", "");
		// A null result comes straight from createCSVFile; this method adds no handling of its
		// own.
		return new CSVutils(this).createCSVFile(rows, title, Environment.getExternalStorageDirectory()
				+ "/IMM/", engineer.getEngineerName());
	}

	/**
	 * Keys are the column numbers "1", "2" and so on in the order LinkedHashMap keeps; null
	 * becomes "" so each cell has text. For example, row("a", null) gives {1=a, 2=}.
	 */
	private static LinkedHashMap<String, Object> row(Object... values) {
		LinkedHashMap<String, Object> row = new LinkedHashMap<String, Object>();
		for (int i = 0; i < values.length; i++) {
			row.put(String.valueOf(i + 1), values[i] == null ? "" : values[i]);
		}
		return row;
	}
}
