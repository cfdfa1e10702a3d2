/*
 * Shows one project record by reading it and its samples once in onCreate while the DAO centre is
 * open. The screen fills the time and GPS itself and hands the settings, extremes, curve and table
 * to HistoryDetailActivity.showSamples. The record id selects the record and, together with the
 * project id, its samples; both ids default to -1 when the extra is absent.
 */
package com.norribex.iDMM.activities.engineer;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norribex.iDMM.activities.BaseActivity;
import com.norribex.iDMM.activities.history.HistoryDetailActivity;
import com.norribex.iDMM.dao.DaoCenter;
import com.norribex.iDMM.dao.EngineerRecordDao;
import com.norribex.iDMM.dao.HistoryDetailDao;
import com.norribex.iDMM.vo.EngineerRecord;
import com.norribex.iDMM.vo.HistoryDetail;
import com.mp42.iDMM.R;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * One project record (int extras "engineerRecordID" and "EngineerID"): its settings, time and
 * GPS, and its samples as a curve and a table.
 */
public class EngineerDetailViewActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopBg(R.drawable.home_tab_up_bg);
		setLeftButton(R.drawable.back_btn, View.VISIBLE, new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		}, R.string.engineer_detail_view_left);
		setRightButton(R.drawable.button_bg, View.INVISIBLE, null);
		View center = setCenter(R.layout.engineer_detail_view);

		int recordId = getIntent().getIntExtra("engineerRecordID", -1);
		int engineerId = getIntent().getIntExtra("EngineerID", -1);
		DaoCenter daoCenter = DaoCenter.getInstance();
		daoCenter.initDaoCenter(this);
		daoCenter.open();
		EngineerRecord record = EngineerRecordDao.getInstance().findRecordById(recordId);
		List<HistoryDetail> details = HistoryDetailDao.getInstance()
				.findEngineerDetailListByRecordID_2(engineerId, recordId);
		daoCenter.close();
		// For an unknown record the layout stays empty and the title unset; the samples already
		// read are dropped.
		if (record == null) {
			return;
		}
		setTopText(record.getEngineerRecordName());
		((TextView) center.findViewById(R.id.text_RecordingTime)).setText(record
				.getEngineerRecordTime());
		((TextView) center.findViewById(R.id.text_gps)).setText(record.getEngineerRecordGps());
		// A project record has no recording mode, so the mode field gets an empty string.
		HistoryDetailActivity.showSamples(center, "",
				record.getEngineerRecordSampleRate(), record.getEngineerRecordSampleSize(), details);
	}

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
