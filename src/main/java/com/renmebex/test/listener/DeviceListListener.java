package com.renmebex.test.listener;

import android.view.View;
import android.view.ViewGroup;

/**
 * 可以修改 deviceListView 的 ListItemView
 * */
public interface DeviceListListener {
	/**
	 * 可以修改AdapterView 的每个 ItemView
	 * */
	View listItemView(int position,View convertView,ViewGroup parent);
}
