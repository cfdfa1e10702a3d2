/*
 * Generic ArrayAdapter base that keeps the backing list, the context and an optional parent view,
 * and can set that parent ListView's height to fit its rows. resetHeight(int) measures each row
 * and sums every rowNumber-th height plus one pixel per divider, while resetHeight(double)
 * multiplies a fixed row height by the row count.
 */
package com.norribex.iDMM.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.List;

public class ICBaseAdapter<T> extends ArrayAdapter<T> {
	
	protected List<T> dataSource;
	protected Context context;
	protected View parentView;
	
	public ICBaseAdapter(Context context, int textViewResourceId, List<T> objects) {
		super(context, textViewResourceId, objects);
		this.context = context;
		this.dataSource = objects;	
	}
	
	public ICBaseAdapter(Context context, int resource, int textViewResourceId, List<T> objects, View parentView) {
		super(context, resource, textViewResourceId, objects);
		this.context = context;
		this.parentView = parentView;
		this.dataSource = objects;
	}
	
	public ICBaseAdapter(Context context, int resource,
			int textViewResourceId, List<T> objects) {
		super(context, resource, textViewResourceId, objects);
		this.context = context;
		this.dataSource = objects;
	}
	
	public void setParentView(View view) {
		this.parentView = view;
	}
	
	/**
	 * rowNumber must be nonzero; for example, rowNumber 2 with five 40-pixel rows counts rows 0, 2
	 * and 4 for 120, plus 4 for dividers, giving 124. Without a ListView parent nothing changes.
	 */
	public void resetHeight(int rowNumber) {        
		int itemHeight = 0; 
		int count = this.getCount();
		for (int i = 0; i < count; i++) { 
			View listItem = null; 
			if (this.parentView instanceof ListView) {
				listItem = this.getView(i, null, (ListView)parentView); 
				
			}
			if (listItem != null) { 
				listItem.measure(0, 0); 	
				// 觀念：array 0, 2, 4是第一個，數學運算上為0, 1, 2 = (x % 2 == 0)
				// 觀念：array 1, 3, 5是第二個，數學運算上為0, 1, 2 = (x % 2 == 1)
				if (i % rowNumber == 0)
					itemHeight += listItem.getMeasuredHeight();      //將整个Item的高度放入itemHeight
			} 
		} 	
		
		if (this.parentView instanceof ListView) {
			ViewGroup.LayoutParams params = ((ListView)this.parentView).getLayoutParams(); 
			params.height = itemHeight + (1 * (count - 1));          //若有多行item時，需加上divider的寬度
			((ListView)this.parentView).setLayoutParams(params); 
		}
	}
	
	/**
	 * Casts parentView to ListView without checking it, so it needs a ListView parent; for
	 * example, 3 rows at 48.5 give (int)145.5 = 145 pixels.
	 */
	public void resetHeight(double itemHeight) {        
		View listItem = null; 
		int count = this.getCount();
		for (int i = 0; i < count; i++) { 
			listItem = this.getView(i, null, (ListView)parentView); 			
			listItem.measure(0, 0); 	
		} 		
		ViewGroup.LayoutParams params = ((ListView)this.parentView).getLayoutParams(); 
		// item只有一種height時用，比較好處理
		params.height = (int)(count * itemHeight);

		((ListView)this.parentView).setLayoutParams(params); 
	}
}
