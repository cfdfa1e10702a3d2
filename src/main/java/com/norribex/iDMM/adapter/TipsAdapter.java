/*
 * Adapts a list of Tip rows to a list view, one tips_item row per entry, with the position
 * doubling as the item id. Only getIsType tells headers from tips, and it picks both the font
 * weight and the background.
 */
package com.norribex.iDMM.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norribex.iDMM.vo.Tip;
import com.mp42.iDMM.R;

import java.util.List;

/**
 * Lists group headers in bold on a grey band and their tips under them.
 */
public class TipsAdapter extends BaseAdapter {
	private Context context;
	private List<Tip> dataList;

	public TipsAdapter(Context context, List<Tip> dataList) {
		this.context = context;
		this.dataList = dataList;
	}

	public int getCount() {
		return dataList.size();
	}

	public Object getItem(int position) {
		return dataList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.tips_item, parent, false);
		}
		Tip tip = dataList.get(position);
		TextView text = (TextView) convertView.findViewById(R.id.tips_text);
		text.setText(tip.getTitle());
		// Rows are recycled, so the typeface and the background are set on every call. Otherwise a
		// header's bold grey styling would stay on a row reused for a plain tip.
		text.setTypeface(null, tip.getIsType() ? Typeface.BOLD : Typeface.NORMAL);
		convertView.setBackgroundResource(tip.getIsType() ? R.color.lightGray : R.color.white);
		return convertView;
	}
}
