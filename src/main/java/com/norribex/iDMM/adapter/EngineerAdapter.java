/*
 * Binds engineer rows to a list view, showing each engineer's name, creation time, photo and
 * number of records. Three structures are kept in step by position: engineer_list,
 * engineerDetailSize and buttonStatus. The record counts are loaded once in the constructor
 * through runner. A horizontal swipe on a row toggles its delete button and updates count, which
 * is the number of open buttons. A tap with no button open starts the detail screen inside the
 * parent group activity. The delete button removes the engineer and the related records through
 * the DAOs, then shifts the per-position data up by one.
 */
package com.norribex.iDMM.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norribex.iDMM.activities.AsynImageLoader;
import com.norribex.iDMM.activities.IDMMGroupActivity;
import com.norribex.iDMM.activities.engineer.EngineerDetailActivity;
import com.norribex.iDMM.dao.DaoCenter;
import com.norribex.iDMM.dao.EngineerDao;
import com.norribex.iDMM.dao.EngineerRecordDao;
import com.norribex.iDMM.dao.HistoryDetailDao;
import com.norribex.iDMM.vo.Engineer;
import com.norribex.iDMM.vo.EngineerRecord;
import com.mp42.iDMM.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class EngineerAdapter extends BaseAdapter {

	/** for Delete button * */
	int count = 0;
	/** 界定点击事件与滑动事件的范围 **/
	int touchRange = 20;
	/**
	 * This is set on every ACTION_DOWN to whether no delete button is open, and it decides both
	 * the pressed highlight and whether a tap opens the detail screen.
	 */
	boolean clickFlag = true;
	/**
	 * These are stored on the adapter, not per row, so each gesture overwrites them.
	 */
	float DownX = 0f, UpX = 0f;
	private List<Engineer> engineer_list = null;
	LayoutInflater infater = null;
	Context context;
	AsynImageLoader mAsynImageLoader;
	DaoCenter daoCenter;
	EngineerDao engineerDao;
	EngineerRecordDao engineerRecordDao;
	HistoryDetailDao historyDetailDao;
	Handler mHandler = new Handler();
	int position;
	/**
	 * There is one flag per row, indexed by position, and the array length is fixed when the
	 * adapter is built.
	 */
	public boolean[] buttonStatus;
	List<EngineerRecord> engineerDetails = null;
	int SHOW_DELETE_BUTTON = 1, HIND_DELETE_BUTTON = 2;
	/**
	 * This holds the record count for each engineer, at the same index as engineer_list.
	 */
	List<Integer> engineerDetailSize;

	public EngineerAdapter(Context context, List<Engineer> engineer_list) {
		this.context = context;
		infater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.engineer_list = engineer_list;
		mAsynImageLoader = new AsynImageLoader(this, mHandler);
		daoCenter = DaoCenter.getInstance();
		daoCenter.initDaoCenter(context);
		// The database is opened here so that runner can query it during construction.
		daoCenter.open();
		engineerDao = EngineerDao.getInstance();
		engineerRecordDao = EngineerRecordDao.getInstance();
		historyDetailDao = HistoryDetailDao.getInstance();
		buttonStatus = new boolean[engineer_list.size()];
		// run() is called directly rather than posted to mHandler, so all counts are loaded before
		// the constructor returns.
		runner.run();
	}

	@Override
	public int getCount() {
		System.out.println("size:" + engineer_list.size());
		return engineer_list.size();
	}

	@Override
	public Object getItem(int position) {
		return engineer_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Each engineer's records are queried, and a null result is counted as 0. Because valueVisiual
	 * is set inside the loop, getView starts reading engineerDetailSize from the first pass on.
	 */
	Runnable runner = new Runnable() {
		public void run() {
			engineerDetailSize = new ArrayList<Integer>();
			for (int i = 0; i < engineer_list.size(); i++) {
				engineerDetails = engineerRecordDao.findRecordByEngineerId(engineer_list.get(i)
						.getEngineerID());
				if (engineerDetails != null) {
					engineerDetailSize.add(engineerDetails.size());
				} else {
					engineerDetailSize.add(0);
				}
				valueVisiual = true;
				notifyDataSetChanged();
			}
		}
	};

	/** 设置按钮和详情对应的值是否可见 */
	boolean valueVisiual = false;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		ViewHolder viewHolder;
		// Listeners do not read this shared field; each one captures its own position when it is
		// created.
		this.position = position;
		System.out.print("getView at" + position);

		// A recycled view is reused only if it carries a holder, and otherwise a new row is
		// inflated.
		if (convertView != null && convertView.getTag() != null) {
			view = convertView;
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			view = infater.inflate(R.layout.engineer_items, null);
			viewHolder = new ViewHolder(view);
			view.setTag(viewHolder);
		}

		view.setMinimumHeight(125);
		Engineer engineer = (Engineer) getItem(position);

		// 显示删除按钮,并且设置item的背景
		if (buttonStatus[position]) {
			viewHolder.engineerDeleteButton.setVisibility(View.VISIBLE);
			view.setBackgroundResource(R.drawable.engineer_bg3);
		} else {
			viewHolder.engineerDeleteButton.setVisibility(View.INVISIBLE);
			view.setBackgroundResource(R.drawable.engineer_bg2);
		}
		viewHolder.engineerName.setTextColor(0xFF000000);
		// A new listener is made on every bind so that it deletes the row at the current position.
		viewHolder.engineerDeleteButton.setOnClickListener(new deleteButtonListener(position));

		// Until runner has run, every row shows 0.
		if (!valueVisiual) {
			viewHolder.engineerCount.setText("0  ");
		} else {
			int i = engineerDetailSize.get(position);
			String s = String.valueOf(i);
			if (i <= 1) {
				viewHolder.engineerCount.setText(s + "  ");
			} else {
				viewHolder.engineerCount.setText(s + "  ");
			}

		}
		// Names shorter than 10 characters are shown whole; a 12-character name shows its first 9
		// characters followed by "...".
		if (engineer.getEngineerName().length() < 10) {
			viewHolder.engineerName.setText(engineer.getEngineerName());
		} else {
			viewHolder.engineerName.setText(engineer.getEngineerName().substring(0, 9) + "...");
		}
		// The stored time is read by fixed offsets: the year at 0–4, the month at 5–7, the day at
		// 8–10 and the time from 11 on. Under an English locale it is rebuilt as month
		// abbreviation, day, comma, year and 12-hour time.
		String date = engineer.getEngineerCreateTime();
		if (Locale.getDefault().getLanguage().equals("en")) {
			date = getUSMonth(Integer.parseInt(date.substring(5, 7))) + date.substring(8, 10) + ","
					+ date.substring(0, 4) + " " + getUSTime(date.substring(11, date.length()));
		}

		viewHolder.engineerCreateTime.setText(date);
		view.setOnTouchListener(new itemTouchListener(position));
		// An empty picture path means there is no photo, so the placeholder background is shown
		// instead.
		if (!engineer.getEngineerPicture().equals("")) {
			viewHolder.engineerPicture.setTag(engineer.getEngineerPicture());
			mAsynImageLoader.loadBitmap(viewHolder.engineerPicture, null);
		} else {
			viewHolder.engineerPicture.setBackgroundResource(R.drawable.engineer_nophoto1);
		}
		return view;
	}

	class ViewHolder {
		TextView engineerCreateTime;
		ImageView engineerPicture;
		TextView engineerName;
		Button engineerDeleteButton;
		TextView engineerCount;

		public ViewHolder(View view) {
			engineerCreateTime = (TextView) view.findViewById(R.id.engineerItemsCreateTime);
			engineerPicture = (ImageView) view.findViewById(R.id.engineerItemsPicture);
			engineerName = (TextView) view.findViewById(R.id.engineerItemsName);
			engineerDeleteButton = (Button) view.findViewById(R.id.btn_delete_engineer);
			engineerCount = (TextView) view.findViewById(R.id.engineerItemsCount);

		}
	}

	// 删除按钮事件监听器
	public class deleteButtonListener implements View.OnClickListener {
		/**
		 * This is the position captured when the row was bound.
		 */
		int position;

		public deleteButtonListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// This row's delete button was open, so the number of open buttons falls by one.
			count--;

			// BeforeDelete
			String a = "";
			// All flags are joined with commas for the log line.
			for (boolean b : buttonStatus) {
				a += String.valueOf(b) + ",";
			}
			Log.w("BeforeDelete", a);

			Engineer engineer = (Engineer) getItem(position);
			int engineerId = engineer.getEngineerID();
			// The database is reopened for the three deletes and closed again right after them.
			daoCenter.open();
			// 删除用户
			engineerDao.delete(engineer);

			// 删除和用户相关的记录
			engineerRecordDao.deleteRecordListByEngineerId(engineerId);

			historyDetailDao.deleteEngineerListByEngineerID(engineerId);

			daoCenter.close();
			engineer_list.remove(position);
			// The record counts move up with the rows.
			engineerDetailSize.remove(position);

			// The flags after position move left by one to follow the rows. The array keeps its
			// length, so the last slot keeps its old value. For example, [T,F,T] with position 0
			// becomes [F,T,T].
			buttonStatus[position] = false;
			// delete button status
			for (int i = position; i < buttonStatus.length - 1; i++) {
				buttonStatus[i] = buttonStatus[i + 1];
			}
			notifyDataSetChanged();
		}
	}

	/** 返回英文的月份的缩写. **/
	private String getUSMonth(int month) {
		// Months 1 to 12 give a three-letter abbreviation with a trailing space, and any other
		// value gives an empty string.
		String usString = "";
		switch (month) {
		case 1:
			usString = "Jan ";
			break;
		case 2:
			usString = "Feb ";
			break;
		case 3:
			usString = "Mar ";
			break;
		case 4:
			usString = "Apr ";
			break;
		case 5:
			usString = "May ";
			break;
		case 6:
			usString = "Jun ";
			break;
		case 7:
			usString = "Jul ";
			break;
		case 8:
			usString = "Aug ";
			break;
		case 9:
			usString = "Sep ";
			break;
		case 10:
			usString = "Oct ";
			break;
		case 11:
			usString = "Nov ";
			break;
		case 12:
			usString = "Dec ";
			break;

		default:
			break;
		}
		return usString;
	}

	private String getUSTime(String time) {
		String ustime = "";
		// The first two characters must be a numeric hour, or parseInt throws.
		int ihour = Integer.parseInt(time.substring(0, 2));
		// Hours 13 to 23 lose 12 and get PM, 12 gets PM; 00 reads 12 with AM and 01 to 11 keep the
		// text with AM, so "12:10" reads "12:10 PM" and "00:05" reads "12:05 AM".
		if (ihour >= 12) {
			ustime = String.valueOf(ihour > 12 ? ihour - 12 : ihour) + time.substring(2, time.length()) + " PM";
		} else {
			ustime = (ihour == 0 ? "12" + time.substring(2, time.length()) : time) + " AM";
		}
		return ustime;
	}

	public class itemTouchListener implements View.OnTouchListener {
		int position;

		public itemTouchListener(int position) {
			this.position = position;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// The holder comes from the tag that getView set on the row.
			ViewHolder childviewHolder = (ViewHolder) v.getTag();

			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (count > 0) {
					clickFlag = false;
				} else {
					clickFlag = true;
				}
				/* 选中及按下时候改变 */
				if (clickFlag) {
					v.setBackgroundResource(R.drawable.engineer_bg1);
					childviewHolder.engineerName.setTextColor(0xFF0000FF);
				}
				DownX = Math.abs(event.getX());
				break;

			case MotionEvent.ACTION_UP:
				UpX = Math.abs(event.getX());

				if (Math.abs(UpX - DownX) > touchRange) {
					if (!buttonStatus[position]) {
						buttonStatus[position] = true;
						count++;
						childviewHolder.engineerDeleteButton.setVisibility(View.VISIBLE);
						v.setBackgroundResource(R.drawable.engineer_bg3);
						childviewHolder.engineerName.setTextColor(0xFF000000);
					} else {
						buttonStatus[position] = false;
						count--;
						childviewHolder.engineerDeleteButton.setVisibility(View.INVISIBLE);
						v.setBackgroundResource(R.drawable.engineer_bg2);
						childviewHolder.engineerName.setTextColor(0xFF000000);
					}
				}
				// 点击
				Log.w("ClickFlag", "ClickFlag" + clickFlag);
				if (clickFlag && Math.abs(UpX - DownX) <= touchRange) {
					Engineer engineer = (Engineer) getItem(position);
					v.setBackgroundResource(R.drawable.engineer_bg1);
					childviewHolder.engineerName.setTextColor(0xFF0000FF);

					int engineerid = engineer.getEngineerID();

					Bundle b = new Bundle();
					b.putInt("engineerId", engineerid);
					((IDMMGroupActivity) ((Activity) context).getParent()).startActivityInGroup(
							-1, EngineerDetailActivity.class, b, true, true);
				}
				break;

			case MotionEvent.ACTION_CANCEL:
				// Redrawing rebinds every row, which resets the pressed highlight from
				// buttonStatus.
				notifyDataSetChanged();
				break;

			}
			return true;
		}

	}
}
