/*
 * Builds three modal dialogs from layout resources: a ten-swatch colour picker, an add-record form
 * with a title, and a bitmap viewer. Each hands back its views so the caller can attach listeners
 * and read input. One shared instance, got through instance(), keeps only the most recently shown
 * Dialog, so dismissDialog, canceledOnTouchOutside and getDialog act on whichever show method ran
 * last.
 */
package com.norribex.iDMM.activities.history;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mp42.iDMM.R;

import java.util.ArrayList;
import java.util.List;

public class ShowDialog {
	private Dialog dialog;
	private TextView textView;
	private List<Button> list;
	public final int LEFTBUTTON = 0;
	public final int RIGHTBUTTON = 1;
	TextView titleText;
	ImageView imageView;
	EditText nameEdit;
	EditText detailEdit;
	Button canclButton, saveButton;
	private List<View> listV;
	public static ShowDialog showDialog;

	ImageView ivC1, ivC2, ivC3, ivC4, ivC5, ivC6, ivC7, ivC8, ivC9, ivC10;
	private List<ImageView> ivList;
	ImageView imageView2;
	
	/**
	 * Creates the shared instance on the first call and returns that same object on every later
	 * call, so all callers share the dialog state.
	 */
	public static ShowDialog instance(){
		if(showDialog == null){
			showDialog = new ShowDialog();
		}
		return showDialog;
	}

	/**
	 * Inflates the colour layout, shows it, and returns the ten swatch views in order iv_c1 to
	 * iv_c10, so index 0 is the first swatch; the caller wires the clicks and dismisses the
	 * dialog.
	 */
	public List<ImageView> showColorDialog(Context context) {
		LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(context)
				.inflate(R.layout.color_choose_dialog, null);
		// Minimum sizes are in pixels, so the picker is at least 500 wide and 300 high.
		linearLayout.setMinimumHeight(300);
		linearLayout.setMinimumWidth(500);

		ivC1 = (ImageView) linearLayout.findViewById(R.id.iv_c1);
		ivC2 = (ImageView) linearLayout.findViewById(R.id.iv_c2);
		ivC3 = (ImageView) linearLayout.findViewById(R.id.iv_c3);
		ivC4 = (ImageView) linearLayout.findViewById(R.id.iv_c4);
		ivC5 = (ImageView) linearLayout.findViewById(R.id.iv_c5);
		ivC6 = (ImageView) linearLayout.findViewById(R.id.iv_c6);
		ivC7 = (ImageView) linearLayout.findViewById(R.id.iv_c7);
		ivC8 = (ImageView) linearLayout.findViewById(R.id.iv_c8);
		ivC9 = (ImageView) linearLayout.findViewById(R.id.iv_c9);
		ivC10 = (ImageView) linearLayout.findViewById(R.id.iv_c10);

		dialog = new Dialog(context, R.style.testdialog);
		dialog.setContentView(linearLayout);
		dialog.show();

		ivList = new ArrayList<ImageView>();
		ivList.add(ivC1);
		ivList.add(ivC2);
		ivList.add(ivC3);
		ivList.add(ivC4);
		ivList.add(ivC5);
		ivList.add(ivC6);
		ivList.add(ivC7);
		ivList.add(ivC8);
		ivList.add(ivC9);
		ivList.add(ivC10);

		return ivList;
	}

	/**
	 * Shows the add-record form titled with top and returns its views at fixed positions: 0 image,
	 * 1 name field, 2 detail field, 3 cancel button, 4 save button. Callers pick them by index, so
	 * the add order below must not change.
	 */
	public List<View> showMyDialog(Context context, String top) {
		RelativeLayout linearLayout = (RelativeLayout) LayoutInflater.from(
				context).inflate(R.layout.add_record_dialog, null);

		titleText = (TextView) linearLayout.findViewById(R.id.tv_dialog_title);
		titleText.setText(top);
		imageView = (ImageView) linearLayout.findViewById(R.id.iv_engineer);
		nameEdit = (EditText) linearLayout.findViewById(R.id.et_edit_name);
		detailEdit = (EditText) linearLayout.findViewById(R.id.et_edit_detail);
		canclButton = (Button) linearLayout.findViewById(R.id.btn_cancle);
		saveButton = (Button) linearLayout.findViewById(R.id.btn_save);

		dialog = new Dialog(context, R.style.testdialog);
		dialog.setContentView(linearLayout);
		dialog.show();

		listV = new ArrayList<View>();
		listV.clear();
		listV.add(imageView);
		listV.add(nameEdit);
		listV.add(detailEdit);
		listV.add(canclButton);
		listV.add(saveButton);

		return listV;

	}
	
	/**
	 * Shows bm in its own dialog and returns the ImageView that displays it.
	 */
	public ImageView showImageDialog(Context context, Bitmap bm){
		
		RelativeLayout linearLayout = (RelativeLayout) LayoutInflater.from(
				context).inflate(R.layout.image_dialog, null);
		imageView2 = (ImageView) linearLayout.findViewById(R.id.iv_dialog);
		imageView2.setImageBitmap(bm);
		
		dialog = new Dialog(context, R.style.testdialog);
		dialog.setContentView(linearLayout);
		dialog.show();
		
		return imageView2;
	}

	/**
	 * Acts on the Dialog stored last by a show method or setDialog; with none stored the field is
	 * null and the call throws.
	 */
	public void dismissDialog() {
		dialog.dismiss();
	}

	public void canceledOnTouchOutside(boolean isDissmis) {
		dialog.setCanceledOnTouchOutside(isDissmis);
	}

	public Dialog getDialog() {
		return dialog;
	}

	public void setDialog(Dialog dialog) {
		this.dialog = dialog;
	}

	public TextView getTextView() {
		return textView;
	}

	public void setTextView(TextView textView) {
		this.textView = textView;
	}
	
	
	
}
