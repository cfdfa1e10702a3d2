/*
 * Shows a list of tips read from an XML resource and opens a detail screen when a tip row is
 * tapped. onCreate must call initView before initData, because the adapter gets a reference to
 * dataList and then initData fills that list in place. getDatas walks the XML with a pull parser
 * and builds one flat list in which each group header row is followed by its tips. Header rows
 * have isType true and ignore taps; tip rows carry a title and a detail and are passed on by the
 * click listener.
 */
package com.norribex.iDMM.activities.more;

import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norribex.iDMM.activities.BaseActivity;
import com.norribex.iDMM.adapter.TipsAdapter;
import com.norribex.iDMM.vo.Tip;
import com.mp42.iDMM.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class TipsActivity extends BaseActivity {
	private TipsAdapter adapter;
	private View centerView;
	private LayoutInflater layoutInflater;
	private ListView listview;

	/**
	 * The adapter holds this same list, so it must be changed in place and never replaced.
	 */
	private List<Tip> dataList = new ArrayList<Tip>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		layoutInflater = LayoutInflater.from(this);
		initView();
		initData();
		// The adapter was built while the list was still empty, so it has to be told to redraw
		// once the list is filled.
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	private void initView() {
		setLeftButton(R.drawable.back_btn, View.VISIBLE, new BackListener(), R.string.meter_left);
		setRightButton(R.drawable.button_bg, View.INVISIBLE, null);
		setTopBg(R.drawable.home_tab_up_bg);
		setTopText(R.string.tips);
		centerView = setCenter(R.layout.more_tips);
		listview = (ListView) centerView.findViewById(R.id.listview);
		adapter = new TipsAdapter(this, dataList);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// List positions match dataList indexes directly, because the adapter is backed by
				// this same list.
				Tip tip = dataList.get(position);
				// type为false,说明该项为xml文件中tip标签，而type为true说明该项为xml文件中group标签
				if (!tip.getIsType()) {
					Bundle bundle = new Bundle();
					bundle.putString("title", tip.getTitle());
					bundle.putString("content", tip.getDetail());
					Intent intent = new Intent(TipsActivity.this, TipsDetailActivity.class);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	public class BackListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			finish();
		}
	}

	private void initData() {
		// Clearing first means calling this again reloads the rows instead of adding them twice.
		dataList.clear();
		List<Tip> list = getDatas();
		if (list != null) {
			dataList.addAll(list);
		}
	}

	/**
	 * The group row is added only when its first tip closes, and it goes just before that tip. A
	 * group with no tips is therefore dropped. For example, a group with id 3 holding tips A and B
	 * gives the list [group, A, B], and both tips get type 3.
	 */
	public List<Tip> getDatas() {
		List<Tip> list = null;
		Tip tip = null;
		Tip group = null;
		int typeid = 0;
		XmlResourceParser parser = null;
		// Any exception, such as a non-numeric id, stops the parse, and the rows collected so far
		// are returned. If the parse fails before START_DOCUMENT, null is returned, and initData
		// checks for that.
		try {
			parser = getResources().getXml(R.xml.tipsdata);
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					list = new ArrayList<Tip>();
					break;
				case XmlPullParser.START_TAG:
					String name = parser.getName();
					// 判断标签是否为group
					if (name.equalsIgnoreCase("group")) {
						group = new Tip();
						group.setIsType(true);
					}
					// Name and id are read only while a group is waiting for its first tip; after
					// that, group is null again.
					if (group != null) {
						if (name.equalsIgnoreCase("name")) {
							group.setTitle(parser.nextText());
						}
						if (name.equalsIgnoreCase("id")) {
							typeid = Integer.parseInt(parser.nextText());
							group.setType(typeid);
						}
					}
					if (name.equalsIgnoreCase("tip")) {
						tip = new Tip();
						// typeid keeps the id of the last group read, so each tip inherits the id
						// of the group above it.
						tip.setType(typeid);
						tip.setIsType(false);
					}
					if (tip != null) {
						if (name.equalsIgnoreCase("title")) {
							tip.setTitle(parser.nextText());
						}
						if (name.equalsIgnoreCase("detail")) {
							tip.setDetail(parser.nextText());
						}
					}

					break;
				case XmlPullParser.END_TAG:
					if (parser.getName().equalsIgnoreCase("tip")) {
						// 判断group 是否为空，写入该字段
						if (group != null) {
							list.add(group);
							group = null;
						}
						if (tip != null) {
							// 写入该字段
							list.add(tip);
						}
						tip = null;
					}
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
		} finally {
			if (parser != null) {
				// The parser is closed whether the parse succeeds or fails.
				parser.close();
			}
		}
		return list;
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);

	}

}
