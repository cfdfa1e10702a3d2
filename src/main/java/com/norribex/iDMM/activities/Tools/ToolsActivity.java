/*
 * Shows the stored alarm records as swipeable grid pages of eight, with a row of dots marking the
 * current page and a list of the records the user has selected. dataInit reads every record from
 * the DAO and rebuilds the whole layout and pager. It is called again on each mode change: normal
 * mode (0) adds a tile that opens ToolsAddActivity, and delete mode (1) does not. Taps on tiles
 * come back through toolsOnclick, which updates the visible page's adapter and the shared
 * selection list. The selection is saved to shared preferences as space-separated alarm IDs in
 * onPause and read back in onResume before the screen is rebuilt.
 */
package com.norribex.iDMM.activities.Tools;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norribex.iDMM.activities.BaseActivity;
import com.norribex.iDMM.activities.IDMMGroupActivity;
import com.norribex.iDMM.activities.meter.MeterMainActivity;
import com.norribex.iDMM.adapter.ToolSelectAdapter;
import com.norribex.iDMM.adapter.ToolsAdapter;
import com.norribex.iDMM.dao.AlarmRecordDao;
import com.norribex.iDMM.dao.DaoCenter;
import com.norribex.iDMM.listeners.ToolsOnclick;
import com.norribex.iDMM.vo.AlarmRecord;
import com.mp42.iDMM.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ToolsActivity extends BaseActivity implements ToolsOnclick {
    ViewPager viewPager;
    ViewGroup main, group;
    ArrayList<View> viewList;
    LayoutInflater inflater;
    View layout; // 加载对象
    DaoCenter daoCenter;
    AlarmRecordDao alarmRecordDao;
    /**
     * One grid and one adapter per page, indexed from 0; both arrays are reallocated on every
     * dataInit call.
     */
    GridView toolsView[];
    ImageView imageView;
    ImageView[] imageViews;
    ToolsAdapter toolsAdapter[];
    ToolSelectAdapter selectAdapter;
    int i;
    int pageCount;
    /**
     * Index of the page being shown; onPageSelected updates it, dataInit returns to it after a
     * rebuild, and toolsOnclick uses it to pick the adapter of the visible page.
     */
    int count = 0;
    int lastPageIndex;
    /**
     * This list is appended to on every dataInit call and is cleared only in onPause.
     */
    List<List<AlarmRecord>> newalarmRecordList = new ArrayList<List<AlarmRecord>>();
    List<AlarmRecord> alarmRecords;
    List<AlarmRecord> newalarmRecords;
    /**
     * isSelect stores here the selected entry whose ID matched, so toolsOnclick can remove that
     * exact object from selectAlarms.
     */
    AlarmRecord removeAlarmRecord = new AlarmRecord(), select = new AlarmRecord();
    Button right, left, toolsSure;
    TextView toolsTitle;
    ListView alarmSelectList;
    LinearLayout toolsLayout, toolsBackGroud;
    /**
     * The same list object is handed to the select list adapter and to every page adapter, so all
     * of them read one selection; onResume clears it and refills it from preferences.
     */
    List<AlarmRecord> selectAlarms = new ArrayList<AlarmRecord>();
    SharedPreferences.Editor editor;

    /**
     * No content view is set here; dataInit, called from onResume, inflates and sets it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflater = getLayoutInflater();
        daoCenter = DaoCenter.getInstance();
        daoCenter.initDaoCenter(this);
        alarmRecordDao = AlarmRecordDao.getInstance();

    }

    /**
     * Returns to normal mode; because dataInit inflates a fresh layout, the right button gets the
     * edit icon and listener back, and the left button hidden in delete mode is replaced by a new
     * one.
     */
    View.OnClickListener doneButton = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            dataInit(0);
        }
    };
    /**
     * Switches to delete mode and turns the right button into "done". The rebuild resets the left
     * button, so it must be hidden after dataInit.
     */
    View.OnClickListener editButton = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            dataInit(1);
            right.setBackgroundResource(R.drawable.done_btn);
            right.setOnClickListener(doneButton);
            left.setVisibility(View.INVISIBLE);
        }
    };

    /**
     * Each call rebuilds the screen from scratch with a new layout, new adapters, a new dot row
     * and records read from the database, so the button and view fields point at the latest
     * inflated layout after it returns.
     */
    public void dataInit(int deleteFlag) {

        main = (ViewGroup) inflater.inflate(R.layout.tools, null);

        group = (ViewGroup) main.findViewById(R.id.toolsviewGroup);
        viewPager = (ViewPager) main.findViewById(R.id.viewPager);

        right = (Button) main.findViewById(R.id.toolsright);
        left = (Button) main.findViewById(R.id.toolsleft);
        toolsTitle = (TextView) main.findViewById(R.id.tools_title);
        right.setBackgroundResource(R.drawable.edit_btn);
        left.setBackgroundResource(R.drawable.meter_btn);
        alarmSelectList = (ListView) main.findViewById(R.id.toolsListView);

        toolsLayout = (LinearLayout) main.findViewById(R.id.toolsLinearLayout);
        toolsSure = (Button) main.findViewById(R.id.toolsselectsure);
        toolsBackGroud = (LinearLayout) main
                .findViewById(R.id.toolsBackgroud);
        // The select list shows selectAlarms and reports taps to this activity through the same
        // callback as the page adapters.
        selectAdapter = new ToolSelectAdapter(this, selectAlarms);
        alarmSelectList.setAdapter(selectAdapter);
        selectAdapter.setToolsOnclick(this);

        toolsTitle.setText(R.string.tool);
        right.setOnClickListener(editButton);

        viewList = new ArrayList<View>();

        // The database is opened only around the read and closed again before the views are built.
        daoCenter.open();
        alarmRecords = alarmRecordDao.getAllAlarmRecord();
        daoCenter.close();

        // One page more than the full pages is always made, so a full last page still leaves room
        // for the add tile: 10 records give 10/8+1 = 2 pages, and exactly 8 records also give 2
        // pages, the second holding only the add tile.
        pageCount = alarmRecords.size() / 8 + 1;

        toolsAdapter = new ToolsAdapter[pageCount];
        toolsView = new GridView[pageCount];

        for (i = 1; i <= pageCount; i++) {
            newalarmRecords = new ArrayList<AlarmRecord>();
            newalarmRecordList.add(newalarmRecords);
            layout = inflater.inflate(R.layout.tool_gridview, null);
            toolsView[i - 1] = (GridView) layout.findViewById(R.id.toolsgridView);

            // The last page ends at the record count and the others at i*8; with 10 records page 1
            // covers indexes 0 to 7 and page 2 covers 8 and 9.
            if (i == pageCount) {
                lastPageIndex = alarmRecords.size();

            } else {
                lastPageIndex = i * 8;
            }
            for (int j = (i - 1) * 8; j < lastPageIndex; j++) {
                if (alarmRecords.size() != 0) {
                    newalarmRecords.add(alarmRecords.get(j));// 8个一页的list数据
                }
            }


            // The size test matches the last page's record count, so in normal mode the add tile
            // goes right after the last record; with 10 records it lands at position 2 of page 2.
            if (i == pageCount && newalarmRecords.size() == alarmRecords.size() - (pageCount - 1) * 8 && deleteFlag == 0) {
                AlarmRecord alarmRecord = new AlarmRecord();
                alarmRecord.setAlarmName("add");
                newalarmRecords.add(newalarmRecords.size(), alarmRecord);// 非删除模式下在最后一页末尾加入一个“添加”按钮
            }
            // Each page adapter gets its own slice of records, the mode flag and the shared
            // selection list.
            toolsAdapter[i - 1] = new ToolsAdapter(this, newalarmRecords, deleteFlag, selectAlarms);
            toolsAdapter[i - 1].setToolsOnclick(this);
            toolsView[i - 1].setAdapter(toolsAdapter[i - 1]);
            toolsView[i - 1].setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1,
                                        int arg2, long arg3) {

                }
            });
            if (i == pageCount) {
                // Only the last page's listener acts: a tap at the position just past its records,
                // where the add tile sits, opens ToolsAddActivity, e.g. position 2 when there are
                // 10 records.
                toolsView[i - 1].setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1,
                                            int position, long arg3) {
                        if (position == alarmRecords.size()
                                - (pageCount - 1) * 8) {

                            Intent intent = new Intent();
                            intent.setClass(ToolsActivity.this,
                                    ToolsAddActivity.class);
                            startActivity(intent); // 执行界面跳转
                        }
                    }
                });
            }
            viewList.add(layout);// totalpage个layout的list
        }
        // One dot per page; the first is drawn white and the rest black.
        imageViews = new ImageView[viewList.size()];

        // 为每一页增加一个翻页显示点
        for (int i = 0; i < viewList.size(); i++) {
            // 加载imageview组件
            imageView = new ImageView(this);
            // 设置图片大小
            imageView.setLayoutParams(new ViewGroup.LayoutParams(20, 20));
            imageView.setPadding(10, 0, 10, 0);// 左右故意空开 方便查看
            imageViews[i] = imageView;

            if (i == 0) {
                imageViews[i].setBackgroundResource(R.drawable.guide_dot_white);
            } else {
                imageViews[i].setBackgroundResource(R.drawable.guide_dot_black);
            }
            group.addView(imageView);
        }

        // setContentView swaps in the whole new layout and replaces any earlier one.
        setContentView(main);
        // 增加adapter
        viewPager.setAdapter(new MyAdapter());
        // 增加监听
        viewPager.setOnPageChangeListener(new MyListener());
        // Restores the page shown before the rebuild. If records were removed, the pager stops at
        // the new last page, and count follows it.
        viewPager.setCurrentItem(count);
        count = viewPager.getCurrentItem();


        // getParent() is cast to IDMMGroupActivity, so this activity must be hosted by that group;
        // the button opens the meter screen through it.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((IDMMGroupActivity) getParent()).startActivityInGroup(-1, MeterMainActivity.class, false, true);
            }
        });
    }

    class MyListener implements ViewPager.OnPageChangeListener {

        public void onPageScrollStateChanged(int arg0) {

        }

        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        /**
         * Marks the selected page's dot white and all others black. The dot array has one entry
         * per page, built in dataInit.
         */
        @SuppressWarnings("deprecation")
        public void onPageSelected(int arg0) {
            count = arg0;
            Log.d("page", count + "");
            // 图标的背景
            for (int i = 0; i < imageViews.length; i++) {
                // The selected dot is set white on every pass and skipped by the black branch
                // below, so only it ends up white.
                imageViews[arg0]
                        .setBackgroundResource(R.drawable.guide_dot_white);

                if (arg0 != i) {
                    imageViews[i]
                            .setBackgroundResource(R.drawable.guide_dot_black);
                }
            }
        }

    }

    class MyAdapter extends PagerAdapter {

        /**
         * The page count is the number of views built in dataInit.
         */
        public int getCount() {
            // 增加数量为要滚动的view数量
            return viewList.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the page view itself, so identity comparison is enough to
            // match a page to its key.
            return arg0 == arg1;
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        /**
         * Pages come from viewList, which dataInit prebuilds, so the pager adds and removes the
         * same views rather than creating new ones.
         */
        public void destroyItem(View container, int position, Object object) {

            ((ViewPager) container).removeView(viewList.get(position));
        }

        public Object instantiateItem(View container, int position) {
            // 将要滚动的view加载到容器
            ((ViewPager) container).addView(viewList.get(position));

            return viewList.get(position);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {

        }

        /**
         * No pager state is saved; dataInit rebuilds the pages on resume and restores the index
         * from count.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View container) {

        }

        @Override
        public void finishUpdate(View container) {

        }
    }

    /**
     * Saves the selection as alarm IDs each followed by a space, e.g. IDs 3 and 7 become "3 7 ",
     * then drops the adapters and page lists, which onResume rebuilds through dataInit.
     */
    @SuppressWarnings("deprecation")
    @Override
    protected void onPause() {
        super.onPause();
        Log.e("finish", "finish");
        String Ids = "";
        for (AlarmRecord alarmRecord : selectAlarms) {
            Ids += alarmRecord.getAlarmID() + " ";
        }
        editor = getSharedPreferences("AlarmID", Context.MODE_PRIVATE).edit();
        editor.putString("alarm", Ids);
        editor.commit();

        if (toolsAdapter != null)
            toolsAdapter = null;
        if (alarmRecords != null)
            alarmRecords.clear();
        if (newalarmRecords != null)
            newalarmRecords.clear();
        if (newalarmRecordList != null)
            newalarmRecordList.clear();
        MobclickAgent.onPause(this);
    }

    /**
     * Reverses onPause: "3 7 " splits into "3" and "7" because split drops trailing empty strings,
     * and each ID is looked up again in the database before the screen is rebuilt in normal mode.
     */
    @SuppressWarnings("deprecation")
    public void onResume() {
        super.onResume();
        String id = getSharedPreferences("AlarmID", Context.MODE_PRIVATE).getString("alarm", "");
        String ids[] = id.split(" ");
        daoCenter.open();
        selectAlarms.clear();
        // An empty stored string is skipped, since splitting it gives one empty item that parseInt
        // would reject.
        if (!id.equals("")) {
            for (String idString : ids) {
                select = alarmRecordDao.findAlarmRecordById(Integer.parseInt(idString));
                selectAlarms.add(select);
            }

        }
        daoCenter.close();
        Log.e("alarmID", id);
        dataInit(0);
        // With no records there is nothing to edit, so the edit button is hidden.
        if (alarmRecords.size() == 0)
            right.setVisibility(View.INVISIBLE);
        MobclickAgent.onResume(this);
    }

    /**
     * Handles a tap reported by an adapter; operation -2 first switches to delete mode as
     * editButton does, also clearing the right button's text, before the selection step below.
     */
    @Override
    public void toolsOnclick(AlarmRecord alarmRecord, int operation) {
        if (operation == -2) {
            dataInit(1);
            right.setText("");
            right.setBackgroundResource(R.drawable.done_btn);
            left.setVisibility(View.INVISIBLE);
            right.setOnClickListener(doneButton);
        }
        // count picks the adapter of the visible page; isSelect here reflects the selection before
        // the toggle below.
        toolsAdapter[count].setBackground(alarmRecord, isSelect(alarmRecord),
                operation);

        // A selected record is removed using the entry isSelect left in removeAlarmRecord, a
        // record whose type is already selected is left out, and any other record is added unless
        // the tap was operation -2; so a record is added only when no selected record shares its
        // ID or type.
        if (isSelect(alarmRecord) == 1) {
            selectAlarms.remove(removeAlarmRecord);
            Log.e("reomve", selectAlarms.size() + "");
        } else if (isSelect(alarmRecord) == 2) {
        } else {
            if (operation != -2)
                selectAlarms.add(alarmRecord);
        }
        selectAdapter.notifyDataSetChanged();

    }

    /**
     * Scans in list order, and the first entry that matches either test decides the result, so an
     * earlier entry of the same type returns 2 even if a later entry has the same ID.
     */
    public int isSelect(AlarmRecord alarmRecord) {
        // 1: 已选中（记录到removeAlarmRecord）；2: 已选中同类型的其它记录；0: 未选中
        for (AlarmRecord selected : selectAlarms) {
            if (selected.getAlarmID() == alarmRecord.getAlarmID()) {
                removeAlarmRecord = selected;
                return 1;
            } else if (selected.getAlarmType().equals(alarmRecord.getAlarmType()))
                return 2;
        }
        return 0;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void finish() {

        super.finish();
    }


}
