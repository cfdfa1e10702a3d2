/*
 * Lets the user define a named alarm with a measurement type, a unit and signed maximum and
 * minimum limits, then saves it. Tapping the type row shows the type and unit wheels; tapping MAX
 * or MIN shows a sign wheel and three digit wheels whose values add up to that limit. The Max and
 * Min flags choose which limit the digit and sign wheels edit. On Done, the alarm is checked and
 * written to the database and to shared preferences, and the alarm setting is switched on.
 */
package com.norribex.iDMM.activities.Tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norribex.iDMM.activities.BaseActivity;
import com.norribex.iDMM.dao.AlarmRecordDao;
import com.norribex.iDMM.dao.DaoCenter;
import com.norribex.iDMM.vo.AlarmRecord;
import com.mp42.iDMM.R;
import com.umeng.analytics.MobclickAgent;

import kankan.wheel.widget.ArrayWheelAdapter;
import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;

public class ToolsAddActivity extends BaseActivity{
	EditText toolsName;
	LinearLayout toolsType,toolsMAX,toolsMIN,toolsWheelLinearLayout;
	TextView typeText,MAXtext,MINtext;
	WheelView toolsWheel,toolsWheel1,toolsWheel2,toolsWheel3,toolsWheel4,toolsWheel5;
	/**
	 * Sign wheel entries: index 0 is positive and index 1 is negative, matching maxFlag and
	 * minFlag.
	 */
	String[] tools={"+","-"};
	String[] tools1={"V-","V~","A-","A~","\u03a9","Cap","Temp"};
	/**
	 * Unit rows line up by index with tools1, and the first unit of each row is the one picked
	 * when the type changes.
	 */
	String[][] tools2={{"mV","V","KV"},{"mV","V","KV"},{"uA","mA","A"},{"uA","mA","A"},{"\u2126","K\u2126","M\u2126"},{"nF","uF","mF"},{"\u00b0F","\u00b0C"}};
	/**
	 * Hundreds, tens and units digit wheels; the chosen entries are summed, so each limit ranges
	 * from -999 to 999.
	 */
	String[] tools3={"0","100","200","300","400","500","600","700","800","900"};
	String[] tools4={"0","10","20","30","40","50","60","70","80","90"};
	String[] tools5={"0","1","2","3","4","5","6","7","8","9"};
	SharedPreferences alarmShare;
	SharedPreferences.Editor editor;
	int maxFlag=0,minFlag=0;
	/**
	 * Remembered positions of the hundreds, tens and units wheels for each limit, so reopening MAX
	 * or MIN puts the wheels back where they were.
	 */
	int[] maxIndex=new int[3];
	int[] minIndex=new int[3];
	int maxValue,minValue;
	int toolsValue1,toolsValue2,toolsValue3;
	/**
	 * ACDC is the prefix shown before each value and saved with the alarm; it is empty for the
	 * resistance, capacitance and temperature types.
	 */
	String ACDC="DC",unit="mV";
	boolean Max=false,Min=false,isOpen=false;
	DaoCenter daoCenter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before init() runs, because init() looks up its views.
		setCenter(R.layout.tools_add);
		setTopText(R.string.add_tools);
		alarmShare=getSharedPreferences("Alarm", MODE_PRIVATE);
		OnClickListener cancelButton=new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ToolsAddActivity.this.finish();
			}
		};
		OnClickListener DoneButton=new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each failed check shows its own toast, so several messages can appear in a row.
				// The record is saved only when all checks pass. Because both limits start at 0,
				// Done fails until the maximum has been raised above the minimum.
				if(maxValue<=minValue)
				{
					disPlay(getString(R.string.tools_maxmin));
				}
				if (unit.equals("")) {
					disPlay(getString(R.string.tools_type));
				}
				if (toolsName.getText().toString().equals("")) {
					disPlay(getString(R.string.tools_name));
				}
				if(maxValue>minValue&&!unit.equals("")&&!toolsName.getText().toString().equals(""))
				{
					// The database is opened just for this insert and closed right after it.
					daoCenter.open();
					AlarmRecordDao alarmRecordDao=AlarmRecordDao.getInstance();
					AlarmRecord alarmRecord=new AlarmRecord();
					alarmRecord.setAlarmMax(maxValue);
					alarmRecord.setAlarmMin(minValue);
					alarmRecord.setAlarmName(toolsName.getText().toString());
					alarmRecord.setAlarmType(unit);
					alarmRecord.setAlarmAcdc(ACDC);
					alarmRecordDao.add(alarmRecord);
					daoCenter.close();
					// The newest alarm's limits, prefix and unit are also kept in the "Alarm"
					// preferences, and the "alarm" flag in "Setting" is turned on.
					editor=getSharedPreferences("Alarm", MODE_PRIVATE).edit();
					editor.putInt("Max", maxValue);
					editor.putInt("Min", minValue);
					editor.putString("ACDC", ACDC);
					editor.putString("Unit", unit);
					editor.commit();
					editor =getSharedPreferences("Setting",
							MODE_PRIVATE).edit();
					editor.putBoolean("alarm", true);
					editor.commit();
					finish();
				}
			}
		};
		
		setRightButton(R.drawable.done_btn, 1, DoneButton, R.string.meter_left);
		setLeftButton(R.drawable.back_btn, 1, cancelButton, R.string.meter_left);
		// init() must come before onClick(), because the listeners are attached to views that
		// init() finds.
		init();
		onClick();
	}
	public void init(){
		toolsName=(EditText) findViewById(R.id.toolsName);
		toolsType=(LinearLayout) findViewById(R.id.toolsType);
		toolsMAX=(LinearLayout) findViewById(R.id.toolsMAX);
		toolsMIN=(LinearLayout) findViewById(R.id.toolsMIN);
		typeText=(TextView) findViewById(R.id.toolsTypeText);
		MAXtext=(TextView) findViewById(R.id.toolsMAXtext);
		MINtext=(TextView) findViewById(R.id.toolsMINtext);
		toolsWheel=(WheelView) findViewById(R.id.toolsWheel);
		toolsWheel1=(WheelView) findViewById(R.id.toolsWheel1);
		toolsWheel2=(WheelView) findViewById(R.id.toolsWheel2);
		toolsWheel3=(WheelView) findViewById(R.id.toolsWheel3);
		toolsWheel4=(WheelView) findViewById(R.id.toolsWheel4);
		toolsWheel5=(WheelView) findViewById(R.id.toolsWheel5);
		toolsWheelLinearLayout=(LinearLayout) findViewById(R.id.toolsWheelLinearLayout);
		// All wheels start at index 0, so the starting state is positive, DC, mV and a digit sum
		// of 0.
		toolsWheel.setAdapter(new ArrayWheelAdapter<String>(tools));
		toolsWheel.setCurrentItem(0);
		toolsWheel1.setAdapter(new ArrayWheelAdapter<String>(tools1));
		toolsWheel1.setCurrentItem(0);
		toolsWheel2.setAdapter(new ArrayWheelAdapter<String>(tools2[0]));
		toolsWheel2.setCurrentItem(0);
		toolsWheel3.setAdapter(new ArrayWheelAdapter<String>(tools3));
		toolsWheel3.setCurrentItem(0);
		toolsValue1=Integer.parseInt(tools3[0]);
		toolsWheel4.setAdapter(new ArrayWheelAdapter<String>(tools4));
		toolsWheel4.setCurrentItem(0);
		toolsValue2=Integer.parseInt(tools4[0]);
		toolsWheel5.setAdapter(new ArrayWheelAdapter<String>(tools5));
		toolsWheel5.setCurrentItem(0);
		toolsValue3=Integer.parseInt(tools5[0]);
		// The wheel panel stays hidden until the type, MAX or MIN row is tapped.
		toolsWheelLinearLayout.setVisibility(View.GONE);
		// The DAO center gets this activity as its context here, before the Done handler opens it.
		daoCenter=DaoCenter.getInstance();
		daoCenter.initDaoCenter(this);
	}
	public void onClick(){
		toolsType.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				KeyBoardCancle();
				wheelVisiable(true);
				
			}
		});
		toolsMAX.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				KeyBoardCancle();
				// Max and Min are set before the wheels are moved, so any change events the moves
				// raise are applied to the maximum and not to the minimum.
				Max=true;
				Min=false;
				wheelVisiable(false);
				toolsWheel.setCurrentItem(maxFlag);
				toolsWheel3.setCurrentItem(maxIndex[0]);
				toolsWheel4.setCurrentItem(maxIndex[1]);
				toolsWheel5.setCurrentItem(maxIndex[2]);
			}
		});
		toolsMIN.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				KeyBoardCancle();
				Max=false;
				Min=true;
				wheelVisiable(false);
				toolsWheel.setCurrentItem(minFlag);
				toolsWheel3.setCurrentItem(minIndex[0]);
				toolsWheel4.setCurrentItem(minIndex[1]);
				toolsWheel5.setCurrentItem(minIndex[2]);
			}
		});
		toolsWheel.addChangingListener(new OnWheelChangedListener() {
			
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if(Max)
				{
					// The sign wheel flips the sign of the current limit without changing its
					// size. For example, a maximum of 325 becomes -325 when index 1 is chosen.
					maxFlag=newValue;
					if (newValue==0) {
						maxValue=Math.abs(maxValue);
					}
					if(newValue==1)
					{
						maxValue=-Math.abs(maxValue);
					}
					MAXtext.setText(ACDC+maxValue+unit);
				}
				if(Min)
				{
					minFlag=newValue;
					if (newValue==0) {
						minValue=Math.abs(minValue);
					}
					if(newValue==1)
					{
						minValue=-Math.abs(minValue);
					}
					MINtext.setText(ACDC+minValue+unit);
				}
			}
		});
		toolsWheel1.addChangingListener(new OnWheelChangedListener() {
			
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Types 0 and 2 are DC and types 1 and 3 are AC. For example, choosing index 2
				// ("A-") sets the prefix to "DC" and the unit to "uA".
				if (newValue==0||newValue==2) {
					ACDC="DC";
				}
				if (newValue==1||newValue==3) {
					ACDC="AC";
				}
				if(newValue==4||newValue==5||newValue==6)
				{
					ACDC="";
				}
				unit=tools2[newValue][0];
				// The limit texts are reset to just the prefix and unit, although maxValue and
				// minValue keep their numbers.
				MINtext.setText(ACDC+unit);
				MAXtext.setText(ACDC+unit);
				typeText.setText(tools1[newValue]);
				// The unit wheel is refilled with the new type's row and moved back to its first
				// unit, which keeps its index valid for the shorter temperature row.
				toolsWheel2.setAdapter(new ArrayWheelAdapter<String>(tools2[newValue]));
				toolsWheel2.setCurrentItem(0);
			}
		});
		toolsWheel2.addChangingListener(new OnWheelChangedListener() {
			
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// The unit is read from the current type row. For example, type 5 with index 1
				// gives "uF".
				unit=tools2[toolsWheel1.getCurrentItem()][newValue];
				MINtext.setText(ACDC+unit);
				MAXtext.setText(ACDC+unit);
			}
		});
		toolsWheel3.addChangingListener(new OnWheelChangedListener() {
			
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				toolsValue1=Integer.parseInt(tools3[newValue]);
				buttonTextSetting();
				// A digit change before either limit row has been tapped only updates toolsValue,
				// because neither flag is set yet.
				if(Max)
				{
					maxIndex[0]=newValue;
				}
				if(Min)
				{
					minIndex[0]=newValue;
				}
			}
		});
		toolsWheel4.addChangingListener(new OnWheelChangedListener() {
			
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				toolsValue2=Integer.parseInt(tools4[newValue]);
				buttonTextSetting();
				if(Max)
				{
					maxIndex[1]=newValue;
				}
				if(Min)
				{
					minIndex[1]=newValue;
				}
			}
		});
		toolsWheel5.addChangingListener(new OnWheelChangedListener() {
			
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				toolsValue3=Integer.parseInt(tools5[newValue]);
				buttonTextSetting();
				if(Max)
				{
					maxIndex[2]=newValue;
				}
				if(Min)
				{
					minIndex[2]=newValue;
				}
			}
		});
	}
	/**
	 * true shows only the type and unit wheels; false shows the sign wheel and the three digit
	 * wheels. The panel itself is made visible in both cases.
	 */
	public void wheelVisiable(boolean isType)
	{
		if(isType)
		{
			toolsWheelLinearLayout.setVisibility(View.VISIBLE);
			toolsWheel1.setVisibility(View.VISIBLE);
			toolsWheel2.setVisibility(View.VISIBLE);
			toolsWheel.setVisibility(View.GONE);
			toolsWheel3.setVisibility(View.GONE);
			toolsWheel4.setVisibility(View.GONE);
			toolsWheel5.setVisibility(View.GONE);
		}
		else
		{
			toolsWheelLinearLayout.setVisibility(View.VISIBLE);
			toolsWheel.setVisibility(View.VISIBLE);
			toolsWheel1.setVisibility(View.GONE);
			toolsWheel2.setVisibility(View.GONE);
			toolsWheel3.setVisibility(View.VISIBLE);
			toolsWheel4.setVisibility(View.VISIBLE);
			toolsWheel5.setVisibility(View.VISIBLE);
		}
	}
	public void buttonTextSetting()
	{
		// The limit is the sum of the three digit wheels with the sign taken from the flag. For
		// example, 300 + 20 + 5 with minFlag 1 gives minValue -325, shown as "DC-325mV".
		int sum=toolsValue1+toolsValue2+toolsValue3;
		if(Max)
		{
			if (maxFlag==0) {
				maxValue=sum;
			}
			else
			{
				maxValue=-sum;
			}
			MAXtext.setText(ACDC+maxValue+unit);
		}
		if(Min)
		{
			if (minFlag==0) {
				minValue=sum;
			}
			else
			{
				minValue=-sum;
			}
			MINtext.setText(ACDC+minValue+unit);
		}
	}
	public void disPlay(String string)
	{
		Toast.makeText(this, string,Toast.LENGTH_SHORT).show();
	}
	private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(
        		Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.toggleSoftInput(
            		InputMethodManager.SHOW_IMPLICIT,
            		InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
	public void KeyBoardCancle()
    {
        //隐藏软键盘
        View view = getWindow().peekDecorView();
        if(view != null)
        {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(),0);
        }
    }
	@Override
	protected void onPause() {
		super.onPause();
		// Activity pauses and resumes are passed to the analytics agent so it can track sessions.
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		
		
	}
}
