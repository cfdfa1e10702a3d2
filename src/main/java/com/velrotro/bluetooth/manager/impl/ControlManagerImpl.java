/*
 * Moves control values over a pair of streams. Outgoing maps are encoded by the shared
 * MobileConvertor and written to the output stream. A background thread reads the input stream and
 * posts each chunk to a Handler, which decodes it and passes the map to the registered
 * MobileControllerDelegate. Streams must be set through setStream, and the protocol loaded through
 * initManager, before sending or receiving. A write failure drops the output stream and posts a
 * message whose handler calls sendingBreaked.
 */
package com.velrotro.bluetooth.manager.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.velrotro.bluetooth.listener.MobileControllerDelegate;
import com.velrotro.bluetooth.manager.ControlManager;
import com.velrotro.bluetooth.protocol.MobileConvertor;
import com.velrotro.bluetooth.protocol.ProtocolReaderx;
import com.velrotro.bluetooth.util.ByteUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

public class ControlManagerImpl implements ControlManager {

	/**
	 * Process-wide converter, so both initManager overloads configure the same protocol state that
	 * any other defaultConverter caller sees.
	 */
	MobileConvertor convertor = MobileConvertor.defaultConverter();
	ProtocolReaderx protocolReader;
	InputStream remoteInputStream;
	OutputStream remoteOutputStream;

	static ControlManagerImpl controlManager;

	public static ControlManagerImpl getIntanse() {
		if (controlManager == null) {
			controlManager = new ControlManagerImpl();
		}
		return controlManager;
	}

	MobileControllerDelegate controlListener;

	static final int RECEIVE_DATA = 999;
	static final int CONNECTION_DISCONNECTED = 998;

	@Override
	public void initManager(Context context, int protocolFlie,
			String deviceModel) {
		convertor.setContext(context, protocolFlie, deviceModel);
	}

	/**
	 * Reads the protocol through the given ProtocolReaderx instead of the model-keyed
	 * ProtocolConvertor; getProtocolReader later returns this reader from the converter.
	 */
	public void initManager(Context context, int protocolFlie,
			ProtocolReaderx protocolReader) {
		this.protocolReader = protocolReader;
		convertor.setContext(context, protocolFlie, protocolReader);
	}

	@Override
	public void sendMessage(Map<String, Float> remoteDataMap) {
		byte[] remoteData = convertor.convertFromDataToProtocol(remoteDataMap);
		if (remoteOutputStream != null) {
			try {
				remoteOutputStream.write(remoteData);
				remoteOutputStream.flush();

			} catch (IOException e1) {
				// With the stream null, later sendMessage calls skip writing until setStream
				// supplies a new one.
				remoteOutputStream = null;
				e1.printStackTrace();

				// Failure is reported through the handler, so sendingBreaked runs on the thread
				// whose looper that handler was bound to, not inside this catch.
				Message message = new Message();
				message.what = CONNECTION_DISCONNECTED;
				handler.sendMessage(message);
			}
		}
	}

	/**
	 * Volatile so that stopReceiveData, called from another thread, ends the reader loop once the
	 * current read returns.
	 */
	volatile boolean startReceiveData = false;

	public void receiveMessage() {

		startReceiveData = true;

		if (remoteInputStream != null) {
			// Bound to the calling thread's looper, so decoding and receiveData run there rather
			// than on the reader thread.
			Handler receiveHandler = new Handler() {
				public void handleMessage(Message msg) {
					if (msg.what == RECEIVE_DATA) {
						byte[] data = (byte[]) msg.obj;
						Map<String, Float> receiveData = convertor
								.convertFromProtocolToData(data);
						if (controlListener != null) {
							controlListener.receiveData(receiveData);
						}
					}
				}
			};

			new Thread() {
				public void run() {
					while (startReceiveData) {
						// A fresh 1024-byte buffer on each pass keeps a posted message from
						// sharing an array that the next read would overwrite.
						byte[] data = new byte[1024];
						try {
							if (remoteInputStream != null) {
								int len = remoteInputStream.read(data);
								// -1 at end of stream is the remote side closing: a read error.
								if (len < 0) {
									throw new IOException("end of stream");
								}
								data = ByteUtil.copyBytes(data, len);

								Message message = new Message();
								message.what = RECEIVE_DATA;
								message.obj = data;
								receiveHandler.sendMessage(message);
							}
						} catch (IOException e1) {
							// A read error or end of stream clears the stream and the flag, ending
							// the loop; unlike sendMessage, no disconnect message is posted.
							remoteInputStream = null;
							startReceiveData = false;
							e1.printStackTrace();
						}
					}
				};
			}.start();
		}

	}

	@Override
	public void setStream(InputStream remoteInputStream,
			OutputStream remoteOutputStream) {
		this.remoteInputStream = remoteInputStream;
		this.remoteOutputStream = remoteOutputStream;
	}

	public void stopReceiveData() {
		startReceiveData = false;
	}

	@Override
	public void clean() {
		// Each stream is closed and nulled on its own, so a failed close of one still releases the
		// other.
		if (remoteInputStream != null) {
			try {
				remoteInputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			remoteInputStream = null;
		}
		if (remoteOutputStream != null) {
			try {
				remoteOutputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			remoteOutputStream = null;
		}
	}

	/**
	 * 
	 * if we want to collect the received data, we must to invoke and
	 * register this method
	 * 
	 * */
	public void setControlListener(MobileControllerDelegate controlListener) {
		this.controlListener = controlListener;
	}

	public ProtocolReaderx getProtocolReader() {
		return convertor.getProtcolReader();
	}

	/**
	 * if no connection, we must to send this breaked broadcast
	 * */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == CONNECTION_DISCONNECTED) {
				if (controlListener != null) {
					controlListener.sendingBreaked();
				}
			}
		}
	};
}
