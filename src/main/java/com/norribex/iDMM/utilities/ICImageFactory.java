package com.norribex.iDMM.utilities;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.util.DisplayMetrics;

import java.io.InputStream;

public class ICImageFactory {
	
	private static ICImageFactory instance;
	
	private ICImageFactory(){
		
	}
	
	/**
	 * Lazy creation without locking; meant for one thread.
	 */
	public static ICImageFactory getInstance(){
		if(instance == null){
			instance = new ICImageFactory();
		}
		return instance;
	}
	
	/**
	 * Get Bitmap object by the specific resource id
	 * 
	 * @param con
	 * @param ResId
	 * @return  Bitmap
	 */
	public Bitmap getBitmap(Context con, int ResId){
		InputStream is = con.getResources().openRawResource(ResId);
		Bitmap bitmap = BitmapFactory.decodeStream(is);
		return bitmap;
	}

	/**
	 * Get Drawble object by the specific resource id
	 * 
	 * @param con
	 * @param ResId
	 * @return  Drawable
	 */
	public Drawable getDrawable(Context con, int ResId) {
		Drawable drawable = con.getResources().getDrawable(ResId);
		return drawable;
	}
	
	
	/**
	 * Get the type of device LCD
	 * 
	 * @param con
	 * @return int  LCD type
	 */
	public int getDensityType(Context con){
		// 120 dpi gives 0, 160 gives 1 and any higher density gives 2.
		int type_dm = 1;
		
		DisplayMetrics dm =new DisplayMetrics();
	    ((Activity)con).getWindowManager().getDefaultDisplay().getMetrics(dm);
	    
	    int val = dm.densityDpi;
	    
	    if(val == 120){
	    	type_dm = 0;
	    	
	    }else if(val > 160){
	    	type_dm = 2;
	    }
	    return type_dm;
	}
	
	
	/**
	 *  Check if device has SD card
	 * 
	 * @return bollean has SD Card
	 */
	public boolean hasSDCard() {
	    String status = Environment.getExternalStorageState();
	    if (status.equals(Environment.MEDIA_MOUNTED)) {
	        return true;
	    } else {
	        return false;
	    }
	}
}
