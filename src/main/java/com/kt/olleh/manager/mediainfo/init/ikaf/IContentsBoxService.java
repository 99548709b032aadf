/*
 * Declares the single Binder call made on the older contents box, connectService, and the client
 * side that makes it. Stub.asInterface gives either the in-process object or a Proxy. The Proxy
 * writes the interface token and an optional Intent into a pooled Parcel, blocks on transact,
 * rethrows any remote exception and returns the String from the reply.
 */
package com.kt.olleh.manager.mediainfo.init.ikaf;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the older contents box bound with the action
 * com.ixterix.contentsbox.IContentsBoxService, which InitManager migrates from. Only the call
 * InitManager makes is declared.
 */
public interface IContentsBoxService extends IInterface {

	public String connectService(Intent intent) throws RemoteException;

	abstract public static class Stub extends Binder implements IContentsBoxService {
		
		/**
		 * Written first in the call. A receiver that enforces the interface accepts only this
		 * exact string, and it differs from the kaf interface's descriptor.
		 */
		private static final String DESCRIPTOR = "com.kt.olleh.manager.mediainfo.init.ikaf.IContentsBoxService";

		/**
		 * Code of the call above.
		 */
		static final int TRANSACTION_connectService = (IBinder.FIRST_CALL_TRANSACTION + 0);

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}
		
		public static IContentsBoxService asInterface(IBinder obj) {
			if (obj == null) return null;
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if ((iin != null) && (iin instanceof IContentsBoxService)) return (IContentsBoxService) iin;
			return new IContentsBoxService.Stub.Proxy(obj);
		}
		
		public IBinder asBinder() {
			return this;
		}

		private static class Proxy implements IContentsBoxService {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			public IBinder asBinder() {
				return mRemote;
			}

			public String connectService(Intent intent) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				String _result = null;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// A 1 or 0 flag tells the receiver whether an Intent follows; a null intent
					// sends only the 0.
					if (intent != null) {
						_data.writeInt(1);
						intent.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					mRemote.transact(Stub.TRANSACTION_connectService, _data, _reply, 0);
					_reply.readException();
					_result = _reply.readString();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}
		}
	}
}
