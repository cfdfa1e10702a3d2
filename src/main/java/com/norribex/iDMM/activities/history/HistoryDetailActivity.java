package com.norribex.iDMM.activities.history;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norribex.iDMM.activities.BaseActivity;
import com.norribex.iDMM.dao.DaoCenter;
import com.norribex.iDMM.dao.HistoryDao;
import com.norribex.iDMM.dao.HistoryDetailDao;
import com.norribex.iDMM.vo.History;
import com.norribex.iDMM.vo.HistoryDetail;
import com.zenbevia.chart.ChartLine;
import com.zenbevia.chart.ChartPoint;
import com.zenbevia.chart.ChartView;
import com.mp42.iDMM.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * One history record (int extra "historyRecordID"): its settings, max and min, and its samples as
 * a curve and as a table.
 */
public class HistoryDetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopBg(R.drawable.home_tab_up_bg);
		setLeftButton(R.drawable.back_btn, View.VISIBLE, new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		}, R.string.history_detail_left);
		setRightButton(R.drawable.button_bg, View.INVISIBLE, null);
		View center = setCenter(R.layout.history_detail);

		int id = getIntent().getIntExtra("historyRecordID", -1);
		DaoCenter daoCenter = DaoCenter.getInstance();
		daoCenter.initDaoCenter(this);
		daoCenter.open();
		History history = HistoryDao.getInstance().findHistoryById(id);
		List<HistoryDetail> details = HistoryDetailDao.getInstance()
				.findHistoryDetailListByRecordID_2(id);
		daoCenter.close();
		if (history == null) {
			return;
		}
		setTopText(history.getRecordName());
		showSamples(center, history.getRecordMode(), history.getSampleRate(),
				history.getSampleSize(), details);
	}

	/**
	 * Fills the settings, max, min, curve and table of a record's samples into a detail view; the
	 * project record view shows its samples the same way.
	 */
	public static void showSamples(View center, String mode, String rate, int size,
			List<HistoryDetail> details) {
		// Both start at the first sample; with no samples max and min show 0.
		float max = 0, min = 0;
		for (int i = 0; i < details.size(); i++) {
			float value = details.get(i).getValue();
			max = i == 0 || value > max ? value : max;
			min = i == 0 || value < min ? value : min;
		}
		// The unit of the first sample stands for the whole record.
		String unit = details.isEmpty() ? "" : details.get(0).getRecordUnit();
		((TextView) center.findViewById(R.id.text_RecordingMode)).setText(mode);
		((TextView) center.findViewById(R.id.text_SampleRate)).setText(rate);
		((TextView) center.findViewById(R.id.text_SampleSize)).setText(String.valueOf(size));
		((TextView) center.findViewById(R.id.text_max)).setText(max + unit);
		((TextView) center.findViewById(R.id.text_min)).setText(min + unit);
		// A single record is drawn as one blue line, on the same axis rules as the comparison.
		List<ArrayList<ChartPoint>> lines = new ArrayList<ArrayList<ChartPoint>>();
		lines.add(chartPoints(details));
		drawLines((ChartView) center.findViewById(R.id.chartView), lines,
				new int[] { Color.BLUE });
		((ListView) center.findViewById(R.id.lv_table)).setAdapter(new SampleAdapter(details));
	}

	/** A record's samples as the points of its curve. */
	static ArrayList<ChartPoint> chartPoints(List<HistoryDetail> details) {
		ArrayList<ChartPoint> points = new ArrayList<ChartPoint>();
		for (HistoryDetail detail : details) {
			points.add(new ChartPoint(detail.getValue(), detail.getRecordUnit()));
		}
		return points;
	}

	/**
	 * Draws each list of points as a line of its colour, on a Y axis that spans all of them.
	 */
	public static void drawLines(ChartView chartView, List<ArrayList<ChartPoint>> lines,
			int[] colors) {
		// -1E08F marks a reading sampleValue could not parse; it is left out of the axis range.
		// With no usable point the axis runs 0 to 5 with interval 1.
		float max = 1, min = 0;
		boolean first = true;
		for (List<ChartPoint> points : lines) {
			for (ChartPoint point : points) {
				if (point.getValue() != -1E08F) {
					max = first || point.getValue() > max ? point.getValue() : max;
					min = first || point.getValue() < min ? point.getValue() : min;
					first = false;
				}
			}
		}
		// The chart divides by the interval as an int: a whole number of at least 1, and the
		// axis runs five of them from min.
		float interval = Math.max(1, (float) Math.ceil((max - min) / 5));
		// E.g. min 2.3 and max 14.8: (14.8 - 2.3) / 5 = 2.5, rounded up to 3, so the axis runs 2.3
		// to 17.3.
		max = min + 5 * interval;
		// Old lines are cleared so a redraw replaces the curves instead of adding to them.
		chartView.clearLine();
		for (int i = 0; i < lines.size(); i++) {
			ChartLine line = new ChartLine();
			// colors must hold at least one entry per line.
			line.setColor(colors[i]);
			line.setPointColor(colors[i]);
			line.setChartPoints(lines.get(i));
			chartView.addLine(line);
		}
		chartView.setAxisY(min, max, interval);
		chartView.showAxisY(true);
		chartView.execute();
	}

	/** The samples table: number, name, function, value with unit, time. */
	static class SampleAdapter extends BaseAdapter {
		private List<HistoryDetail> details;

		SampleAdapter(List<HistoryDetail> details) {
			this.details = details;
		}

		public int getCount() {
			return details.size();
		}

		public Object getItem(int position) {
			return details.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are refilled; only a missing row is inflated.
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.history_detail_items, parent, false);
			}
			HistoryDetail detail = details.get(position);
			((TextView) convertView.findViewById(R.id.detail_number)).setText(String
					.valueOf(detail.getRecordNumber()));
			((TextView) convertView.findViewById(R.id.detail_name)).setText(detail.getValueName());
			((TextView) convertView.findViewById(R.id.detail_fun)).setText(detail.getFun());
			((TextView) convertView.findViewById(R.id.detail_value)).setText(detail.getValue()
					+ detail.getRecordUnit());
			((TextView) convertView.findViewById(R.id.detail_time)).setText(detail.getRecordTime());
			return convertView;
		}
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
