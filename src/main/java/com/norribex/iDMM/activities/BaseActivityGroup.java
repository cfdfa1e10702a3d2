/*
 * Tabbed host screen that runs child activities inside one window. A subclass adds toolbar entries
 * in initToolbarItemData, handleToolbarData splits them into parallel lists, and initView builds
 * one button per entry. startActivityInGroup launches a child through the local activity manager
 * and puts its window into the container. The steps in onCreate must run in order, because each
 * one reads lists filled by the step before. A history list, newest first, lets a tab reopen its
 * last page and lets startLastActivity go back, and the back key closes the popup or asks to exit
 * instead of finishing the screen.
 */
package com.norribex.iDMM.activities;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.norribex.iDMM.activities.meter.MeterMainActivity;
import com.norribex.iDMM.manager.IDMMApplication;
import com.norribex.iDMM.manager.SendEngine;
import com.mp42.iDMM.R;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class BaseActivityGroup extends ActivityGroup {

	// 可以弹出窗口，所以提供一个全局的popupWindow
	private PopupWindow popupWindow = null;

	private LayoutInflater layoutInflater;
	private LinearLayout container;
	private LinearLayout toolbar;

	/**
	 * Tab index and class of the child now shown. startActivityInGroup compares them to skip a
	 * repeat launch and pushes them into the history before overwriting them; -1 and null mean
	 * nothing has been shown yet.
	 */
	private int lastPositionTab = -1; // 最后的位置
	private Class<?> lastActivityClass = null; // 最后的activity对应的类名

	/**
	 * Child shown when onCreate finishes. It comes from setDefaultActivity or, failing that, from
	 * the first toolbar entry.
	 */
	private int defaultPositionTab = -1; // 默认的位置
	private Class<?> defaultActivityClass = null; // 默认activity对应的类名

	/**
	 * Each record maps "activityClass" and "positionTab". Index 0 is the most recent, and
	 * addLastActivity keeps each class and tab pair at most once.
	 */
	private ArrayList<HashMap<String, Object>> activityRecordList = new ArrayList<HashMap<String, Object>>(); // 用来记录最近访问过的activitys
	private ArrayList<Button> toolbarItems = new ArrayList<Button>();
	/**
	 * These lists run in parallel with toolbarItemDataList, so index i of each list belongs to
	 * toolbar entry i.
	 */
	private ArrayList<String> toolbarItemTexts = new ArrayList<String>();
	private ArrayList<Integer> toolbarItemBgs = new ArrayList<Integer>();
	private ArrayList<Integer> toolbarItemBgdowns = new ArrayList<Integer>();
	private ArrayList<Class<?>[]> activityClasses = new ArrayList<Class<?>[]>();
	private ArrayList<HashMap<String, Object>> toolbarItemDataList = new ArrayList<HashMap<String, Object>>();

	/**
	 * Called from onCreate before any view is built; implementations call addToolbarItem here and
	 * may also call setDefaultActivity.
	 */
	public abstract void initToolbarItemData(); // 子类必须实现此方法，来添加item

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		((IDMMApplication) getApplication()).addActivity(this);

		// 加载父Activity的界面
		setContentView(R.layout.all_group);
		layoutInflater = LayoutInflater.from(this);
		// 得到item的数据
		initToolbarItemData();

		// Must run after initToolbarItemData and before initView, which indexes toolbarItemBgs and
		// toolbarItemTexts by entry position.
		handleToolbarData();
		// 初始化容器和toolbar
		initView();

		// 默认初始化的时候显示第一个
		if (defaultPositionTab > -1 || defaultActivityClass != null) {
			// Skipped only when no default was set and the first entry has no classes. With
			// setDefaultActivity(Class) the position is -1, so no toolbar button is highlighted.
			startActivityInGroup(defaultPositionTab, defaultActivityClass);
		}
	}

	private void handleToolbarData() {
		int size = toolbarItemDataList.size();
		for (int i = 0; i < size; i++) {
			HashMap<String, Object> map = toolbarItemDataList.get(i);

			String text = (String) map.get("text");
			// The value was stored as an autoboxed int, so going through toString and parseInt
			// yields the same resource id.
			int bgResId = Integer.parseInt(map.get("bg").toString());
			int bgSelectedResId = Integer.parseInt(map.get("bgSelected")
					.toString());
			Class[] c = (Class[]) map.get("activityClasses");
			toolbarItemTexts.add(text);
			activityClasses.add(c);
			toolbarItemBgs.add(Integer.valueOf(bgResId));
			toolbarItemBgdowns.add(Integer.valueOf(bgSelectedResId));

			// 自动设置第一个activity，如果有必要的话
			if (i == 0 && c.length > 0 && defaultPositionTab == -1
					&& defaultActivityClass == null) {
				// Only the first entry can supply the default, and only if the subclass set none;
				// an entry with classes A and B makes A at tab 0 the default.
				defaultPositionTab = i;
				defaultActivityClass = c[0];
			}

		}
	}

	private void initView() {
		// 初始化控件，得到的每个控件都不要为null哦
		container = (LinearLayout) findViewById(R.id.containerBody);
		toolbar = (LinearLayout) findViewById(R.id.toolbar);
		for (int i = 0; i < toolbarItemDataList.size(); i++) {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			lp.weight = 1.0f;
			// 不指定父级加载，布局参数由下面的addView(btn_toolbar,lp)给出
			Button btn_toolbar = (Button) layoutInflater.inflate(
					R.layout.all_group_toolbar_item, null);
			btn_toolbar.setOnClickListener(new ToolbarItemClickEvent());
			btn_toolbar.setBackgroundResource(toolbarItemBgs.get(i));
			// The index is stored as both id and tag; the click listener reads the tag back to
			// know which tab was pressed.
			btn_toolbar.setId(i);
			btn_toolbar.setTag(i);
			btn_toolbar.setText(toolbarItemTexts.get(i));
			toolbar.addView(btn_toolbar, lp);
			toolbarItems.add(btn_toolbar);
		}
	}

	/**
	 * 设置默认显示的activity，位置为-1
	 * 
	 * @param activityClass
	 */
	public void setDefaultActivity(Class<?> activityClass) {
		defaultActivityClass = activityClass;
		defaultPositionTab = -1;
	}

	/**
	 * The meter screen may follow the device sensor; every other class passed here locks the
	 * window to portrait.
	 */
	private void SetLayout(Object obj) {
		if (obj == MeterMainActivity.class) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	/**
	 * 设置默认显示的activity及其位置
	 * 
	 * @param positionTab
	 * @param activityClass
	 */
	public void setDefaultActivity(int positionTab, Class<?> activityClass) {
		defaultActivityClass = activityClass;
		defaultPositionTab = positionTab;
	}

	/**
	 * 添加一个toolbar item
	 * 
	 * @param textResId
	 * @param bgResId
	 * @param bgSelectedResId
	 * @param activityClasses
	 */
	public void addToolbarItem(int textResId, int bgResId, int bgSelectedResId,
			Class<?>... activityClasses) {
		String text = getResources().getString(textResId);
		addToolbarItem(text, bgResId, bgSelectedResId, activityClasses);
	}

	/**
	 * 添加一个toolbar item
	 * 
	 * @param text
	 * @param bgResId
	 * @param bgSelectedResId
	 * @param activityClasses
	 */
	public void addToolbarItem(String text, int bgResId, int bgSelectedResId,
			Class<?>... activityClasses) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("text", text);
		map.put("bg", bgResId);
		map.put("bgSelected", bgSelectedResId);
		map.put("activityClasses", activityClasses);
		toolbarItemDataList.add(map);
	}

	/**
	 * 启动该位置上最近访问的activity，没有记录时启动该位置的第一个activity
	 * 
	 * @param positionTab
	 */
	public boolean startActivityInGroup(int positionTab) {
		// Records are newest first, so the first match is the page most recently shown on this
		// tab.
		for (int i = 0; i < activityRecordList.size(); i++) {
			HashMap<String, Object> map = activityRecordList.get(i);
			if (Integer.parseInt(map.get("positionTab").toString()) == positionTab) {
				Class<?> c = (Class<?>) map.get("activityClass");
				return startActivityInGroup(positionTab, c);
			}
		}
		// With no history for this tab, it falls back to the tab's first class. It returns false
		// when the index is past the last entry or the entry has no classes.
		if (positionTab < activityClasses.size()
				&& activityClasses.get(positionTab).length > 0) {
			Class<?> c = activityClasses.get(positionTab)[0];
			SetLayout(c);
			return startActivityInGroup(positionTab, c);
		}
		return false;
	}

	/**
	 * 
	 * @param activityClass
	 */
	public boolean startActivityInGroup(Class<?> activityClass) {
		// Searches entries in order, so a class listed under several tabs opens under the first of
		// them.
		for (int i = 0; i < activityClasses.size(); i++) {
			Class<?>[] cs = activityClasses.get(i);
			for (int j = 0; j < cs.length; j++) {
				if (cs[j].equals(activityClass))
					return startActivityInGroup(i, activityClass);
			}
		}
		return false;
	}

	/**
	 * 
	 * @param positionTab
	 * @param activityClass
	 */
	public boolean startActivityInGroup(int positionTab, Class<?> activityClass) {
		return startActivityInGroup(positionTab, activityClass, false, true);
	}

	/**
	 * 
	 * @param activityClass
	 * @param isClearTop
	 *            若设置为true，启动时会加上FLAG_ACTIVITY_CLEAR_TOP标志
	 */
	public boolean startActivityInGroup(int positionTab,
			Class<?> activityClass, boolean isClearTop, boolean isRecord) {
		return startActivityInGroup(positionTab, activityClass, null,
				isClearTop, isRecord);
	}

	/**
	 * 
	 * @param activityClass
	 * @param isClearTop
	 *            若设置为true，启动时会加上FLAG_ACTIVITY_CLEAR_TOP标志
	 */
	public boolean startActivityInGroup(int positionTab,
			Class<?> activityClass, Bundle bundle, boolean isClearTop,
			boolean isRecord) {
		// Asking for the child already on screen does nothing and returns false, which also keeps
		// the current page out of the history.
		if (positionTab == lastPositionTab
				&& activityClass.equals(lastActivityClass)) {
			return false;
		}
		// The class name is the id under which the local activity manager keeps the child, so each
		// class has one child record, whichever tab opens it.
		String id = activityClass.getName();
		Intent intent = new Intent(this, activityClass);
		if (bundle != null)
			intent.putExtras(bundle);
		// Gives the chosen tab its selected background and resets all others; a position of -1
		// leaves every button unselected.
		for (int i = 0; i < toolbarItemDataList.size(); i++) {
			if (positionTab == i)
				toolbarItems.get(i).setBackgroundResource(
						toolbarItemBgdowns.get(i));
			else
				toolbarItems.get(i).setBackgroundResource(toolbarItemBgs.get(i));
		}

		// The page being left is saved, not the new one. startLastActivity passes false here so
		// that going back does not push the page it leaves.
		if (isRecord) {
			// 记录最后的位置和类名
			addLastActivity(lastActivityClass, lastPositionTab);
		}
		lastPositionTab = positionTab;
		lastActivityClass = activityClass;

		// Old child views are removed before the new decor view is added, so the container holds
		// one child window at a time.
		if (intent != null) {
			// 移除视图容器里的所有Views
			container.removeAllViews();
			if (isClearTop) {
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			}
			Window subActivity = getLocalActivityManager().startActivity(id,
					intent);
			// 将Activity的视图加入容器
			container.addView(subActivity.getDecorView(),
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			return true;
		}
		return false;
	}

	// 重写onKeyDown方法，屏蔽返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here as well as in dispatchKeyEvent, so neither key-down nor key-up
		// reaches the default handling that would finish the group.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 增加最后访问的activity
	 * 
	 * @param activityClass
	 * @param positionTab
	 */
	public void addLastActivity(Class<?> activityClass, int positionTab) {
		for (int i = 0; i < activityRecordList.size(); i++) {
			HashMap<String, Object> map = activityRecordList.get(i);
			Class<?> c = (Class<?>) map.get("activityClass");
			int p = Integer.parseInt(map.get("positionTab").toString());
			// Removes an earlier record of the same pair, so the new one at index 0 is its only
			// copy; for example, [B@1, A@0] with A@0 added becomes [A@0, B@1].
			if (c != null && c.equals(activityClass) && p == positionTab) {
				activityRecordList.remove(i);
				activityRecordList.trimToSize();
				break;
			}
		}
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("activityClass", activityClass);
		map.put("positionTab", positionTab);
		activityRecordList.add(0, map);
	}

	/**
	 * 启动最后访问的Activity
	 */
	public boolean startLastActivity() {
		// Starts the newest record without recording and then drops it, so repeated calls walk
		// back through the history. A record whose class is null or whose tab is out of range
		// stays in place, and the method returns false.
		if (activityRecordList.size() > 0) {
			HashMap<String, Object> map = activityRecordList.get(0);
			Class<?> c = (Class<?>) map.get("activityClass");
			int positionTab = Integer.parseInt(map.get("positionTab")
					.toString());
			if (c != null && positionTab < toolbarItemDataList.size()) {
				startActivityInGroup(positionTab, c, false, false);
				activityRecordList.remove(0);
				activityRecordList.trimToSize();
				return true;
			}
		}
		return false;
	}

	/**
	 * 显示toolbar
	 */
	public void showToolbar() {
		toolbar.setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏toolbar
	 */
	public void hideToolbar() {
		toolbar.setVisibility(View.GONE);
	}

	/**
	 * 返回键的处理，不让系统直接finish
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only key-up closes the popup or opens the exit dialog. Other back events go to super,
		// where onKeyDown consumes them.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_UP) {
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.tip);
				builder.setMessage(R.string.imm_exit);
				builder.setPositiveButton(R.string.sure_to_exit,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Before the application exits, the send engine gets
								// setBlueDismiss.
								SendEngine.getIntance(getApplicationContext())
										.setBlueDismiss();
								((IDMMApplication) getApplication()).exit();
							}
						});
				builder.setNegativeButton(R.string.cancel_to_exit, null);
				builder.show();
			}
		} else {
			return super.dispatchKeyEvent(event);
		}
		return true;
	}

	/**
	 * 堵住Back键
	 */
	@Override
	public void onBackPressed() {
	}

	/**
	 * view是实例化好的，如果是从xml加载的话，请使用LayoutInflater.from(context).inflate(R.layout.activity_activitys,
	 * null);
	 * 
	 * @param view
	 */
	public void showPopupWindow(View view) {
		// Only one popup is kept: a showing one is dismissed before the field is replaced, and
		// dispatchKeyEvent closes it on back.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		// The popup fills the window, takes focus and is centred on the content view; callers pass
		// a view that is already built.
		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAtLocation(
				(View) this.getWindow().findViewById(android.R.id.content),
				Gravity.CENTER, 0, 0);
	}

	public void dismissPopupWindow() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	/**
	 * toolbar中item的点击事件
	 * 
	 */
	class ToolbarItemClickEvent implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Reads the index that initView stored as the tag, then opens that tab's last page or
			// its first class.
			int p = Integer.parseInt(v.getTag().toString());
			startActivityInGroup(p);
		}
	}
}
