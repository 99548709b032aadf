package com.ixterix.contentsbox.ibinder;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

import java.io.FileDescriptor;

/**
 * Client side of the contents box service (ContentsBoxService in this app), used by
 * ContentsBoxManager and CertificateRepositoryManager. It speaks the descriptor, transaction codes
 * and parcel layout of com.kt.olleh.manager.mediainfo.IContentsBoxService.
 */
public interface IContentsBoxService extends IInterface {

	public String connectService(Intent intent) throws RemoteException;

	public void disconnectService(String agent) throws RemoteException;

	public void closeContentFile(String agent, int id, FileDescriptor fd, int result, String openFileId) throws RemoteException;

	public void closeThumbnail(String agent, int id, FileDescriptor fd, String openFileId) throws RemoteException;

	public void closeIconFile(String agent, int id, FileDescriptor fd, String openFileId) throws RemoteException;

	public boolean createThumbnail(String agent, int id) throws RemoteException;

	public void closeCertFile(String agent, int id, FileDescriptor fd, int result, String openFileId) throws RemoteException;

	public String[] getContentsBoxName(String agent, int type) throws RemoteException;

	public int[] getStorageCapacity(String agent, int type, String contentsBoxName) throws RemoteException;

	public int insert(String agent, String URL, ContentValues cv) throws RemoteException;

	public int delete(String agent, String URL, String selection, String[] selectionArgs) throws RemoteException;

	public int update(String agent, String URL, ContentValues cv, String selection, String[] selectionArgs) throws RemoteException;

	public ParcelFileDescriptor openContentFile(String agent, int id, int mode, String openFileId) throws RemoteException;

	public ParcelFileDescriptor openThumbnail(String agent, int id, String openFileId) throws RemoteException;

	public ParcelFileDescriptor openThumbnail(String agent, int id, int mode, String openFileId) throws RemoteException;

	public ParcelFileDescriptor openCertFile(String agent, int id, int mode, String openFileId) throws RemoteException;

	public ParcelFileDescriptor openIconFile(String agent, int id, int mode, String openFileId) throws RemoteException;

	public boolean reducePlayCount(String agent, int id) throws RemoteException;

	public String[] getAudioMetadata(String agent, int id) throws RemoteException;

	public String getExternalVolumeSerial(String agent, String externalRootPath) throws RemoteException;

	public Intent executeCommand(Intent intent) throws RemoteException;

	abstract public static class Stub extends Binder implements IContentsBoxService {
		
		private static final String DESCRIPTOR = "com.kt.olleh.manager.mediainfo.IContentsBoxService";

		/**
		 * The same numbers as com.kt.olleh.manager.mediainfo.IContentsBoxService.Stub; both sides must
		 * change together. Code 20 (the service's getExternalVolumnSerial) is not called from this side.
		 */
		static final int TRANSACTION_connectService = (IBinder.FIRST_CALL_TRANSACTION + 0);
		static final int TRANSACTION_disconnectService = (IBinder.FIRST_CALL_TRANSACTION + 1);
		static final int TRANSACTION_closeContentFile = (IBinder.FIRST_CALL_TRANSACTION + 2);
		static final int TRANSACTION_closeThumbnail = (IBinder.FIRST_CALL_TRANSACTION + 3);
		static final int TRANSACTION_closeIconFile = (IBinder.FIRST_CALL_TRANSACTION + 4);
		static final int TRANSACTION_createThumbnail = (IBinder.FIRST_CALL_TRANSACTION + 5);
		static final int TRANSACTION_closeCertFile = (IBinder.FIRST_CALL_TRANSACTION + 6);
		static final int TRANSACTION_getContentsBoxName = (IBinder.FIRST_CALL_TRANSACTION + 7);
		static final int TRANSACTION_getStorageCapacity = (IBinder.FIRST_CALL_TRANSACTION + 8);
		static final int TRANSACTION_insert = (IBinder.FIRST_CALL_TRANSACTION + 9);
		static final int TRANSACTION_delete = (IBinder.FIRST_CALL_TRANSACTION + 10);
		static final int TRANSACTION_update = (IBinder.FIRST_CALL_TRANSACTION + 11);
		static final int TRANSACTION_openContentFile = (IBinder.FIRST_CALL_TRANSACTION + 12);
		static final int TRANSACTION_openThumbnail = (IBinder.FIRST_CALL_TRANSACTION + 13);
		static final int TRANSACTION_openThumbnailMode = (IBinder.FIRST_CALL_TRANSACTION + 14);
		static final int TRANSACTION_openCertFile = (IBinder.FIRST_CALL_TRANSACTION + 15);
		static final int TRANSACTION_openIconFile = (IBinder.FIRST_CALL_TRANSACTION + 16);
		static final int TRANSACTION_reducePlayCount = (IBinder.FIRST_CALL_TRANSACTION + 17);
		static final int TRANSACTION_getAudioMetadata = (IBinder.FIRST_CALL_TRANSACTION + 18);
		static final int TRANSACTION_getExternalVolumeSerial = (IBinder.FIRST_CALL_TRANSACTION + 19);
		static final int TRANSACTION_executeCommand = (IBinder.FIRST_CALL_TRANSACTION + 21);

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

			public void disconnectService(String agent) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(agent);
					mRemote.transact(Stub.TRANSACTION_disconnectService, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			public void closeContentFile(String agent, int id, FileDescriptor fd, int result, String openFileId) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(agent);
					_data.writeInt(id);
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

			public boolean createThumbnail(String agent, int id) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				boolean _result = false;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(agent);
					_data.writeInt(id);
					mRemote.transact(Stub.TRANSACTION_createThumbnail, _data, _reply, 0);
					_reply.readException();
					_result = (0 != _reply.readInt());
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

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

			public String[] getContentsBoxName(String agent, int type) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				String[] _result = null;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(agent);
					_data.writeInt(type);
					mRemote.transact(Stub.TRANSACTION_getContentsBoxName, _data, _reply, 0);
					_reply.readException();
					_result = _reply.createStringArray();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			public int[] getStorageCapacity(String agent, int type, String contentsBoxName) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				int[] _result = null;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(agent);
					_data.writeInt(type);
					_data.writeString(contentsBoxName);
					mRemote.transact(Stub.TRANSACTION_getStorageCapacity, _data, _reply, 0);
					_reply.readException();
					_result = _reply.createIntArray();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			public int insert(String agent, String URL, ContentValues cv) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				int _result = 0;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(agent);
					_data.writeString(URL);
					if (cv != null) {
						_data.writeInt(1);
						cv.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					mRemote.transact(Stub.TRANSACTION_insert, _data, _reply, 0);
					_reply.readException();
					_result = _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			public int delete(String agent, String URL, String selection, String[] selectionArgs) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				int _result = 0;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(agent);
					_data.writeString(URL);
					_data.writeString(selection);
					_data.writeStringArray(selectionArgs);
					mRemote.transact(Stub.TRANSACTION_delete, _data, _reply, 0);
					_reply.readException();
					_result = _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			public int update(String agent, String URL, ContentValues cv, String selection, String[] selectionArgs) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				int _result = 0;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(agent);
					_data.writeString(URL);
					if (cv != null) {
						_data.writeInt(1);
						cv.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					_data.writeString(selection);
					_data.writeStringArray(selectionArgs);
					mRemote.transact(Stub.TRANSACTION_update, _data, _reply, 0);
					_reply.readException();
					_result = _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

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
					_result = (0 != _reply.readInt()) ? ParcelFileDescriptor.CREATOR.createFromParcel(_reply) : null;
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			public ParcelFileDescriptor openThumbnail(String agent, int id, String openFileId) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				ParcelFileDescriptor _result = null;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(agent);
					_data.writeInt(id);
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
					mRemote.transact(Stub.TRANSACTION_openThumbnailMode, _data, _reply, 0);
					_reply.readException();
					_result = (0 != _reply.readInt()) ? ParcelFileDescriptor.CREATOR.createFromParcel(_reply) : null;
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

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

			public boolean reducePlayCount(String agent, int id) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				boolean _result = false;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(agent);
					_data.writeInt(id);
					mRemote.transact(Stub.TRANSACTION_reducePlayCount, _data, _reply, 0);
					_reply.readException();
					_result = (0 != _reply.readInt());
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			public String[] getAudioMetadata(String agent, int id) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				String[] _result = null;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(agent);
					_data.writeInt(id);
					mRemote.transact(Stub.TRANSACTION_getAudioMetadata, _data, _reply, 0);
					_reply.readException();
					_result = _reply.createStringArray();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			public String getExternalVolumeSerial(String agent, String externalRootPath) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				String _result = null;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(agent);
					_data.writeString(externalRootPath);
					mRemote.transact(Stub.TRANSACTION_getExternalVolumeSerial, _data, _reply, 0);
					_reply.readException();
					_result = _reply.readString();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			public Intent executeCommand(Intent intent) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				Intent _result = null;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					if (intent != null) {
						_data.writeInt(1);
						intent.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					mRemote.transact(Stub.TRANSACTION_executeCommand, _data, _reply, 0);
					_reply.readException();
					_result = (0 != _reply.readInt()) ? Intent.CREATOR.createFromParcel(_reply) : null;
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}
		}
	}
}
