/*
 * Lists Bluetooth devices and connects to the one the user taps. ConnectionManager, set up in
 * onCreate with this activity as its delegate, supplies the list adapter and reports back through
 * the listener methods here. onStart turns Bluetooth on if it is off and registers the manager,
 * onStop unregisters it, and onResume shows bonded devices. Tapping a bonded device runs a
 * ConnectionTask and starts a timeout counter, while tapping an unbonded one opens a pairing
 * dialog. On success the device streams go to BluetoothManager, its receive task starts, and the
 * screen closes.
 */
package com.norribex.iDMM.activities;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norribex.iDMM.manager.BluetoothManager;
import com.norribex.iDMM.manager.IDMMApplication;
import com.renmebex.test.adapter.ConnectionAdapter;
import com.renmebex.test.control.ConnectionTask;
import com.renmebex.test.listener.BluetoothChangeListener;
import com.renmebex.test.listener.ConnectionListener;
import com.renmebex.test.manager.ConnectionManager;
import com.renmebex.test.util.MsgUtil;
import com.renmebex.test.view.ConnectDialog;
import com.renmebex.test.vo.BlueBox;
import com.mp42.iDMM.R;

/**
 * 蓝牙连接
 *
 */
public class BluetoothActivity extends Activity implements BluetoothChangeListener,ConnectionListener{
	private static final String INPUT_STREAM = "INPUTSTREAM";
	private static final String OUTPUT_STREAM = "OUTPUTSTREAM";
	private ListView listView;
	private ImageButton bluetooth_refresh;
	private ProgressBar progressBar;
	private RelativeLayout bluetooth_touch;
	private ConnectionAdapter connectionAdapter;
	private TextView bluetooth_scan;
	
	/**
	 * time counts timeout ticks since the last connect attempt, and endTime is the tick limit;
	 * success and failure both reset time to 0.
	 */
	private int time = 0;
	private int endTime = 20;
	private boolean TEST_MODE = false;
	private BluetoothManager requestManager;
	// 连接超时计时，每500毫秒计数一次，超过endTime视为连接失败
	private Handler timeHandler = new Handler(){
	public void dispatchMessage(Message msg) {
			int what = msg.what;
			switch (what) {
			case 999:
				if(time< endTime){
					time ++;
					Message m = new Message();
					m.what = 999;
					timeHandler.sendMessageDelayed(m, 500);
				}else{
					connectionFailed(null);
				}
				break;
			default:
				break;
				
			}
			super.dispatchMessage(msg);
		};
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		((IDMMApplication) getApplication()).addActivity(this);
		// 加载父Activity的界面
		setContentView(R.layout.idmm_bluetooth);
		//初始化控件
		initView();
		//为控件添加监听事件
		setLisener();
		//初如化蓝牙
		initBluetooth();
	}
	/**
	 * 初始化控件
	 */
	private void initView(){
        listView = (ListView) findViewById(R.id.bluetooth_listview);
        bluetooth_refresh = (ImageButton) findViewById(R.id.bluetooth_refresh);
        progressBar = (ProgressBar) findViewById(R.id.progressBar1);
        bluetooth_touch = (RelativeLayout) findViewById(R.id.bluetooth_relalayout);
        bluetooth_scan = (TextView) findViewById(R.id.bluetooth_scan);
	}
	/**
	 * 蓝牙适配器
	 */
	private void initBluetooth(){
		// Called with the context here in onCreate; the later lifecycle methods use the
		// no-argument getIntanse.
		ConnectionManager driver = ConnectionManager.getIntanse(this);
		driver.setDelegate(this);
		// The three view ids tell the adapter where each row shows the device name, the MAC
		// address and the connection status. The four strings are the status texts it can show.
		connectionAdapter = driver.getDeviceListViewAdapter(R.layout.idmm_bluetooth_listview,
				 getString(R.string.connectedString),
				 getString(R.string.bondedString),
				 getString(R.string.unbondedString),
				 getString(R.string.bondingString),
				 R.id.device_name,R.id.mac_address,R.id.connect_status);
		listView.setAdapter(connectionAdapter);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		// Bluetooth is switched on after a 200 ms delay, and only if it is off. Registration runs
		// right away, and onStop undoes it.
		openBluetooth();
		ConnectionManager.getIntanse().register(true);
		listView.setEnabled(true);
	}
	@Override
	public void onResume() {
		super.onResume();
		//显示配对成功的蓝牙
		ConnectionManager.getIntanse().showBondedDevice();
	}
	
	/**
	 * 打开蓝牙
	 */
	private void openBluetooth(){
		if(!TEST_MODE){
			if(!ConnectionManager.getIntanse().isBluetoothOpen()){
				new Handler().postDelayed(new Runnable() {
					public void run() {
						ConnectionManager.getIntanse().openBlueTooth();
					}
				}, 200);
			}
		}
	}
	
	/**
	 * 配对，连接
	 * 
	 */
	private void selectedToConnect(BlueBox device,TextView targetTV){
		try{
			// Only bonded devices connect directly: an unbonded device gets the pairing dialog,
			// and a device still bonding is ignored. The timeout counter is reset and started
			// right after the task is launched.
			if(device.getDevice().getBondState()== BluetoothDevice.BOND_BONDED){
				time = 0;
					new ConnectionTask(this,targetTV,getString(R.string.connect_ready),getString(R.string.connect_start),
							getString(R.string.connecting),getString(R.string.connect_success),getString(R.string.connectedString),getString(R.string.disconnect)).execute(device);
				Message message = new Message();
				message.what = 999;
				timeHandler.sendMessage(message);
			}else if(device.getDevice().getBondState() == BluetoothDevice.BOND_NONE){
				new ConnectDialog(device).show(this);
			}
		}catch(Exception e){
			// Any exception here is printed, and the tap has no further effect.
			e.printStackTrace();
		}
	}
	
	/**
	 * 刷新设备列表
	 */
	private void refreshDriviceList(){
		// Clears the list, re-adds bonded devices, then starts discovery, whose start and finish
		// arrive through discoveryStateChnage.
		ConnectionManager.getIntanse().clearDeviceList();
		ConnectionManager.getIntanse().showBondedDevice();
		ConnectionManager.getIntanse().discoveryDevice();
	}
	
	@Override
	public boolean deviceAddFilter(BlueBox device) {
		// Every discovered device is accepted into the list.
		listView.setEnabled(true);
		return true;
	}
	
	@Override
	public void discoveryStateChnage(String action) {
		// While discovery runs, the refresh button is hidden behind the progress bar and the scan
		// label turns blue. A finish or a scan mode change restores both and turns the label
		// black.
		if (action.equals(BluetoothAdapter.ACTION_DISCOVERY_STARTED)) {
            //点击扫描设备按钮，进度条有动画   
        	bluetooth_refresh.setVisibility(View.INVISIBLE);
				progressBar.setVisibility(View.VISIBLE);
				bluetooth_scan.setTextColor(getResources().getColor(R.color.blue));
	        } else if (action.equals(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)) {
	            //收索完成  
	            bluetooth_refresh.setVisibility(View.VISIBLE);
	            progressBar.setVisibility(View.INVISIBLE);
	            bluetooth_scan.setTextColor(getResources().getColor(R.color.black));
	        } else if (action.equals(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED)) {
	           //蓝牙状态改变
	            bluetooth_refresh.setVisibility(View.VISIBLE);
	            progressBar.setVisibility(View.INVISIBLE);
	            bluetooth_scan.setTextColor(getResources().getColor(R.color.black));
	        }
	}
	
	@Override
	public void stateChanged(int state, String deviceName, String deviceAddress) {
		// Only a completed bond re-enables the list; bonding and failure just show a short
		// message.
		if(state == BluetoothDevice.BOND_BONDED){
			MsgUtil.showMsg(this, getResources().getString(R.string.bondSuccess), Toast.LENGTH_SHORT);
			listView.setEnabled(true);
		}else if(state == BluetoothDevice.BOND_BONDING){
			MsgUtil.showMsg(this,getResources().getString(R.string.bondingString),Toast.LENGTH_SHORT);
		}else if(state == BluetoothDevice.BOND_NONE){
			MsgUtil.showMsg(this, getResources().getString(R.string.bondFailiure), Toast.LENGTH_SHORT);
		}
	}
	
	@Override
	public void connectionFailed(BlueBox device) {
		time = 0;
		// Removing pending 999 messages ends the timeout chain before it can fire again.
		timeHandler.removeMessages(999);
		listView.setEnabled(true);
	}
	
	@Override
	public void connectionSuccess(BlueBox device) {
		MsgUtil.showMsg(this, getResources().getString(R.string.connectedString), Toast.LENGTH_SHORT);
		time = 0;
		timeHandler.removeMessages(999);
		MsgUtil.showMsg(this, getResources().getString(R.string.connectedString), Toast.LENGTH_SHORT);
		requestManager = BluetoothManager.getInstanse(this);
		// Streams are handed over and the screen finishes only when both exist; otherwise the
		// activity stays open with the counter stopped.
		if(device.getInputStream() != null &&device.getOutputStream() != null){
			requestManager.setBluetoothStream(device.getInputStream(), device.getOutputStream());
			requestManager.sendEngine.receiveTask();
			finish();
		}
	}
	//设置界面监听事件
	private void setLisener(){
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				TextView tv = (TextView) view.findViewById(R.id.connect_status);
				// The row's status text is used only in the message shown for a device that is
				// already connected.
				String state = "" + tv.getText();
				// Each row view carries its BlueBox as the tag.
				BlueBox device = (BlueBox) view.getTag();
				if(device.isConnection()){
					Toast.makeText(BluetoothActivity.this, 
							state+",不要重复连接。", Toast.LENGTH_SHORT).show();
				}else{
					selectedToConnect(device,tv);
				} 
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View v, int arg2,long arg3) {
				TextView tv = (TextView) v.findViewById(R.id.connect_status);
				String s = "" + tv.getText();
				BlueBox device = (BlueBox) v.getTag();
				if(device.isConnection()){
					new ConnectDialog(device).disConnectionDialog(BluetoothActivity.this);
				}else if(device.getDevice().getBondState() == BluetoothDevice.BOND_BONDED){
					new ConnectDialog(device).removeBond(BluetoothActivity.this);
				} 
				return true;
			}
			
		});
		//点击扫描设备
		bluetooth_refresh.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				refreshDriviceList();
			}
		});
		//点击空白区域也刷新进度
		bluetooth_touch.setOnClickListener(new View.OnClickListener() {
			// The blank area behind the list rescans just like the refresh button.
			public void onClick(View v) {
				refreshDriviceList();
			}
		});
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Undoes the registration made in onStart.
		ConnectionManager.getIntanse().register(false);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
}
