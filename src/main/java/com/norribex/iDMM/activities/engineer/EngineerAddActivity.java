/*
 * Collects a name, an optional introduction and an optional picture for a new project, and saves
 * them as one Engineer row through EngineerDao. Tapping the image opens a chooser for gallery or
 * camera. onActivityResult decodes a downsampled bitmap, shows it and sets imagePath, and Done
 * later saves that path with the row. A gallery picture is copied as a JPEG into an imm folder on
 * external storage. A camera picture keeps the file the camera wrote to, and that file's path
 * survives recreation of the screen through the saved state.
 */
package com.norribex.iDMM.activities.engineer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.norribex.iDMM.dao.DaoCenter;
import com.norribex.iDMM.dao.EngineerDao;
import com.norribex.iDMM.dao.EngineerRecordDao;
import com.norribex.iDMM.dao.HistoryDetailDao;
import com.norribex.iDMM.listeners.LoadingDialog;
import com.norribex.iDMM.manager.IDMMApplication;
import com.norribex.iDMM.vo.Engineer;
import com.norribex.iDMM.vo.EngineerRecord;
import com.norribex.iDMM.vo.HistoryDetail;
import com.mp42.iDMM.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class EngineerAddActivity extends Activity {
	
	/**
	 * Request codes of a picture from the gallery and from the camera.
	 */
	private static final int ACTIVITY_PICKLOCAL = 0;
	/**
	 * The chooser passes the literals 0 and 1 to startActivityForResult, so these two values must
	 * stay equal to them for onActivityResult to tell the sources apart.
	 */
	private static final int ACTIVITY_PICKCAMERA = 1;
	
	DaoCenter daoCenter;
	EditText engineerName;
	EditText engineerMessage;
	ImageView engineerImage;	
	Button Cancel;
	Button Done;
	/**
	 * Holds the last camera preview so that onDestroy can recycle it.
	 */
	Bitmap bitmap1;
	Bitmap bitmap2;
	Date date;
	AlertDialog alertDialog;
	LoadingDialog loadingDialog;
	
	/**
	 * An empty string means no picture. Done stores this value as it is, so a project saved
	 * without a pick gets an empty picture path.
	 */
	String imagePath = "";
	
	HistoryDetailDao historyDetailDao;
	EngineerDao engineerDao;	
	EngineerRecordDao engineerRecordDao;
	/**
	 * The file the camera is told to write into. It is set only when the camera option is chosen,
	 * and onActivityResult reads it back.
	 */
	private File imgFile = null;
	@Override
	protected void onCreate(Bundle savedInstanceState ){
		((IDMMApplication)getApplication()).addActivity(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.engineer_add);
		loadingDialog = new LoadingDialog();
		
		engineerName = (EditText) findViewById(R.id.engineerName);
		engineerMessage = (EditText) findViewById(R.id.engineerMessage);
		
		engineerImage = (ImageView) findViewById(R.id.engineerImage);
		Cancel = (Button) findViewById(R.id.engineerCancel);
		Done = (Button) findViewById(R.id.engineerDone);

		daoCenter = DaoCenter.getInstance();
		// initDaoCenter must receive this context before any DAO use; each later use is bracketed
		// by open and close.
		daoCenter.initDaoCenter(this);
		engineerDao = EngineerDao.getInstance();
		// A screen made again while the camera was open gets back the file the camera writes to.
		if (savedInstanceState != null && savedInstanceState.getString("imgFile") != null) {
			imgFile = new File(savedInstanceState.getString("imgFile"));
		}
	
		initListener();	
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (imgFile != null) {
			outState.putString("imgFile", imgFile.getAbsolutePath());
		}
	}
	
	@Override
	protected void onResume() {
	
		super.onResume();
		MobclickAgent.onResume(EngineerAddActivity.this);
	}
	
	
	@Override
	protected void onPause() {
	
		super.onPause();
		MobclickAgent.onPause(EngineerAddActivity.this);
	}
	public void initListener(){
		Done.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// A blank name is rejected first, then a name containing a backslash, a single
				// quote or a double quote; only a name that passes both checks is saved.
				if(engineerName.getText().toString().equals("")){
					diaplay(EngineerAddActivity.this.getString(R.string.add_project_name));
				}else if(containIllegal(engineerName.getText().toString())){
					diaplay(EngineerAddActivity.this.getString(R.string.illegaTip));
				}else{
					Calendar c = Calendar.getInstance();
					
					c.getTime();
					// The creation time and the last-used time both get this one formatted local
					// time, so a new project starts with the two equal.
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");          
					String nowTime = sdf.format(c.getTime());
				
					nowTime = String.valueOf(nowTime);
					
					
					// The insert sits between open and close on the shared DaoCenter, and finish
					// runs only after close. The list screen reloads in onResume, so it already
					// sees the new row.
					daoCenter.open();
					Engineer engineer = new Engineer();
					engineer.setEngineerCreateTime(nowTime);
					engineer.setEngineerIntroduction(engineerMessage.getText().toString());
					engineer.setEngineerLastTime(nowTime);
					String engineerNameText = engineerName.getText().toString();
					engineer.setEngineerName(engineerNameText);
					// This is whatever the last successful pick left, or an empty string.
					engineer.setEngineerPicture(imagePath);
					engineerDao.add(engineer);
					daoCenter.close();
					finish();
				}
					
			}
		});

		Cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				finish();
			}
		});
	
		
		engineerImage.setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View v) {
				
				// Hides the soft keyboard so it does not sit over the chooser.
				KeyBoardCancle();
				Resources res = getResources();
				String getPhoto = res.getString(R.string.choosePhoto);
				String camera = res.getString(R.string.camera);
				String gallery = res.getString(R.string.gallery);
				String cancle = res.getString(R.string.cancel);
				
				alertDialog = new AlertDialog.Builder(EngineerAddActivity.this)
				.setTitle(getPhoto)
				.setSingleChoiceItems(new String[]{ gallery, camera}, 0,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,	int which) {
									if (which ==0) {
									Intent i = new Intent();
									i.setType("image/*");i.setAction(Intent.ACTION_GET_CONTENT);
									startActivityForResult(i,0);
									}
									if (which ==1) {
										// Creates an empty file at the external storage root,
										// named with the current milliseconds, and passes its file
										// Uri as EXTRA_OUTPUT. The camera is started only if that
										// file now exists; otherwise nothing is launched.
										imgFile=new File(Environment.getExternalStorageDirectory(),("testpick"+System.currentTimeMillis())+".jpg");
										try {
											imgFile.createNewFile();
										} catch (Exception e) {
										}
										if (imgFile.exists()) {
											Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
											Uri imageUri = Uri.fromFile(imgFile);
											intent.putExtra(MediaStore.EXTRA_OUTPUT,imageUri);
											startActivityForResult(intent,1);
										}
									}
						// The chooser closes after either picker starts, so it is gone when the
						// result arrives.
						alertDialog.dismiss();}
								})
				.setNegativeButton(cancle, null).show();}});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);
	System.out.println("resultCode = " + resultCode);
	// Any result other than RESULT_OK, such as a cancelled picker, leaves the shown picture and
	// imagePath unchanged.
	if (resultCode == RESULT_OK) {
	if (requestCode == ACTIVITY_PICKLOCAL) {
	Bundle extras = data.getExtras();
	Uri originalUri = data.getData();
	if (originalUri != null) {
		Bitmap bitMap = null;
		try{
			if (bitMap != null) {
			  bitMap.recycle();
			}
			BitmapFactory.Options options1 = new BitmapFactory.Options();
			// A factor of 5 decodes about a fifth of each side, so a 2000 by 1500 picture comes
			// out near 400 by 300. A decoder that rounds the factor down to 4 gives 500 by 375.
			options1.inSampleSize = 5;
			bitMap = BitmapFactory.decodeStream(getContentResolver().openInputStream( originalUri), null, options1);
			// storeSDCard points imagePath at its own JPEG copy, so the project refers to that
			// file rather than to the content Uri.
			storeSDCard(bitMap);
			engineerImage.setImageBitmap(bitMap);
			Log.e("imagepath", imagePath);
	   } catch (Exception e) {
		   // A decode or write failure is only logged, and the screen stays open with whatever
		   // imagePath holds.
		   e.printStackTrace();
	  }
	}
	}
	if (requestCode == ACTIVITY_PICKCAMERA) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// A factor of 40 with RGB_565, at two bytes per pixel, keeps the preview small. A 4000 by
		// 3000 photo decodes to about 100 by 75 pixels, or about 125 by 94 if the factor is
		// rounded down to 32.
		options.inSampleSize = 40;
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		bitmap1 = BitmapFactory.decodeFile(imgFile.getAbsolutePath(), options);
		// A capture that left no readable picture changes nothing.
		if (bitmap1 != null) {
		System.out.println(bitmap1.getWidth());
		System.out.println(bitmap1.getHeight());
		engineerImage.setImageBitmap(bitmap1);
		// Unlike the gallery path, no copy is made; the camera's own file becomes the project
		// picture.
		imagePath = imgFile.getAbsolutePath();
		}

		
		// A second dismiss, in case the chooser is still showing when the camera returns.
		if (alertDialog != null) {
			alertDialog.dismiss();
		}
	}
	}
	}
	
	@Override
	protected void onDestroy() {
	
		super.onDestroy();
		// Bitmaps are recycled once the screen is gone; the picture shows again when it comes
		// back from stop.
		if (bitmap1 != null && !bitmap1.isRecycled()) {
			bitmap1.recycle();
		}
		if (bitmap2 != null && !bitmap2.isRecycled()) {
			bitmap2.recycle();
		}
	}
	
	public void diaplay(String tip){
		Toast.makeText(this, tip, Toast.LENGTH_SHORT).show();
	}
	
	//收键盘
		public void KeyBoardCancle(){   
			// peekDecorView gives null when the window has no content yet, and then there is no
			// keyboard to hide.
			View view = getWindow().peekDecorView();    
			if (view != null) {  
			InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);  
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);    
			}    
			}		
	
	//过滤字符 开始	
		private boolean containIllegal(String string) {

			// Returns true when any backslash, single quote or double quote appears. For example,
			// a'b returns true and Plant 2 returns false.
			char[] tmpChars = string.toCharArray();

			ArrayList<Character> charA = new ArrayList<Character>();
			for (int i = 0; i < tmpChars.length; i++) {
				charA.add(tmpChars[i]);
			}
			if (charA.contains('\\') || charA.contains('\'') || charA.contains('\"')) {
				return true;
			} else {
				return false;
			}
		}
	//过滤字符 结束	
		
	public void dateAdd(){
		// Inserts one sample project, with one record and 5001 detail rows, all between a single
		// open and close. It is called only from dateTask, so it runs off the UI thread.
		daoCenter.open();
		engineerRecordDao = EngineerRecordDao.getInstance();	
		historyDetailDao = HistoryDetailDao.getInstance();
		
		for(int i = 0 ; i < 1 ; i++){
			Engineer engineer = new Engineer();
			engineer.setEngineerCreateTime("2012-12-18 17:54:20");
			engineer.setEngineerName("test" + i);
			engineer.setEngineerIntroduction("hahahahaha");
			engineer.setEngineerLastTime("2012-12-18 17:54:20");
			engineer.setEngineerPicture("");
			// The row id returned by add ties the record and every detail row to this project.
			long engineerID = engineerDao.add(engineer);
			for(int k = 0 ; k < 1 ; k++){		
				EngineerRecord engineerRecord = new EngineerRecord();
				engineerRecord.setEngineerRecordGps("hahahahahahahahaha");
				engineerRecord.setEngineerID((int)engineerID);
				engineerRecord.setEngineerRecordName("test" + k);
				engineerRecord.setEngineerRecordNote("hahahahahahahaha");
				engineerRecord.setEngineerRecordRealySize(5000);//记录每次存进数据库的数量
				engineerRecord.setEngineerRecordSampleRate("1s");
				engineerRecord.setEngineerRecordTime("2012-12-18 17:54:20");
				engineerRecord.setEngineerRecordType("mV");
				engineerRecord.setEngineerRecordPicture("");
				int engineerRecordID = engineerRecordDao.add(engineerRecord);
				
				// j runs from 0 through 5000 inclusive, so 5001 rows are written, numbered 1 to
				// 5001.
				for(int j = 0 ; j <= 5000 ; j++){				
					HistoryDetail historyDetail = new HistoryDetail();
					historyDetail.setEngineerID((int)engineerID);
					historyDetail.setEngineerRecordID(engineerRecordID);
					historyDetail.setFun("VAC");
					historyDetail.setRecordNumber(j + 1);
					historyDetail.setRecordTime("17:55:05");
					historyDetail.setRecordUnit("mV");
					historyDetail.setValue(0.0007f);
					historyDetail.setValueName("test" + j);
					historyDetailDao.add(historyDetail);				
				}
			}	
				
		}
			
			
		
		daoCenter.close();			
			

	}
	
	private void storeSDCard(Bitmap bitmap) {
		// Creates the imm folder at the external storage root when it is missing; mkdir makes only
		// this one level.
		File dirFile = new File(Environment.getExternalStorageDirectory() + "/imm");//建立文件夹
	    if (!dirFile.exists()) {
	    	dirFile.mkdir();
	    }
		File tempFile = new File(Environment.getExternalStorageDirectory() + "/imm",("engineer"+System.currentTimeMillis())+".jpg");//要保存或压缩图片的路径
		// imagePath is set before the write; a failed write leaves the project without a picture.
		imagePath = tempFile.getAbsolutePath();//保存路径
		try {	
			FileOutputStream fos = null;
			// Writes only when createNewFile made a new file. A failed JPEG compress clears
			// imagePath, and so does an exception.
			if (tempFile.createNewFile()) {
				fos = new FileOutputStream(tempFile);
				// Quality 50 out of 100 keeps the stored copy small.
				if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fos))
					imagePath = "";
				fos.flush();
				fos.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			imagePath = "";
		}
	}
		
	/**
	 * Runs the long dateAdd insert on a background thread, with loadingDialog shown before it and
	 * dismissed after it.
	 */
	class dateTask extends AsyncTask<Void, Void, Void>{
		

		@Override
		protected void onPreExecute(){
			super.onPreExecute();
			String s = getResources().getString(R.string.wait_export);
			loadingDialog.show(EngineerAddActivity.this,s, false, true, null);
			
		}
		@Override
		protected Void doInBackground(Void... arg0) {
			dateAdd();
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			loadingDialog.dismiss();
			
		}
	}

	

	
}
