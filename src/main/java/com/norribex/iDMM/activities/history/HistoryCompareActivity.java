/*
 * Compares up to five history records on one chart. onCreate reads
 * HistoryMainActivity.compare_list and loads each record's samples while the DAO centre is open.
 * It then fills the shared lines and colors, whose index i belongs to the record on button i, and
 * draws them through HistoryDetailActivity.drawLines. The colour dialog later rewrites one colors
 * entry and redraws every line with the same lists.
 */
package com.norribex.iDMM.activities.history;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.norribex.iDMM.activities.BaseActivity;
import com.norribex.iDMM.dao.DaoCenter;
import com.norribex.iDMM.dao.HistoryDetailDao;
import com.norribex.iDMM.vo.History;
import com.zenbevia.chart.ChartPoint;
import com.zenbevia.chart.ChartView;
import com.mp42.iDMM.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * The records chosen on the history tab (HistoryMainActivity.compare_list), one curve each, with
 * a colour button per record; a button's colour dialog recolours its record's curve.
 */
public class HistoryCompareActivity extends BaseActivity {
	/** The curve colours of the ten swatches history_contrast_color1..10. */
	static final int[] COLORS = { 0xFF2060FF, 0xFF20A040, 0xFFE02020, 0xFF8B4513, 0xFFE0C000,
			0xFF9040C0, 0xFF00A0A0, 0xFFFF8000, 0xFF606060, 0xFF000000 };
	/**
	 * Five buttons cap the comparison at five records; any further records in compare_list are
	 * ignored.
	 */
	static final int[] BUTTONS = { R.id.btn_color1, R.id.btn_color2, R.id.btn_color3,
			R.id.btn_color4, R.id.btn_color5 };

	ChartView chartView;
	/**
	 * lines.get(i) and colors[i] belong to the record on BUTTONS[i]; drawLines needs a colour for
	 * every line.
	 */
	List<ArrayList<ChartPoint>> lines = new ArrayList<ArrayList<ChartPoint>>();
	int[] colors;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopBg(R.drawable.home_tab_up_bg);
		setTopText(R.string.history_compare);
		setLeftButton(R.drawable.back_btn, View.VISIBLE, new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		}, R.string.history_detail_left);
		setRightButton(R.drawable.button_bg, View.INVISIBLE, null);
		View center = setCenter(R.layout.history_compare);
		chartView = (ChartView) center.findViewById(R.id.chartView);

		List<History> records = HistoryMainActivity.compare_list;
		// For example, seven chosen records give count 5, and two give count 2, which hides
		// buttons 3 to 5.
		int count = Math.min(records.size(), BUTTONS.length);
		colors = new int[count];
		DaoCenter daoCenter = DaoCenter.getInstance();
		daoCenter.initDaoCenter(this);
		daoCenter.open();
		for (int i = 0; i < BUTTONS.length; i++) {
			ColorBtn button = (ColorBtn) center.findViewById(BUTTONS[i]);
			if (i >= count) {
				button.setVisibility(View.GONE);
				continue;
			}
			History history = records.get(i);
			lines.add(HistoryDetailActivity.chartPoints(HistoryDetailDao.getInstance()
					.findHistoryDetailListByRecordID_2(history.getHistoryRecordID())));
			colors[i] = COLORS[i];
			// The button id is the index into colors, which is how the colour listener finds the
			// curve to recolour.
			button.setButtonID(i);
			// setColor takes a 1-based swatch number while COLORS is 0-based, so swatch i + 1
			// matches COLORS[i].
			button.setColor(i + 1);
			button.setNameText(history.getRecordName());
			button.setDateText(history.getRecordDate());
			button.setOnClickListener(colorListener);
		}
		daoCenter.close();
		HistoryDetailActivity.drawLines(chartView, lines, colors);
	}

	View.OnClickListener colorListener = new View.OnClickListener() {
		public void onClick(View v) {
			final ColorBtn button = (ColorBtn) v;
			final List<ImageView> swatches = ShowDialog.instance().showColorDialog(
					HistoryCompareActivity.this);
			for (int i = 0; i < swatches.size(); i++) {
				// Tapping swatch i marks the button with swatch i + 1, sets the curve to
				// COLORS[i], then redraws all lines with the updated colors.
				final int color = i;
				swatches.get(i).setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						button.setColor(color + 1);
						colors[button.getButtonID()] = COLORS[color];
						HistoryDetailActivity.drawLines(chartView, lines, colors);
						ShowDialog.instance().dismissDialog();
					}
				});
			}
		}
	};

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
