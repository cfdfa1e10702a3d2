/*
 * Shows the selected alarm presets, inflating a fresh alarm_select_item row on every getView call.
 * Each row shows the preset's name, type and getAlarmAcdc value and its min ~ max range. Its
 * delete button passes the record with operation -1 to the listener given through setToolsOnclick.
 * The adapter never removes anything itself, so the listener must change the list and refresh the
 * view.
 */
package com.norribex.iDMM.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norribex.iDMM.listeners.ToolsOnclick;
import com.norribex.iDMM.vo.AlarmRecord;
import com.mp42.iDMM.R;

import java.util.List;

/**
 * The selected alarm presets, each with its limits and a button that reports it with -1 to take
 * it out of the selection.
 */
public class ToolSelectAdapter extends BaseAdapter {
	private Context context;
	private List<AlarmRecord> selected;
	private ToolsOnclick toolsOnclick;

	public ToolSelectAdapter(Context context, List<AlarmRecord> selected) {
		this.context = context;
		this.selected = selected;
	}

	public void setToolsOnclick(ToolsOnclick toolsOnclick) {
		this.toolsOnclick = toolsOnclick;
	}

	public int getCount() {
		return selected.size();
	}

	public Object getItem(int position) {
		return selected.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(R.layout.alarm_select_item, parent, false);
		final AlarmRecord record = selected.get(position);
		// A null entry in the selection yields a bare row with no text and no delete handler, so a
		// null never reaches the listener.
		if (record == null) {
			return view;
		}
		((TextView) view.findViewById(R.id.typeText)).setText(record.getAlarmName() + "  "
				+ record.getAlarmType() + " " + record.getAlarmAcdc());
		((TextView) view.findViewById(R.id.typeMaxMin)).setText(record.getAlarmMin() + " ~ "
				+ record.getAlarmMax());
		view.findViewById(R.id.alarm_select_delete).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// With no listener set, a tap on delete does nothing.
				if (toolsOnclick != null) {
					toolsOnclick.toolsOnclick(record, -1);
				}
			}
		});
		return view;
	}
}
