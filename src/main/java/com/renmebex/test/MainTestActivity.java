/*
 * An activity that also implements the binder interface and the click listener, where every method
 * does nothing or returns null or false. It keeps no state, so each binder query gets the same
 * answer whatever the call order.
 */
package com.renmebex.test;

import android.app.Activity;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.View;

import java.io.FileDescriptor;

public class MainTestActivity extends Activity implements IBinder, View.OnClickListener {
	@Override
	public void onClick(View view) {
	}

	@Override
	public void dump(FileDescriptor fd, String[] args) throws RemoteException {
	}

	@Override
	public String getInterfaceDescriptor() throws RemoteException {
		return null;
	}

	@Override
	public boolean isBinderAlive() {
		return false;
	}

	@Override
	public void linkToDeath(IBinder.DeathRecipient recipient, int flags) throws RemoteException {
	}

	@Override
	public boolean pingBinder() {
		return false;
	}

	@Override
	public IInterface queryLocalInterface(String descriptor) {
		return null;
	}

	@Override
	public boolean transact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
		// Returns false for any transaction code without reading data or writing to reply.
		return false;
	}

	@Override
	public boolean unlinkToDeath(IBinder.DeathRecipient recipient, int flags) {
		return false;
	}

	@Override
	public void dumpAsync(FileDescriptor fd, String[] args) {
	}

	@Override
	public void shellCommand(FileDescriptor in, FileDescriptor out, FileDescriptor err, String[] args,
			android.os.ShellCallback shellCallback, android.os.ResultReceiver resultReceiver) {
	}
}
