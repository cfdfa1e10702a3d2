/*
 * Builds and shows popup dialogs through one shared instance from instance(): a form for adding a
 * record and a large image view. Each show call creates a new Dialog with the testdialog style and
 * stores it in the single dialog field. dismissDialog, canceledOnTouchOutside and getDialog
 * therefore act on whichever dialog was shown last. The form's views are handed back to the
 * caller, which wires up what they do.
 */
package com.norribex.iDMM.activities.engineer;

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

public class ShowDialog
{
	private Dialog dialog;
	private TextView textView;
	private List<Button> list;
	
	public static  ShowDialog  showDialog;
	public final int LEFTBUTTON =0;
	public final int RIGHTBUTTON=1;
	
	ImageView imageView;
	EditText  nameEdit;
	EditText detailEdit;
	Button canclButton;
	Button saveButton;
	TextView titleText;
	
	
	ImageView imageView2;
	
	private List<View>  listV;
	
	/**
	 * Creates the shared instance on the first call. Later calls return the same object, along
	 * with the last dialog it showed.
	 */
	public static ShowDialog  instance(){
		if(showDialog == null)
		{
			showDialog = new ShowDialog();
		}
		return showDialog;
	}
	/**
	 * Returns the form views in a fixed order: index 0 the picture, 1 the name field, 2 the detail
	 * field, 3 the cancel button and 4 the save button. Callers read them by position. The title
	 * view and deniedTip are not part of the result.
	 */
	public List<View> showMyDialog( Context context, String deniedTip)
	{
		LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.add_record_dialog, null);	
		titleText = (TextView)linearLayout.findViewById(R.id.tv_dialog_title);
		imageView = (ImageView)linearLayout.findViewById(R.id.iv_engineer);
		nameEdit = (EditText)linearLayout.findViewById(R.id.et_edit_name);
		detailEdit = (EditText)linearLayout.findViewById(R.id.et_edit_detail);
		canclButton = (Button)linearLayout.findViewById(R.id.btn_cancle);
		saveButton = (Button)linearLayout.findViewById(R.id.btn_save);
		
		dialog = new Dialog(context, R.style.testdialog);
		dialog.setContentView(linearLayout);
		
		dialog.show();
		listV  = new ArrayList<View>();
		listV.clear();
		listV.add(imageView);
		listV.add(nameEdit);
		listV.add(detailEdit);
		listV.add(canclButton);
		listV.add(saveButton);
		return listV;
	}
	
	
	
	
	public ImageView showImageDialog( Context context, Bitmap  bm)
	{
		RelativeLayout linearLayout = (RelativeLayout)LayoutInflater.from(context).inflate(R.layout.image_dialog, null);	
		imageView2 = (ImageView)linearLayout.findViewById(R.id.iv_dialog);
		imageView2.setImageBitmap(bm);
		dialog = new Dialog(context, R.style.testdialog);
		dialog.setContentView(linearLayout);
		dialog.show();
		return imageView2;
	}
	
	/**
	 * Needs a dialog from a show call or setDialog first, because the field starts out null.
	 */
	public void dismissDialog()
	{
		dialog.dismiss();
	}
	public void  canceledOnTouchOutside(boolean  flag)
	{
		dialog.setCanceledOnTouchOutside(flag);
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
