/*
 * Lets the user email the exported history and project CSV files. clickSend reads the recipient,
 * CC, subject and message fields and builds a multi-attachment send intent pointing at both files
 * on external storage. It then starts that intent for a result. The send title button triggers
 * clickSend and the cancel button closes the screen. Returning from the started app also closes
 * it, whatever the result.
 */
package com.norribex.iDMM.activities.more;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.norribex.iDMM.activities.BaseActivity;
import com.norribex.iDMM.dao.DaoCenter;
import com.mp42.iDMM.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 导出历史数据
 * 
 */

public class MoreExportActivity extends BaseActivity {
	// 历史数据表和工程数据表的地址
	String historyPath;
	String projectPath;
	private EditText more_edt_address;
	private EditText more_edt_sub;
	private EditText more_edt_mes;
	private EditText more_more_address;
	DaoCenter daoCenter;
	TextView more_csvName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCenter(R.layout.more_export);
		daoCenter = DaoCenter.getInstance();
		daoCenter.initDaoCenter(this);

		initView(); // 初始化控件
		// These paths are relative to the external storage root; clickSend prefixes them with that
		// root when building the attachment URIs.
		historyPath = "/IMM/history.csv";
		projectPath = "/IMM/project.csv";

		// 显示文件名称
		more_csvName.setText("history.csv" + "\n" + "project.csv");

		// 发送按钮监听器
		View.OnClickListener sendListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickSend();
			}
		};
		// 放弃按钮监听器
		View.OnClickListener cancelListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish(); // 关闭自己的activity
			}
		};

		setTitle(R.string.AllExport);
		setTopText(R.string.email);
		// 设置返回按钮
		setLeftButton(R.drawable.cancle1_btn, View.VISIBLE, cancelListener);
		// 设置发送按钮
		setRightButton(R.drawable.send_btn, View.VISIBLE, sendListener);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The toast appears only for an OK result of this request. finish runs for every result,
		// so any return from the mail app closes this screen.
		if (resultCode == Activity.RESULT_OK && requestCode == SEND_EMAIL) {
			Toast.makeText(this, "Send email", Toast.LENGTH_SHORT).show();
		}
		finish();
	}

	private void initView() {
		more_edt_address = (EditText) findViewById(R.id.more_edt_address);
		more_edt_sub = (EditText) findViewById(R.id.more_edt_sub);
		more_edt_mes = (EditText) findViewById(R.id.more_mes);
		more_csvName = (TextView) findViewById(R.id.more_csvName);
		more_more_address = (EditText) findViewById(R.id.more_more_address);
	}

	public static final int SEND_EMAIL = 0;

	private void clickSend() {
		// 收件人地址
		final String firstAddress = more_edt_address.getText().toString();
		// 抄送人地址
		final String emailcc_str = more_more_address.getText().toString();
		// 邮件标题
		String subject = more_edt_sub.getText().toString();
		// 邮件内容
		String content = more_edt_mes.getText().toString();
		// 通过逗号输入混合邮箱地址
		String[] address = firstAddress.split(",");
		// 把字符串数组里的每个地址的空格用trim()去掉
		for (int i = 0; i < address.length; ++i) {
			address[i] = address[i].trim();
		}
		// 通过逗号输入抄送邮箱地址
		String[] Cc_address = emailcc_str.split(",");
		// 把字符串数组里的每个地址的空格用trim()去掉
		for (int i = 0; i < Cc_address.length; ++i) {
			Cc_address[i] = Cc_address[i].trim();
		}
		// 添加附件，即为要发送的文件路径
		ArrayList<Uri> csvs = new ArrayList<Uri>();
		csvs.add(Uri.parse("file://" + Environment.getExternalStorageDirectory() + historyPath));
		csvs.add(Uri.parse("file://" + Environment.getExternalStorageDirectory() + projectPath));


		// 创建intent对象
		Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);

		// 指定intent的类型
		intent.setType("text/csv");
		// 把地址数据添加过去
		intent.putExtra(Intent.EXTRA_EMAIL, address);
		// 把抄送地址数据添加过去
		intent.putExtra(Intent.EXTRA_CC, Cc_address);
		// 把邮件标题添加过去
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		// 把邮件内容添加过去
		intent.putExtra(Intent.EXTRA_TEXT, content);
		// 把附件的路径数据添加过去
		if (!"".equals(historyPath) && !"".equals(projectPath)) {
			intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, csvs);
		}

		// SEND_EMAIL tags this request so onActivityResult can recognise its result.
		this.startActivityForResult(intent, SEND_EMAIL);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this); // 统计时长,在onPause、onResume方法里面执行
	}
}
