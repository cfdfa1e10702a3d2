/*
 * Backs the measurement history list: each row shows a record's name with its size, its date
 * (rewritten in US form under an English locale) and a one-letter category derived from its unit.
 * Rows work in one of two modes chosen by HistoryMainActivity.checkBox_visual. In the normal mode
 * a horizontal swipe toggles a per-row delete button and a tap opens HistoryDetailActivity; in the
 * selection mode taps check up to five rows. Checked state lives in itemStatus and delete-button
 * state in buttonStatus, both indexed like the static history_list and both read back whenever
 * getView rebinds a row. The delete listener removes the record through HistoryDao and from
 * HistoryMainActivity's shared lists, then refreshes the list.
 */
package com.norribex.iDMM.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.norribex.iDMM.activities.history.HistoryDetailActivity;
import com.norribex.iDMM.activities.history.HistoryMainActivity;
import com.norribex.iDMM.dao.DaoCenter;
import com.norribex.iDMM.dao.HistoryDao;
import com.norribex.iDMM.dao.HistoryDetailDao;
import com.norribex.iDMM.vo.History;
import com.norribex.iDMM.vo.HistoryDetail;
import com.mp42.iDMM.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/*
*轉到歷史紀錄選項
*/
public class HistoryAdapter extends BaseAdapter {
	/**
	 * Static, so every instance shares it; the constructor replaces it and deleteListener removes
	 * from it, so this adapter and its caller work on the same list object.
	 */
	public static List<History> history_list = null;
	/**
	 * Number of checked rows, recounted on every bind and on every selection-mode tap; a value of
	 * 5 or more blocks further checks.
	 */
	public static int CHECK_BOX_COUNT;
    float clickAble;
    LayoutInflater layoutInflater = null;
    History historyToDelete;
    int position;
    /**
     * Kept equal to the number of true entries in buttonStatus; while it is above zero,
     * ITEM_CLICK_FLAG is false and taps do not open details.
     */
    int count=0;//目前顯示刪除按鈕的item數量
    /**
     * Horizontal distance in pixels that separates a swipe from a tap: movement above 20 is a
     * swipe.
     */
    int touchRange=20;
    
    /**
     * Checked state per row, indexed by list position; its length is fixed at construction.
     */
    public boolean[] itemStatus;
    /**
     * Whether each row currently shows its delete button, indexed by list position.
     */
    public boolean[] buttonStatus;
    
    /**
     * X of the last ACTION_DOWN, shared by all rows and compared with UpX on ACTION_UP.
     */
    float DownX=0;
    float UpX=0;
    
    CheckBox checkBox;
    boolean checkTF=true;
    
    boolean bColor = true;
    boolean colorFlag = false;
    
    Context context;
    ViewHolder holder = null;
    History history;
    String unit="";
    List<String> value;
    List<Integer> historyDetailSize;
    List<HistoryDetail> historyDetails = null;    
    
    DaoCenter daoCenter = null;                                          /* 管理Dao的Index, 只要一個實體 */
    HistoryDetailDao historyDetailDao = null;                        /* 詳細紀錄Dao, 需要用到再用 */
    HistoryDao historyDao=null;
    
    /**
     * Set once runner has built the summaries in value and historyDetailSize.
     */
    boolean valueVisiual = false;
    
    /* 為每筆紀錄組出前三筆數值的摘要及詳細紀錄數量, 完成後刷新列表 */
    Runnable runner = new Runnable() {
    	public void run() {
    		value = new ArrayList<String>();
    		historyDetailSize = new ArrayList<Integer>();
    		for (int i = 0; i < history_list.size(); i++) {
    			String result = "";
    			// Issues one DAO query per record, so the cost grows with the list length; value
    			// and historyDetailSize end up parallel to history_list by index.
    			historyDetails = historyDetailDao.findHistoryDetailListById(history_list.get(i).getHistoryRecordID());
    			try {
    				unit = history_list.get(i).getRecordType();
    			} catch (Exception e) {
    				unit = "";
    			}
    			if (historyDetails != null) {
    				int count = 0;
    				for (HistoryDetail hd : historyDetails) {
    					result = result + hd.getValue() + hd.getRecordUnit() + "/";
    					// With four details valued 1.2V, 3.4V, 5.6V and 7.8V, the loop stops after
    					// the third, drops the trailing slash and gives "1.2V/3.4V/5.6V..."; with
    					// two details the trailing slash stays, as in "1.2V/3.4V/".
    					if (++count >= 3) {
    						result = result.substring(0, result.length() - 1);
    						result = result + "...";
    						break;
    					}
    				}
    				value.add(result);
    				historyDetailSize.add(Integer.valueOf(historyDetails.size()));
    			} else {
    				value.add("");
    				historyDetailSize.add(Integer.valueOf(0));
    			}
    		}
    		valueVisiual = true;
    		notifyDataSetChanged();
    		// Closes the shared DaoCenter once every record has been summarised.
    		daoCenter.close();
    	}
    };
    
    public HistoryAdapter(Context context,List<History> dataSource) {
    	this.context = context;
    	HistoryAdapter.history_list = dataSource;/*把傳入的dataSource(List<T>)丟給整個類別參數*/
    	// Both status arrays take their length from dataSource at this point, so a position beyond
    	// that length has no slot.
    	itemStatus=new boolean[history_list.size()];//設定checkbox的boolean
    	buttonStatus=new boolean[history_list.size()];
    	//預設所有item不被選取
    	Arrays.fill(buttonStatus,false);
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        // DaoCenter is a singleton set up with this context here; it is opened only around
        // individual queries.
        daoCenter = DaoCenter.getInstance();
        daoCenter.initDaoCenter(context);
        
    }
    
    /**
     * Counts the checked rows first so the result array has the exact size, then fills it; for
     * example, itemStatus [true,false,true] gives [0,2], and a null array gives an empty one.
     */
    public int[] getSelectedItemIndexes() {
		if (itemStatus == null) {
			return new int[0];
		}
		int len = itemStatus.length;
		int cnt = 0;
		for (int i = 0; i < len; i++)
			if (itemStatus[i])
				cnt++;
		int[] selectedIndices = new int[cnt];
		for (int i = 0, j = 0; i < len; i++)
			if (itemStatus[i])
				selectedIndices[j++] = i;
		return selectedIndices;
	}
    
    /*trigger(觸發) when isChecked status is changed*/
    public class checkListener implements CompoundButton.OnCheckedChangeListener {
    	History history1 = new History();
		int position;
		
		public checkListener(int position) {
			this.position = position;
		}
    	
        public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
        	
        	Log.w("position","in:"+this.position);
        	
        		if (checked == true) {
        			itemStatus[this.position] = true;
        		} else {
            		itemStatus[this.position] = false;
            	}
        	
        	notifyDataSetChanged();
        }
    }

	public int getCount() {
        return history_list.size();
    }

	public Object getItem(int position) {
        return HistoryAdapter.history_list.get(position);
    }

	/**
	 * Every row reports id 0, so rows are told apart only by position.
	 */
	public long getItemId(int position) {
        return 0;
    }
    
	/**
	 * Takes the holder from a recycled row or inflates history_item, installs the touch listener
	 * for the current mode, resets the background, fills the text, and reapplies checkbox and
	 * delete-button state so that a recycled view matches this position.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
        // The listeners below capture the position parameter of this bind, not this field, which
        // each later bind overwrites.
        this.position=position;
    	if (convertView != null && convertView.getTag() != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = layoutInflater.inflate(R.layout.history_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        if(!HistoryMainActivity.checkBox_visual){
            // Normal mode: a swipe toggles the delete button, and a tap opens the detail screen.
            convertView.setOnTouchListener(new View.OnTouchListener(){ 
            	public boolean onTouch(View arg0, android.view.MotionEvent event) {
    	    		
    	    		ViewHolder holder=(ViewHolder) arg0.getTag();
    	    		switch (event.getAction()){

    	    		case MotionEvent.ACTION_DOWN:
    	    			if(HistoryMainActivity.ITEM_CLICK_FLAG==true){
    	    				arg0.setBackgroundResource(R.drawable.history_record_bg2_down);
    	    				holder.history_item_title.setTextColor(Color.BLUE);
    	    			}
    	    			DownX=Math.abs(event.getX());
    	    			break;
    	    		case MotionEvent.ACTION_UP:
    	    			UpX=Math.abs(event.getX());
    	    			
    	    			// For example, a press at x=100 released at x=130 moves 30 > 20 and counts
    	    			// as a swipe, while a release at x=110 moves 10 and counts as a tap.
    	    			if(Math.abs(UpX-DownX)>touchRange){
    	    				arg0.setBackgroundResource(R.drawable.history_record_bg1);
    	    				holder.history_item_title.setTextColor(Color.BLACK);
    	    				if(buttonStatus[position]==false){
    	    					//被選定起來
    	    					buttonStatus[position]=true;
    	    					count++;
    	    					holder.history_delete_button.setVisibility(View.VISIBLE);
    	    					arg0.setBackgroundResource(R.drawable.history_record_bg2);
    	    				}else if(buttonStatus[position]==true){
    	    					buttonStatus[position]=false;
    	    					count--;
    	    					holder.history_delete_button.setVisibility(View.INVISIBLE);
    	    					arg0.setBackgroundResource(R.drawable.history_record_bg1);
    	    				}
    	    				if(count>0){//如果有被選起來的就把ITEM_CLICK_FLAG關閉,否則完全沒選過起來就保持ITEM_CLICK_FLAG是開啟的
    	    					HistoryMainActivity.ITEM_CLICK_FLAG=false;
    	    				}
    	    				else{
    	    					HistoryMainActivity.ITEM_CLICK_FLAG=true;
    	    				}
    	    			}
    	    			
    	    			// A tap opens the details only while no row shows its delete button.
    	    			if(HistoryMainActivity.ITEM_CLICK_FLAG==true&&Math.abs(UpX-DownX)<=touchRange){
    	    				arg0.setBackgroundResource(R.drawable.history_record_bg2_down);
    	    				
    	    				int historyId = history_list.get(position).getHistoryRecordID();
    	    				Intent intent = new Intent();
    	    				bColor = false;
    	    				intent.setClass(context, HistoryDetailActivity.class);                
    	    				intent.putExtra("historyRecordID", historyId);/* 記錄的編號 */
    	    				// CLEAR_TOP makes an existing HistoryDetailActivity above in the back
    	    				// stack be reused rather than stacked again.
    	    				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    	    				
    	    				HistoryAdapter.this.context.startActivity(intent);  
    	    				System.gc();
    	    			}
    	    			break;
    	    		case MotionEvent.ACTION_CANCEL:
    	    			HistoryAdapter.this.notifyDataSetChanged();
    	    			break;
    	    		}
    	    		
    	    		// Returning true consumes every event, so the row handles its own taps.
    	    		return true;
    	    		}
    	    	}
    	    	);
            
            	
        }else{
        	// Selection mode: a tap toggles the checkbox, subject to the five-item cap.
        	convertView.setOnTouchListener(new View.OnTouchListener(){ 
            	public boolean onTouch(View arg0, android.view.MotionEvent event) {
            		
    	    		ViewHolder holder=(ViewHolder) arg0.getTag();
    	    		switch (event.getAction()){

    	    		case MotionEvent.ACTION_DOWN:
    	    			DownX=Math.abs(event.getX());
    	    			break;
    	    		case MotionEvent.ACTION_UP:
                    	CHECK_BOX_COUNT = getSelectedItemIndexes().length;
    	    			// At the cap, a tap only unchecks an already checked row; for example,
    	    			// with 5 checked, tapping an unchecked row does nothing, and tapping a
    	    			// checked one leaves 4.
    	    			if(CHECK_BOX_COUNT>=5){
    			  			if(itemStatus[position]==true){
            					checkTF=false;
            					// setChecked fires the row's checkListener when the state changes,
            					// which also writes itemStatus and refreshes the list.
            					holder.history_item_cbox.setChecked(checkTF);
            					itemStatus[position]=false;
            				}
    			  		}else{
        	    			if(holder.history_item_cbox.isChecked())
        	    				checkTF=false;
        	    			else
        	    				checkTF=true;
        	    			holder.history_item_cbox.setChecked(checkTF);
        	    			
        	    			if(checkTF == true)
        	    				itemStatus[position]=true;
        	    			else
        	    				itemStatus[position]=false;
        	    			HistoryAdapter.this.notifyDataSetChanged();
    			  		}
    	    			break;
    	    		}
    	    		return true;
    	    		}
    	    	}
    	    	);
        }
        convertView.setMinimumHeight(77);
        convertView.setBackgroundResource(R.drawable.history_record_bg1);
        
        if(HistoryMainActivity.checkBox_visual){
        	
        	holder.history_item_cbox.setVisibility(View.VISIBLE);
        	convertView.setBackgroundResource(R.drawable.history_record_bg3);
        }else
        	holder.history_item_cbox.setVisibility(View.GONE);
        history = (History) this.getItem(position);
        
        // Names of 10 or more characters are cut to their first 9 characters plus "..."; for
        // example, "Measurement1" shows as "Measureme..." followed by the size in parentheses.
        if(history.getRecordName().length()<10){
        	holder.history_item_title.setText(history.getRecordName()+"("+history.getRealySize()+")");
        }else{
        	holder.history_item_title.setText(history.getRecordName().subSequence(0,9)+"..."+"("+history.getRealySize()+")");
        }
        holder.history_item_title.setTextColor(Color.BLACK);
        String date =history.getRecordDate();
        if (Locale.getDefault().getLanguage().equals("en")){
			// Expects "yyyy-MM-dd HH..." layout: characters 5-6 pick the month name, 8-9 are the
			// day, 0-3 the year, and everything from index 11 goes to getUSTime, giving for
			// example "Mar 07,yyyy 2:05 PM".
			String usDate=getUSMonth(Integer.parseInt(date.substring(5,7)))+date.substring(8,10)+","+date.substring(0,4)+" "+getUSTime(date.substring(11,date.length()));
        	Log.w("date","usDate:"+usDate);
        	date = usDate;
		}
        
        holder.history_item_info.setText(date);
        holder.history_item_cbox.setOnCheckedChangeListener(new checkListener(position));
        
        //限制item的check不能超過5個
        CHECK_BOX_COUNT = getSelectedItemIndexes().length;
        Log.w("CHECK_BOX_COUNT",String.valueOf(CHECK_BOX_COUNT));
        
        if(CHECK_BOX_COUNT>=5){
			if(itemStatus[position]==true){ 
				holder.history_item_cbox.setClickable(true);//自己被選了一定可以取消選起來的鍵頭
			}else
				holder.history_item_cbox.setClickable(false);//除了自己以外被選過一次就不能再選起來了
		}else{
			holder.history_item_cbox.setClickable(true);//初始化,讓圖示一定是可以被點到的
		}
        //check box 和delete button設置
        holder.history_item_cbox.setOnCheckedChangeListener(new checkListener(position));//監聽checkbox是否會改變狀態
        holder.history_delete_button.setOnClickListener(new deleteListener(position));//監聽是否有點過刪除紀錄
        
        if(HistoryMainActivity.checkBox_visual){//判斷目前圖示應該顯示checkbox還是刪除按鈕
        	
        	if(itemStatus[position]==true){
            	holder.history_item_cbox.setChecked(true);
            	convertView.setBackgroundResource(R.drawable.history_record_bg4);
            }else{
            	holder.history_item_cbox.setChecked(false);
            	convertView.setBackgroundResource(R.drawable.history_record_bg3);
            }
        }else{
        	if (buttonStatus[position] == true) {/*設定顯示刪除按鈕*/
            	holder.history_delete_button.setVisibility(View.VISIBLE);
            	convertView.setBackgroundResource(R.drawable.history_record_bg2);
            } else {
        		holder.history_delete_button.setVisibility(View.INVISIBLE);
        		convertView.setBackgroundResource(R.drawable.history_record_bg1);
        	}
        }
        
        // An unrecognised unit yields an empty category label.
        holder.history_item_type.setText(this.getType(history.getRecordType()));
       
        return convertView;
    }
    
    /**
    *translate recordType(mA) to output type(A)
    **/
    private String getType(String rType) {
		// Maps a unit to its category letter, for example "mA" to "A" and the kilo-ohm sign to the
		// omega sign; a unit matching none of the checks returns "".
		String type = "";
		if (rType.equals("V") || rType.equals("mV") || rType.equals("KV")) {
			type = "V";
		}
		if (rType.equals("K\u2126") || rType.equals("M\u2126") || rType.equals("\u2126")) {
			type = "\u03a9";
		}
		if (rType.equals("nF") || rType.equals("uF") || rType.equals("mF")) {
			type = "C";
		}
		if (rType.equals("A") || rType.equals("mA") || rType.equals("uA")) {
			type = "A";
		}
		if (rType.equals("\u00b0C")) {
			type = "T";
		}
		if (rType.equals("\u00b0F")) {
			type = "T";
		}
		if (rType.equals("Hz")) {
			type = "H";
		}
		if (rType.equals("X")) {
			type = "N";
		}
		return type;
	}
    
    
    /**
     * Opens the DAO only around the lookup, then joins every detail value with a trailing slash,
     * so values 1 and 2 give "1/2/"; with no details the result is "".
     */
    private String getInfo(int HistoryRecordID){
    	String info = "";
    	
    	daoCenter = DaoCenter.getInstance();
        daoCenter.initDaoCenter(context); 
        daoCenter.open();
    	historyDetailDao = HistoryDetailDao.getInstance();
    	historyDetails = historyDetailDao.findHistoryDetailListById(HistoryRecordID);
        
        daoCenter.close();
        if (historyDetails != null){
        	for (HistoryDetail hd : historyDetails) {
        		info+= hd.getValue()+"/";
        	}
        }else{
        	info="";
        }
        
        return info;
    }
    
    /*設定sort item的boolean狀態*/
    public void toggle(int position) {
		// Flips the checked flag of one row without refreshing the list; the caller must call
		// notifyDataSetChanged itself.
		if(itemStatus[position]==true)
			itemStatus[position]=false;
		else
			itemStatus[position]=true;
    }
    
    /**
     * Maps 1 to 12 to a three-letter month followed by a space; any other number returns "".
     */
    private String getUSMonth(int i){
		String result = "";
		
		switch (i){
			case 1:
				result = "Jan ";
				break;
			case 2:
				result = "Feb ";
				break;
			case 3:
				result = "Mar ";
				break;
			case 4:
				result = "Apr ";
				break;
			case 5:
				result = "May ";
				break;
			case 6:
				result = "Jun ";
				break;
			case 7:
				result = "Jul ";
				break;
			case 8:
				result = "Aug ";
				break;
			case 9:
				result = "Sep ";
				break;
			case 10:
				result = "Oct ";
				break;
			case 11:
				result = "Nov ";
				break;
			case 12:
				result = "Dec ";
				break;
		}
		return result;
	}
	
	/**
	 * Hours 13-23 become 1-11 PM and 12 stays with " PM"; hour 00 reads 12 and 01-11 are kept as
	 * given with " AM", so noon reads "12:.. PM" and midnight "12:.. AM".
	 */
	private String getUSTime(String time){
		String result = "";
		
		// The first two characters must be a two-digit hour, and the rest of the string is copied
		// after the converted hour.
		int ihour = Integer.parseInt(time.substring(0,2));
		
		if (ihour>=12){
			int hour12 = ihour>12 ? ihour-12 : ihour;
			result = String.valueOf(hour12) + time.substring(2,time.length())+" PM";
		}else{
			result = (ihour==0 ? "12"+time.substring(2,time.length()) : time) + " AM";
		}
		return result;
	}
    
	/**
	 * Caches the views of one history_item row in its tag, so a recycled row skips the
	 * findViewById lookups.
	 */
	public final class ViewHolder {
		public CheckBox history_item_cbox;
		public ImageView history_item_img;
		public TextView history_item_title;
		public TextView history_item_info;
		public TextView history_item_time;
		public TextView history_item_type;
		public Button history_delete_button;
		public ViewHolder(View view){
			this.history_item_type = (TextView) view	.findViewById(R.id.history_type);
			this.history_item_title= (TextView) view.findViewById(R.id.history_title);
			this.history_item_info = (TextView) view.findViewById(R.id.history_info);
			
			this.history_item_cbox=(CheckBox)view.findViewById(R.id.history_cbox);
			this.history_delete_button=(Button)view.findViewById(R.id.history_delete_btn);
		
	        this.history_item_time = (TextView) view.findViewById(R.id.historyTime);
			
		}
	}
	/*
	*init delete button listener
	*HistoryMainActivity.ITEM_CLICK_FLAG用來辨別是不是有完全按過勾勾或刪除﹑點過TEXT被選起來,被選起來就設為false,沒有就維持ture
	*
	*/
	public class deleteListener implements View.OnClickListener {
		int position;
		History history=null;
		/**
		 * Holds the position the row had when bound; getView rebinds it after every refresh, so it
		 * stays aligned after deletions.
		 */
		public deleteListener(int position) {
			this.position=position;
        	}
        public void onClick(View v) {
        	
        	// Removes the record from the database first, then from the adapter's list, the shared
        	// list and each category list; a failure in any category list is ignored.
        	history = (History)HistoryAdapter.this.getItem(position);
        	//刪除history紀錄
        	daoCenter.open();
        	historyDao = HistoryDao.getInstance();
            historyDao.delete(history);
            daoCenter.close();
        	//delete item row
        	HistoryAdapter.history_list.remove(position);
        	HistoryMainActivity.history_list.remove(history);
        	
        	try{
        		HistoryMainActivity.A_list.remove(history);
        	}catch(Exception e){
        	}
        	try{
        		HistoryMainActivity.V_list.remove(history);
        	}catch(Exception e){
        	}
        	try{
        		HistoryMainActivity.C_list.remove(history);
        	}catch(Exception e){
        	}
        	try{
        		HistoryMainActivity.O_list.remove(history);
        	}catch(Exception e){
        	}
        	try{
        		HistoryMainActivity.T_list.remove(history);
        	}catch(Exception e){
        	}
        	try{
        		HistoryMainActivity.H_list.remove(history);
        	}catch(Exception e){
        	}
        	
        	/*在此改變button ItemArray*/
        	buttonStatus[position]=false;
        	// Later rows move up one index after the removal, so their flags shift left with them;
        	// for example, [F,T,T,F] after deleting index 1 becomes [F,T,F,F].
        	for(int i = position ; i < buttonStatus.length - 1; i++){
        		buttonStatus[i] = buttonStatus[i+1];
        	}
        	count=0;
        	// Recounts the shown delete buttons from the shifted array instead of decrementing, so
        	// count and ITEM_CLICK_FLAG match buttonStatus.
        	for(boolean item : buttonStatus){
        		if(item)
        			count++;
        	}
        	if(count>0)//如果有被選起來的就把FLAG關閉,否則完全沒選過起來就保持FLAG是開啟的
        		HistoryMainActivity.ITEM_CLICK_FLAG=false;
        	else
        		HistoryMainActivity.ITEM_CLICK_FLAG=true;
        		
        	HistoryAdapter.this.notifyDataSetChanged();
        }
	}
}
