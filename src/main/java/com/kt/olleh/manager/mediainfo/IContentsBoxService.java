/*
 * Defines the binder calls of the contents box service and the code that carries them between
 * processes. A client gets an IContentsBoxService from asInterface: in the service's own process
 * that is the Stub itself, elsewhere a Proxy that writes each call into a Parcel and sends it with
 * a transaction code. On the service side onTransact reads the same fields in the same order and
 * calls the matching method of the Stub subclass, then writes the result into the reply. Each
 * request starts with the interface token, nullable parcelables are preceded by an int flag of 1
 * or 0, and each reply starts with an exception header before the result, so Proxy and Stub must
 * change together.
 */
package com.kt.olleh.manager.mediainfo;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;
import android.os.RemoteException;

import java.io.FileDescriptor;

/**
 * Binder interface of ContentsBoxService, bound with the action
 * com.kt.olleh.storefront.mediainfo.IContentsBoxService. The first argument of each call is
 * the session id that connectService returned (agent). Every method can fail with
 * RemoteException when the transport breaks.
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

	public String getExternalVolumnSerial(String agent, String externalRootPath) throws RemoteException;

	public Intent executeCommand(Intent intent) throws RemoteException;

	abstract public static class Stub extends Binder implements IContentsBoxService {
		
		private static final String DESCRIPTOR = "com.kt.olleh.manager.mediainfo.IContentsBoxService";

		/**
		 * These codes and DESCRIPTOR form the wire contract with the clients that bind the service
		 * (com.ixterix.contentsbox), so renumbering breaks calls between them.
		 */
		static final int TRANSACTION_connectService = (IBinder.FIRST_CALL_TRANSACTION + 0);
		/**
		 * Each code is FIRST_CALL_TRANSACTION plus the call's position; the switch in onTransact
		 * and the Proxy methods must use the same constant for a call.
		 */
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
		/**
		 * The two openThumbnail overloads need their own codes, because binder dispatches on the
		 * code alone and not on the Java signature.
		 */
		static final int TRANSACTION_openThumbnailMode = (IBinder.FIRST_CALL_TRANSACTION + 14);
		static final int TRANSACTION_openCertFile = (IBinder.FIRST_CALL_TRANSACTION + 15);
		static final int TRANSACTION_openIconFile = (IBinder.FIRST_CALL_TRANSACTION + 16);
		static final int TRANSACTION_reducePlayCount = (IBinder.FIRST_CALL_TRANSACTION + 17);
		static final int TRANSACTION_getAudioMetadata = (IBinder.FIRST_CALL_TRANSACTION + 18);
		static final int TRANSACTION_getExternalVolumeSerial = (IBinder.FIRST_CALL_TRANSACTION + 19);
		/**
		 * A separate code from getExternalVolumeSerial although both carry the same two strings,
		 * so each name reaches its own implementation method.
		 */
		static final int TRANSACTION_getExternalVolumnSerial = (IBinder.FIRST_CALL_TRANSACTION + 20);
		static final int TRANSACTION_executeCommand = (IBinder.FIRST_CALL_TRANSACTION + 21);

		/**
		 * Registers this object under DESCRIPTOR so that queryLocalInterface on it returns this
		 * object in the same process.
		 */
		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}
		
		/**
		 * Gives null for a null binder, the object itself when the binder lives in this process,
		 * and otherwise a Proxy that parcels every call.
		 */
		public static IContentsBoxService asInterface(IBinder obj) {
			if (obj == null) return null;
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			// In-process calls then go straight to the implementation, with no parceling and no
			// copies of arguments.
			if ((iin != null) && (iin instanceof IContentsBoxService)) return (IContentsBoxService) iin;
			return new IContentsBoxService.Stub.Proxy(obj);
		}
		
		public IBinder asBinder() {
			return this;
		}

		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
			// Answers the framework's interface query with DESCRIPTOR before any call code is
			// checked.
			case INTERFACE_TRANSACTION:
				reply.writeString(DESCRIPTOR);
				return true;
			case TRANSACTION_connectService:
				{
					// Checks that the request's interface token matches DESCRIPTOR before any
					// argument is read; a mismatch throws and no method is called.
					data.enforceInterface(DESCRIPTOR);
					// Flag 0 means the client passed a null Intent; flag 1 means an Intent follows
					// in the parcel.
					Intent _arg0 = (0 != data.readInt()) ? Intent.CREATOR.createFromParcel(data) : null;
					String _result = this.connectService(_arg0);
					// The exception header goes in before the result because the Proxy calls
					// readException before reading anything else; if the implementation throws,
					// this line and the result are not reached.
					reply.writeNoException();
					reply.writeString(_result);
				}
				return true;
			case TRANSACTION_disconnectService:
				{
					data.enforceInterface(DESCRIPTOR);
					String _arg0 = data.readString();
					this.disconnectService(_arg0);
					reply.writeNoException();
				}
				return true;
			case TRANSACTION_closeContentFile:
				{
					data.enforceInterface(DESCRIPTOR);
					String _arg0 = data.readString();
					int _arg1 = data.readInt();
					// Reads agent, id, descriptor, result and openFileId in the same order the
					// Proxy writes them; a change of order on one side only shifts every following
					// field.
					FileDescriptor _arg2 = data.readRawFileDescriptor();
					int _arg3 = data.readInt();
					String _arg4 = data.readString();
					this.closeContentFile(_arg0, _arg1, _arg2, _arg3, _arg4);
					reply.writeNoException();
				}
				return true;
			case TRANSACTION_closeThumbnail:
				{
					data.enforceInterface(DESCRIPTOR);
					String _arg0 = data.readString();
					int _arg1 = data.readInt();
					// The thumbnail and icon close calls carry no result int, so their layout is
					// agent, id, descriptor, openFileId.
					FileDescriptor _arg2 = data.readRawFileDescriptor();
					String _arg3 = data.readString();
					this.closeThumbnail(_arg0, _arg1, _arg2, _arg3);
					reply.writeNoException();
				}
				return true;
			case TRANSACTION_closeIconFile:
				{
					data.enforceInterface(DESCRIPTOR);
					String _arg0 = data.readString();
					int _arg1 = data.readInt();
					FileDescriptor _arg2 = data.readRawFileDescriptor();
					String _arg3 = data.readString();
					this.closeIconFile(_arg0, _arg1, _arg2, _arg3);
					reply.writeNoException();
				}
				return true;
			case TRANSACTION_createThumbnail:
				{
					data.enforceInterface(DESCRIPTOR);
					String _arg0 = data.readString();
					int _arg1 = data.readInt();
					boolean _result = this.createThumbnail(_arg0, _arg1);
					reply.writeNoException();
					// Booleans travel as an int, 1 for true and 0 for false.
					reply.writeInt(_result ? 1 : 0);
				}
				return true;
			case TRANSACTION_closeCertFile:
				{
					data.enforceInterface(DESCRIPTOR);
					String _arg0 = data.readString();
					int _arg1 = data.readInt();
					FileDescriptor _arg2 = data.readRawFileDescriptor();
					int _arg3 = data.readInt();
					String _arg4 = data.readString();
					this.closeCertFile(_arg0, _arg1, _arg2, _arg3, _arg4);
					reply.writeNoException();
				}
				return true;
			case TRANSACTION_getContentsBoxName:
				{
					data.enforceInterface(DESCRIPTOR);
					String _arg0 = data.readString();
					int _arg1 = data.readInt();
					String[] _result = this.getContentsBoxName(_arg0, _arg1);
					reply.writeNoException();
					// A null array is written with length -1, which the Proxy's createStringArray
					// turns back into null.
					reply.writeStringArray(_result);
				}
				return true;
			case TRANSACTION_getStorageCapacity:
				{
					data.enforceInterface(DESCRIPTOR);
					String _arg0 = data.readString();
					int _arg1 = data.readInt();
					String _arg2 = data.readString();
					int[] _result = this.getStorageCapacity(_arg0, _arg1, _arg2);
					reply.writeNoException();
					// Same rule as string arrays: a null int array comes back null on the client
					// side.
					reply.writeIntArray(_result);
				}
				return true;
			case TRANSACTION_insert:
				{
					data.enforceInterface(DESCRIPTOR);
					String _arg0 = data.readString();
					String _arg1 = data.readString();
					// ContentValues uses the same 1/0 presence flag as the Intent arguments.
					ContentValues _arg2 = (0 != data.readInt()) ? ContentValues.CREATOR.createFromParcel(data) : null;
					int _result = this.insert(_arg0, _arg1, _arg2);
					reply.writeNoException();
					reply.writeInt(_result);
				}
				return true;
			case TRANSACTION_delete:
				{
					data.enforceInterface(DESCRIPTOR);
					String _arg0 = data.readString();
					String _arg1 = data.readString();
					String _arg2 = data.readString();
					// selection may be null, and createStringArray gives null for a null argument
					// array.
					String[] _arg3 = data.createStringArray();
					int _result = this.delete(_arg0, _arg1, _arg2, _arg3);
					reply.writeNoException();
					reply.writeInt(_result);
				}
				return true;
			case TRANSACTION_update:
				{
					data.enforceInterface(DESCRIPTOR);
					String _arg0 = data.readString();
					String _arg1 = data.readString();
					ContentValues _arg2 = (0 != data.readInt()) ? ContentValues.CREATOR.createFromParcel(data) : null;
					String _arg3 = data.readString();
					String[] _arg4 = data.createStringArray();
					int _result = this.update(_arg0, _arg1, _arg2, _arg3, _arg4);
					reply.writeNoException();
					reply.writeInt(_result);
				}
				return true;
			case TRANSACTION_openContentFile:
				{
					data.enforceInterface(DESCRIPTOR);
					String _arg0 = data.readString();
					int _arg1 = data.readInt();
					int _arg2 = data.readInt();
					String _arg3 = data.readString();
					ParcelFileDescriptor _result = this.openContentFile(_arg0, _arg1, _arg2, _arg3);
					reply.writeNoException();
					if (_result != null) {
						reply.writeInt(1);
						// PARCELABLE_WRITE_RETURN_VALUE tells the ParcelFileDescriptor it is being
						// returned, so it closes its descriptor in this process once written; the
						// client receives its own copy.
						_result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
					} else {
						// 0 tells the Proxy that no descriptor follows, so the client gets null.
						reply.writeInt(0);
					}
				}
				return true;
			case TRANSACTION_openThumbnail:
				{
					data.enforceInterface(DESCRIPTOR);
					String _arg0 = data.readString();
					int _arg1 = data.readInt();
					String _arg2 = data.readString();
					ParcelFileDescriptor _result = this.openThumbnail(_arg0, _arg1, _arg2);
					reply.writeNoException();
					if (_result != null) {
						reply.writeInt(1);
						_result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
					} else {
						reply.writeInt(0);
					}
				}
				return true;
			case TRANSACTION_openThumbnailMode:
				{
					data.enforceInterface(DESCRIPTOR);
					String _arg0 = data.readString();
					int _arg1 = data.readInt();
					int _arg2 = data.readInt();
					String _arg3 = data.readString();
					// The mode variant calls the four-argument overload; the plain openThumbnail
					// code above calls the three-argument one.
					ParcelFileDescriptor _result = this.openThumbnail(_arg0, _arg1, _arg2, _arg3);
					reply.writeNoException();
					if (_result != null) {
						reply.writeInt(1);
						_result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
					} else {
						reply.writeInt(0);
					}
				}
				return true;
			case TRANSACTION_openCertFile:
				{
					data.enforceInterface(DESCRIPTOR);
					String _arg0 = data.readString();
					int _arg1 = data.readInt();
					int _arg2 = data.readInt();
					String _arg3 = data.readString();
					ParcelFileDescriptor _result = this.openCertFile(_arg0, _arg1, _arg2, _arg3);
					reply.writeNoException();
					if (_result != null) {
						reply.writeInt(1);
						_result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
					} else {
						reply.writeInt(0);
					}
				}
				return true;
			case TRANSACTION_openIconFile:
				{
					data.enforceInterface(DESCRIPTOR);
					String _arg0 = data.readString();
					int _arg1 = data.readInt();
					int _arg2 = data.readInt();
					String _arg3 = data.readString();
					ParcelFileDescriptor _result = this.openIconFile(_arg0, _arg1, _arg2, _arg3);
					reply.writeNoException();
					if (_result != null) {
						reply.writeInt(1);
						_result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
					} else {
						reply.writeInt(0);
					}
				}
				return true;
			case TRANSACTION_reducePlayCount:
				{
					data.enforceInterface(DESCRIPTOR);
					String _arg0 = data.readString();
					int _arg1 = data.readInt();
					boolean _result = this.reducePlayCount(_arg0, _arg1);
					reply.writeNoException();
					reply.writeInt(_result ? 1 : 0);
				}
				return true;
			case TRANSACTION_getAudioMetadata:
				{
					data.enforceInterface(DESCRIPTOR);
					String _arg0 = data.readString();
					int _arg1 = data.readInt();
					String[] _result = this.getAudioMetadata(_arg0, _arg1);
					reply.writeNoException();
					reply.writeStringArray(_result);
				}
				return true;
			case TRANSACTION_getExternalVolumeSerial:
				{
					data.enforceInterface(DESCRIPTOR);
					String _arg0 = data.readString();
					String _arg1 = data.readString();
					String _result = this.getExternalVolumeSerial(_arg0, _arg1);
					reply.writeNoException();
					reply.writeString(_result);
				}
				return true;
			case TRANSACTION_getExternalVolumnSerial:
				{
					data.enforceInterface(DESCRIPTOR);
					String _arg0 = data.readString();
					String _arg1 = data.readString();
					String _result = this.getExternalVolumnSerial(_arg0, _arg1);
					reply.writeNoException();
					reply.writeString(_result);
				}
				return true;
			case TRANSACTION_executeCommand:
				{
					data.enforceInterface(DESCRIPTOR);
					// executeCommand takes and returns whole Intents, each with its own presence
					// flag, so either side may be null.
					Intent _arg0 = (0 != data.readInt()) ? Intent.CREATOR.createFromParcel(data) : null;
					Intent _result = this.executeCommand(_arg0);
					reply.writeNoException();
					if (_result != null) {
						reply.writeInt(1);
						_result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
					} else {
						reply.writeInt(0);
					}
				}
				return true;
			}
			// Codes not listed fall to Binder.onTransact, which handles the framework's own codes
			// and returns false for any other.
			return super.onTransact(code, data, reply, flags);
		}

		/**
		 * Client side of the interface: every method writes its arguments into a pooled Parcel,
		 * makes one synchronous transaction on mRemote and decodes the reply.
		 */
		private static class Proxy implements IContentsBoxService {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			public IBinder asBinder() {
				// Returns the remote binder rather than this object, so asInterface on it yields a
				// new Proxy again.
				return mRemote;
			}

			public String connectService(Intent intent) throws RemoteException {
				// Both parcels come from the shared pool and are recycled in the finally block
				// even when the call throws.
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				String _result = null;
				try {
					// The token must be the first thing written, because the Stub's
					// enforceInterface reads it first.
					_data.writeInterfaceToken(DESCRIPTOR);
					if (intent != null) {
						_data.writeInt(1);
						// Written with flags 0, as an argument and not a return value.
						intent.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					// Flags 0 makes the call wait for the reply; a broken link throws
					// RemoteException here.
					mRemote.transact(Stub.TRANSACTION_connectService, _data, _reply, 0);
					// Rethrows an exception the service reported in the reply header, so nothing
					// is read from a failed reply.
					_reply.readException();
					// The session id comes back as a plain string and may be null.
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
					// The descriptor is written raw, in the same place the Stub reads it with
					// readRawFileDescriptor.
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
					// Any non-zero int is taken as true.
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
				// Stays null when the reply carried a null array.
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
					// createIntArray gives null for a length of -1.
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
				// Stays 0 only when an exception stops the call before the result is read;
				// otherwise it takes the service's count.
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
					// A null selectionArgs is written as length -1 and read back as null on the
					// service side.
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
					// Selection and its arguments follow the ContentValues block, matching the
					// order the Stub reads for update.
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
					// The descriptor is read only when the flag is 1; a 0 flag gives null, so
					// callers must check for null before use.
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
					// The three-argument form sends no mode int, unlike the other open calls.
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
					// Uses the mode code, so the service calls its four-argument openThumbnail.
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
					// Same encoding as the other open calls: flag, then the ParcelFileDescriptor.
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
					// Each descriptor received here is a separate descriptor owned by the caller.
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
					// Null when the service returned no metadata array.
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
					// Read with readString, so a null serial on the service side stays null here.
					_result = _reply.readString();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			public String getExternalVolumnSerial(String agent, String externalRootPath) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				String _result = null;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(agent);
					_data.writeString(externalRootPath);
					mRemote.transact(Stub.TRANSACTION_getExternalVolumnSerial, _data, _reply, 0);
					_reply.readException();
					// Same layout as getExternalVolumeSerial, only the transaction code differs.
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
					// The returned Intent has its own presence flag, read before the Intent
					// itself.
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
