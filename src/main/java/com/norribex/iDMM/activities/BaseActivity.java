/*
 * Base screen that other activities extend. onCreate registers the activity with the application,
 * loads a layout with a header area and a body area, and inflates the shared header into the
 * header area. The protected setters find header widgets (title, left and right buttons,
 * background, blue sign) inside that header and style them. setCenter swaps the body content.
 * Subclasses must call these only after super.onCreate, because the header view and both groups
 * are assigned there.
 */
package com.norribex.iDMM.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norribex.iDMM.manager.IDMMApplication;
import com.mp42.iDMM.R;

public class BaseActivity extends Activity {

	/**
	 * Header container and body container from the base layout: hideHeader and showHeader toggle
	 * the first, and setCenter refills the second.
	 */
	private ViewGroup topGroup, centerGroup;

	LinearLayout topBg;
	private ImageView blueSign;
	private TextView centerTextView;
	private Button leftButton, rightButton;
	private View view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((IDMMApplication) getApplication()).addActivity(this);

		setContentView(R.layout.base);

		topGroup = (ViewGroup) findViewById(R.id.toplayout);
		centerGroup = (ViewGroup) findViewById(R.id.centerlayout);

		// Because a parent is passed, inflate attaches the header layout to topGroup and returns
		// topGroup itself, so view is the header container that every setter searches.
		view = LayoutInflater.from(this).inflate(R.layout.top, topGroup);

	}

	protected void setTopBg(int resourceId) {
		topBg = (LinearLayout) view.findViewById(R.id.topBg);
		topBg.setBackgroundResource(resourceId);
	}

	protected void setLeftButton(int bgresourceId, int visibility,
			View.OnClickListener listener) {
		leftButton = (Button) view.findViewById(R.id.bt_left);
		leftButton.setBackgroundResource(bgresourceId);
		leftButton.setVisibility(visibility);
		leftButton.setOnClickListener(listener);
	}

	/**
	 * visibleflag chooses VISIBLE or INVISIBLE, so a hidden sign still keeps its space in the
	 * header; stateflag picks the pressed-down drawable or the normal one.
	 */
	protected void setBlueSignVisible(boolean visibleflag, boolean stateflag) {
		blueSign = (ImageView) view.findViewById(R.id.blue_sign);
		if (visibleflag)
			blueSign.setVisibility(View.VISIBLE);
		else
			blueSign.setVisibility(View.INVISIBLE);

		if (stateflag)
			blueSign.setBackgroundResource(R.drawable.home_meter_menu_icon_blue_down);
		else
			blueSign.setBackgroundResource(R.drawable.home_meter_menu_icon_blue);
	}

	protected void setLeftButton(int bgresourceId, int visibility,
			View.OnClickListener listener, int stringId) {
		// The three-argument overload sets background, visibility and listener first; this
		// overload only adds the label text.
		setLeftButton(bgresourceId, visibility, listener);
		leftButton = (Button) view.findViewById(R.id.bt_left);
		leftButton.setText(stringId);
	}

	protected void setRightButton(int bgresourceId, int visibility,
			View.OnClickListener listener) {
		rightButton = (Button) view.findViewById(R.id.bt_right);
		rightButton.setBackgroundResource(bgresourceId);
		rightButton.setVisibility(visibility);
		rightButton.setOnClickListener(listener);
	}

	protected void setRightButton(int bgresourceId, int visibility,
			View.OnClickListener listener, int stringId) {
		setRightButton(bgresourceId, visibility, listener);
		rightButton = (Button) view.findViewById(R.id.bt_right);
		rightButton.setText(stringId);
	}

	protected void setTopText(int resourceId) {
		centerTextView = (TextView) view.findViewById(R.id.tv_center);
		centerTextView.setText(resourceId);
	}

	protected void setTopText(CharSequence text) {
		centerTextView = (TextView) view.findViewById(R.id.tv_center);
		centerTextView.setText(text);
	}

	protected View setCenter(int resourceId) {
		// Clearing first means each call replaces the previous body rather than stacking layouts
		// on top of it.
		centerGroup.removeAllViews();
		// With a parent given, inflate returns centerGroup itself rather than the root of the new
		// layout, so callers look up child views through the returned group.
		View view = LayoutInflater.from(this).inflate(resourceId, centerGroup);
		return view;
	}

	public void hideHeader() {
		topGroup.setVisibility(View.GONE);
	}

	public void showHeader() {
		topGroup.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
