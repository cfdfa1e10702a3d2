/*
 * Compound view that inflates the color_btn layout into itself and shows a colour swatch with a
 * name and a date. It also holds an integer ID that the caller can store and read back.
 */
package com.norribex.iDMM.activities.history;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mp42.iDMM.R;

import java.util.ArrayList;
import java.util.List;

public class ColorBtn extends RelativeLayout 
{
	private TextView  nameText;
	private ImageView  colorView;
	private TextView  dateText;
	private Context context;
	int  buttonID;
	ShowDialog  dialog;
	
	ImageView  iv1,iv2,iv3,iv4,iv5,iv6,iv7,iv8,iv9,iv10;
	List<ImageView> ivList = new ArrayList<ImageView>();
	
	/**
	 * This constructor skips the inflation, so the text and colour views stay null. The setters
	 * below need the AttributeSet constructor.
	 */
	public ColorBtn(Context context){
		super(context);
	}	
	public ColorBtn(Context context,AttributeSet attriSet){
		super(context, attriSet);
		this.context = context;
		LayoutInflater  inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.color_btn, this);
		colorView = (ImageView)findViewById(R.id.iv_color);
		nameText = (TextView)findViewById(R.id.tv_name_color);
		dateText = (TextView)findViewById(R.id.tv_date_color);
	}
	
	/**
	 * buttonID is only held here for callers; nothing in this class reads it.
	 */
	public int getButtonID() {
		return buttonID;
	}
	public void setButtonID(int buttonID) {
		this.buttonID = buttonID;
	}

	
	public void setNameText(String  nameText)
	{
		this.nameText.setText(nameText);
	}
	
	public void setDateText(String dateText)
	{
		this.dateText.setText(dateText);
	}
	
	
	/**
	 * Maps 1 to 10 onto the matching history_contrast_color drawable, so setColor(3) uses
	 * history_contrast_color3. Any other value leaves the current background unchanged.
	 */
	public void setColor(int  color)
	{
		switch (color) {
		case 1:
			colorView.setBackgroundResource(R.drawable.history_contrast_color1);
			break;
		case 2:
			colorView.setBackgroundResource(R.drawable.history_contrast_color2);
			break;
		case 3:
			colorView.setBackgroundResource(R.drawable.history_contrast_color3);
			break;
		case 4:
			colorView.setBackgroundResource(R.drawable.history_contrast_color4);
			break;
		case 5:
			colorView.setBackgroundResource(R.drawable.history_contrast_color5);
			break;
		case 6:
			colorView.setBackgroundResource(R.drawable.history_contrast_color6);
			break;
		case 7:
			colorView.setBackgroundResource(R.drawable.history_contrast_color7);
			break;
		case 8:
			colorView.setBackgroundResource(R.drawable.history_contrast_color8);
			break;
		case 9:
			colorView.setBackgroundResource(R.drawable.history_contrast_color9);
			break;
		case 10:
			colorView.setBackgroundResource(R.drawable.history_contrast_color10);
			break;
		default:
			break;
		}
	}
	
}
