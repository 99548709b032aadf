/*
 * Defines the binder contract for an in-app purchase service that is called across processes. A
 * client passes a binder to Stub.asInterface and gets either the service object itself or a Proxy.
 * The Proxy writes the interface token and the arguments into a Parcel, sends them under a
 * transaction code and reads the reply. On the service side, onTransact reads the same fields in
 * the same order, calls the method the subclass implements and writes the result. purchase and
 * cancel use the same argument layout and both return a map, differing only in their code.
 */
package com.kt.olleh.manager.purchase;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import java.util.Map;

/**
 * Binder interface of the in-app purchase service that other apps bind to
 * (RemoteInAppPurchaseService). Every method can fail with RemoteException when the transport breaks.
 */
public interface IRemoteInAppPurchaseService extends IInterface {

	public Bundle sendInAppPurchaseRequest(Bundle bundle) throws RemoteException;

	@SuppressWarnings("rawtypes")
	public Map purchase(String packageName, String iv, String encryptItemId) throws RemoteException;

	@SuppressWarnings("rawtypes")
	public Map cancel(String packageName, String iv, String encryptItemId) throws RemoteException;

	/**
	 * The service subclasses Stub and implements the three methods, while onTransact turns
	 * incoming parcels into those calls.
	 */
	abstract public static class Stub extends Binder implements IRemoteInAppPurchaseService {

		private static final String DESCRIPTOR = "com.kt.olleh.manager.purchase.IRemoteInAppPurchaseService";

		/**
		 * The wire contract: client and service must use the same numbers.
		 */
		static final int TRANSACTION_sendInAppPurchaseRequest = (IBinder.FIRST_CALL_TRANSACTION + 0);
		static final int TRANSACTION_purchase                 = (IBinder.FIRST_CALL_TRANSACTION + 1);
		static final int TRANSACTION_cancel                   = (IBinder.FIRST_CALL_TRANSACTION + 2);

		public Stub() {
			// Registering this object under DESCRIPTOR lets queryLocalInterface find it in the
			// same process, so asInterface can skip parceling.
			attachInterface(this, DESCRIPTOR);
		}

		public static IRemoteInAppPurchaseService asInterface(IBinder obj) {
			if (obj == null) {
				// With a null binder there is nothing to wrap, so the caller gets null rather than
				// a Proxy.
				return null;
			}
			// The local object when the binder lives in this process, else a Proxy that parcels each call.
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if ((iin != null) && (iin instanceof IRemoteInAppPurchaseService)) {
				return (IRemoteInAppPurchaseService) iin;
			}
			return new IRemoteInAppPurchaseService.Stub.Proxy(obj);
		}

		public IBinder asBinder() {
			return this;
		}

		@SuppressWarnings("rawtypes")
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {

			switch (code) {
			// Answers the framework's descriptor query that identifies which interface this binder
			// serves.
			case INTERFACE_TRANSACTION:
				reply.writeString(DESCRIPTOR);
				return true;
			case TRANSACTION_sendInAppPurchaseRequest:
				{
					// Rejects a parcel whose leading token is not DESCRIPTOR, the token Proxy
					// writes with writeInterfaceToken.
					data.enforceInterface(DESCRIPTOR);
					// A leading 0 marks a null bundle, as the Proxy writes it.
					Bundle _arg0 = (0 != data.readInt()) ? Bundle.CREATOR.createFromParcel(data) : null;
					Bundle _result = this.sendInAppPurchaseRequest(_arg0);
					// The no-exception marker has to come before the result, because Proxy calls
					// readException before it reads any value.
					reply.writeNoException();
					if (_result != null) {
						reply.writeInt(1);
						_result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
					} else {
						reply.writeInt(0);
					}
				}
				return true;
			case TRANSACTION_purchase:
			// The two codes fall through to one block because their parcels have the same
			// three-string layout.
			case TRANSACTION_cancel:
				{
					data.enforceInterface(DESCRIPTOR);
					String _arg0 = data.readString();
					String _arg1 = data.readString();
					String _arg2 = data.readString();
					Map _result = (code == TRANSACTION_purchase)
							? this.purchase(_arg0, _arg1, _arg2)
							: this.cancel(_arg0, _arg1, _arg2);
					reply.writeNoException();
					// The reply is a parcelled map, and Proxy reads it back with readHashMap, so
					// the client always receives a HashMap.
					reply.writeMap(_result);
				}
				return true;
			}
			// Any code not handled above goes to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements IRemoteInAppPurchaseService {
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

			public Bundle sendInAppPurchaseRequest(Bundle bundle) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				Bundle _result = null;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					if (bundle != null) {
						_data.writeInt(1);
						bundle.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					// With flags 0 the call is synchronous and blocks until the service has
					// written its reply.
					mRemote.transact(Stub.TRANSACTION_sendInAppPurchaseRequest, _data, _reply, 0);
					// Rethrows an exception the service side wrote into the reply, before the
					// result is read.
					_reply.readException();
					_result = (0 != _reply.readInt()) ? Bundle.CREATOR.createFromParcel(_reply) : null;
				} finally {
					// Recycling in finally returns both parcels to the pool even when transact or
					// readException throws.
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@SuppressWarnings("rawtypes")
			public Map purchase(String packageName, String iv, String encryptItemId) throws RemoteException {
				return transactMap(Stub.TRANSACTION_purchase, packageName, iv, encryptItemId);
			}

			@SuppressWarnings("rawtypes")
			public Map cancel(String packageName, String iv, String encryptItemId) throws RemoteException {
				return transactMap(Stub.TRANSACTION_cancel, packageName, iv, encryptItemId);
			}

			@SuppressWarnings("rawtypes")
			private Map transactMap(int code, String packageName, String iv, String encryptItemId) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				Map _result = null;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(packageName);
					_data.writeString(iv);
					_data.writeString(encryptItemId);
					mRemote.transact(code, _data, _reply, 0);
					_reply.readException();
					// The class loader is used to unmarshal the map's values.
					_result = _reply.readHashMap(getClass().getClassLoader());
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}
		}
	}
}
