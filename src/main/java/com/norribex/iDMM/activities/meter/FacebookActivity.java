/*
 * Lets the user write a post for a chosen share target and previews a picture passed in as a file
 * path, then sends both through the Facebook client on a worker thread. A text watcher keeps a
 * remaining-character label in step with the edit box. The send listener shows a progress dialog,
 * which MyHandler, running on the main looper, dismisses before reporting the outcome in a toast.
 */
package com.norribex.iDMM.activities.meter;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import api.Facebook;

import com.norribex.iDMM.activities.BaseActivity;
import com.norribex.iDMM.manager.IDMMApplication;
import com.mp42.iDMM.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class FacebookActivity extends BaseActivity {

	public static final int WHAT_SUCCESS = 0;
	public static final int WHAT_FAIL = 1;

	int count = 125;

	EditText et;// 动态内容
	String picPath; // 图片路径
	ImageView iv;// 图片
	String description;
	TextView textCount;

	String shareVia;

	TextView location;
	ImageView locationIv;
	String content;

	private ProgressDialog dialog;// 发送动画

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((IDMMApplication)getApplication()).addActivity(this);
		Intent intent = getIntent();
		// share_via becomes the progress dialog title, and pic_uri is the image file that is both
		// previewed here and uploaded on send.
		shareVia = intent.getStringExtra("share_via");// 分享途径
		picPath = intent.getStringExtra("pic_uri");// 图片路径

		setCenter(R.layout.tweet_face);
		setLeftButton(R.drawable.button_cancle1, View.VISIBLE, cancleButton,
				R.string.meter_left);
		setRightButton(R.drawable.button_send, View.VISIBLE, sendButton,
				R.string.meter_left);

		initView();

		// 设置图片
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = false;
		// Decodes the image subsampled rather than at full resolution, which keeps the preview
		// bitmap's memory small.
		opt.inSampleSize = 10;
		Bitmap bm = BitmapFactory.decodeFile(picPath, opt);
		BitmapDrawable bd = new BitmapDrawable(bm);
		iv.setBackgroundDrawable(bd);

	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		et = (EditText) findViewById(R.id.share_edit);
		iv = (ImageView) findViewById(R.id.share_iv);
		locationIv = (ImageView) findViewById(R.id.loca_iv);
		location = (TextView) findViewById(R.id.loca_tv);
		textCount = (TextView) findViewById(R.id.count_tv);

		// Starts the counter at the full 125 before any typing, built as count1 text, then the
		// number, then count2 text.
		textCount.setText(new StringBuilder(getResources().getString(
				R.string.count1)).append(125)
				.append(getResources().getString(R.string.count2)).toString());

		setTopText("FACEBOOK");

		et.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			private int selectionStart;
			private int selectionEnd;

			// Captures the whole current text; the platform calls this before afterTextChanged, so
			// temp is already set when the counter reads it.
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				temp = s;

			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {

				selectionStart = et.getSelectionStart();
				selectionEnd = et.getSelectionEnd();
				// Shows 125 minus the current length, for example 105 after 20 characters; typing
				// past 125 shows a negative number.
				textCount.setText(new StringBuilder(getResources().getString(
						R.string.count1)).append(125 - temp.length())
						.append(getResources().getString(R.string.count2))
						.toString());
			}
		});
	}

	/**
	 * 关闭页面
	 */
	View.OnClickListener cancleButton = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	/*
	 * 发送
	 */
	View.OnClickListener sendButton = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			// Shown before the thread starts so it stays on screen while posting; MyHandler
			// dismisses it.
			dialog = ProgressDialog.show(FacebookActivity.this, shareVia,
					getString(R.string.sending));

			// 发送线程
			new Thread() {
				@Override
				public void run() {
					// Posting runs off the main thread. Any exception from either post, including
					// a missing picture file, ends in WHAT_FAIL instead of WHAT_SUCCESS.
					try {
						Facebook facebook = new Facebook(FacebookActivity.this,
								"YOUR_FACEBOOK_APP_ID",
								"YOUR_FACEBOOK_APP_SECRET");
						facebook.post("me/feed", "message", et.getText()
								.toString());

						Log.w("facebook", et.getText().toString());
						
						
						Log.w("facebook", picPath);

						// The text message is always posted first; the photo follows only when a
						// non-empty path was passed.
						if (picPath != null && !"".equals(picPath)) {
							File file = new File(picPath);
							InputStream is = new FileInputStream(file);
							facebook.post("me/photos", "photo", is);
						}
						// The handler is bound to the main looper, so the dialog dismissal and the
						// toast in handleMessage run on the UI thread, not on this worker.
						Looper looper = getMainLooper();
						MyHandler handler = new MyHandler(looper);
						Message msg = Message.obtain();
						msg.what = WHAT_SUCCESS;
						handler.sendMessage(msg);

					} catch (Exception e) {
						e.printStackTrace();
						Looper looper = getMainLooper();
						MyHandler handler = new MyHandler(looper);
						Message msg = Message.obtain();
						msg.what = WHAT_FAIL;
						handler.sendMessage(msg);

					}

				}
			}.start();

		}
	};

	/**
	 * 处理消息队列
	 * 
	 */
	private class MyHandler extends Handler {

		public MyHandler(Looper l) {
			super(l);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Dismisses the progress dialog first, whatever the outcome, and skips it if it is no
			// longer showing.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			switch (msg.what) {

			case WHAT_SUCCESS:
				Toast.makeText(FacebookActivity.this, "Succeed!",
						Toast.LENGTH_LONG).show();
				break;
			case WHAT_FAIL:
				Toast.makeText(FacebookActivity.this, "Faild!",
						Toast.LENGTH_SHORT).show();
				break;

			}
		}
	}

	/**
	 * Pairs with the onResume call so the analytics library can time each visit to this screen.
	 */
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
