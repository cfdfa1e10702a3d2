package com.norribex.iDMM.manager;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps every activity the app opens, so that exit can finish them all.
 */
public class IDMMApplication extends Application {
	/**
	 * Activities stay referenced here until exit. Nothing removes one that finishes on its own.
	 */
	private List<Activity> activityList = new ArrayList<Activity>();

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	public void exit() {
		for (Activity activity : activityList) {
			activity.finish();
		}
		activityList.clear();
	}
}
