/*
 * Shows the splash page, then opens IDMMGroupActivity and finishes itself so that Back does not
 * return to it. WELCOME_VERSION picks the mode. In mode 1 one image stays for LOAD_DISPLAY_TIME.
 * In mode 2 a worker thread ticks pageCount every 500 ms and sends it to handler, which swaps the
 * background on the UI thread and opens the main screen on tick 4. isRunning is shared by both
 * threads: onCreate and onRestart set it before starting a worker, and onStop and the last tick
 * clear it.
 */
package com.norribex.iDMM.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;
import android.widget.ImageView;

import com.norribex.iDMM.manager.IDMMApplication;
import com.mp42.iDMM.R;

/**
 * 初始页面
 */
public class FirstActivity extends Activity {
    /**
     * Milliseconds the mode-1 image stays on screen before the main screen opens.
     */
    private static final int LOAD_DISPLAY_TIME = 1500;
    /** 设置版本号，WELCOME_VERSION： 2：动画页面；1：图片页面 **/
    int WELCOME_VERSION = 2;
    /**
     * Last tick the worker sent; it is kept across onStop, so a restarted worker goes on from that
     * frame rather than from frame 0.
     */
    int pageCount = 0;
    ImageView welcomePage;
    boolean isRunning;
    /**
     * Index 0 is shown at once in onCreate; indexes 1 to 3 are shown by handler as the ticks
     * arrive.
     */
    Drawable[] drawable = new Drawable[4];
    Bitmap[] bitmap = new Bitmap[4];

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 将Activity实例添加到队列中
        ((IDMMApplication) getApplication()).addActivity(this);
        setContentView(R.layout.firstpage);

        getWindow().setFormat(PixelFormat.RGBA_8888); // 设置图片格式
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER); // 开启抖动
        setContentView(R.layout.firstpage);

        welcomePage = (ImageView) findViewById(R.id.welcome_page);
        if (WELCOME_VERSION == 1) {
            welcomePage.setBackgroundResource(R.drawable.loading);
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    Intent mainIntent = new Intent(FirstActivity.this,
                            IDMMGroupActivity.class);
                    FirstActivity.this.startActivity(mainIntent);
                    // 将该Activity从任务队列中销毁
                    FirstActivity.this.finish();
                }
            }, LOAD_DISPLAY_TIME);
        } else {
            bitmap[0] = BitmapFactory.decodeResource(getResources(),
                    R.drawable.loading1);
            drawable[0] = new BitmapDrawable(bitmap[0]);
            bitmap[1] = BitmapFactory.decodeResource(getResources(),
                    R.drawable.loading2);
            drawable[1] = new BitmapDrawable(bitmap[1]);
            bitmap[2] = BitmapFactory.decodeResource(getResources(),
                    R.drawable.loading3);
            drawable[2] = new BitmapDrawable(bitmap[2]);
            bitmap[3] = BitmapFactory.decodeResource(getResources(),
                    R.drawable.loading4);
            drawable[3] = new BitmapDrawable(bitmap[3]);

            welcomePage.setBackgroundDrawable(drawable[0]);
            // Set before the thread starts so that its while check sees true on the first pass.
            isRunning = true;
            new Thread(new welcomeTheard()).start();

        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The worker finishes its current sleep and send, then leaves the loop, so no ticks keep
        // coming while the page is hidden.
        isRunning = false;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back before the main screen opened: the frame loop goes on.
        if (WELCOME_VERSION == 2) {
            isRunning = true;
            new Thread(new welcomeTheard()).start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (WELCOME_VERSION == 2) {
            // Recycles the four decoded bitmaps once the page is gone; this only runs in animation
            // mode, because mode 1 never fills the array.
            bitmap[0].recycle();
            bitmap[1].recycle();
            bitmap[2].recycle();
            bitmap[3].recycle();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    class welcomeTheard implements Runnable {

        @Override
        public void run() {
            while (isRunning) {
                // Example: from 0 the ticks run 1, 2, 3, 4, each 500 ms apart, so frame 0 shows
                // for about 500 ms and the main screen opens about 2 s after start; a value above
                // 4 wraps to 0, which handler ignores.
                pageCount++;
                if (pageCount > 4) {
                    pageCount = 0;
                }
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                Message message = new Message();
                message.what = pageCount;
                handler.sendMessage(message);
            }
        }
    }

    /**
     * Created on the UI thread along with the activity, so the worker's messages are handled
     * there, where the view may be changed.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
                welcomePage.setBackgroundDrawable(drawable[1]);
                break;
            case 2:
                welcomePage.setBackgroundDrawable(drawable[2]);
                break;
            case 3:
                welcomePage.setBackgroundDrawable(drawable[3]);
                break;
            case 4:
                // Cleared here so that the worker stops sending ticks once the main screen is
                // launched.
                isRunning = false;
                Intent intent = new Intent();
                intent.setClass(FirstActivity.this, IDMMGroupActivity.class);
                startActivity(intent);
                // 将该Activity从任务队列中销毁
                FirstActivity.this.finish();
                break;
            default:
                break;
            }
        }
    };

}
