/*
 * Runs one Bluetooth connection attempt off the UI thread and shows its stages on a TextView.
 * onPreExecute shows the ready text. doInBackground publishes START, waits two seconds, publishes
 * PROCESS, then asks ConnectionManager to connect the first BlueBox, and publishes STOP after a
 * further half second only if that call returned true. onProgressUpdate turns each tag into its
 * text on the UI thread. onPostExecute judges success by the BlueBox's own isConnection flag
 * rather than by the connect call's result, and calls the matching ConnectionListener method.
 */
package com.renmebex.test.control;

import android.os.AsyncTask;
import android.widget.TextView;

import com.renmebex.test.listener.ConnectionListener;
import com.renmebex.test.manager.ConnectionManager;
import com.renmebex.test.vo.BlueBox;

public class ConnectionTask extends AsyncTask<BlueBox, String, BlueBox>{
	private ConnectionListener connectionListener;
	private final TextView targetTV;
	private String connect_ready;
	private String connect_start;
	private String connect_success;
	private String connectedString;
	private String connecting;
	private String disconnect;
	
	private static final String INPUT_STREAM = "INPUTSTREAM";
	private static final String OUTPUT_STREAM = "OUTPUTSTREAM";

	/**
	 * The argument order (ready, start, connecting, success, connected, disconnect) differs from
	 * the field order; ConnectionManager.startConnectionTask passes them in this order.
	 */
	public ConnectionTask(ConnectionListener connectionListener,
			TextView targetTV, String connect_ready, String connect_start,
			String connecting, String connect_success, String connectedString,
			String disconnect) {
		this.connectionListener = connectionListener;
		this.targetTV = targetTV;
		this.connect_ready = connect_ready;
		this.connect_start = connect_start;
		this.connect_success = connect_success;
		this.connectedString = connectedString;
		this.connecting = connecting;
		this.disconnect = disconnect;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		targetTV.setText(connect_ready);
	}

	@Override
	protected BlueBox doInBackground(BlueBox... params) {
		BlueBox blueBox = null;
		
		// With no BlueBox given, nothing is published and null is returned, which onPostExecute
		// reports as a failure with a null result.
		if(params!=null && params.length>0){
			this.publishProgress("START");
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}		
			this.publishProgress("PROCESS");
			blueBox = params[0];
			
			boolean connectionProcess = ConnectionManager.getIntanse().connectionProcess(blueBox);
			
			if(connectionProcess){
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				this.publishProgress("STOP");
			}
		}
		
		return blueBox;
	}

	@Override
	protected void onProgressUpdate(String... values) {
		super.onProgressUpdate(values);
		String tempProcess = values[0];
		if(tempProcess !=null){
			if("START".equals(tempProcess)){
				targetTV.setText(connect_start);
			}else if("PROCESS".equals(tempProcess)){
				targetTV.setText(connecting);
			}else if("STOP".equals(tempProcess)){
				targetTV.setText(connect_success);
			}
		}
	}

	@Override
	protected void onPostExecute(BlueBox result) {
		if(result!=null){
			if(result.isConnection()){
				//连接成功
				targetTV.setText(connectedString);
				connectionListener.connectionSuccess(result);
			}else{
				//连接失败
				targetTV.setText(disconnect);
				connectionListener.connectionFailed(result);
			}
		}else{
			//连接失败
			targetTV.setText(disconnect);
			connectionListener.connectionFailed(result);
		}
	}
}
