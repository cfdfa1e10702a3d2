/*
 * Shows a fixed agreement for the sharing service under a back button that closes the screen. The
 * text is Chinese when the device's default language is Chinese and English otherwise. The right
 * title button is hidden. Umeng session timing is paired across onPause and onResume, as on the
 * other screens.
 */
package com.norribex.iDMM.activities.more;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norribex.iDMM.activities.BaseActivity;
import com.mp42.iDMM.R;
import com.umeng.analytics.MobclickAgent;

import java.util.Locale;

/**
 * 版权声明
 */
public class CopyrightActivity extends BaseActivity{
	TextView copyRight;
	/**
	 * Attached to the left title button; it simply finishes this activity.
	 */
	View.OnClickListener backListener = new View.OnClickListener() {
		public void onClick(View v) {
			finish();
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopText(R.string.copy_right);
		setCenter(R.layout.copyright);
		setLeftButton(R.drawable.back_btn,View.VISIBLE,backListener,R.string.meter_left);
		// The right button is made invisible and given no listener, so it cannot react to taps.
		setRightButton(R.drawable.button_bg,View.INVISIBLE,null);
		copyRight=(TextView)findViewById(R.id.copyText);
		// getLanguage returns only the language part, so zh_CN, zh_TW and any other Chinese locale
		// get the Chinese text, and every other language gets English.
		if(Locale.getDefault().getLanguage().equals("zh")){
			copyRight.setText("    为获得样例仪表集团(以下简称\"样例\")提供的分享服务，"+
					"服务使用人(以下简称\"用户\")应当同意本协议的全部条款。\n\n"+
					"1.   用户使用本功能代表用户同意并遵守所在国家相关政策，不做出违反国家法律法规的行为；\n\n"+
					"2.   用户通过第三方平台分享资料，样例严格遵守相关三方平台规范，如实记录和处理用户的专业数据，但不对由于疏忽或过失所造成的损失作出赔偿；\n\n"+
					"3.   通过本服务使用三方平台，任何情况下用户不得损害样例，三方平台或三方用户产生相关权益损害。样例有义务协调相关各方解决损害或纠纷，但不承担相关民事或刑事关联责任；\n\n"+
					"4.   由于网络特殊性，用户同意样例有权随时变更、中断或终止部分或全部的系统服务。如变更、中断或终止的系统服务属于免费服务，样例无需通知用户，也无需对任何用户或任何第三方承担任何责任；\n\n"+
					"5.   通过本服务分享数据会关注样例企业帐号；\n\n"+
					"6.   对任何组织和个人恶意使用本平台，样例保留追究权利；\n\n"+
					"7.   本声明条款，样例有最终解释权。");
		}else{
			// Used for every non-Chinese locale. Item 5 tells users that sharing follows the
			// company account, which matches the follow request sent by the Weibo share screen.
			copyRight.setText("    In order to access sharing service powered by Sample Gauges Group(Hereinafter referred to as the \"SGG\" ), "+
							"service users(Hereinafter referred to as the \"user\") should agree to all the terms of this agreement.\n\n"+
							"1.\tUser use this function on behalf of the user agree and comply with the country policy and don't violate the behavior of the "+
							"national laws and regulations;\n\n"+
							"2.\tUser share data by third-party platform, SGG should strictly comply with the related norm of three parties platform "+
							"and faithfully record and handle user's professional data, but don't make compensation for the loss caused by negligence or fault;\n\n"+
							"3.\tUsing third-party platform by this service, user can't damage the related rights and interests of SGG, third-party platform "+
							"or third users at any time. SGG is obliged to coordinate each party to solve the damage or dispute, but doesn't undertake the related civil or criminal liability;"+"\n\n"+
							"4.\tDue to the particularity of network, user agree that SGG has right to change, suspend or terminate partial or all of the system service. If these system service are free, "+
							"SGG is not necessary to inform user and to undertake any responsibility for any user or third party;"+"\n\n"+
							"5.\tSharing data by this service will automatically subscribe SGG's account;"+"\n\n"+
							"6.\t Any organization and individual maliciously use this platform, SGG will reserve the right to the legal responsibility;"+"\n\n"+
							"7.\tFor terms of this agreement stated, SGG has final right to interpret.");
		}
	}
	/**
	 * Back closes the screen the same way as the left button.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		this.finish();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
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
