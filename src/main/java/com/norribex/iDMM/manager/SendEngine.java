/*
 * Owns the Bluetooth input and output streams and a single shared HandlerThread. Outgoing commands
 * are wrapped as Runnables by builtRunnable or test and posted through sendingTask. Incoming reads
 * run on a separate receiver thread started by receiveTask, which posts each chunk back to the
 * handler thread for the convertor set by initEngine. A failed read or write drops stream
 * references and posts a disconnect message that reaches the static BluetoothDisconnectListener.
 * setBluetoothStream and initEngine must run before receiving or sending.
 */
package com.norribex.iDMM.manager;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.renmebex.test.listener.BluetoothDisconnectListener;
import com.renmebex.test.manager.ConnectionManager;
import com.velrotro.bluetooth.protocol.MobileConvertor;
import com.velrotro.bluetooth.util.ByteUtil;
import com.velrotro.manager.BluetoothDriver;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SendEngine {
	/**
	 * Message codes handled by mHandler: a lost connection and a received data chunk.
	 */
	protected static final int CONNECTION_DISCONNECTED = 998;
	protected static final int RECEIVE_DATA = 999;
	protected static final int totalLength = 32;
	Handler mHandler;
	Handler sendHandler;
	HandlerThread mHandlerThread;
	MobileConvertor convertor;
	long lastTimeMillis;
	private static SendEngine sendEngine;
	InputStream inputStream;
	OutputStream outputStream;
	/**
	 * Volatile because the receiver thread reads these while other threads change them.
	 */
	private volatile boolean startReceiveData;
	Context context;
	private volatile Thread receiver;
	static BluetoothDisconnectListener bluetoothDisconnectListener;

	public static BluetoothDisconnectListener getBluetoothDisconnectListener() {
		return bluetoothDisconnectListener;
	}

	public static void setBluetoothDisconnectListener(
			BluetoothDisconnectListener bluetoothDisconnectListener) {
		SendEngine.bluetoothDisconnectListener = bluetoothDisconnectListener;
	}

	public static SendEngine getIntance(Context context) {
		if (sendEngine == null) {
			sendEngine = new SendEngine();
			// Both handlers share this thread's looper, so sends, data conversion and disconnect
			// callbacks all run one at a time on it.
			sendEngine.mHandlerThread = new HandlerThread("IDMM-SENDING-TASK");
			sendEngine.mHandlerThread.setPriority(Thread.NORM_PRIORITY);
			sendEngine.mHandlerThread.start();
			if (sendEngine.mHandler == null) {
				sendEngine.mHandler = new Handler(
						sendEngine.mHandlerThread.getLooper()) {
					public void dispatchMessage(android.os.Message msg) {

						if (msg.what == RECEIVE_DATA) {
							byte[] data = (byte[]) msg.obj;
							// Runs on the handler thread, so the convertor and the
							// BluetoothManager callback it drives see data one chunk at a time.
							sendEngine.convertor.convertProtocolToData4HBC(data);
						} else if (msg.what == CONNECTION_DISCONNECTED) {

							if (bluetoothDisconnectListener != null) {
								bluetoothDisconnectListener.disconnect();
							}
						}
					};
				};
			}
			if (sendEngine.sendHandler == null) {
				sendEngine.sendHandler = new Handler(
						sendEngine.mHandlerThread.getLooper());
			}
		}
		sendEngine.context = context;
		return sendEngine;
	}

	public void initEngine(MobileConvertor convertor) {
		this.convertor = convertor;
	}

	public void sendingTask(Runnable run) {
		lastTimeMillis = System.currentTimeMillis();
		// Queued behind any earlier sends and received chunks on the same looper.
		sendEngine.sendHandler.post(run);
	}

	// 接收数据
	public void receiveTask() {
		// The flag is set even when no reader starts, that is when no input stream is set or a
		// reader already exists.
		startReceiveData = true;
		if (inputStream != null && receiver == null) {
			receiver = new Thread() {
				public void run() {
					// A reader that stopReceive has let go ends, even if a new one was started.
					while (startReceiveData && receiver == this) {
						// A fresh array each pass, trimmed to the bytes read before it is handed
						// to the handler thread.
						byte[] data = new byte[1024];
						try {
							int len = inputStream.read(data);

							data = ByteUtil.copyBytes(data, len);

							Message message = new Message();
							message.what = RECEIVE_DATA;
							message.obj = data;
							// 把收到的数据交给转换器处理
							mHandler.sendMessage(message);
						} catch (Exception e) {
							e.printStackTrace();
							stopReceive();
							clearConnection();

							Message message = new Message();
							message.what = CONNECTION_DISCONNECTED;
							mHandler.sendMessage(message);
						}

					}
				};
			};
			receiver.start();
		}
	}

	/**
	 * Only clears the flag; a read already blocked keeps waiting until it returns or fails, and
	 * then its thread ends.
	 */
	public void stopReceive() {
		// Clearing receiver is what makes the running loop's receiver == this check fail.
		if (receiver != null) {
			startReceiveData = false;
			receiver = null;
		}
	}

	private void clearConnection() {
		outputStream = null;
		inputStream = null;
	}

	public Runnable builtRunnable(String command) {
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				// Encodes the command through the convertor on the handler thread; a write failure
				// is handled like a read failure.
				byte[] remoteData = convertor.testSending(command);

				try {
					outputStream.write(remoteData);
					outputStream.flush();
				} catch (Exception e) {
					e.printStackTrace();
					stopReceive();
					clearConnection();

					Message message = new Message();
					message.what = CONNECTION_DISCONNECTED;
					mHandler.sendMessage(message);
				}
			}
		};
		return runnable;
	}

	public void setBluetoothStream(InputStream inputStream,
			OutputStream outputStream) {
		this.outputStream = outputStream;
		this.inputStream = inputStream;
	}

	public void setBlueDismiss() {
		// Goes through ConnectionManager only while a stream is held, but always disconnects
		// BluetoothDriver and drops both streams.
		if (outputStream != null || inputStream != null) {
			ConnectionManager.getIntanse().disconnectionAll();
		}
		BluetoothDriver.getInstance().disConnect();
		outputStream = null;
		inputStream = null;
	}

	public boolean isConnection() {
		boolean isConnect = false;
		// Connected means both streams are set; any failure path that nulls either one turns this
		// false.
		if (outputStream != null && inputStream != null) {
			isConnect = true;
		}
		return isConnect;
	}
	
	//测试方法
	public Runnable test(final byte[] remoteData) {

		// Sends raw bytes without encoding; it does nothing if no output stream is set, and an
		// IOException drops only the output stream before the disconnect message is posted.
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				if(outputStream!=null){
					try {
						outputStream.write(remoteData);
						outputStream.flush();
					} catch (IOException e) {
						outputStream = null;

						e.printStackTrace();

						Message message = new Message();
						message.what = CONNECTION_DISCONNECTED;
						mHandler.sendMessage(message);
					}
				}
				

			}
		};
		return runnable;

	}
}
