/*
 * Tracks the Bluetooth devices found by scanning or already bonded, plus the subset now connected,
 * and keeps a list view of them current. getIntanse(Context) creates the shared instance, the
 * default adapter and a broadcast receiver, and register(true) attaches that receiver to the
 * current Activity. Each broadcast is routed both to device handling (found, bond change, link
 * lost) and to the delegate's discovery callback. Connections start through startConnectionTask,
 * whose background work calls connectionProcess and then toConnectionDevice. deviceList feeds the
 * ConnectionAdapter, and changes are followed by a REFRESH_VIEW message so the adapter is
 * refreshed on the Handler's thread.
 */
package com.renmebex.test.manager;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.TextView;

import com.renmebex.test.adapter.ConnectionAdapter;
import com.renmebex.test.content.BluetoothContent;
import com.renmebex.test.control.ConnectionTask;
import com.renmebex.test.listener.BluetoothChangeListener;
import com.renmebex.test.listener.ConnectionDisableListener;
import com.renmebex.test.listener.ConnectionListener;
import com.renmebex.test.vo.BlueBox;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ConnectionManager {
	private static ConnectionManager connectionManager = null;
	private static BluetoothAdapter adapter;
	/**
	 * Replaced by each non-null context given to getIntanse or setContext; openBlueTooth and
	 * register cast it to Activity, so it must be one when they run.
	 */
	private static Context context;
	
	private boolean isMulitConnection;	// 是否支持多个设备同时连接  (该开关目前不起作用)
	private boolean isSupportBluetooth; // 是否支持蓝牙设备
	boolean isBluetoothOpen = false; // 蓝牙设备是否开启
	
	
	private boolean isFirstLoad = true;	// 是否第一次加载
	private boolean isShowBondedDevice = true;	//是否在初始界前,加载以前配对过的设备.
	
	private static int REFRESH_VIEW = 777;
	
	/**
	 * The same list object is handed to the ConnectionAdapter, so entries added here show after
	 * the next REFRESH_VIEW.
	 */
	private List<BlueBox> deviceList = new ArrayList<BlueBox>(); // 发现的设备组
	/**
	 * Connected boxes in the order their connections succeeded; getCurrentConnectionDevice returns
	 * the first.
	 */
	private List<BlueBox> connecitonDeviceList = new ArrayList<BlueBox>(); // 连接组
	
	private BlueBox lastConnectionDevice; // 刚刚连接成功的device
	private BlueBox lastDisConnectionDevice; // 刚刚断开连接的device
	
	private ConnectionListener connectionListener; // 连接监听
	private BluetoothChangeListener bluetoothStateChangeListener; // 蓝牙设备状态变化监听
	private ConnectionDisableListener connectionDisableListener; // 连接断开监听
	
	/**以下用来做Bluetooth设备显示*/
	private ConnectionAdapter connectionAdapter;
	
	/**
	 * Returns null until getIntanse(Context) has run with a non-null context.
	 */
	public static ConnectionManager getIntanse(){
		return connectionManager;
	}
	
	/**
	 * The first non-null context creates the instance; each later non-null context replaces the
	 * one kept, so a screen made again is the one used.
	 */
	public static ConnectionManager getIntanse(Context context){
		if(connectionManager==null && context!=null){
			// Constructing the instance also creates updateViewHandler on this thread, so the
			// first call needs a Looper, normally the UI thread.
			connectionManager = new ConnectionManager();
			connectionManager.initBluetoothAdapter();
			connectionManager.initBroadcastReceiver();
		}
		if(context!=null){
			ConnectionManager.context = context;
		}
		return connectionManager;
	}
	
	/**
	 * A null default adapter means no Bluetooth hardware; isSupportBluetooth then stays false, and
	 * discovery, cancel and open checks return early.
	 */
	private void initBluetoothAdapter(){
		// 获得BluetoothAdapter对象(系统蓝牙设备管理器)
		adapter = BluetoothAdapter.getDefaultAdapter();
		
		// 是否支持蓝牙
		if (adapter != null) {
			//支持蓝牙
			this.isSupportBluetooth = true;
		}
	}
	
	private BroadcastReceiver mReceiver;
	public void initBroadcastReceiver(){
	// 接收系统蓝牙广播并进行处理。
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Device and class extras are null for adapter-level actions such as discovery
				// started; any exception is logged rather than thrown out of onReceive.
				try{
					Log.i("onReceive","onReceive");
					String action = intent.getAction();
					BluetoothDevice device = intent
							.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
					BluetoothClass bluetoothClass = intent
							.getParcelableExtra(BluetoothDevice.EXTRA_CLASS);
					// Both handlers see every action, so the delegate's discoveryStateChnage also
					// receives device actions such as ACTION_FOUND.
					doBluetoothDeviceStatChange(context, action, device , bluetoothClass);
					doBluetoothDiscoveryStatChange(action);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
	
		};

	}
	
	/**
	 * 蓝牙设备的搜索状态通知，(可自行在onReceive方法中 修改)
	 * */
	private void doBluetoothDiscoveryStatChange(String action) {
		if(BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)){
		}else if(BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)){
		}else if(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED.equals(action)){
		}
		// 通知变化
		if(bluetoothStateChangeListener!=null){
			bluetoothStateChangeListener.discoveryStateChnage(action);	
		}
	}
	
	/**
	 * 发现蓝牙设备处理问题
	 * */
	private void doBluetoothDeviceStatChange(Context context, String action, BluetoothDevice device,BluetoothClass bluetoothClass) {
		// Checked for every action. When the device is already listed and a class extra came with
		// it, the stored box's class is updated as a side effect.
		boolean exist = isDeviceExisted(device,bluetoothClass);
		// A device is added only the first time it is found and only if its name matches
		// BluetoothContent.RULE; for example, a device named "DT-9969 A" matches, and an unnamed
		// one never does.
		if(BluetoothDevice.ACTION_FOUND.equals(action)&&!exist){ // 发现设备
			if(BluetoothContent.isMatchRule(device)){
				BlueBox blueBox = new BlueBox(device,bluetoothClass);
				addBluetoothDevice(blueBox);
			}
		}else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) { // 配对状态变化
			if(bluetoothStateChangeListener!=null){
				bluetoothStateChangeListener.stateChanged(device.getBondState(),device.getName(),device.getAddress()); 
			}
			
		}else if(BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)){
			
		}else if(BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)){ //断开连接
			doAfterDisconnection(device);
		}
		// Runs for every broadcast, so the list is refreshed even when nothing changed.
		this.updateDeviceListView();
	}

	/**
	 * Only devices in deviceList are found; an unlisted device changes nothing.
	 */
	public void doAfterDisconnection(BluetoothDevice device) {
		// 清除连接组
		BlueBox disConnTar = findDeviceByMacAddress(device.getAddress());
		if (disConnTar == null) {
			return;
		}
		// The flag is cleared while the box is still in connecitonDeviceList, because
		// clearOneConnectionListFlag only acts on boxes found there.
		this.clearOneConnectionListFlag(disConnTar);
		// 通知连接断开
		if(connectionDisableListener!=null){
			connectionDisableListener.doAfterConnectionDisable(disConnTar);
		}
		lastDisConnectionDevice = disConnTar;
		connecitonDeviceList.remove(disConnTar);
	}

	/**
	 * With no delegate, every box is kept; otherwise deviceAddFilter decides, and a refused box is
	 * offered again the next time it is found.
	 */
	private void addBluetoothDevice(BlueBox blueBox) {
		boolean deviceAddFilter = true;
		if(bluetoothStateChangeListener!=null){
			deviceAddFilter = bluetoothStateChangeListener.deviceAddFilter(blueBox);
		}
		if(deviceAddFilter){
			this.deviceList.add(blueBox);
		}
	}

	/******************* 以下为供外部调用的方法*******************/
	
	/**
	 * 开启系统蓝牙
	 * */
	public void openBlueTooth(){
		// The result comes back to the Activity's onActivityResult with REQUEST_ENABLE_BT as the
		// request code.
		Intent enableIntent = new Intent(
				BluetoothAdapter.ACTION_REQUEST_ENABLE);
		((Activity) context).startActivityForResult(enableIntent,
				BluetoothContent.REQUEST_ENABLE_BT);

	}
	
	/**
	 * 关闭系统蓝牙
	 * */
	public void closeSystemBluetooth() {
		adapter.disable();
	}
	
	/**
	 * 注册系统广播监听
	 * */
	public void register(boolean isRegister){
		// register(false) must follow a register(true) on the same context, since unregistering a
		// receiver that was never registered there throws.
		if(isRegister){
			IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
			// 状态改变
			filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
			filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
			filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
			
			// 动作状态发生 变化时
			filter.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
			filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
			filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
			// ACTION_STATE_CHANGED reaches only the delegate's discovery callback; no device
			// branch handles it.
			filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
			if(context!=null){
				((Activity) context).registerReceiver(mReceiver, filter);
			}
		}else{
			if(context!=null){
				((Activity) context).unregisterReceiver(mReceiver);
			}
		}
	}
	
	/**
	 * 启动搜索
	 * */
	public void discoveryDevice(){
		if (isSupportBluetooth&&!adapter.isDiscovering()) {
			adapter.startDiscovery();
		}
	}

	
	/**
	 * 显示以前配对过的设备(首页时,加载)
	 * */
	public void showBondedDevice() {
		if(isShowBondedDevice){
			getExistedDevice();
			updateDeviceListView();
		}
	}
	
	// 清空 设备组,连接组
	
	public void clearDeviceList(){
		// Connection flags are cleared before the lists are emptied, since the boxes are no longer
		// reachable from here afterwards.
		for (BlueBox blueBox : connecitonDeviceList) {
			blueBox.clearConnectionFlag();
		}
		
		connecitonDeviceList.clear();
		deviceList.clear();
		updateDeviceListView();
	}
	
	public void clearConnectionListFlag(){
		for (BlueBox blueBox : connecitonDeviceList) {
			blueBox.clearConnectionFlag();
		}
		updateDeviceListView();
	}
	/**
	 * Matches by MAC address within the connection group, then clears the flag on the box passed
	 * in, not on the list entry; if nothing matches, only the refresh happens.
	 */
	public void clearOneConnectionListFlag(BlueBox blueBox){
		for (BlueBox tempBox : connecitonDeviceList) {
			if(tempBox.getMacAddress().equals(blueBox.getMacAddress())){
				blueBox.clearConnectionFlag();
				break;
			}
		}
		updateDeviceListView();
	}
	
	/**
	 * 开启一个AsyncTask进行 蓝牙设备连接
	 * */
	public void startConnectionTask(ConnectionListener connectionListener,BlueBox toConnectionBB,TextView targetTV,String connect_ready,String connect_start,String connecting,String connect_success,String connectedString,String disconnect){
		// Arguments are reordered for ConnectionTask, whose constructor takes the TextView second;
		// execute must be called on the UI thread.
		new ConnectionTask(connectionListener,targetTV,connect_ready,connect_start,connecting,connect_success,connectedString,disconnect).execute(toConnectionBB);
	}
	
	/*****************以下为内部方法***********************************/
	/**
	 * 更新UI方法（引用)  <br>
	 * 创建一个Handler子类 ：Handler updateViewHandler
	 * */
	private Handler updateViewHandler = new Handler(){
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			int what = msg.what;
			if(what == REFRESH_VIEW){
				if(getConnectionAdapter()!=null){
					getConnectionAdapter().notifyDataSetChanged();
				}
			}
		};
	};
	
	public void updateDeviceListView(){
		Message message = new Message();
		message.what = REFRESH_VIEW;
		updateViewHandler.sendMessage(message);
	}
	
	/**
	 * 取消查找
	 * */
	public void cancleDiscovery() {
		if (isSupportBluetooth) {
			adapter.cancelDiscovery();
		}
	}
	

	/**
	 * 蓝牙设备连接
	 * */
	public boolean connectionProcess(BlueBox blueBox){
		// Returns false without trying when the device has no Bluetooth adapter.
		boolean result = false;
		if(adapter!=null){
			// While isMulitConnection is false, an existing connection triggers disconnectionAll
			// before the new attempt.
			if(!isMulitConnection){ // 不支持多连接
				if(isConnectioned()){
					disconnectionAll();
				}
			}
			result = toConnectionDevice(blueBox);
		}
		return result;
	}
	
	/**
	 * 真正的连接工作
	 * */
	private  boolean toConnectionDevice(BlueBox blueBox) {
		boolean result = false;
		// Discovery is cancelled first, because a running scan slows or disturbs a connection
		// attempt.
		this.cancleDiscovery();
		// 连接
		result = blueBox.connection();
		// Only a successful box joins the connection group and becomes lastConnectionDevice; a
		// failure leaves both unchanged.
		if(result){
			connecitonDeviceList.add(blueBox);
			lastConnectionDevice = blueBox;
		}
		return result;
	}
		
	/**
	 * 断开所有连接
	 * */
	public void disconnectionAll(){
		// disConnection 会从连接组中移除设备，因此遍历副本
		for (BlueBox tempBB : new ArrayList<BlueBox>(connecitonDeviceList)) {
			disConnection(tempBB);
		}
	}
	
	/**
	 * 断开 具体的设备
	 * */
	public void disConnection(BlueBox blueBox){
		// Matching ignores letter case, unlike the lookups in deviceList; the loop breaks right
		// after removing, so the list is not walked after it changes.
		for (BlueBox tempBB : connecitonDeviceList) {
			if(tempBB.getMacAddress().equalsIgnoreCase(blueBox.getMacAddress())){
				blueBox.disconnection();
				clearOneConnectionListFlag(blueBox);
				connecitonDeviceList.remove(blueBox);
				break;
			}
		}
	}
	
	/**
	 * 获取以前配对过的历史设备(已存在的设备)
	 * */
	private void getExistedDevice(){
		// 获取已经配对的设备
		Set<BluetoothDevice> bondedDevices = adapter.getBondedDevices();
		// Bonded devices are wrapped without a BluetoothClass; a later ACTION_FOUND with a class
		// extra fills it in through isDeviceExisted.
		Iterator<BluetoothDevice> iterator = bondedDevices.iterator();
		while (iterator.hasNext()) {
			BluetoothDevice device = iterator.next();
			boolean isExisted = this.isDeviceExisted(device,null);
			if(!isExisted){
				if(BluetoothContent.isMatchRule(device)){
					BlueBox blueBox = new BlueBox(device);
					addBluetoothDevice(blueBox);
				}
			}
		}
	}
	
	/**
	 * 设备是否已存在
	 * */
	public boolean isDeviceExisted(BluetoothDevice device,BluetoothClass bluetoothClass) {
		boolean result = false;
		if (device != null) {
			for (BlueBox tempBlueBox : deviceList) {
				if (tempBlueBox.getMacAddress()
						.equals(device.getAddress())) {
					if (bluetoothClass != null) {
						tempBlueBox.setBluetoothClass(bluetoothClass);
					}
					result = true;
					break;
				}
			}
		}
		return result;
	}
	
	/**
	 * Searches the found list, not the connection group, and returns the first exact match or
	 * null.
	 */
	public BlueBox findDeviceByMacAddress(String macAddress){
		BlueBox target = null;
		for (BlueBox tempBB : deviceList) {
			if(tempBB.getMacAddress().equals(macAddress)){
				target = tempBB;
				break;
			}
		}
		return target;
	}

	/***********************getters and setters*******************************/
	/**
	 * 蓝牙是否开启
	 * */
	public boolean isBluetoothOpen(){
		// Reads the adapter on each call and caches the answer in isBluetoothOpen.
		if (!isSupportBluetooth) {
			return false;
		}else{
			isBluetoothOpen = adapter.isEnabled();
		}
		return isBluetoothOpen;
	}
	
	/**
	 * 设备是否有连接
	 * */
	public boolean isConnectioned(){
		// True when any box in the connection group reports a live connection; entries whose flag
		// is cleared don't count.
		boolean result = false;
		for (BlueBox tempBB : this.connecitonDeviceList) {
			if(tempBB.isConnection()){
				result = true;
				break;
			}
		}
		return result;
	}
	
	/**
	 * 生成设备列表的Adapter
	 * */
	public ConnectionAdapter getDeviceListViewAdapter(int deviceListLayout,String connectedString,String bondString,String unbondedString,String bondingString,int device_name,int mac_address,int connect_status){
		// Each call builds a new adapter over the same deviceList, using the current context, and
		// replaces the one that REFRESH_VIEW refreshes.
		this.setConnectionAdapter(new ConnectionAdapter(context, deviceListLayout, deviceList,connectedString,bondString,unbondedString,bondingString,device_name,mac_address,connect_status));
		return getConnectionAdapter();
	}
	
	public void setDelegate(BluetoothChangeListener delegate) {
		this.bluetoothStateChangeListener = delegate;
	}
	
	public Context getContext() {
		return context;
	}
	public void setContext(Context context) {
		ConnectionManager.context = context;
	}
	public BluetoothAdapter getAdapter() {
		return adapter;
	}
	public List<BlueBox> getDeviceList() {
		return deviceList;
	}
	public void setDeviceList(List<BlueBox> deviceList) {
		this.deviceList = deviceList;
	}
	public List<BlueBox> getConnecitonDeviceList() {
		return connecitonDeviceList;
	}
	public BlueBox getCurrentConnectionDevice(){
		BlueBox result = null;
		if(this.connecitonDeviceList!=null&&this.connecitonDeviceList.size()>0){
			result = this.connecitonDeviceList.get(0);
		}
		return result;
	}
	public void setConnecitonDeviceList(List<BlueBox> connecitonDeviceList) {
		this.connecitonDeviceList = connecitonDeviceList;
	}
	public ConnectionDisableListener getConnectionDisableListener() {
		return connectionDisableListener;
	}
	public void setConnectionDisableListener(
			ConnectionDisableListener connectionDisableListener) {
		this.connectionDisableListener = connectionDisableListener;
	}
	public ConnectionAdapter getConnectionAdapter() {
		return connectionAdapter;
	}

	public void setConnectionAdapter(ConnectionAdapter connectionAdapter) {
		this.connectionAdapter = connectionAdapter;
	}

	public BlueBox getLastConnectionDevice() {
		return lastConnectionDevice;
	}

	public void setLastConnectionDevice(BlueBox lastConnectionDevice) {
		this.lastConnectionDevice = lastConnectionDevice;
	}

	public BlueBox getLastDisConnectionDevice() {
		return lastDisConnectionDevice;
	}
	public void setLastDisConnectionDevice(BlueBox lastDisConnectionDevice) {
		this.lastDisConnectionDevice = lastDisConnectionDevice;
	}
	public ConnectionListener getConnectionListener() {
		return connectionListener;
	}
	public void setConnectionListener(ConnectionListener connectionListener) {
		this.connectionListener = connectionListener;
	}
	public void setFirstLoad(boolean flag){
		this.isFirstLoad  = flag;
	}
	public boolean isFirstLoad() {
		return isFirstLoad;
	}
	
	
}
