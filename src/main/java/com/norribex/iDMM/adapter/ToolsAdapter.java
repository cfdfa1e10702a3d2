package com.norribex.iDMM.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norribex.iDMM.dao.AlarmRecordDao;
import com.norribex.iDMM.listeners.ToolsOnclick;
import com.norribex.iDMM.vo.AlarmRecord;
import com.mp42.iDMM.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One page of alarm presets. A tap reports the preset with its position, a long press reports it
 * with -2 (delete mode). In delete mode (deleteFlag 1) a tap deletes the preset and drops it from
 * the selection. The record named "add" with id 0 is the add cell, left to the grid's own click.
 */
public class ToolsAdapter extends BaseAdapter {
	private Context context;
	private List<AlarmRecord> records;
	private int deleteFlag;
	private List<AlarmRecord> selected;
	private ToolsOnclick toolsOnclick;
	/**
	 * Maps an alarm id to the last cell built for it, so setBackground can restyle a cell without
	 * a full redraw. The add cell is never put here.
	 */
	private Map<Integer, View> cells = new HashMap<Integer, View>();

	public ToolsAdapter(Context context, List<AlarmRecord> records, int deleteFlag,
			List<AlarmRecord> selected) {
		this.context = context;
		this.records = records;
		this.deleteFlag = deleteFlag;
		this.selected = selected;
	}

	public void setToolsOnclick(ToolsOnclick toolsOnclick) {
		this.toolsOnclick = toolsOnclick;
	}

	public int getCount() {
		return records.size();
	}

	public Object getItem(int position) {
		return records.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh view on each call, so the listeners below capture this call's record and
		// position.
		View view = LayoutInflater.from(context).inflate(R.layout.tools_items, parent, false);
		final AlarmRecord record = records.get(position);
		TextView name = (TextView) view.findViewById(R.id.ItemText);
		ImageView picture = (ImageView) view.findViewById(R.id.toolsPicture);
		ImageView delete = (ImageView) view.findViewById(R.id.toolsDelete);
		// Both the id 0 and the name "add" must match. The add cell gets no listeners, so its
		// clicks reach the grid's item click.
		if (record.getAlarmID() == 0 && "add".equals(record.getAlarmName())) {
			name.setText(R.string.add);
			picture.setBackgroundResource(R.drawable.button_add);
			delete.setVisibility(View.GONE);
			return view;
		}
		name.setText(record.getAlarmName());
		cells.put(record.getAlarmID(), view);
		picture.setBackgroundResource(isSelected(record) ? R.drawable.tool_button_bg2
				: R.drawable.tool_button_bg1);
		delete.setVisibility(deleteFlag == 1 ? View.VISIBLE : View.GONE);
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// deleteFlag is fixed at construction, so switching mode means building a new
				// adapter.
				if (deleteFlag == 1) {
					delete(record);
				} else if (toolsOnclick != null) {
					toolsOnclick.toolsOnclick(record, position);
				}
			}
		});
		view.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				// In delete mode a long press does nothing, but it still returns true so no click
				// follows it.
				if (deleteFlag == 0 && toolsOnclick != null) {
					toolsOnclick.toolsOnclick(record, -2);
				}
				return true;
			}
		});
		return view;
	}

	/**
	 * Marks a preset's cell by its selection state before the tap: 0 (not selected) becomes
	 * selected, 1 (selected) becomes plain, 2 (another of its unit is selected) stays. The long
	 * press of operation -2 selects nothing.
	 */
	public void setBackground(AlarmRecord record, int selState, int operation) {
		View cell = cells.get(record.getAlarmID());
		// Example: with selState 2 another preset of the same unit is already selected, so this
		// cell stays plain.
		if (operation == -2 || cell == null || selState == 2) {
			return;
		}
		cell.findViewById(R.id.toolsPicture).setBackgroundResource(
				selState == 0 ? R.drawable.tool_button_bg2 : R.drawable.tool_button_bg1);
	}

	private boolean isSelected(AlarmRecord record) {
		for (AlarmRecord s : selected) {
			if (s != null && s.getAlarmID() == record.getAlarmID()) {
				return true;
			}
		}
		return false;
	}

	private void delete(AlarmRecord record) {
		AlarmRecordDao.getInstance().delete(record);
		// Records are removed by equals, but selection entries are removed by id below.
		records.remove(record);
		// Walks backwards so each removal does not shift entries still to be checked. Every entry
		// with this id goes, duplicates included.
		for (int i = selected.size() - 1; i >= 0; i--) {
			if (selected.get(i) != null && selected.get(i).getAlarmID() == record.getAlarmID()) {
				selected.remove(i);
			}
		}
		notifyDataSetChanged();
	}
}
