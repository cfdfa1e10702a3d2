/*
 * Feeds a list of engineer records to an Android list view, one row per record showing its name,
 * reading count, time, picture and a short summary of its stored values. The constructor opens the
 * database, runs runner directly on the calling thread to fill value and type in the same order as
 * the record list, then closes it. getView binds each row through a ViewHolder and attaches a
 * touch listener that tells a swipe, which toggles that row's delete button, from a tap, which
 * opens the detail screen. The record list, value, type and buttonStatus must stay aligned by
 * index.
 */
package com.norribex.iDMM.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norribex.iDMM.activities.AsynImageLoader;
import com.norribex.iDMM.activities.engineer.EngineerDetailViewActivity;
import com.norribex.iDMM.activities.engineer.ShowDialog;
import com.norribex.iDMM.dao.DaoCenter;
import com.norribex.iDMM.dao.EngineerRecordDao;
import com.norribex.iDMM.dao.HistoryDetailDao;
import com.norribex.iDMM.vo.EngineerRecord;
import com.norribex.iDMM.vo.HistoryDetail;
import com.mp42.iDMM.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class EngineerRecordAdapter extends BaseAdapter{
    int position;
	/**
	 * Horizontal travel, in event X units, above which a gesture counts as a swipe rather than a
	 * tap.
	 */
	int touchRange = 20;
	Handler mHandler = new Handler();
	/**
	 * True only while no row shows its delete button; it gates the blue tap highlight and opening
	 * the details.
	 */
	private boolean clickFlag = true;
	private List<EngineerRecord> engineerRecord_list = null;
	LayoutInflater infater = null;
	/**
	 * Shared by every row's touch listener: the X of the latest down and up events.
	 */
	float DownX = 0;
	float UpX = 0;
	List<HistoryDetail> engineerDetails = null;
	Bitmap bm;
	Runnable runner = new Runnable() {
		public void run() {
			value = new ArrayList<String>();
			type = new ArrayList<String>();
			// Every record's history is looked up under the first record's engineer ID, so the
			// list must hold at least one record.
			int engineerID = engineerRecord_list.get(0).getEngineerID();
			for (int i = 0; i < engineerRecord_list.size(); i++) {
				String result = "";
				engineerDetails = historyDetailDao.findEngineerList(
						engineerID,
						engineerRecord_list.get(i).getEngineerRecordID());
				try {
					unit = engineerRecord_list.get(i)
							.getEngineerRecordType();
				} catch (Exception ex) {
					unit = "";
				}
				type.add(engineerRecord_list.get(i).getEngineerRecordType());
				if (engineerDetails != null) {
					int count = 0;
					// summary of at most three values, truncated with "..."
					for (HistoryDetail hd : engineerDetails) {
						// Each value is joined with its unit and a slash: values 5, 6, 7, 8 in V
						// give "5V/6V/7V..." after the third, while two values keep the trailing
						// slash, "5V/6V/".
						result += hd.getValue() + hd.getRecordUnit() + "/";
						if (++count >= 3) {
							result = result
									.substring(0, result.length() - 1);
							result += "...";
							break;
						}
					}
					value.add(result);
				} else {
					value.add("");
				}

			}
			// Until this flag is set, rows bind an empty summary instead of indexing value.
			valueViaiual = true;
			EngineerRecordAdapter.this.notifyDataSetChanged();
			daoCenter.close();
		}
	};
	boolean valueViaiual = false;
	public boolean[] buttonStatus;
	AsynImageLoader mAsynImageLoader;
	Context context;
	String unit;
	ShowDialog dialog;
	DaoCenter daoCenter;
	EngineerRecordDao engineerRecordDao;
	HistoryDetailDao historyDetailDao;
	List<String> value, type;

	public EngineerRecordAdapter(Context context,
			List<EngineerRecord> engineers) {
		this.context = context;
		infater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		engineerRecord_list = engineers;
		mAsynImageLoader = new AsynImageLoader(this, mHandler);
		// Sized once here; deletions shift entries left but never shrink the array.
		buttonStatus = new boolean[engineerRecord_list.size()];
		daoCenter = DaoCenter.getInstance();
		daoCenter.initDaoCenter(context);
		engineerRecordDao = EngineerRecordDao.getInstance();
		historyDetailDao = HistoryDetailDao.getInstance();
		// Opened here and closed at the end of runner, which builds the summaries now.
		daoCenter.open();
		runner.run();
	}

	@Override
	public int getCount() {
		System.out.println("size:" + engineerRecord_list.size());
		return engineerRecord_list.size();
	}

	@Override
	public Object getItem(int position) {
		return engineerRecord_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        this.position=position;
		View view = null;
		ViewHolder holder = null;
		System.out.print("getView at" + position);
		// A recycled view is reused only if it already carries a ViewHolder tag.
		if (convertView != null && convertView.getTag() != null) {
			view = convertView;
			holder = (ViewHolder) convertView.getTag();

		} else {
			view = infater.inflate(R.layout.engineer_detail_item, null);
			holder = new ViewHolder(view);
			view.setTag(holder);
		}
		EngineerRecord engineerRecord = (EngineerRecord) getItem(position);
		// Recycled views restore the delete button state of this position rather than the row they
		// last showed.
		if (buttonStatus[position])
			holder.deleteBtn.setVisibility(View.VISIBLE);
		else
			holder.deleteBtn.setVisibility(View.INVISIBLE);
		
		String path = engineerRecord.getEngineerRecordPicture();
	
		if (!path.equals("")) {
			// The loader is given only the view, so the path travels as the view's tag.
			holder.engineerRecordPicture.setTag(path);
			this.mAsynImageLoader.loadBitmap(
					holder.engineerRecordPicture, null);
		} else {
			holder.engineerRecordPicture
					.setBackgroundResource(R.drawable.engineer_nophoto3);
		}
		int icount = engineerRecord.getEngineerRecordRealySize();
		String count = "(" + icount + ")";
		String typeTmp = engineerRecord.getEngineerRecordType();
		Log.w("type", "type:" + typeTmp);
		holder.engineerRecordType.setText(count + "");
		// Names of 10 or more characters show their first 9 plus "...": an 11-character name
		// becomes 9 characters and "...".
		if (engineerRecord.getEngineerRecordName().length() < 10)
			holder.engineerRecordName.setText(engineerRecord
					.getEngineerRecordName());
		else
			holder.engineerRecordName.setText(engineerRecord
					.getEngineerRecordName().substring(0, 9) + "...");
		String date = engineerRecord.getEngineerRecordTime();
		// The stored time is read by position: characters 0–3 as year, 5–6 as month, 8–9 as day,
		// and from 11 the clock time, giving "Mon DD,YYYY h:mm PM" for English locales.
		if (Locale.getDefault().getLanguage().equals("en")) {
			String tempDate = date;
			date = getUSMonth(Integer.parseInt(tempDate.substring(5, 7)))
					+ tempDate.substring(8, 10) + ","
					+ tempDate.substring(0, 4) + " "
					+ getUSTime(tempDate.substring(11, tempDate.length()));
		}
		holder.engineerRecoreNote.setText(date);
		// The summary of the record's first values, once runner has built it.
		holder.engineerRecordValue.setText(valueViaiual ? value.get(position) : "");

		if (path != null && !path.equals(""))
			holder.engineerRecordPicture.setOnClickListener(new imageListener(
					context, path));
		else
			holder.engineerRecordPicture.setOnClickListener(null);
		// Both listeners capture the position at bind time, so a rebind after a deletion is needed
		// for them to point at the right record.
		holder.deleteBtn
				.setOnClickListener(new deleteButtonListener(position));
		view.setOnTouchListener(new itemTouchListener(position));
		holder.engineerRecordName.setTextColor(Color.BLACK);
		holder.engineerRecordType.setTextColor(Color.BLACK);
		holder.engineerRecordValue.setTextColor(Color.BLACK);
		holder.engineerRecoreNote.setTextColor(Color.BLACK);
		return view;
	}

	private String getUSMonth(int month) {
		String s = "";
		// Months outside 1 to 12 yield an empty prefix.
		switch (month) {
		case 1:
			s = "Jan ";
			break;
		case 2:
			s = "Feb ";
			break;
		case 3:
			s = "Mar ";
			break;
		case 4:
			s = "Apr ";
			break;
		case 5:
			s = "May ";
			break;
		case 6:
			s = "Jun ";
			break;
		case 7:
			s = "Jul ";
			break;
		case 8:
			s = "Aug ";
			break;
		case 9:
			s = "Sep ";
			break;
		case 10:
			s = "Oct ";
			break;
		case 11:
			s = "Nov ";
			break;
		case 12:
			s = "Dec ";
			break;
		}
		return s;
	}

	/**
	 * Hours of 13 and above drop twelve: "14:30" becomes "2:30 PM", and noon is "12:.. PM"; hour 00
	 * reads 12, "00:05" becomes "12:05 AM"; other hours keep their text, so "09:15" becomes
	 * "09:15 AM".
	 */
	private String getUSTime(String time) {
		String result = "";
		// The first two characters must be digits; the rest, from the colon on, is copied
		// unchanged.
		int ihour = Integer.parseInt(time.substring(0, 2));
		if (ihour >= 12) {
			result = (ihour > 12 ? ihour - 12 : ihour) + time.substring(2, time.length()) + " PM";
		} else
			result = (ihour == 0 ? "12" + time.substring(2, time.length()) : time) + " AM";
		return result;
	}

	public class deleteButtonListener implements OnClickListener {
		int position;

		public deleteButtonListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			String s = "";
			for (boolean b : buttonStatus) {
				s += String.valueOf(b) + ",";
			}
			Log.w("BeforeDelete", s);
			EngineerRecord engineerRecord = (EngineerRecord) getItem(position);
			int id = engineerRecord.getEngineerRecordID();

			// The database is opened only around the two deletes, matching the open and close
			// around runner.
			daoCenter.open();
			Log.w("DeleteID", id + "");
			engineerRecordDao.delete(engineerRecord);
			historyDetailDao.deleteEngineerListByEngineerRecordID(id);
			daoCenter.close();
			// Removing the same index from all three lists keeps value.get(position) matching the
			// record in getView.
			engineerRecord_list.remove(position);
			value.remove(position);
			type.remove(position);
			buttonStatus[position] = false;
			// shift the remaining states to follow the removed item
			for (int i = position; i < buttonStatus.length - 1; i++) {
				buttonStatus[i] = buttonStatus[i + 1];
			}
			// The array keeps its length, so the freed last slot is cleared to false.
			buttonStatus[buttonStatus.length - 1] = false;
			int count = 0;
			for (boolean b : buttonStatus) {
				if (b)
					count++;
			}
			// Taps stay disabled while any other row still shows its delete button.
			if (count > 0)
				clickFlag = false;
			else {
				clickFlag = true;

			}
			EngineerRecordAdapter.this.notifyDataSetChanged();
		}

	}

	public class itemTouchListener implements OnTouchListener {
		int position;

		public itemTouchListener(int position) {
			this.position = position;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// The row view's tag is the ViewHolder set in getView.
			ViewHolder holder = (ViewHolder) v.getTag();

			switch (event.getAction()) {

			case MotionEvent.ACTION_DOWN: {
				if (clickFlag) {
					holder.engineerRecordName.setTextColor(Color.BLUE);
					holder.engineerRecordType.setTextColor(Color.BLUE);
					holder.engineerRecordValue.setTextColor(Color.BLUE);
					holder.engineerRecoreNote.setTextColor(Color.BLUE);
				}
				DownX = Math.abs(event.getX());
				break;
			}
			case MotionEvent.ACTION_UP: {
				// With a down at X 100, an up at 130 moves 30, more than 20, and is a swipe; an up
				// at 110 moves 10 and is a tap.
				UpX = Math.abs(event.getX());
				// a horizontal swipe toggles the delete button
				if (Math.abs(UpX - DownX) > touchRange) {
					holder.engineerRecordName.setTextColor(Color.BLACK);
					holder.engineerRecordType.setTextColor(Color.BLACK);
					holder.engineerRecordValue.setTextColor(Color.BLACK);
					holder.engineerRecoreNote.setTextColor(Color.BLACK);
					if (buttonStatus[position] == false) {
						buttonStatus[position] = true;
						holder.deleteBtn.setVisibility(View.VISIBLE);
					} else {
						buttonStatus[position] = false;
						holder.deleteBtn.setVisibility(View.INVISIBLE);
					}
				}

				// Recounted after the toggle, so a swipe that hides the last visible button
				// re-enables taps for later gestures.
				int count = 0;
				for (boolean b : buttonStatus) {
					if (b)
						count++;
				}
				if (count > 0)
					clickFlag = false;
				else {
					clickFlag = true;
				}

				// a tap opens the record details
				if (clickFlag && Math.abs(UpX - DownX) <= touchRange) {
					holder.engineerRecordName.setTextColor(Color.BLUE);
					holder.engineerRecordType.setTextColor(Color.BLUE);
					holder.engineerRecordValue.setTextColor(Color.BLUE);
					holder.engineerRecoreNote.setTextColor(Color.BLUE);
					EngineerRecord engineerRecord = engineerRecord_list
							.get(position);
					int engineerID = engineerRecord.getEngineerID();
					int engineerRecordID = engineerRecord
							.getEngineerRecordID();
					Intent intent = new Intent();
					intent.setClass(context,
							EngineerDetailViewActivity.class);
					// The detail activity receives the record ID and engineer ID under these extra
					// keys.
					intent.putExtra("engineerRecordID", engineerRecordID);
					intent.putExtra("EngineerID", engineerID);
					context.startActivity(intent);

				}
				break;

			}
			// A cancelled gesture only resets the text colour; it neither toggles the button nor
			// opens the details.
			case MotionEvent.ACTION_CANCEL: {
				holder.engineerRecordName.setTextColor(Color.BLACK);
				holder.engineerRecordType.setTextColor(Color.BLACK);
				holder.engineerRecordValue.setTextColor(Color.BLACK);
				holder.engineerRecoreNote.setTextColor(Color.BLACK);
			}

			}
			// Returning true consumes every event, so the down is kept and the up reaches this
			// listener.
			return true;
		}

	}

	public class imageListener implements OnClickListener {
		Bitmap bitmap;
		Context context;
		String path="";

		public imageListener(Context context, String path) {
			this.context = context;
			this.path=path;

		}

		@Override
		public void onClick(View v) {
			// The dialog is kept in the adapter field so the image's own click handler can dismiss
			// it.
			dialog = ShowDialog.instance();

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = false;
			// Decodes at one tenth of the width and height, about one hundredth of the pixels.
			options.inSampleSize = 10; 
			bitmap = BitmapFactory.decodeFile(path,
							options);
			ImageView iv = dialog.showImageDialog(context, bitmap);
			iv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The bitmap is recycled before dismissing; decodeFile can return null for an
					// unreadable path.
					if (bitmap != null)
						bitmap.recycle();
					dialog.dismissDialog();
				}

			});

		}

	}
	/**
	 * Looks up the row's child views once per inflated layout so recycled rows skip findViewById.
	 */
	class ViewHolder{
		TextView engineerRecordName;
		TextView engineerRecordType;
		TextView engineerRecordValue;
		TextView engineerRecoreNote;
		ImageView engineerRecordPicture;
		Button deleteBtn;
		public ViewHolder(View view){
			engineerRecordName=(TextView)view.findViewById(R.id.engineerRecordItemsName);
			engineerRecordType=(TextView)view.findViewById(R.id.engineerRecordItemsType);
			engineerRecordValue=(TextView)view.findViewById(R.id.engineerRecordItemsValue);
			engineerRecoreNote=(TextView)view.findViewById(R.id.engineerRecordItemsNote);
			engineerRecordPicture=(ImageView)view.findViewById(R.id.engineerRecordItemsPicture);
			deleteBtn=(Button)view.findViewById(R.id.btn_delete_engineerRecord);
		
		}
	}
}
