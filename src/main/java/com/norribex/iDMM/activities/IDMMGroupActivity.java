/*
 * Builds the main screen that the splash page opens: it adds four toolbar entries, history,
 * project, tools and more in that order, each with a normal drawable, a pressed drawable and the
 * activity class it opens. It then names the meter screen as the default.
 */
package com.norribex.iDMM.activities;

import com.norribex.iDMM.activities.Tools.ToolsActivity;
import com.norribex.iDMM.activities.engineer.EngineerMainActivity;
import com.norribex.iDMM.activities.history.HistoryMainActivity;
import com.norribex.iDMM.activities.meter.MeterMainActivity;
import com.mp42.iDMM.R;

public class IDMMGroupActivity extends BaseActivityGroup {

	@Override
	public void initToolbarItemData() {
		addToolbarItem("", R.drawable.home_ment_history_bg,
				R.drawable.home_ment_history_bg_down,
				new Class[] { HistoryMainActivity.class });
		addToolbarItem("", R.drawable.home_ment_project_bg,
				R.drawable.home_ment_project_bg_down,
				new Class[] { EngineerMainActivity.class });
		addToolbarItem("", R.drawable.home_ment_tool_bg,
				R.drawable.home_ment_tool_bg_down, new Class[] { ToolsActivity.class });		
		addToolbarItem("", R.drawable.home_ment_more_bg,
				R.drawable.home_ment_more_bg_down, new Class[] { MoreActivity.class });
		// The meter screen is passed here rather than as a toolbar item, so none of the four
		// entries opens it.
		setDefaultActivity(MeterMainActivity.class);
	}

}
