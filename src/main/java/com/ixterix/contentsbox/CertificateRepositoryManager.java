/*
 * Gives a client a session with a bound certificate-box service so it can read, insert, update and
 * delete certificate records and open and close certificate files. connect requests the bind. The
 * inner ContentsBoxConnection then stores the service proxy, asks it for a session id, sets
 * connectStatus and tells an optional listener. Each data method first waits briefly in
 * isConnected, then passes sessionId and a table URI string to the service, except getCertInfo,
 * which queries the content provider directly. openCertFile and closeCertFile share two maps keyed
 * by the returned FileDescriptor, and disconnect clears all session state.
 */
package com.ixterix.contentsbox;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.net.Uri;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

import com.ixterix.GeneralException;
import com.ixterix.KafManager;
import com.ixterix.NotSupportException;
import com.kt.olleh.manager.mediainfo.IContentsBoxService;
import com.kt.olleh.manager.mediainfo.Log;

import java.io.FileDescriptor;
import java.util.HashMap;
import java.util.UUID;

public class CertificateRepositoryManager {
	
	private static String LOG_TAG = "ollehmarket-ktmodule";
	
	/**
	 * Callbacks relayed from ContentsBoxConnection: onServiceConnected receives the session id
	 * only after connectService succeeds, and onServiceDisconnected runs when the bound service
	 * connection drops.
	 */
	public interface ServiceConnectionListener {		
		abstract void onServiceConnected(String sessionId);
		abstract void onServiceDisconnected();
	}
	
	private Context context = null;
	private ContentsBoxConnection conn = null;
	/**
	 * AIDL proxy set in onServiceConnected and cleared by onServiceDisconnected and disconnect;
	 * disconnect treats null here as nothing to end.
	 */
	private IContentsBoxService contentsBoxService;
	/**
	 * Session token passed as the first argument of each service call; it is null until
	 * connectService returns, and again after a failure or disconnect.
	 */
	private String sessionId = null;
	/**
	 * Links each FileDescriptor returned by openCertFile to the random id sent to the service, so
	 * closeCertFile can send the same id back.
	 */
	private HashMap<FileDescriptor, String> openFileMap = new HashMap<FileDescriptor, String>();
	/**
	 * Keeps the ParcelFileDescriptor behind each open FileDescriptor until closeCertFile closes
	 * it.
	 */
	private HashMap<FileDescriptor, ParcelFileDescriptor> openRegistedFileMap = new HashMap<FileDescriptor, ParcelFileDescriptor>();
	
	
	/**
	 * Set true only after a session id is obtained; isConnected polls it, and every data method
	 * does nothing while it is false.
	 */
	private boolean connectStatus = false;
	private ServiceConnectionListener sessionKeyListener = null;

	public CertificateRepositoryManager(Context context) {
		this.context = context;
		sessionKeyListener = null;
	}
	
	public CertificateRepositoryManager(Context context, ServiceConnectionListener sessionKeyListener) {		
		this.context = context;
		this.sessionKeyListener = sessionKeyListener;
	}

	/**
	 * Binding completes asynchronously. A true result only means the bind was requested; the
	 * session exists once onServiceConnected runs. Each call unbinds the previous connection
	 * before it replaces conn.
	 */
	public boolean connect() throws GeneralException, NotSupportException, IllegalAccessException, IllegalArgumentException,
			RemoteException {		
		// Unbind failures are only logged, so a fresh connection is still made.
		if (conn != null) {
			try {
				context.unbindService(conn);
			} catch (Exception e) {
				Log.e(LOG_TAG, "[CertificateRepositoryManager.connect]" + e.toString());
			}
		}
		conn = new ContentsBoxConnection();
		return bindService(context);		
	}
	
	/**
	 * Acts only while connected. The service call comes before the map entries are removed, so if
	 * it throws, both entries stay and the descriptor stays open. An fd that openCertFile never
	 * returned sends a null id. Every exception is caught and logged, so none of the declared
	 * exceptions reach the caller.
	 */
	public void closeCertFile(int certType, FileDescriptor fd, int checkSumResult) throws GeneralException,
			NotSupportException, IllegalAccessException, IllegalArgumentException, RemoteException {
		try {			
			if(isConnected()) {				
				String openFileId = openFileMap.get(fd);
				
				Log.d(LOG_TAG, "[CertificateRepositoryManager.closeCertFile] openFileId : " + openFileId);
				
				contentsBoxService.closeCertFile(sessionId, certType, fd, checkSumResult, openFileId);
				openFileMap.remove(fd);
				ParcelFileDescriptor held = openRegistedFileMap.remove(fd);
				if (held != null) {
					held.close();
				}
			}		
		} catch (RemoteException e) {
			Log.e(LOG_TAG, "[CertificateRepositoryManager.closeCertFile]" + e.toString());
			
		} catch(Exception e) {
			Log.e(LOG_TAG, "[CertificateRepositoryManager.closeCertFile]" + e.toString());
			
		}
		
	}

	public Cursor getCertInfo(String[] projection, String selection, String[] selectionArgs,String sortOrder) throws GeneralException,
			NotSupportException, IllegalAccessException, IllegalArgumentException, RemoteException {
		Cursor c = null;
		try {
			if(isConnected()) {				
				Uri uri = Uri.parse(ContentsBoxConstants.CONTENT_URI.toString() + "/" + ContentsBoxConstants.TBL_CERT_INFO);
				
				c = KafManager.getInstance().getContext().getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);
			} else {
				throw new GeneralException("[CertificateRepositoryManager.getCertInfo] ContentsBoxService IS NOT CONNECTED");	
			}
		} catch (Exception e) {
			Log.e(LOG_TAG, "[CertificateRepositoryManager.getCertInfo]" + e.toString());
		}
		return c;
	}

	/**
	 * Returns the service's count, or -1 when not connected or when the call throws.
	 */
	public int insertCertInfo(ContentValues values) throws GeneralException,
			NotSupportException, IllegalAccessException, IllegalArgumentException, RemoteException {
		int updateCount = -1;
		try {
			if(isConnected()) {							
				updateCount = contentsBoxService.insert(sessionId, ContentsBoxConstants.CONTENT_URI.toString() + "/" + ContentsBoxConstants.TBL_CERT_INFO, values);				
			}	
		} catch (RemoteException e) {
			Log.e(LOG_TAG, "[CertificateRepositoryManager.insertCertInfo]" + e.toString());
			
		} catch(Exception e) {
			Log.e(LOG_TAG, "[CertificateRepositoryManager.insertCertInfo]" + e.toString());
			
		}
		return updateCount;
	}

	/**
	 * Each open gets a fresh UUID string as its id. Returns null when not connected, when the
	 * service returns null, or on any exception. Both maps are filled only on success, keyed by
	 * the descriptor that is returned.
	 */
	public FileDescriptor openCertFile(int certType, int mode) throws GeneralException,
			NotSupportException, IllegalAccessException, IllegalArgumentException, RemoteException {
		
		FileDescriptor pfd = null;
		ParcelFileDescriptor result = null;
		
		
		try {
			if(isConnected()) {
				
				String openFileId = String.valueOf(UUID.randomUUID());
				
				Log.d(LOG_TAG, "[CertificateRepositoryManager.openCertFile] openFileId : " + openFileId);
				
				result = contentsBoxService.openCertFile(sessionId, certType, mode, openFileId);
				
				if (result == null) {
					return pfd;
				}
				
				openFileMap.put(result.getFileDescriptor(), openFileId);
				openRegistedFileMap.put(result.getFileDescriptor(), result);
				
			} else {
				return pfd;
			}
			
		} catch (RemoteException e) {
			Log.d(LOG_TAG, "[CertificateRepositoryManager.openCertFile]" + e.toString());
			return pfd;
		} catch(Exception e) {
			Log.d(LOG_TAG, "[CertificateRepositoryManager.openCertFile]" + e.toString());
			return pfd;
		}
		
		// result is non-null here because every failure path above has already returned.
		pfd = result.getFileDescriptor();
		return pfd;
	}

	/**
	 * Same -1 result as insertCertInfo when not connected or on failure.
	 */
	public int updateCertInfo(ContentValues values, String selection,
			String[] selectionArgs) throws GeneralException, NotSupportException,
			IllegalAccessException, IllegalArgumentException, RemoteException {
		int updateCount = -1;
		try {
			if(isConnected()) {							
				updateCount = contentsBoxService.update(sessionId, ContentsBoxConstants.CONTENT_URI.toString() + "/" + ContentsBoxConstants.TBL_CERT_INFO, values, selection, selectionArgs);				
			}	
		} catch (RemoteException e) {
			Log.e(LOG_TAG, "[CertificateRepositoryManager.updateCertInfo]" + e.toString());
			
		} catch(Exception e) {
			Log.e(LOG_TAG, "[CertificateRepositoryManager.updateCertInfo]" + e.toString());
			
		}
		
		return updateCount;
	}
	/**
	 * Same -1 convention; the selection and its arguments go to the service unchanged.
	 */
	public int deleteCertInfo(String selection, String[] selectionArgs)
			throws GeneralException, NotSupportException,
			IllegalAccessException, IllegalArgumentException, RemoteException {
		int updateCount = -1;
		try {
			if(isConnected()) {							
				updateCount = contentsBoxService.delete(sessionId, ContentsBoxConstants.CONTENT_URI.toString() + "/" + ContentsBoxConstants.TBL_CERT_INFO, selection, selectionArgs);				
			}				
		} catch (RemoteException e) {
			Log.e(LOG_TAG, "[CertificateRepositoryManager.deleteCertInfo]" + e.toString());		
		} catch(Exception e) {
			Log.e(LOG_TAG, "[CertificateRepositoryManager.deleteCertInfo]" + e.toString());
		}
		
		return updateCount;
	}

	/**
	 * Skips disconnectService without a bound service, but still unbinds. The finally block resets all session state even
	 * when disconnectService or unbindService throws.
	 */
	public void disconnect() throws IllegalAccessException,RemoteException {
		try {
			if(contentsBoxService == null ) {
				return;
			}
			
			contentsBoxService.disconnectService(sessionId);
			
		} catch (Exception e) {
			Log.e(LOG_TAG, "[CertificateRepositoryManager.disconnect] "+e.toString());			
		} finally{
			if(conn != null) {
				try {
					context.unbindService(conn);
				} catch (Exception e) {
					Log.e(LOG_TAG, "[CertificateRepositoryManager.disconnect] "+e.toString());
				}
			}
			sessionId = null; 
			contentsBoxService = null;
			conn = null;
			connectStatus = false;
		}
	}
	

	private class ContentsBoxConnection implements ServiceConnection {

		public void onServiceConnected(ComponentName className, IBinder boundService) {
			// connectService receives this empty Intent; the package name, pid and uid are only
			// logged.
			Intent intent = new Intent();	
			String pkg_name;
			int pid;
			int uid;
				
			try {
				pkg_name = KafManager.getInstance().getContext().getPackageName();
				pid = android.os.Process.myPid();
				
				uid = android.os.Process.myUid();
				Log.d(LOG_TAG, "[ContentsBoxManager.ContentsBoxConnection.onServiceConnected]  package_name : " + pkg_name);
				Log.d(LOG_TAG, "[ContentsBoxManager.ContentsBoxConnection.onServiceConnected]  pid : " + String.valueOf(pid));
				Log.d(LOG_TAG, "[ContentsBoxManager.ContentsBoxConnection.onServiceConnected]  uid : " + String.valueOf(uid));
				
				// The proxy is stored before connectService, so if that call throws,
				// contentsBoxService stays set while sessionId is null and connectStatus stays
				// false.
				contentsBoxService = com.kt.olleh.manager.mediainfo.IContentsBoxService.Stub.asInterface(boundService);
				sessionId = contentsBoxService.connectService(intent);
				connectStatus = true;
				// The listener runs after connectStatus is true, so it can call data methods at
				// once.
				if(sessionKeyListener != null) {
					sessionKeyListener.onServiceConnected(sessionId);					
				} 
				Log.d(LOG_TAG, "[CertificateRepositoryManager.onServiceConnected]  onServiceConnected() ");
			} catch (RemoteException e) {
				Log.e(LOG_TAG, "[CertificateRepositoryManager.onServiceConnected]" + e.toString());
				sessionId = null;
				
			} catch(Exception e) {
				Log.e(LOG_TAG, "[CertificateRepositoryManager.onServiceConnected]" + e.toString());
				sessionId = null;
				
			}
		}

		/**
		 * Clears the session state but keeps conn, so disconnect can still unbind. Afterwards
		 * disconnect skips disconnectService because contentsBoxService is null.
		 */
		public void onServiceDisconnected(ComponentName className) {
			try {
				sessionId = null;
				contentsBoxService = null;
				connectStatus = false;
				if(sessionKeyListener != null) {
					sessionKeyListener.onServiceDisconnected();					
				} 				
				Log.d(LOG_TAG, "[CertificateRepositoryManager.onServiceDisconnected]  onServiceDisconnected() ");
			} catch(Exception e) {
				Log.e(LOG_TAG, "[CertificateRepositoryManager.onServiceDisconnected] " + e.toString());
			}
		}
	}
	
	private boolean bindService(Context context) {	
		// Binds by action string with BIND_AUTO_CREATE, which starts the service if needed. A
		// SecurityException or any other exception from bindService yields false instead of
		// propagating.
		Intent params = new Intent("com.kt.olleh.storefront.mediainfo.IContentsBoxService");
		boolean bResult = true;
		try {
			bResult = context.bindService(params, conn,	Context.BIND_AUTO_CREATE);
			Log.d(LOG_TAG, "[ContentsBoxManager.bindService]  bResult=="+bResult );
			Log.d(LOG_TAG, "[ContentsBoxManager.bindService] conn"+conn);
		} catch (SecurityException se) {
			Log.e(LOG_TAG, "[ContentsBoxManager.bindService]" + se.toString());
			bResult = false;
		} catch (Exception re) {
			Log.e(LOG_TAG, "[ContentsBoxManager.bindService]" + re.toString());
			bResult = false;
		}
		return bResult;
	}
	
	// Waits up to about 500 ms for the service connection to come up.
	private boolean isConnected() {
		// Returns true at once if already connected. Otherwise it checks five times with a 100 ms
		// sleep after each, so the last check is at about 400 ms and a false result comes after
		// about 500 ms. ServiceConnection callbacks arrive on the main thread, so a main-thread
		// caller cannot see connectStatus change during this wait. An interrupt yields false.
		boolean isConnected = false;
		try {
			if(connectStatus != false) {
				isConnected = true;
			} else {
				for(int i = 0; i < 5; i++) {
					if(connectStatus != false) {
						isConnected = true;
						break;
					} 
					Thread.sleep(100);
				}
			}
		} catch (Exception e) {
			Log.e(LOG_TAG, "[ContentsBoxManager.isConnected]" + e.toString());
			isConnected = false;
		}
		return isConnected; 
	}
}
