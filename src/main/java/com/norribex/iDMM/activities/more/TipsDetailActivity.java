/*
 * Builds the detail screen inside the base activity's frame. It sets a visible back button that
 * finishes the screen, a hidden right button and the tips heading, then fills the tips_detail
 * layout from the launching intent. Pause and resume are also passed to the analytics agent.
 */
package com.norribex.iDMM.activities.more;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norribex.iDMM.activities.BaseActivity;
import com.mp42.iDMM.R;
import com.umeng.analytics.MobclickAgent;

/**
 * Shows one tip: its title and its text, from the extras "title" and "content".
 */
public class TipsDetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLeftButton(R.drawable.back_btn, View.VISIBLE, new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		}, R.string.meter_left);
		setRightButton(R.drawable.button_bg, View.INVISIBLE, null);
		setTopText(R.string.tips);
		// The view that setCenter returns holds both text fields, so they are looked up in it.
		View centerView = setCenter(R.layout.tips_detail);
		((TextView) centerView.findViewById(R.id.txt_title)).setText(getIntent().getStringExtra("title"));
		((TextView) centerView.findViewById(R.id.txt_content)).setText(getIntent().getStringExtra("content"));
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
