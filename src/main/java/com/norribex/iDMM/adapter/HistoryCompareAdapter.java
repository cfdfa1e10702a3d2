/*
 * Lists the records chosen for comparison, one history_compare_items row per History showing its
 * name and date. Rows are bound straight from the list passed to the constructor, and one shared
 * click listener is attached to every row's color button.
 */
package com.norribex.iDMM.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norribex.iDMM.vo.History;
import com.mp42.iDMM.R;

import java.util.List;

public class HistoryCompareAdapter extends BaseAdapter {
	int[] defaultColors = {R.color.blue, R.color.green, R.color.red, R.color.brown, R.color.light_yellow};
	
	int position;
	Context context = null;
	List<History> resource = null;
	LayoutInflater layoutInflater;
	
	ViewHolder holder = null;

	/**
	 * Reads only the context and the record list; the inflater is taken once from the context and
	 * reused for every row.
	 */
	public HistoryCompareAdapter(Context context, List<History> resource, int[] colorTags) {
		this.context = context;
    	this.resource = resource;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return resource.size();
	}

	public Object getItem(int location) {
		return resource.get(location);
	}

	/**
	 * Uses the position itself as the row id.
	 */
	public long getItemId(int location) {
		return location;
	}
	
	
	/**
	 * Each bind sets the row's own record name and date, so recycled rows never show an earlier
	 * record's.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
    	
    	// Rows are recycled through the ViewHolder in their tag; a view without a tag is inflated
    	// afresh.
    	this.position = position;
    	
    	if (convertView != null && convertView.getTag() != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = layoutInflater.inflate(R.layout.history_compare_items, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
    	
    	holder.btnColor.setOnClickListener(
    			colorButtonListener
		);
    	
    	holder.tvName.setText(resource.get(position).getRecordName());
    	holder.tvDate.setText(resource.get(position).getRecordDate());
        
        return convertView;
	}
	
	public class ViewHolder {
		Button btnColor;
		ImageView ivColor;
		TextView tvName;
		TextView tvDate;
		
		public ViewHolder(View view){
			btnColor = (Button)view.findViewById(R.id.btn_color);
			ivColor = (ImageView)view.findViewById(R.id.iv_color);
			tvName = (TextView)view.findViewById(R.id.tv_name_color);
			tvDate = (TextView)view.findViewById(R.id.tv_date_color);
		}
	}
	
	/**
	 * A single listener instance serves the color button of every row, so it cannot tell rows
	 * apart from its own state.
	 */
	View.OnClickListener colorButtonListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			
		}
	};
}
