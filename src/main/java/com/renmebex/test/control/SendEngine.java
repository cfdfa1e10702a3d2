/*
 * Owns the streams of the current Bluetooth link, writes outgoing data and runs one background
 * reader that forwards incoming bytes. getIntanse lazily creates the shared instance together with
 * a Handler, so the first call must come from a thread with a Looper, normally the UI thread. The
 * reader thread and the write path post RECEIVE_DATA or CONNECTION_DISCONNECTED messages to that
 * Handler, which calls the DataReceiverListener set through setControlListener on the Handler's
 * thread. Whether a link exists is asked of ConnectionManager, so its instance must exist before
 * sending or receiving.
 */
package com.renmebex.test.control;

import android.os.Handler;
import android.os.Message;

import com.renmebex.test.listener.DataReceiverListener;
import com.renmebex.test.manager.ConnectionManager;
import com.velrotro.bluetooth.util.ByteUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

public class SendEngine {
	private static final int RECEIVE_DATA = 999;
	private static final int CONNECTION_DISCONNECTED = 998;
	
	private static SendEngine sendEngine = null;

	/**
	 * Volatile because the reader thread polls it while other threads clear it through
	 * stopReceiveData.
	 */
	private volatile boolean startReceiveData = false;

	private InputStream remoteInputStream;
	private OutputStream remoteOutputStream;
	private Thread receiverThread;
	
	boolean isConnect = true; // 连接是否断开的标志，true：连接 ，false：断开

	
	private Handler handler;
	
	private DataReceiverListener controlListener; //控制界面
	
	public static SendEngine getIntanse(){
		
		if(sendEngine == null){
			sendEngine = new  SendEngine();
			sendEngine.handler = new Handler(){
				@Override
				public void handleMessage(android.os.Message msg) {
					int what = msg.what;
					if (what == CONNECTION_DISCONNECTED) { // 连接断开通知
						if (SendEngine.sendEngine.controlListener != null) {
							SendEngine.sendEngine.controlListener
									.sendingBreaked();
						}
					} else if (what == RECEIVE_DATA) { // 数据接收通知
						byte[] data = (byte[]) msg.obj;
						Map<String, Float> receiveData = null; // 根据需要进行数据提取
						
						if (SendEngine.sendEngine.controlListener != null) {
							SendEngine.sendEngine.controlListener.receiveData(receiveData);
						}
					}
				};
			};
		}
		return sendEngine;
	}
	
	public SendEngine(){
	}
	

	public boolean isConnect() {
		return isConnect;
	}

	public void setConnect(boolean isConnect) {
		this.isConnect = isConnect;
	}

	public void sendMessage(Map<String, Float> remoteDataMap){
		byte[] remoteData = null;		 // 将外部数据转换成字节数组数据
		
		// 确认是否连接
		if(isConnection()){
			try {
				remoteOutputStream.write(remoteData);
				remoteOutputStream.flush();
			} catch (IOException e) {
				this.disConnection();
				e.printStackTrace();
				Message message = new Message();
				message.what = CONNECTION_DISCONNECTED;
				handler.sendMessage(message);
			}
		}
		
	}
	
	public void receiveMessage(){
		startReceiveData = true;
		
		// Only one reader runs at a time: a second call while one exists, or any call without a
		// connection, starts nothing, though the flag above is still set to true.
		if(receiverThread==null && isConnection()){
				// The reader keeps the stream it started with, since disConnection may null the
				// field while a read is under way.
				final InputStream input = remoteInputStream;
				receiverThread = new Thread() {
					@Override
					public void run() {
						while (startReceiveData) {
							byte[] data = new byte[1024];
							try {
								// read blocks until data arrives; -1 at end of stream is the remote
								// side closing, handled as a read error.
								int len = input.read(data);
								if (len < 0) {
									throw new IOException("end of stream");
								}
								data = ByteUtil.copyBytes(data, len); 
								Message message = new Message();
								message.what = RECEIVE_DATA;
								message.obj = data;
								handler.sendMessage(message);
							} catch (IOException e) {
								// Any read failure, including end of stream, sets isConnect to
								// false, closes the streams and clears the run flag so the loop
								// ends; the listener learns of it through CONNECTION_DISCONNECTED.
								isConnect = false;
								
								disConnection();
								stopReceiveData();
								Message message = new Message();
								message.what = CONNECTION_DISCONNECTED;
								handler.sendMessage(message);
								e.printStackTrace();
							}
						}
					}
				};
				receiverThread.start();
		}
	}

	/**
	 * The streams must be set before receiveMessage, because the reader captures remoteInputStream
	 * when it is created.
	 */
	public void startReceive(InputStream remoteInputStream,
			OutputStream remoteOutputStream) {
		this.remoteInputStream = remoteInputStream;
		this.remoteOutputStream = remoteOutputStream;
		
		this.receiveMessage();
	}
	
	/**
	 * The loop exits only after its current blocking read returns, since the flag is checked once
	 * per pass.
	 */
	public void stopReceiveData(){
		if(receiverThread!=null){
			this.startReceiveData = false;
			this.receiverThread = null;
		}
	}
	
	public boolean isConnection(){
		boolean result = ConnectionManager.getIntanse().isConnectioned();
		return result;
	}
	
	public void disConnection(){
		if(remoteInputStream!=null){
			try {
				remoteInputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			this.remoteInputStream = null;
		}
		if(remoteOutputStream!=null){
			try {
				remoteOutputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			this.remoteOutputStream = null;
		}
	}

	public void stopReceiveAndDisconnection(){
		this.stopReceiveData();
		this.disConnection();
	}
	
	public void setControlListener(DataReceiverListener controlListener) {
		this.controlListener = controlListener;
	}
	
}
