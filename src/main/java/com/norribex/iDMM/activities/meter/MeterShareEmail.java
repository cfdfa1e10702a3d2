/*
 * Collects recipients, copy addresses, subject and message, previews a picture, and hands them
 * with attachments to an email app through an ACTION_SEND_MULTIPLE intent. onCreate reads from the
 * intent extras which record is being shared and works out a CSV name under /IMM/. clickSend joins
 * that name to external storage and attaches the file beside the picture. When the email app
 * returns, onActivityResult closes this screen.
 */
package com.norribex.iDMM.activities.meter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norribex.iDMM.activities.BaseActivity;
import com.norribex.iDMM.dao.DaoCenter;
import com.norribex.iDMM.listeners.LoadingDialog;
import com.mp42.iDMM.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;

public class MeterShareEmail extends BaseActivity {

	private EditText edt_address;
	private EditText edt_sub;
	private EditText edt_mes;
	private EditText more_address;

	public static final int SEND_EMAIL = 0;
	private ImageView emailsImage;
	String picPath;
	Intent intent;
	private TextView fileName;
	TextView csvName;
	DaoCenter daoCenter;
	String projectPath,historyPath;
	LoadingDialog loadingDialog;
	int historyID,projectRecordID;
	String historyName,projectRecordName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCenter(R.layout.engineer_export);
		intent = getIntent();
		loadingDialog=new LoadingDialog();
		picPath = intent.getStringExtra("pictureUri");
		// -1 is the default when the extra is absent. Which of the two IDs is -1 decides below
		// whether a history CSV or a project record CSV is attached.
		historyID=intent.getIntExtra("historyID", -1);
		projectRecordID=intent.getIntExtra("projectRecordID", -1);
		historyName=intent.getStringExtra("historyName");
		projectRecordName=intent.getStringExtra("projectRecordName");

		initView();
		csvName = (TextView) findViewById(R.id.csvName);
		daoCenter = DaoCenter.getInstance();
		daoCenter.initDaoCenter(this);
		
		// With neither name given there is no CSV to attach, so both file labels are hidden.
		if (historyName == null && projectRecordName == null) {
			fileName.setVisibility(View.GONE);
			csvName.setVisibility(View.GONE);
		} 
		
		// No history ID means a project record is being shared, so its name labels the CSV. The
		// path stays relative here and is joined to the external storage root in clickSend.
		if (historyID == -1) {
			 
			 csvName.setText(projectRecordName + ".csv");
			 projectPath = "/IMM/" + projectRecordName + ".csv";
		}	
		 if (projectRecordID == -1) {
			
			 csvName.setText(historyName + ".csv");
			 historyPath = "/IMM/" + historyName + ".csv";
		}
		
		View.OnClickListener sendListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickSend();
			}
		};
		
		View.OnClickListener cancelListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// back to the previous activity
				finish();
			}
		};
		
		setTopText(R.string.email);
		setLeftButton(R.drawable.button_cancle1, View.VISIBLE, cancelListener);
		setRightButton(R.drawable.button_send, View.VISIBLE,
		sendListener);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Closes this screen once the email app returns, whatever result code it gives.
		finish();
	}

	/**
	 * Initiates the components of the activity.
	 */
	private void initView() {
		edt_address = (EditText) findViewById(R.id.edt_address);
		edt_sub = (EditText) findViewById(R.id.edt_sub);
		edt_mes = (EditText) findViewById(R.id.edt_mes);
		csvName= (TextView) findViewById(R.id.csvName);

		more_address = (EditText) findViewById(R.id.more_address);

		emailsImage = (ImageView) findViewById(R.id.emailsImage);

		fileName = (TextView)findViewById(R.id.emailFileName);
		
		if (!("").equals(picPath)) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Decodes at a quarter of each side with 2-byte RGB_565 pixels, so a 4000x3000 photo
			// becomes a 1000x750 preview of about 1.5 MB instead of 48 MB at full size with 4-byte
			// pixels.
			options.inSampleSize = 4;
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			Bitmap bitmap = BitmapFactory.decodeFile(picPath, options);
			emailsImage.setImageBitmap(bitmap);
		}

	}

	/**
	 * Handles the click event of the send button.
	 */
	private void clickSend() {

		String address = edt_address.getText().toString();
		String emailto_str = more_address.getText().toString();
		String sub = edt_sub.getText().toString();
		String mes = edt_mes.getText().toString();
		

		String[] to_address = address.split(",");
		for (int i = 0; i < to_address.length; i++) {
			to_address[i] = to_address[i].trim();
			
		}
		String[] Cc_address = emailto_str.split(",");
		for (int i = 0; i < Cc_address.length; i++) {
			Cc_address[i] = Cc_address[i].trim();
		
		}

		File file = new File(picPath);
		ArrayList<Uri> fileUri = new ArrayList<Uri>();
		
		// The picture is always the first attachment; a CSV, if any, follows it.
		Uri u = Uri.fromFile(file);
		
		fileUri.add(u);
		
		// A CSV is added only when exactly one of the two IDs is set. The relative /IMM/ path from
		// onCreate is joined to the external storage root, for example /IMM/run1.csv under it.
		if (projectRecordID == -1 && historyID!=-1) {
			historyPath= Environment.getExternalStorageDirectory()+historyPath;
			fileUri.add(Uri.parse("file://"+historyPath));	
		}
		
		if (historyID == -1&&projectRecordID!=-1) {
			projectPath = Environment.getExternalStorageDirectory()+projectPath;
			fileUri.add(Uri.parse("file://"+projectPath));		
		}
		
		
		// SEND_MULTIPLE lets the picture and a CSV travel together in one EXTRA_STREAM list of
		// file URIs.
		Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
		intent.setType("image/jpeg");
		intent.setType("text/csv");
		intent.putExtra(android.content.Intent.EXTRA_EMAIL, to_address);
		intent.putExtra(android.content.Intent.EXTRA_CC, Cc_address);
		intent.putExtra(android.content.Intent.EXTRA_SUBJECT, sub);
		intent.putExtra(android.content.Intent.EXTRA_TEXT, mes);

		if (!("").equals(picPath) && (("").equals(historyPath)!=true || ("").equals(projectPath)!=true)) {
			   intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, fileUri); 
		}

		// Started for a result so onActivityResult can close this screen when the email app
		// finishes.
		startActivityForResult(intent, SEND_EMAIL);
	}

	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume()	 {
		super.onResume();
		MobclickAgent.onResume(this);
	}

}
