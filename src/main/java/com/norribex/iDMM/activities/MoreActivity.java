package com.norribex.iDMM.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.norribex.iDMM.activities.meter.MeterMainActivity;
import com.norribex.iDMM.activities.more.CopyrightActivity;
import com.norribex.iDMM.activities.more.MoreExportActivity;
import com.norribex.iDMM.activities.more.TipsActivity;
import com.norribex.iDMM.dao.DaoCenter;
import com.norribex.iDMM.dao.EngineerDao;
import com.norribex.iDMM.dao.EngineerRecordDao;
import com.norribex.iDMM.dao.HistoryDao;
import com.norribex.iDMM.dao.HistoryDetailDao;
import com.norribex.iDMM.listeners.LoadingDialog;
import com.norribex.iDMM.utilities.CSVutils;
import com.norribex.iDMM.vo.Engineer;
import com.norribex.iDMM.vo.EngineerRecord;
import com.norribex.iDMM.vo.History;
import com.norribex.iDMM.vo.HistoryDetail;
import com.mp42.iDMM.R;
import com.umeng.analytics.MobclickAgent;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MoreActivity extends BaseActivity {

	Button leftButton,rightButton,copyRight,tips,exportToEmail,iColouBackup;
	View.OnClickListener leftButtonListener;
	TextView copyRightText,exportText,iLoggerText,iLDMText,iCareText,tipsText;
	TextView moreLocal;

	DaoCenter daoCenter;
	LoadingDialog loadingDialog;
	/**
	 * Rows for the project file and the history file. Each row is a LinkedHashMap keyed "1" to
	 * "7", so its cells keep insertion order. CSVinput replaces all four at its start and fills
	 * them on the worker thread.
	 */
	private List exportData = new ArrayList();
	private Map row1 = new LinkedHashMap();
	private List exportData2 = new ArrayList();
	private Map row2 = new LinkedHashMap();
	/**
	 * Holds the export started last. Each click makes a new one because an AsyncTask can be
	 * executed only once, and the back button and onPause check its state.
	 */
	csvTask task;
	CSVutils csvUtils;
	boolean isEmail = false;
	// False when CSVinput could not write one of its files.
	boolean exported;
	NumberFormat nf = NumberFormat.getInstance();
	/**
	 * Formatted date and time pieces kept between loop steps, so a record's date is reused for
	 * every detail row of that record.
	 */
	String engineerDate;
	String engineerTime;
	String engineerRecordDate;
	String engineerRecordTime;
	String historyDetailTime;
	String historyRecordTime;
	String historyRecordDate;
	/**
	 * Entities loaded by the latest CSVinput. They stay null until the first export runs, which is
	 * why the clearing code checks each one.
	 */
	private List<Engineer> engineers;
	private List<History> histories;
	private List<EngineerRecord> EngineerRecords;
	private List<HistoryDetail> historyDetails;
	private List<HistoryDetail> engineerDetails;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopText(R.string.more);
		setCenter(R.layout.more);
		findViews();
		// At most four fraction digits and no grouping separator, so 1234.56789 is written as
		// 1234.5679, with a point in a locale that uses one.
		nf.setMaximumFractionDigits(4);
		nf.setGroupingUsed(false);
		
		loadingDialog = new LoadingDialog();
		daoCenter = DaoCenter.getInstance();
		// Prepares the database helper with this context; CSVinput opens and closes it around each
		// export.
		daoCenter.initDaoCenter(this);
		
		setLeftButton(R.drawable.meter_btn, View.VISIBLE, new LeftButtonListener(),R.string.meter_left);
		// This screen uses no right title button, so it is hidden.
		rightButton.setVisibility(View.INVISIBLE);
		tips.setOnClickListener(new TipsButtonListener());
		moreLocal.setOnClickListener(new moreLocalButtonListener());
		exportToEmail.setOnClickListener(new exportButtonListener());

		copyRight.setOnClickListener(copyRightListener);
		setTopBg(R.drawable.home_tab_up_bg);
		
	}

	@Override
	protected void onResume() {
		// Click handlers turn the tapped label blue before leaving or exporting; coming back
		// resets all four to black.
		copyRightText.setTextColor(Color.BLACK);
		tipsText.setTextColor(Color.BLACK);
		exportText.setTextColor(Color.BLACK);
		moreLocal.setTextColor(Color.BLACK);
		super.onResume();
		// Paired with the analytics pause call at the end of onPause.
		MobclickAgent.onResume(this);
	}

	private void findViews() {
		exportText = (TextView)findViewById(R.id.export_text);
		tipsText = (TextView)findViewById(R.id.tips_text);
		iCareText = (TextView)findViewById(R.id.icare_text);
		iLoggerText = (TextView)findViewById(R.id.ilogger_text);
		iLDMText = (TextView)findViewById(R.id.ildm_text);
		copyRightText = (TextView)findViewById(R.id.copyright_text);
		leftButton = (Button)findViewById(R.id.bt_left);
		rightButton = (Button)findViewById(R.id.bt_right);
		moreLocal = (TextView)findViewById(R.id.more_to_local);
		exportToEmail = (Button)findViewById(R.id.more_btn_exportToEmail);
		tips = (Button)findViewById(R.id.more_btn_tips);
		copyRight = (Button)findViewById(R.id.more_btn_copyright);
	
	}
	/**
	 * Goes back to the meter screen. This activity must be hosted by an IDMMGroupActivity, because
	 * getParent() is cast to it.
	 */
	public class LeftButtonListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			((IDMMGroupActivity)getParent()).startActivityInGroup(-1,MeterMainActivity.class,false, true);
		}

	}

	View.OnClickListener  copyRightListener=new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			copyRightText.setTextColor(Color.BLUE);
			Intent intent = new Intent();
			intent.setClass(MoreActivity.this, CopyrightActivity.class);
			startActivity(intent);
		}

	};
	public class TipsButtonListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			tipsText.setTextColor(Color.BLUE);
			Intent intent = new Intent();
			intent.setClass(MoreActivity.this, TipsActivity.class);
			startActivity(intent);
			
		}

	}
	public class moreLocalButtonListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			moreLocal.setTextColor(Color.BLUE);
			// Only a mounted external storage can take the files; otherwise a toast is shown and
			// no task starts.
			boolean sdcardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);//判断sd卡是否存在  
		    if   (sdcardExist)   
		    {     
		    	// false makes onPostExecute show a save toast instead of opening the e-mail
		    	// screen.
		    	isEmail = false;
		    	task = new csvTask();
		    	task.execute();
		    }
		    else
		    {   
		    	Toast.makeText(MoreActivity.this, getString(R.string.sdcard_not_exist), Toast.LENGTH_SHORT).show();
		    }

			
		}

	}
	class csvTask extends AsyncTask<Void, Void, Void>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			String msg = getResources().getString(R.string.wait_export);
			// The dialog's back button calls backButtonListener, which cancels this task.
			loadingDialog.show(MoreActivity.this,msg, false, true, new backButtonListener());
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			// CSVinput reads the database and writes files, so it runs here on the worker thread.
			// Its outcome is kept in the exported field, not returned.
			CSVinput();	
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			loadingDialog.dismiss();
			// isEmail is set by the button that started the task, before execute(). It decides
			// between a save toast and opening the e-mail screen. A failed write shows neither.
			if(!exported){
				// Both export labels are reset because either button may have started the task.
				Toast.makeText(MoreActivity.this, R.string.save_failed, Toast.LENGTH_SHORT).show();
				exportText.setTextColor(Color.BLACK);
				moreLocal.setTextColor(Color.BLACK);
			}else if(!isEmail){
				Toast.makeText(MoreActivity.this, R.string.save_success, Toast.LENGTH_SHORT).show();
				moreLocal.setTextColor(Color.BLACK);
			}else{
			
				// MoreExportActivity asks for the addresses and attaches the two files that
				// CSVinput wrote.
				MoreActivity.this.startActivity(new Intent(MoreActivity.this, MoreExportActivity.class));

			}

		}
		
	}

	/**
	 * Cancels the running export; CSVinput then stops and writes no file. The collections it
	 * fills are emptied only when no export is using them. Null checks are needed because the
	 * lists are only assigned once CSVinput runs.
	 */
	public class backButtonListener implements DialogInterface.OnClickListener{

		@Override
		public void onClick(DialogInterface dialog, int which) {

			loadingDialog.dismiss();
			// cancel(true) interrupts the worker thread. CSVinput also checks isCancelled at each
			// project and history record and before each file write.
			task.cancel(true);
			exportText.setTextColor(Color.BLACK);
			moreLocal.setTextColor(Color.BLACK);
			// Right after cancel, a task still inside doInBackground has status RUNNING, not
			// FINISHED, so the lists it may still be filling are left alone.
			if(task.getStatus() == AsyncTask.Status.FINISHED){
			if(histories!=null)
				histories.clear();
			if(historyDetails!=null)
				historyDetails.clear();
			if(engineerDetails!=null)
				engineerDetails.clear();
			if(engineers!=null)
				engineers.clear();
			if(exportData!=null)
				exportData.clear();
			if(row1!=null)
				row1.clear();
			if(exportData2!=null)
				exportData2.clear();
			if(row2!=null)
				row2.clear();
			if(EngineerRecords!=null)
				EngineerRecords.clear();
			}
		
		}
		
	}
	public class exportButtonListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			
				exportText.setTextColor(Color.BLUE);
				boolean sdcardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);//判断sd卡是否存在  
			    if   (sdcardExist)   
			    {     
			    	// true makes onPostExecute open the e-mail screen for both files.
			    	isEmail = true;
			    	task = new csvTask();
			    	task.execute();
			    }
			    else
			    {   
			    	Toast.makeText(MoreActivity.this, getString(R.string.sdcard_not_exist), Toast.LENGTH_SHORT).show();
			    }		
		}

	}
	
	/**
	 * Runs on the csvTask worker thread and reads task, so a started task must exist. It builds
	 * and writes the project rows from each engineer, its records and their details, then does the
	 * same for each history record and its details. The database is open only between these steps.
	 * exported ends true only when both writes return a non-null result.
	 */
	public void CSVinput(){
		// Only "zh" keeps the stored time strings; any other language gets a US-style date and a
		// 12-hour time.
		String language = Locale.getDefault().getLanguage();
		exportData = new ArrayList();
		row1 = new LinkedHashMap();
		csvUtils = new CSVutils(this);
		daoCenter.open();
		EngineerDao engineerDao = EngineerDao.getInstance();
		engineers = engineerDao.getAllEngineer();
		EngineerRecordDao engineerRecordDao = EngineerRecordDao.getInstance();
		HistoryDetailDao historyDetailDao = HistoryDetailDao.getInstance();
		// A null engineer list skips the loop, so exportData stays empty before the write.
		if(engineers!=null)
		for (Iterator iterator = engineers.iterator(); iterator.hasNext();) {
			// A cancelled export stops here and writes no file.
			if(task.isCancelled())
				break;
			Engineer engineer = (Engineer) iterator.next();				
			EngineerRecords = engineerRecordDao.findRecordByEngineerId(engineer.getEngineerID());

			String Time = engineer.getEngineerCreateTime();
			// Creation times are cut by fixed position: year at 0-4, month at 5-7 and day at 8-10,
			// so month 5 and day 07 give "May. 07," followed by the year. The time starts at index
			// 11. A shorter or differently laid out string throws here.
			engineerDate = getUSMonth(Integer.parseInt(Time.substring(5,7)))+Time.substring(8, 10)+","+Time.substring(0, 4);
			engineerTime = getUSTime(Time.substring(11));
			  
			// Each project block is a label row, a value row and a blank row, then one block per
			// project record, then a closing blank row.
			row1.put("1", "projectID");
			row1.put("2", "projectName");
			row1.put("3", "projectCreatTime");
			row1.put("4", "projectNote");
			// Unused cells are filled with empty strings so every row carries all seven keys.
			row1.put("5", "");
			row1.put("6", "");
			row1.put("7", "");
			exportData.add(row1);
			// A new map is needed after each add because the list keeps the reference. Further
			// puts into the same map would change the row already added.
			row1 = new LinkedHashMap();
			row1.put("1", engineer.getEngineerID());
			row1.put("2", engineer.getEngineerName());
			if(language.equals("zh")){
				row1.put("3",engineer.getEngineerCreateTime());
			}else{
				// For example, a stored time with 15:04:09 from index 11 ends this cell in
				// "3:04:09 PM".
				row1.put("3", engineerDate+" "+engineerTime);
			}
			row1.put("4", engineer.getEngineerIntroduction());
			row1.put("5", "");
			row1.put("6", "");
			row1.put("7", "");
			exportData.add(row1);
		
			row1 = new LinkedHashMap();
			row1.put("1", "");
			row1.put("2", "");
			row1.put("3", "");
			row1.put("4", "");
			row1.put("5", "");
			row1.put("6", "");
			row1.put("7", "");
			exportData.add(row1);
			if(EngineerRecords!=null)
			for (Iterator iterator2 = EngineerRecords.iterator(); iterator2
					.hasNext();) {
				EngineerRecord engineerRecord = (EngineerRecord) iterator2.next();
				Time = engineerRecord.getEngineerRecordTime();
				// Same fixed-position parsing as the project creation time, so record times need
				// the same layout.
				engineerRecordDate = getUSMonth(Integer.parseInt(Time.substring(5,7)))+Time.substring(8, 10)+","+Time.substring(0, 4);
				engineerRecordTime = getUSTime(Time.substring(11));
				  
				row1 = new LinkedHashMap();
				row1.put("1", "projectRecordID");
				row1.put("2", "projectRecordName");
				row1.put("3", "projectRecordNote");
				row1.put("4", "projectRecordSampleRate");
				row1.put("5", "projectRecordSampleSize");
				row1.put("6", "projectRecordTime");
				row1.put("7", "projectRecordGPS");
				exportData.add(row1);
				row1 = new LinkedHashMap();
				row1.put("1", engineerRecord.getEngineerRecordID());
				row1.put("2", engineerRecord.getEngineerRecordName());
				row1.put("3", engineerRecord.getEngineerRecordNote());
				row1.put("4", engineerRecord.getEngineerRecordSampleRate());
				row1.put("5", engineerRecord.getEngineerRecordSampleSize());
				if(language.equals("zh")){
					row1.put("6", engineerRecord.getEngineerRecordTime());
				}else{
					row1.put("6", engineerRecordDate+" "+engineerRecordTime);
				}
				row1.put("7", engineerRecord.getEngineerRecordGps());
				exportData.add(row1);				
				row1 = new LinkedHashMap();
				row1.put("1", "No.");
				row1.put("2", "Name");
				row1.put("3", "Fun");
				row1.put("4", "Value");
				row1.put("5", "Unit");
				row1.put("6", "Date");
				row1.put("7", "Time");
				exportData.add(row1);
				
				// Details are looked up by both the project ID and the record ID.
				engineerDetails = historyDetailDao.findEngineerList(engineer.getEngineerID(),engineerRecord.getEngineerRecordID());
				for (Iterator iterator3 = engineerDetails.iterator(); iterator3
						.hasNext();) {
						HistoryDetail historyDetail = (HistoryDetail) iterator3.next();
					// The detail's own time is passed whole to getUSTime, so it must start with
					// two hour digits.
					historyDetailTime = getUSTime(historyDetail.getRecordTime());
					row1 = new LinkedHashMap();
					row1.put("1", historyDetail.getRecordNumber());
					row1.put("2", historyDetail.getValueName());
					row1.put("3", historyDetail.getFun());
					// Exactly 10000 is written as "OL" and exactly -10000 as "-OL"; any other
					// value goes through nf.
					if(historyDetail.getValue()==10000){
						row1.put("4", "OL");
					}else if(historyDetail.getValue()==-10000){
						row1.put("4", "-OL");
					}
					else{
						row1.put("4", nf.format(historyDetail.getValue()));
					}
					row1.put("5", historyDetail.getRecordUnit());
					if(language.equals("zh")){
						// In Chinese, the date cell is the first ten characters of the record's
						// stored time, which is the year-month-day part under the layout parsed
						// above.
						row1.put("6", engineerRecord.getEngineerRecordTime().substring(0,10));
						row1.put("7", historyDetail.getRecordTime());
					}else{
						// Every detail row of a record gets the record's date and its own time.
						row1.put("6", engineerRecordDate);
						row1.put("7", historyDetailTime);
					}
					
					exportData.add(row1);
				}
				
				// A blank row closes each record block.
				row1 = new LinkedHashMap();
				row1.put("1", "");
				row1.put("2", "");
				row1.put("3", "");
				row1.put("4", "");
				row1.put("5", "");
				row1.put("6", "");
				row1.put("7", "");
				exportData.add(row1);
			}
			row1 = new LinkedHashMap();
			row1.put("1", "");
			row1.put("2", "");
			row1.put("3", "");
			row1.put("4", "");
			row1.put("5", "");
			row1.put("6", "");
			row1.put("7", "");
			exportData.add(row1);
			}
		
		// Seven columns, matching the keys "1" to "7" used by every row.
		LinkedHashMap titleMap = new LinkedHashMap();
		titleMap.put("1", "1");
		titleMap.put("2", "2");
		titleMap.put("3", "3");
		titleMap.put("4", "4");
		titleMap.put("5", "5");
		titleMap.put("6", "6");
		titleMap.put("7", "7");
		// The project export goes to <external storage>/IMM/ under the name "project".
		// MoreExportActivity attaches it from the same folder and names.
		if(!task.isCancelled())
			exported = csvUtils.createCSVFile(exportData, titleMap, Environment.getExternalStorageDirectory() + "/IMM/", "project") != null;
		
		// A new CSVutils and new row lists for the history file, so nothing from the project rows
		// carries over.
		csvUtils = new CSVutils(this);
		exportData2 = new ArrayList();
		row2 = new LinkedHashMap();
		HistoryDao historyDao = HistoryDao.getInstance();
		histories = historyDao.getAllHistory();
		if(histories!=null)
		for (Iterator iterator = histories.iterator(); iterator.hasNext();) {
			if(task.isCancelled())
				break;
			History history = (History) iterator.next();
			String Time = history.getRecordDate();
			historyRecordDate = getUSMonth(Integer.parseInt(Time.substring(5,7)))+Time.substring(8, 10)+","+Time.substring(0, 4);
			historyRecordTime = getUSTime(Time.substring(11));
			// Each history block is a label row, a value row, the column header row, one row per
			// detail and a blank row. Column 7 of the first two rows is empty.
			row2 = new LinkedHashMap();
			row2.put("1", "HistoryRecordID");
			row2.put("2", "HistoryRecordName");
			row2.put("3", "HistoryRecordSampleRate");
			row2.put("4", "HistoryRecordSampleSize");
			row2.put("5", "HistoryRecordTime");
			row2.put("6", "HistoryRecordGPS");
			row2.put("7", "");
			exportData2.add(row2);
			row2 = new LinkedHashMap();
			row2.put("1", history.getHistoryRecordID());
			row2.put("2", history.getRecordName());
			row2.put("3", history.getSampleRate());
			row2.put("4", history.getSampleSize());
			if(language.equals("zh")){
				row2.put("5", history.getRecordDate());
			}else{
				row2.put("5",historyRecordDate+" "+historyRecordTime);
			}
			row2.put("6", history.getGps());			
			row2.put("7", "");
			exportData2.add(row2);
			
			row2 = new LinkedHashMap();
			row2.put("1", "No.");
			row2.put("2", "Name");
			row2.put("3", "Fun");
			row2.put("4", "Value");
			row2.put("5", "Unit");
			row2.put("6", "Date");
			row2.put("7", "Time");
			exportData2.add(row2);
			// History details are looked up by the history record ID alone.
			historyDetails = historyDetailDao.findHistoryDetailListByRecordID(history.getHistoryRecordID());
			for (Iterator iterator2 = historyDetails.iterator(); iterator2
					.hasNext();) {
				HistoryDetail historyDetail = (HistoryDetail) iterator2.next();
				historyDetailTime = getUSTime(historyDetail.getRecordTime());
				row2 = new LinkedHashMap();
				row2.put("1", historyDetail.getRecordNumber());
				row2.put("2", historyDetail.getValueName());
				row2.put("3", historyDetail.getFun());
				if(historyDetail.getValue()==10000){
					row2.put("4", "OL");
				}else if(historyDetail.getValue()==-10000){
					row2.put("4", "-OL");
				}else{
					row2.put("4", nf.format(historyDetail.getValue()));
				}
				row2.put("5", historyDetail.getRecordUnit());
				if(language.equals("zh")){
					// In Chinese, the date cell is the first ten characters of the stored record
					// date.
					row2.put("6", history.getRecordDate().substring(0,10));
					row2.put("7", historyDetail.getRecordTime());
				}else{
					row2.put("6", historyRecordDate);
					row2.put("7", historyDetailTime);
				}
				
				exportData2.add(row2);
			}
		
			row2 = new LinkedHashMap();
			row2.put("1", "");
			row2.put("2", "");
			row2.put("3", "");
			row2.put("4", "");
			row2.put("5", "");
			row2.put("6", "");
			row2.put("7", "");
			exportData2.add(row2);
			}
		
		LinkedHashMap titleMap2 = new LinkedHashMap();
		titleMap2.put("1", "1");
		titleMap2.put("2", "2");
		titleMap2.put("3", "3");
		titleMap2.put("4", "4");
		titleMap2.put("5", "5");
		titleMap2.put("6", "6");
		titleMap2.put("7", "7");
		if(!task.isCancelled())
			exported = csvUtils.createCSVFile(exportData2, titleMap2, Environment.getExternalStorageDirectory() + "/IMM/", "history") != null && exported;
		// Closes the connection opened at the start of CSVinput.
		daoCenter.close();
		
	}
	/**
	 * Converts an "HH:mm:ss"-style time to a 12-hour form. The first two characters must be the
	 * hour digits. For example, "15:04:09" becomes "3:04:09 PM" and "12:00:00" becomes "12:00:00
	 * PM". Hour 00 reads 12 and the other hours below 12 are left unchanged, so "00:10:00"
	 * becomes "12:10:00 AM" and "09:00:00" becomes "09:00:00 AM".
	 */
	private String getUSTime(String time){
		//12:34:56
		String str;
		// A non-digit hour throws NumberFormatException.
		int ihour = Integer.parseInt(time.substring(0,2));
		if(ihour>=12){
			int hour12 = ihour>12 ? ihour-12 : ihour;
			str = hour12+time.substring(2, time.length())+" PM";
		}else{
			str = (ihour==0 ? "12"+time.substring(2, time.length()) : time)+" AM";
		}
		return str;
	}
	
	/**
	 * Maps 1 to 12 to a three-letter abbreviation with a period and a trailing space, so 12 gives
	 * "Dec. " and the day follows directly. Any other number gives an empty string.
	 */
	private String getUSMonth(int month){
		String str = "";
		switch(month){
		case 1:
			str = "Jan. ";
			break;
		case 2:
			str = "Feb. ";
			break;
		case 3:
			str = "Mar. ";
			break;
		case 4:
			str = "Apr. ";
			break;
		case 5:
			str = "May. ";
			break;
		case 6:
			str = "Jun. ";
			break;
		case 7:
			str = "Jul. ";
			break;
		case 8:
			str = "Aug. ";
			break;
		case 9:
			str = "Sep. ";
			break;
		case 10:
			str = "Oct. ";
			break;
		case 11:
			str = "Nov. ";
			break;
		case 12:
			str = "Dec. ";
			break;
		}
		return str;
	} 
	@Override  
    protected void onPause() {  
        super.onPause();  
        // Leaving the screen drops the exported rows and loaded lists, unless an export still
        // running in the background is using them.
        if(task == null || task.getStatus() == AsyncTask.Status.FINISHED){
        if(exportData!=null)
        	exportData.clear();
        if(row1!=null)
        	row1.clear();
        if(exportData2!=null)
        	exportData2.clear();
        if(row2!=null)
        	row2.clear();
        if(EngineerRecords!=null)
			EngineerRecords.clear();
		if(engineers!=null)
			engineers.clear();
		if(engineerDetails!=null)
			engineerDetails.clear();
		if(histories!=null)
			histories.clear();
		if(historyDetails!=null)
			historyDetails.clear();
        }
		// Paired with the analytics resume call in onResume.
		MobclickAgent.onPause(this);
    }  
	
}
