/*
 * Builds an email with a project's CSV file attached and hands it to an app that handles
 * ACTION_SEND. onCreate derives the attachment path from the EngineerName extra and shows the file
 * name. The send button reads the To, Cc, subject and message fields and starts the intent with
 * startActivityForResult. Whatever the result, the screen then closes; only RESULT_OK also shows a
 * toast.
 */
package com.norribex.iDMM.activities.engineer;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norribex.iDMM.activities.BaseActivity;
import com.norribex.iDMM.activities.BaseActivityGroup;
import com.norribex.iDMM.dao.DaoCenter;
import com.mp42.iDMM.R;
import com.umeng.analytics.MobclickAgent;

public class EngineerExport extends BaseActivity{
	
	String path;
	View centerView;
	DaoCenter daoCenter;
	BaseActivityGroup group;
	TextView csvName;
	ImageView emailImage;
	
	private EditText edt_address;
	private EditText edt_sub;
	private EditText edt_mes;
	private EditText more_address;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast requires this screen to run inside a BaseActivityGroup; started any other way,
		// it throws.
		group = ((BaseActivityGroup)getParent());
		centerView = setCenter(R.layout.engineer_export);
		daoCenter = DaoCenter.getInstance();
		daoCenter.initDaoCenter(this);
		initView();
		Intent intent = getIntent();
		// The path is relative here. clickSend prefixes the external storage directory, so a
		// project named Site A gives the storage root followed by /IMM/Site A.csv.
		path = "/IMM/"+intent.getStringExtra("EngineerName")+ ".csv";
		csvName.setText(intent.getStringExtra("EngineerName")+ ".csv");
		emailImage.setVisibility(View.GONE);
		
		
		View.OnClickListener sendListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				clickSend();
			}
		};
		
		View.OnClickListener cancelListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		};
		
		setTopText(R.string.project_export_title);
		// The left button cancels and the right button sends.
		setLeftButton(R.drawable.cancle1_btn, View.VISIBLE, cancelListener);
		setRightButton(R.drawable.send_btn, View.VISIBLE, sendListener);
	}
	@Override
	protected void onPause() {
	
		super.onPause();
		MobclickAgent.onPause(EngineerExport.this);
	}
	
	@Override
	protected void onResume() {
	
		super.onResume();
		MobclickAgent.onResume(EngineerExport.this);
	}
	public static final int SEND_EMAIL = 0;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);
	if (resultCode == RESULT_OK) {
	if (requestCode == SEND_EMAIL) {
	Toast.makeText(this, "Send email", Toast.LENGTH_SHORT).show();
	}
	
	}
	// finish runs for every result code, so a cancelled send also closes the screen.
	this.finish();
	}
	private void initView(){
		edt_address = (EditText) centerView.findViewById(R.id.edt_address);
		edt_sub = (EditText) centerView.findViewById(R.id.edt_sub);
		edt_mes = (EditText) centerView.findViewById(R.id.edt_mes);
		csvName = (TextView) centerView.findViewById(R.id.csvName);
		more_address=(EditText) centerView.findViewById(R.id.more_address);
		emailImage=(ImageView) centerView.findViewById(R.id.emailsImage);
		
		// A background resource of 0 removes the default EditText backgrounds.
		edt_address.setBackgroundResource(0);
		edt_sub.setBackgroundResource(0);
		edt_mes.setBackgroundResource(0);
		more_address.setBackgroundResource(0);
	}
	
	
	private void clickSend() {
		String emailto_str = edt_address.getText().toString();
		String emailcc_str = more_address.getText().toString();
		String emailsubject_str = edt_sub.getText().toString();
		String emailessge_str = edt_mes.getText().toString();
		
		// Each field is split on commas and each part is trimmed, so two entries separated by a
		// comma and a space become two clean entries. An empty field gives a one-element array
		// holding an empty string.
		String address[] = emailto_str.split(",");
		for(int i=0; i<address.length; i++){
			address[i]=address[i].trim();
		}
		
		String Cc_address[] = emailcc_str.split(",");
		for(int i=0; i<Cc_address.length; i++){
			Cc_address[i]=Cc_address[i].trim();
		}
	
		// EXTRA_STREAM below needs an absolute path inside a file Uri.
		path = Environment.getExternalStorageDirectory()+path;
		Intent email = new Intent(Intent.ACTION_SEND);
		email.setType("text/csv");
		//设置收件人、主题和正文
		email.putExtra(android.content.Intent.EXTRA_EMAIL, address);
		email.putExtra(android.content.Intent.EXTRA_CC, Cc_address);
		email.putExtra(android.content.Intent.EXTRA_SUBJECT, emailsubject_str);
		email.putExtra(android.content.Intent.EXTRA_TEXT, emailessge_str);
		//添加附件
		if (!"".equals(path)) {
		email.putExtra(android.content.Intent.EXTRA_STREAM, Uri.parse("file://" + path));
		}
		// The result returns to onActivityResult under SEND_EMAIL.
		this.startActivityForResult(email, SEND_EMAIL);
		}
}
