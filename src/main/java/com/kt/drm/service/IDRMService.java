/*
 * Hand-written binder interface for the DRM service in the layout of generated AIDL code. Stub is
 * implemented in the service process and unpacks incoming transactions, while Proxy packs calls on
 * the client side. Both sides must agree on the transaction codes and the parcel order: interface
 * token then arguments, and for replies an exception header then the result. A nullable Parcelable
 * is preceded by an int flag, 1 when present and 0 when null.
 */
package com.kt.drm.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface IDRMService extends IInterface {

	public boolean checkUpdateService() throws RemoteException;
	
	public DRMServiceResponse processMessage(DRMServiceRequest request, int messageType) throws RemoteException;

	public String test() throws RemoteException;
	
	abstract public static class Stub extends Binder implements IDRMService {
		
		private static final String DESCRIPTOR = "com.kt.drm.service.IDRMService";

		/**
		 * Codes are offsets from FIRST_CALL_TRANSACTION; changing one on only one side routes
		 * calls to the wrong method.
		 */
		static final int TRANSACTION_processMessage    = (IBinder.FIRST_CALL_TRANSACTION + 0);
		static final int TRANSACTION_test              = (IBinder.FIRST_CALL_TRANSACTION + 1);
		static final int TRANSACTION_checkUpdateService = (IBinder.FIRST_CALL_TRANSACTION + 2);

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}
		
		/**
		 * Returns the local object itself when the binder lives in this process and implements
		 * IDRMService, so calls skip parceling; otherwise it wraps the binder in a Proxy. A null
		 * binder gives null.
		 */
		public static IDRMService asInterface(IBinder obj) {
			IDRMService finalObject = null;
			if (obj == null) finalObject = null;
			else {
				IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
				if ((iin != null) && (iin instanceof IDRMService)) finalObject = (IDRMService) iin;
				else finalObject = new IDRMService.Stub.Proxy(obj);
			}
			return finalObject;
		}
		
		public IBinder asBinder() {
			return this;
		}

		/**
		 * Dispatches by code. Each case checks the interface token, calls the implementation,
		 * writes a no-exception header and then writes the result. Unknown codes go to
		 * Binder.onTransact.
		 */
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {

			switch (code) {
			case INTERFACE_TRANSACTION:
				reply.writeString(DESCRIPTOR);
				return true;
			case TRANSACTION_processMessage:
				{
					data.enforceInterface(DESCRIPTOR);
					// A flag of 0 means the client sent a null request.
					DRMServiceRequest 	_arg0 	= (0 != data.readInt()) ? DRMServiceRequest.CREATOR.createFromParcel(data) : null;
					int _arg1	= data.readInt();
					DRMServiceResponse _result = this.processMessage(_arg0, _arg1);
					reply.writeNoException();
					if (_result != null) {
						reply.writeInt(1);
						_result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
					} else {
						reply.writeInt(0);
					}
				}
				return true;
			case TRANSACTION_test:
				{
					data.enforceInterface(DESCRIPTOR);
					String _result = this.test();
					reply.writeNoException();
					reply.writeString(_result);
				}
				return true;
			case TRANSACTION_checkUpdateService:
				{
					data.enforceInterface(DESCRIPTOR);
					boolean _result = this.checkUpdateService();
					reply.writeNoException();
					// Booleans travel as an int, 1 for true and 0 for false, matching the read in
					// Proxy.checkUpdateService.
					reply.writeInt(_result ? 1 : 0);
				}
				return true;
			}
			return super.onTransact(code, data, reply, flags);
		}

		/**
		 * Client-side implementation that holds the remote binder. Each method obtains two parcels
		 * and recycles them in finally, even when transact throws.
		 */
		private static class Proxy implements IDRMService {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			public IBinder asBinder() {
				return mRemote;
			}

			public String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			public boolean checkUpdateService() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				boolean _result = false;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_checkUpdateService, _data, _reply, 0);
					// readException rethrows any exception the service wrote into the reply before
					// the result is read.
					_reply.readException();
					_result = (0 != _reply.readInt()) ? true : false;
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}
			
			public DRMServiceResponse processMessage(DRMServiceRequest request, int messageType) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				DRMServiceResponse _result = null;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					if (request != null) {
						_data.writeInt(1);
						request.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					_data.writeInt(messageType);
					mRemote.transact(Stub.TRANSACTION_processMessage, _data, _reply, 0);
					_reply.readException();
					_result = (0 != _reply.readInt()) ? DRMServiceResponse.CREATOR.createFromParcel(_reply) : null;
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			public String test() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				String _result = null;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_test, _data, _reply, 0);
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
