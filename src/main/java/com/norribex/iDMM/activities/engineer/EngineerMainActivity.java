/*
 * Lists all saved projects, and lets the user open the add screen or switch to the meter screen
 * inside the group. Each onResume hides the group toolbar and starts a ReadDataTask. That task
 * shows a loading dialog and reads every Engineer on a background thread. Back on the UI thread it
 * dismisses the dialog, shows the toolbar again and binds a new EngineerAdapter. onPause empties
 * the list, so each return to this screen reloads from the database, including a project just
 * added on EngineerAddActivity.
 */
package com.norribex.iDMM.activities.engineer;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norribex.iDMM.activities.BaseActivity;
import com.norribex.iDMM.activities.BaseActivityGroup;
import com.norribex.iDMM.activities.IDMMGroupActivity;
import com.norribex.iDMM.activities.meter.MeterMainActivity;
import com.norribex.iDMM.adapter.EngineerAdapter;
import com.norribex.iDMM.dao.DaoCenter;
import com.norribex.iDMM.dao.EngineerDao;
import com.norribex.iDMM.listeners.LoadingDialog;
import com.norribex.iDMM.vo.Engineer;
import com.mp42.iDMM.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class EngineerMainActivity extends BaseActivity {
	
	EngineerAdapter adapter;
	ListView engineerList;
	DaoCenter daoCenter;
	AddButton addbutton;
	MeterButton meterButton;
	BaseActivityGroup group;
	LoadingDialog loadingDialog = new LoadingDialog();
	private Handler loadHandler = new Handler(){
		ReadDataTask rdt;
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:
					loadingDialog.dismiss();
					break;
				default:
					break;
			}
		}
	};
	
	List<Engineer> engineer_list = new ArrayList<Engineer>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopText(R.string.project);
		setTopBg(R.drawable.home_tab_up_bg);
		setCenter(R.layout.engineer);
		setRightButton(R.drawable.add_btn, 1, addbutton,R.string.meter_left);
		setLeftButton(R.drawable.meter_btn, 1, meterButton,R.string.meter_left);
		
		
	
		
		// The cast requires the parent to be a BaseActivityGroup; onResume and ReadDataTask use it
		// for the toolbar.
		group = ((BaseActivityGroup)getParent());
		addbutton = new AddButton();
		meterButton = new MeterButton();
		
		daoCenter = DaoCenter.getInstance();
		daoCenter.initDaoCenter(this);
		
		engineerList = (ListView)findViewById(R.id.listView1);
		// These calls run again now that addbutton and meterButton exist; the earlier calls ran
		// while both fields were still null.
		setRightButton(R.drawable.badd_btn, 1, addbutton, R.string.meter_left);
		setLeftButton(R.drawable.meter_btn, 1, meterButton, R.string.meter_left);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Each resume starts from a fresh list, which getEngineerList then replaces.
		engineer_list = new ArrayList<Engineer>();

		ReadDataTask rdt = new ReadDataTask();
		// The toolbar stays hidden until onPostExecute shows it after the load.
		group.hideToolbar();
		
		rdt.execute();
		MobclickAgent.onResume(EngineerMainActivity.this);
	}
	
	
	@Override
	protected void onPause() {
	
		super.onPause();
		try{
			engineer_list.clear();
			// The shown list follows its emptied rows until the next load.
			if(adapter != null)
				adapter.notifyDataSetChanged();
		}catch(Exception e){
			
		}
		
		// Asks the runtime for a garbage collection after the rows are released.
		System.gc();
		MobclickAgent.onPause(EngineerMainActivity.this);

				
	}
	@Override
	public void onBackPressed() {
		
		super.onBackPressed();
	}
	private void getEngineerList(){
		daoCenter.open();
		// The list is loaded on the background thread into a new list, which only then becomes
		// engineer_list; the adapter is set only after this, on the UI thread.
		EngineerDao engineerDao = new EngineerDao();
		engineer_list = engineerDao.getAllEngineer();
		daoCenter.close();
	}
	
	
	class ReadDataTask extends AsyncTask<Void, Void, Void>{
		@Override
		protected void onPreExecute(){
			super.onPreExecute();
			String s = getResources().getString(R.string.loading);
			loadingDialog.show(EngineerMainActivity.this,s, false, false, null);
			
		}
		@Override
		protected Void doInBackground(Void... params) {
	
			getEngineerList();
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			loadingDialog.dismiss();
			group.showToolbar();
			
			// An empty result returns before binding, so any earlier adapter stays set over its
			// cleared list and shows no rows.
			if(engineer_list == null || engineer_list.size() ==0){
				return;
			}
			
			adapter = new EngineerAdapter(EngineerMainActivity.this, engineer_list);
			engineerList.setAdapter(adapter);
			daoCenter.close();
			
			engineerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View rootView,
						int arg2, long arg3) {
				}
			});
		

	}
		
	}

	
	
	/**
	 * Opens EngineerAddActivity as a normal activity; when the user comes back, onResume reloads
	 * the list.
	 */
	class AddButton implements View.OnClickListener{
		@Override
		public void onClick(View arg0) {
			Intent intent = new Intent();
			intent.setClass(EngineerMainActivity.this, EngineerAddActivity.class);
			startActivity(intent);

		}
	}
	
	/**
	 * Switches to the meter screen through the group's startActivityInGroup instead of
	 * startActivity.
	 */
	class MeterButton implements View.OnClickListener{
		@Override
		public void onClick(View arg0) {
			((IDMMGroupActivity)getParent()).startActivityInGroup(-1, MeterMainActivity.class, false,true);
		}
	}
	
	@Override
	protected void onDestroy() {	
		super.onDestroy();
		try{
			// Releases the loaded rows when the screen is destroyed; any exception here is
			// ignored.
			engineer_list.clear();
		}catch(Exception e){
			
		}
		
	}
	
	
}
