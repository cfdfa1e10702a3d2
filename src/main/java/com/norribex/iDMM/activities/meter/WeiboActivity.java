/*
 * Composes and posts a Weibo status, with an optional picture, using the picture path passed in
 * the launching intent. The user edits text under a live remaining-character counter. The send
 * button shows a progress dialog and starts a worker thread; when an access token exists, that
 * thread queues an asynchronous update or upload request and then a follow request. Post results
 * come back through this activity's RequestListener callbacks. Exceptions on the worker thread
 * become a WHAT_FAIL message for MyHandler on the main looper. Every one of these paths dismisses
 * the shared dialog if it is still showing.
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
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.sharedemo.weibo.net.AsyncWeiboRunner;
import com.android.sharedemo.weibo.net.Weibo;
import com.android.sharedemo.weibo.net.WeiboException;
import com.android.sharedemo.weibo.net.WeiboParameters;
import com.norribex.iDMM.activities.BaseActivity;
import com.mp42.iDMM.R;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.net.MalformedURLException;

public class WeiboActivity extends BaseActivity implements AsyncWeiboRunner.RequestListener {
	EditText et;
	ImageView iv;
	TextView location,textCount;
	ImageView locationIv;
	String shareVia;
	String description;
	String content;
	String picPath;
	int count=140;
	/**
	 * Created on each send tap and read from the worker thread, the handler and the listener
	 * callbacks, each of which checks it for null and isShowing before dismissing.
	 */
	private ProgressDialog dialog;
	private Weibo weibo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		shareVia = intent.getStringExtra("share_via");
		picPath = intent.getStringExtra("pic_uri");
		setCenter(R.layout.tweet_face);
		setLeftButton(R.drawable.button_cancle1,View.VISIBLE,cancleButton,R.string.meter_left);
		setRightButton(R.drawable.button_send,View.VISIBLE,sendButton,R.string.meter_left);
		// 获得实例
		weibo = Weibo.getInstance(); 
		// Must run before the preview below, because it assigns iv.
		initView();
		// Decodes a subsampled copy of the picture for the small preview instead of the full
		// image. With inJustDecodeBounds false, decodeFile returns pixels, not just dimensions.
		BitmapFactory.Options op=new BitmapFactory.Options();
		op.inJustDecodeBounds=false;
		op.inSampleSize=10; //缩小图片
		// decodeFile returns null when the file cannot be decoded, leaving the preview drawable
		// without a bitmap.
		Bitmap bm=BitmapFactory.decodeFile(picPath, op);
		BitmapDrawable bd = new BitmapDrawable(bm);
		iv.setBackgroundDrawable(bd);
	}
	
	private void initView() {
		et = (EditText) findViewById(R.id.share_edit);
		iv = (ImageView) findViewById(R.id.share_iv);
		locationIv = (ImageView) findViewById(R.id.loca_iv);
		location = (TextView) findViewById(R.id.loca_tv);
		textCount = (TextView) findViewById(R.id.count_tv);
		// The field starts empty, so the counter first shows the full 140.
		textCount.setText(getResources().getString(R.string.count1)+
				+140+
				getResources().getString(R.string.count2));
		setTopText(R.string.weibo);
		// 显示剩余可输入字数
		et.addTextChangedListener(new TextWatcher() {  
            private CharSequence temp;
            private int selectionStart ;  
            private int selectionEnd ;  
          
            @Override  
            public void onTextChanged(CharSequence s, int start, int before, int count) {  
                // onTextChanged fires before afterTextChanged, so temp holds the current text when
                // the counter is recomputed.
                temp = s;  
            }  
          
            @Override  
            public void beforeTextChanged(CharSequence s, int start, int count,  
                    int after) {  
            }  
          
            @Override  
            public void afterTextChanged(Editable s) {  
                selectionStart = et.getSelectionStart();  
                selectionEnd = et.getSelectionEnd();  
                // For example, 25 typed characters show 140 - 25 = 115. Input is not capped here,
                // so text longer than 140 shows a negative number.
                textCount.setText(getResources().getString(R.string.count1)+
    							+(140-temp.length())+
    							getResources().getString(R.string.count2));
            }  
        });  
	}
	
	// 按钮监听
	View.OnClickListener cancleButton = new View.OnClickListener() {
		public void onClick(View v) {
			finish();
		}
	};

	View.OnClickListener sendButton = new View.OnClickListener() {
		public void onClick(View v) {
			// Shown on the UI thread before the worker starts, so every outcome below has to
			// dismiss it.
			dialog = ProgressDialog.show(WeiboActivity.this, "微博", getString(R.string.sending));
			// The token check and request setup run off the UI thread. Any UI change from here
			// goes through runOnUiThread or a main-looper handler.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// 发送请求
						if(!TextUtils.isEmpty(weibo.getAccessToken().getToken())){
							String mContent = et.getText().toString();
							// A null or empty picPath falls through to the text-only update.
							if(!TextUtils.isEmpty(picPath)){
								// Passing "" for lon and lat makes the builders skip those
								// parameters.
								share2WeiboWithPic(weibo, Weibo.getAppKey(), picPath, mContent, "", "");
							}else{
								share2WeiboWithoutPic(weibo, Weibo.getAppKey(), mContent, "", "");
							}
							// 关注企业帐号
							createFriendShip(weibo,"SampleGauges");
						}else{
							// Without a token, the dialog is closed and a login prompt is shown. A
							// duration of 1 equals Toast.LENGTH_LONG.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if (dialog != null && dialog.isShowing()) {
										dialog.dismiss();
									}
									Toast.makeText(getApplicationContext(), "please login", 1).show();
								}
							});
						}
						
					} catch (MalformedURLException e) {
						e.printStackTrace();
						// All three catch blocks do the same thing. The handler is bound to the
						// main looper, so its handleMessage can dismiss the dialog and show the
						// failure toast.
						Looper looper = getMainLooper();
						//主线程里面的handle可以更新UI
						MyHandler handler = new MyHandler(looper);
						Message msg = Message.obtain();
						msg.what = WHAT_FAIL;
						handler.sendMessage(msg);
					} catch (IOException e) {
						e.printStackTrace();
						Looper looper = getMainLooper();
						//主线程里面的handle可以更新UI
						MyHandler handler = new MyHandler(looper);
						Message msg = Message.obtain();
						msg.what = WHAT_FAIL;
						handler.sendMessage(msg);
					}catch (WeiboException e) {
						e.printStackTrace();
						Looper looper = getMainLooper();
						//主线程里面的handle可以更新UI
						MyHandler handler = new MyHandler(looper);
						Message msg = Message.obtain();
						msg.what = WHAT_FAIL;
						handler.sendMessage(msg);
					}
				}
			}).start();
		}
	};
    /**
	 * 带图上传
	 *
	 * @param weibo
	 * @param source
	 * @param file
	 * @param status
	 * @param lon
	 * @param lat
	 */
    private String share2WeiboWithPic(Weibo weibo, String source,String file, String status,
			String lon, String lat) throws WeiboException {
    	// The pic parameter carries the local file path. The request runs asynchronously and
    	// reports to this activity's onComplete, onError or onIOException, so rlt is returned
    	// empty and the real outcome arrives later.
    	WeiboParameters bundle = new WeiboParameters();
		bundle.add("source", source);
		bundle.add("pic", file);
		bundle.add("status", status);
		if(!TextUtils.isEmpty(lon)){
			bundle.add("lon", lon);
		}
		if(!TextUtils.isEmpty(lat)){
			bundle.add("lat", lat);
		}
		String rlt = "";
		String url = Weibo.SERVER + "statuses/upload.json";
		AsyncWeiboRunner weiboRunner = new AsyncWeiboRunner(weibo);
		weiboRunner.request(this, url, bundle, "POST", this);
		return rlt;
	}
    
    
    /**
	 * 不带图上传
	 *
	 * @param weibo
	 * @param source
	 * @param status
	 * @param lon
	 * @param lat
	 * @throws IOException 
	 * @throws MalformedURLException 
	 */
    
    private String share2WeiboWithoutPic(Weibo weibo, String source, String status,
			String lon, String lat) throws MalformedURLException, IOException, WeiboException {
    	// Same as the picture variant without pic, posted to the update endpoint.
    	WeiboParameters bundle = new WeiboParameters();
		bundle.add("source", source);
		bundle.add("status", status);
		if(!TextUtils.isEmpty(lon)){
			bundle.add("lon", lon);
		}
		if(!TextUtils.isEmpty(lat)){
			bundle.add("lat", lat);
		}
		String rlt = "";
		String url = Weibo.SERVER + "statuses/update.json";
		AsyncWeiboRunner weiboRunner = new AsyncWeiboRunner(weibo);
		weiboRunner.request(this, url, bundle, "POST", this);
		return rlt;
    }

    /**
     * WHAT_SUCCESS is 0, the default what of a fresh Message, which onComplete relies on.
     */
    public static final int WHAT_SUCCESS = 0;
    public static final int WHAT_FAIL = 1;
    //通过handle来更新UI
    private class MyHandler extends Handler{
    
        @Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Dismisses before the switch, so any what value other than the two constants only closes
		// the dialog.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		switch(msg.what){
		case WHAT_SUCCESS:
			Toast.makeText(WeiboActivity.this, R.string.send_secuss, Toast.LENGTH_LONG).show();
			break;
		case WHAT_FAIL:
			Toast.makeText(WeiboActivity.this, R.string.send_faild, Toast.LENGTH_SHORT).show();
			break;
		}
	}

		public MyHandler(Looper l){
            super(l);
        }
    }

	@Override
	public void onComplete(String response) {
		// The dialog is dismissed here and checked again in the handler; its isShowing check skips
		// the second dismissal.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		Looper looper = getMainLooper();
		//主线程里面的handle可以更新UI
		MyHandler handler = new MyHandler(looper);
		// what is left at 0, which is WHAT_SUCCESS, so the handler shows the success toast.
		Message msg = Message.obtain();
		handler.sendMessage(msg);
		Log.i("ShareActivity", "onComplete");
	}

	@Override
	public void onIOException(IOException e) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		// Shows the exception's toString instead of the send_faild string used on the
		// worker-thread path.
		Toast.makeText(this,e.toString(),Toast.LENGTH_SHORT).show();
		
	}

	@Override
	public void onError(final WeiboException e) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		// The toast is posted to the UI thread and reads like "Failed:" followed by the exception
		// message.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				Toast.makeText(WeiboActivity.this, String.format("Failed:%s", e.getMessage()), Toast.LENGTH_LONG).show();
			}
		});
	}
	
	 /**
	 * 关注某人
	 *
	 * @param userName
	 *            要关注的人的name
	 */
	private String createFriendShip(Weibo weibo, String userName){
		// Sends a follow request by screen_name. Its listener leaves all three callbacks empty, so
		// the follow outcome never reaches the user or the dialog.
		WeiboParameters bundle = new WeiboParameters();
		bundle.add("screen_name", userName);
		String rlt = "";
		String url = Weibo.SERVER + "friendships/create.json";
		AsyncWeiboRunner weiboRunner = new AsyncWeiboRunner(weibo);
		weiboRunner.request(this, url, bundle, "POST", new AsyncWeiboRunner.RequestListener() {
			
			@Override
			public void onIOException(IOException e) {
				
			}
			
			@Override
			public void onError(WeiboException e) {
				
			}
			
			@Override
			public void onComplete(String response) {
                                    
			}
		});
		return rlt;
	}
	
    @Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this); // 统计时长,在onPause、onResume方法里面执行
	}
    

}
