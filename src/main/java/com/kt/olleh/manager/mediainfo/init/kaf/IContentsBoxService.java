/*
 * Declares the Binder calls made on the older contents box and the client side that makes them.
 * There is a connect call, then open and close pairs for a content file, a thumbnail, a cert file
 * and an icon file, each addressed by agent, id and openFileId. Stub.asInterface wraps a bound
 * IBinder in a Proxy unless the object lives in this process. Each Proxy method writes the
 * interface token and its arguments into a pooled Parcel in a fixed order, sends it synchronously
 * under its code, rethrows any remote exception and recycles both parcels.
 */
package com.kt.olleh.manager.mediainfo.init.kaf;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

import java.io.FileDescriptor;

/**
 * Binder interface of the older contents box app (package com.ixterix.contentsbox) that
 * InitManager migrates from. Only the calls InitManager makes are declared.
 */
public interface IContentsBoxService extends IInterface {

	public String connectService(Intent intent) throws RemoteException;

	public ParcelFileDescriptor openContentFile(String agent, int id, int mode, String openFileId) throws RemoteException;

	public void closeContentFile(String agent, int id, FileDescriptor fd, int result, String openFileId) throws RemoteException;

	public ParcelFileDescriptor openThumbnail(String agent, int id, int mode, String openFileId) throws RemoteException;

	public void closeThumbnail(String agent, int id, FileDescriptor fd, String openFileId) throws RemoteException;

	public ParcelFileDescriptor openCertFile(String agent, int id, int mode, String openFileId) throws RemoteException;

	public void closeCertFile(String agent, int id, FileDescriptor fd, int result, String openFileId) throws RemoteException;

	public ParcelFileDescriptor openIconFile(String agent, int id, int mode, String openFileId) throws RemoteException;

	public void closeIconFile(String agent, int id, FileDescriptor fd, String openFileId) throws RemoteException;

	abstract public static class Stub extends Binder implements IContentsBoxService {
		
		/**
		 * Sent first in every call. A receiver that enforces the interface rejects any token that
		 * is not this exact string, and this string differs from the ikaf interface's.
		 */
		private static final String DESCRIPTOR = "com.kt.olleh.manager.mediainfo.init.kaf.IContentsBoxService";

		/**
		 * Codes of the calls above, in declaration order.
		 */
		static final int TRANSACTION_connectService = (IBinder.FIRST_CALL_TRANSACTION + 0);
		/**
		 * Codes count up from FIRST_CALL_TRANSACTION, which is 1, so openContentFile is 2 and
		 * closeIconFile is 1 + 8 = 9. The remote dispatches on these numbers, so changing one
		 * sends the call to a different method.
		 */
		static final int TRANSACTION_openContentFile = (IBinder.FIRST_CALL_TRANSACTION + 1);
		static final int TRANSACTION_closeContentFile = (IBinder.FIRST_CALL_TRANSACTION + 2);
		static final int TRANSACTION_openThumbnail = (IBinder.FIRST_CALL_TRANSACTION + 3);
		static final int TRANSACTION_closeThumbnail = (IBinder.FIRST_CALL_TRANSACTION + 4);
		static final int TRANSACTION_openCertFile = (IBinder.FIRST_CALL_TRANSACTION + 5);
		static final int TRANSACTION_closeCertFile = (IBinder.FIRST_CALL_TRANSACTION + 6);
		static final int TRANSACTION_openIconFile = (IBinder.FIRST_CALL_TRANSACTION + 7);
		static final int TRANSACTION_closeIconFile = (IBinder.FIRST_CALL_TRANSACTION + 8);

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}
		
		/**
		 * A null binder gives null. A local object attached by the Stub constructor under
		 * DESCRIPTOR is returned as is and called directly; anything else gets a Proxy that
		 * parcels each call.
		 */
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
					// A 1 or 0 flag precedes the Intent so the receiver can tell whether one
					// follows; a null intent sends only the 0.
					if (intent != null) {
						_data.writeInt(1);
						intent.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					// Flag 0 makes the call synchronous, so it blocks until the remote replies.
					mRemote.transact(Stub.TRANSACTION_connectService, _data, _reply, 0);
					// Rethrows an exception the remote wrote into the reply, before any result is
					// read.
					_reply.readException();
					_result = _reply.readString();
				} finally {
					// Both parcels go back to the pool even when transact or readException throws.
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			/**
			 * Arguments go out as agent, id, mode, openFileId; the receiver reads them in this
			 * order, so they must not be reordered.
			 */
			public ParcelFileDescriptor openContentFile(String agent, int id, int mode, String openFileId) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				ParcelFileDescriptor _result = null;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(agent);
					_data.writeInt(id);
					_data.writeInt(mode);
					_data.writeString(openFileId);
					mRemote.transact(Stub.TRANSACTION_openContentFile, _data, _reply, 0);
					_reply.readException();
					// The reply holds an int flag, then a descriptor only when the flag is
					// nonzero; a 0 yields null, so callers must check before using the file.
					_result = (0 != _reply.readInt()) ? ParcelFileDescriptor.CREATOR.createFromParcel(_reply) : null;
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			/**
			 * Sends agent, id, the raw descriptor, a result int and openFileId; unlike
			 * closeThumbnail and closeIconFile, this call carries the result between fd and
			 * openFileId.
			 */
			public void closeContentFile(String agent, int id, FileDescriptor fd, int result, String openFileId) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(agent);
					_data.writeInt(id);
					// Writes the bare FileDescriptor, with none of the presence flag that the open
					// calls use in their replies.
					_data.writeRawFileDescriptor(fd);
					_data.writeInt(result);
					_data.writeString(openFileId);
					mRemote.transact(Stub.TRANSACTION_closeContentFile, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			/**
			 * Same argument and reply layout as openContentFile, differing only in the transaction
			 * code.
			 */
			public ParcelFileDescriptor openThumbnail(String agent, int id, int mode, String openFileId) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				ParcelFileDescriptor _result = null;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(agent);
					_data.writeInt(id);
					_data.writeInt(mode);
					_data.writeString(openFileId);
					mRemote.transact(Stub.TRANSACTION_openThumbnail, _data, _reply, 0);
					_reply.readException();
					_result = (0 != _reply.readInt()) ? ParcelFileDescriptor.CREATOR.createFromParcel(_reply) : null;
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			/**
			 * Same layout as closeContentFile without the result int: agent, id, fd, openFileId.
			 */
			public void closeThumbnail(String agent, int id, FileDescriptor fd, String openFileId) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(agent);
					_data.writeInt(id);
					_data.writeRawFileDescriptor(fd);
					_data.writeString(openFileId);
					mRemote.transact(Stub.TRANSACTION_closeThumbnail, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			/**
			 * Same argument and reply layout as openContentFile, sent under
			 * TRANSACTION_openCertFile.
			 */
			public ParcelFileDescriptor openCertFile(String agent, int id, int mode, String openFileId) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				ParcelFileDescriptor _result = null;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(agent);
					_data.writeInt(id);
					_data.writeInt(mode);
					_data.writeString(openFileId);
					mRemote.transact(Stub.TRANSACTION_openCertFile, _data, _reply, 0);
					_reply.readException();
					_result = (0 != _reply.readInt()) ? ParcelFileDescriptor.CREATOR.createFromParcel(_reply) : null;
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			/**
			 * Carries a result int after fd, matching closeContentFile's layout.
			 */
			public void closeCertFile(String agent, int id, FileDescriptor fd, int result, String openFileId) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(agent);
					_data.writeInt(id);
					_data.writeRawFileDescriptor(fd);
					_data.writeInt(result);
					_data.writeString(openFileId);
					mRemote.transact(Stub.TRANSACTION_closeCertFile, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			/**
			 * Same layout as openContentFile; the reply flag decides between a descriptor and
			 * null.
			 */
			public ParcelFileDescriptor openIconFile(String agent, int id, int mode, String openFileId) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				ParcelFileDescriptor _result = null;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(agent);
					_data.writeInt(id);
					_data.writeInt(mode);
					_data.writeString(openFileId);
					mRemote.transact(Stub.TRANSACTION_openIconFile, _data, _reply, 0);
					_reply.readException();
					_result = (0 != _reply.readInt()) ? ParcelFileDescriptor.CREATOR.createFromParcel(_reply) : null;
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			/**
			 * Like closeThumbnail, this sends no result int: agent, id, fd, openFileId under
			 * TRANSACTION_closeIconFile.
			 */
			public void closeIconFile(String agent, int id, FileDescriptor fd, String openFileId) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(agent);
					_data.writeInt(id);
					_data.writeRawFileDescriptor(fd);
					_data.writeString(openFileId);
					mRemote.transact(Stub.TRANSACTION_closeIconFile, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
		}
	}
}
