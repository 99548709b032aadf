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
import java.io.IOException;
import java.util.HashMap;
import java.util.UUID;

/**
 * Client for the bound ContentsBox service. Most methods first wait on isConnected and then call
 * the service with the current sessionId. Although they declare checked exceptions, most failures
 * are logged and returned as null, -1 or false.
 */
public class ContentsBoxManager  {
	private static String LOG_TAG = "contentsbox-module";
	private Context context = null;
	private ContentsBoxConnection conn = null;
	/**
	 * Set by onServiceConnected and cleared on disconnect. Every remote call passes it to the
	 * service to identify this client's session.
	 */
	private String sessionId 										  		= null;
	
	private IContentsBoxService contentsBoxService 					   		= null;
	/**
	 * Maps each open FileDescriptor to the id it was opened with. An entry is added by the open
	 * methods and removed by the matching close.
	 */
	private HashMap<FileDescriptor, String> openFileMap 			   		= new HashMap<FileDescriptor, String> ();
	/**
	 * Holds the ParcelFileDescriptor for each open FileDescriptor until the matching close removes
	 * it.
	 */
	private HashMap<FileDescriptor, ParcelFileDescriptor> openRegistedFileMap 		= new HashMap<FileDescriptor, ParcelFileDescriptor> ();
	/**
	 * True only between a successful connectService on the service side and a disconnect. This is
	 * the flag that isConnected checks.
	 */
	private volatile boolean connectStatus 									  		= false;
	private ServiceConnectionListener sessionKeyListener 		      		= null;
	
	/**
	 * ccBox Service Connection 을 위한 Callback 함수 제공.
	 *
	 */
	public interface ServiceConnectionListener {
		/**
		 * ccBoxService가 성공적으로 Connect 되었을 때 발생하는 이벤트 Callback 함수
		 * @param sessionId
		 */
		public void onServiceConnected(String sessionId);

		/**
		 * ccBoxService와의 연결이 끊겼을 때 발생하는 이벤트 Callback 함수
		 */
		public void onServiceDisconnected();

	}


	/**
	 * ContentsBoxService 와의 연결 상태를 처리하는 class.
	 * Service와 연결을 위한 작업을 함.
	 * 
	 */
	private class ContentsBoxConnection implements ServiceConnection {
			
		/**
		 * ServiceConnection 이 연결되었을 때 실행되는 콜백 함수
		 * @see android.content.ServiceConnection#onServiceConnected(android.content.ComponentName, android.os.IBinder)
		 * @param className
		 * @param iBinder
		 */
		@Override
		public void onServiceConnected(ComponentName className, IBinder iBinder) {
			// This empty Intent is passed as-is to connectService. The package name, pid and uid
			// below are only logged.
			Intent param = new Intent();

			try {

				// The package name comes from the KafManager context, not from the context given
				// to this manager.
				String pkg_name = KafManager.getInstance().getContext().getPackageName();
				int pid = android.os.Process.myPid();
				int uid = android.os.Process.myUid();
				Log.d(LOG_TAG, "[ContentsBoxManager.ContentsBoxConnection.onServiceConnected]  package_name : " + pkg_name);
				Log.d(LOG_TAG, "[ContentsBoxManager.ContentsBoxConnection.onServiceConnected]  pid : " + String.valueOf(pid));
				Log.d(LOG_TAG, "[ContentsBoxManager.ContentsBoxConnection.onServiceConnected]  uid : " + String.valueOf(uid));
				

				// The proxy is stored before the session call. If connectService throws,
				// contentsBoxService is non-null while connectStatus is false. disconnectService
				// tests this field, not the flag, so it still makes the remote disconnect and
				// unbind calls in that state.
				contentsBoxService = IContentsBoxService.Stub.asInterface(iBinder);
				sessionId = contentsBoxService.connectService(param);
				// The flag is set only after the remote connectService call returns. If that call
				// throws, the flag stays false and sessionId is null, so every public method
				// treats the manager as not connected.
				connectStatus = true;
				
				// The listener runs after connectStatus is true, so it can call the data methods
				// at once without waiting in isConnected.
				if (sessionKeyListener!= null) {
					// Service성공적으로 Connection 되었을 때, sessionId를 넘겨줌
					sessionKeyListener.onServiceConnected(sessionId);
				}

				Log.d(LOG_TAG, "[ContentsBoxManager.ContentsBoxConnection.onServiceConnected] onServiceConnected() ");

			} catch (RemoteException re) {
				Log.e(LOG_TAG, "[ContentsBoxManager.ContentsBoxConnection.onServiceConnected]" + re.toString());
				// On failure the listener is not called, so a caller that relies only on the
				// listener is never told about the failed connection.
				sessionId = null;
				
			} catch (Exception e) {
				Log.e(LOG_TAG, "[ContentsBoxManager.ContentsBoxConnection.onServiceConnected]" + e.toString());
				sessionId = null;
			}
		}

		/**
		 * ServiceConnection 이 끊겼을 때 실행되는 콜백 메서드.
		 * @see android.content.ServiceConnection#onServiceDisconnected(android.content.ComponentName)
		 * @param className
		 */
		@Override
		public void onServiceDisconnected(ComponentName className) {
			try {
				// The system calls this when the service connection is lost, for example when the
				// service process dies. The manager then needs connectService again to get a new
				// connection and session.
				sessionId = null;
				contentsBoxService = null;
				// conn is kept, so a later connectService can still unbind it. With
				// contentsBoxService null, a later disconnectService returns early without unbinding.
				connectStatus = false;
				
				// The listener runs after the session fields are cleared, so it sees the manager as
				// not connected.
				if (sessionKeyListener != null) {
					sessionKeyListener.onServiceDisconnected();
				}
				
				Log.d(LOG_TAG, "[ContentsBoxManager.ContentsBoxConnection.onServiceDisconnected] onServiceDisconnected() ");

			} catch (Exception re) {
				Log.e(LOG_TAG, "[ContentsBoxManager.ContentsBoxConnection.onServiceDisconnected]" + re.toString());
			}
		}
	}

	
	/**
	 * Constructor 
	 * 
	 * @param context
	 */
	public ContentsBoxManager(Context context) {
		this.context = context;
		// With no listener, the connect and disconnect callbacks are skipped, and connection state
		// is visible only through method results.
		sessionKeyListener = null;
	}

	/**
	 * Constructor 
	 *
	 * @param context
	 * @param listener
	 */
	public ContentsBoxManager(Context context, ServiceConnectionListener listener) {
		this.context = context;
		sessionKeyListener = listener;
	}

	/**
	 * ContentsBox Service와 연결
	 * 
	 * @return boolean
	 *         서비스 바인딩 결과
	 *         바인딩 성공시 true, 실패 시 false를 반환
	 * @throws GeneralException,NotSupportException,IllegalAccessException,IllegalArgumentException
	 *             , RemoteException
	 */
	public boolean connectService()
			throws GeneralException, NotSupportException,
			IllegalAccessException, IllegalArgumentException, RemoteException {
		 if (conn != null) {
			 try {
				 context.unbindService(conn);
			 } catch (Exception e) {
				 Log.e(LOG_TAG, "[ContentsBoxManager.connectService]" + e.toString());
			 }
		 }
		 // A new connection object is created on every call. disconnectService unbinds only the
		 // connection stored in conn at that time.
		 conn 										 = new ContentsBoxConnection();
		 // True means only that the bind request was accepted. The session id arrives later
		 // through onServiceConnected and the listener.
		 boolean bResult = bindService(this.context);
		 return bResult ;
	}
	

	
	/**
	 * ContentsBox Service 연결 해제
	 * 
	 * @throws GeneralException,NotSupportException,IllegalAccessException,RemoteException
	 */
	public void disconnectService() throws GeneralException, NotSupportException, IllegalAccessException, RemoteException {
		
		
		try {
			
			// The finally block below also runs on this early return, so the state is reset even
			// when no proxy exists. In that case nothing is unbound.
			if (contentsBoxService == null)
				return;
			
			// The session is released on the service before unbinding, while the binder is still
			// held by this client.
			contentsBoxService.disconnectService(sessionId);
			context.unbindService(conn);

			Log.d(LOG_TAG, "[ContentsBoxManager.disconnectService] CONN IS DISSUCCESSED. ");

		} catch (Exception e) {
			Log.e(LOG_TAG, "[ContentsBoxManager.disconnectService] Exception e = " + e.toString());
		} finally {
			// The state is cleared whether the remote disconnect or the unbind succeeded or threw,
			// so after this call every data method reports not connected.
			sessionId = null;
			contentsBoxService = null;
			conn = null;
			connectStatus = false;
		}
	}
	
	/**
	 * (device_index) device 상에 사용할 수 있는
	 * (contentsBoxTypeFlag) ContentsBox의 용량 정보를 반환.
	 * 
	 * @param device_index
	 *            Device 식별 값
	 * @param contentsBoxTypeFlag
	 *            용량을 확인할 ContentsBox
	 * @return StatContentsBoxFs
	 *         device_index 값과 contentsBoxTypeFlag 값에 해당되는 용량 정보, 연결되지 않았거나 실패 시 null
	 * @throws GeneralException,NotSupportException,IllegalAccessException,IllegalArgumentException
	 *             , RemoteException
	 */
	public StatContentsBoxFs getStorageCapacity(int device_index, String contentsBoxTypeFlag) throws GeneralException, NotSupportException, IllegalAccessException, IllegalArgumentException,
			RemoteException {
		StatContentsBoxFs stat = null;
	
		int[] statContentsBoxFS = null;
		
		try {
			// When not connected this returns null instead of throwing, which is the same value
			// the caller sees on a remote failure.
			if (!this.isConnected())
				return null;

			statContentsBoxFS = contentsBoxService.getStorageCapacity(sessionId, device_index, contentsBoxTypeFlag);
			// The service returns a flat int array. Indices 0 to 2 go to the constructor, 3 is
			// used blocks and 4 is used contents box, so at least five elements are needed. Only
			// RemoteException is caught here, so a null or short array raises a runtime exception
			// to the caller.
			stat = new StatContentsBoxFs(statContentsBoxFS[0], statContentsBoxFS[1], statContentsBoxFS[2]);
			stat.setUsedBlocks(statContentsBoxFS[3]);
			stat.setUsedContentsBox(statContentsBoxFS[4]);
			
		} catch (RemoteException re) {
			Log.e(LOG_TAG, "[ContentsBoxManager.getStorageCapacity]" + re.toString());
			stat = null;
		}
		return stat;
	}
	
	/**
	 * (device_index) device 상에 사용할 수 있는 contentsBox 의
	 * 전체 이름 추출
	 * @param device_index
	 *            Device 식별 값
	 * @return String[]
	 *         선언되어 있는 contentsBox 명
	 * @throws GeneralException,NotSupportException,IllegalAccessException,IllegalArgumentException,RemoteException
	 */
	public String[] getContentsBoxName(int device_index) throws GeneralException, NotSupportException, IllegalAccessException, IllegalArgumentException, RemoteException {
		String[] contentsBoxNameList = null;
		
		try {
			if (!this.isConnected())
				return null;
			
			// Returns null both when not connected and on a remote failure.
			contentsBoxNameList = contentsBoxService.getContentsBoxName(sessionId, device_index);

		} catch (RemoteException re) {
			Log.e(LOG_TAG, "[ContentsBoxManager.getContentsBoxName]" + re.toString(), re);
			contentsBoxNameList = null;
		}
		return contentsBoxNameList;
	}
	
	/**
	 * ccbox로 등록된 contents 정보를 확인
	 * 
	 * @param projection
	 *            the list of columns to put into the cursor.
	 * @param selection
	 *            A selection criteria to apply when filtering rows.
	 * @param selectionArgs
	 *            Values that replace {@code ?} in selection.
	 * @param sortOrder
	 *            How to order the rows.
	 * @return Cursor
	 *         contentsInfo 정보를 담은 Cursor 객체, 실패 시 null
	 * @throws GeneralException,NotSupportException,IllegalAccessException,IllegalArgumentException,RemoteException
	 */
	public Cursor getContentsInfo(String[] projection, String selection, String[] selectionArgs, String sortOrder) throws GeneralException, NotSupportException, IllegalAccessException, IllegalArgumentException, RemoteException {

		Cursor result = null;
		
		try {
			// This GeneralException is thrown inside the try and caught by the catch (Exception)
			// below. The caller therefore gets null, not the exception, when the service is not
			// connected.
			if (!this.isConnected())
				throw new GeneralException("[ContentsBoxManager.getContentsInfo] ContentsBoxService IS NOT CONNECTED");
		
			String tableName = "TBL_CONTENTS_INFO";
			// The table URI is CONTENT_URI followed by "/" and the table name, for example
			// CONTENT_URI + "/TBL_CONTENTS_INFO". The same pattern is used by every table method
			// below.
			Uri searchUri = Uri.parse(ContentsBoxConstants.CONTENT_URI.toString() + "/" + tableName);
			// Reads do not go through the bound service or the sessionId. They query the
			// ContentResolver of the KafManager context directly, and the connection check only
			// gates the call.
			result = KafManager.getInstance().getContext().getContentResolver().query(searchUri, projection, selection, selectionArgs, sortOrder);
			
		} catch (Exception e) {
			Log.e(LOG_TAG, "[ContentsBoxManager.getContentsInfo]" + e.toString(), e);
			result = null;
		}
		return result;
	}
	
	/**
	 * ccbox로 contents 등록
	 * 
	 * @param values
	 * @return int
	 *         Insert 결과값, 실패시 -1 반환
	 * @throws GeneralException,NotSupportException,IllegalAccessException,IllegalArgumentException,RemoteException
	 */
	public int insertContentsInfo(ContentValues values) throws GeneralException, NotSupportException, IllegalAccessException, IllegalArgumentException, RemoteException {
		int result = -1;
		
		try {
			if (!this.isConnected())
				return result;
			
			String tableName = "TBL_CONTENTS_INFO";
			Uri insertUri = Uri.parse(ContentsBoxConstants.CONTENT_URI.toString() + "/" + tableName);
			
			// Writes, unlike reads, go through the bound service with the session id, and the URI
			// is passed as a string.
			result = contentsBoxService.insert(sessionId, insertUri.toString(), values);
			
		} catch (RemoteException re) {
			Log.e(LOG_TAG, "[ContentsBoxManager.insertContentsInfo]" + re.toString());
			result = -1;
		}
		return result;
	}
	
	
	/**
	 * ccbox로 등록된 contents 정보 수정
	 * 
	 * @param values
	 *            A map from column names to new column values.
	 * @param where
	 *            Optional WHERE clause to apply when updating.
	 * @param selectionArgs
	 *            Values that replace ?s in the "where" clause.
	 * @return int
	 *         update 결과값, 실패시 -1 반환
	 * @throws GeneralException,NotSupportException,IllegalAccessException,IllegalArgumentException,RemoteException
	 */
	public int updateContentsInfo(ContentValues values, String where, String[] selectionArgs) throws GeneralException, NotSupportException, IllegalAccessException, IllegalArgumentException,
			RemoteException {
		int result = -1;
	
		try {
			if (!this.isConnected())
				return result;

			String tableName = "TBL_CONTENTS_INFO";
			Uri updateUri = Uri.parse(ContentsBoxConstants.CONTENT_URI.toString() + "/" + tableName);
			result = contentsBoxService.update(sessionId, updateUri.toString(), values, where, selectionArgs);
			
		} catch (RemoteException re) {
			Log.e(LOG_TAG, "[ContentsBoxManager.updateContentsInfo]" + re.toString());
			result = -1;
		}
		return result;
	}

	/**
	 * ccbox에 등록된 contents의 Play Count를 차감
	 * @param contents_id
	 * @return boolean
	 *         true, false result값을 반환
	 * @throws GeneralException,NotSupportException,IllegalAccessException,IllegalArgumentException,RemoteException
	 */
	public boolean reducePlayCount(int contents_id) throws GeneralException, NotSupportException, IllegalAccessException, IllegalArgumentException, RemoteException {
		boolean result = false;
		
		try {
			if (!this.isConnected())
				return result;

			// Returns false both when not connected and when the remote call throws, so false does
			// not tell these apart from a refused reduction.
			result = contentsBoxService.reducePlayCount(sessionId, contents_id);

		} catch (RemoteException re) {
			Log.e(LOG_TAG, "[ContentsBoxManager.reducePlayCount]" + re.toString());
			result = false;
		}
		return result;
	}

	/**
	 * ccBox에 등록된 contents 정보 삭제
	 * 
	 * @param where
	 *            Optional WHERE clause to apply when deleting.
	 * @param selectionArgs
	 *            Values that replace ?s in the "where" clause.
	 * @return int
	 *         delete 결과값, 실패 시 -1을 반환
	 * @throws GeneralException,NotSupportException,IllegalAccessException,IllegalArgumentException,RemoteException
	 */
	public int deleteContentsInfo(String where, String[] selectionArgs) throws GeneralException, NotSupportException, IllegalAccessException, IllegalArgumentException, RemoteException {
		int result = -1;
		
		try {
			if (!this.isConnected())
				return result;
			
			String tableName = "TBL_CONTENTS_INFO";
			Uri deleteUri = Uri.parse(ContentsBoxConstants.CONTENT_URI.toString() + "/" + tableName);
			
			result = contentsBoxService.delete(sessionId, deleteUri.toString(), where, selectionArgs);
		} 
		catch (RemoteException re) {
			Log.e(LOG_TAG, "[ContentsBoxManager.deleteContentsInfo]" + re.toString());
			result = -1;
		}
		return result;
	}
	
	/**
	 * ccBoxService에서 ContentsId와 mode값으로 파일을 열기
	 * @param id
	 *            파일을 열기 위한 contents id
	 * @param mode
	 *            열기 모드, 허용되지 않는 값이면 null 반환
	 * @return FileDescriptor
	 *         열려진 파일 디스크립터
	 * @throws GeneralException,NotSupportException,IllegalAccessException,IllegalArgumentException,RemoteException
	 */
	public FileDescriptor openContentFile(int id, int mode) throws GeneralException, NotSupportException, IllegalAccessException, IllegalArgumentException, RemoteException {
		FileDescriptor result = null;
		ParcelFileDescriptor fileDesc = null;
		
		
		try {
			if (!this.isConnected()) {
				return result;
			}

			String openFileId = null;
			// Only these three mode values are accepted. Any other value reaches the default
			// branch, whose IllegalArgumentException is caught below, so the caller gets null
			// rather than an exception.
			switch (mode) {
			case 268435456:
			case 704643072:
			case 939524096:

				// Each open gets a fresh random id that tags this particular open towards the
				// service. The close methods look it up again through the FileDescriptor rather
				// than taking it from the caller.
				openFileId = String.valueOf(UUID.randomUUID());
				Log.d(LOG_TAG, "[ContentsBoxManager.openContentFile] openFileId : " + openFileId);
				fileDesc = contentsBoxService.openContentFile(sessionId, id, mode, openFileId);
				
				
				if (fileDesc != null) {
					
					// Both maps are keyed by the FileDescriptor instance returned from this
					// method. A close call must pass back that same instance, or no openFileId is
					// found. openRegistedFileMap keeps the ParcelFileDescriptor that owns the
					// descriptor reachable until the matching close.
					openFileMap.put(fileDesc.getFileDescriptor(), openFileId);
					openRegistedFileMap.put(fileDesc.getFileDescriptor(), fileDesc);

					result = fileDesc.getFileDescriptor();
				}
				break;
			default:
				throw new IllegalArgumentException();
			}
		} catch (RemoteException re) {
			Log.e(LOG_TAG, "[ContentsBoxManager.openContentFile]" + re.toString());
		} catch (Exception e) {
			Log.e(LOG_TAG, "[ContentsBoxManager.openContentFile]" + e.toString());	
		}
		return result;
	}
	
	/**
	 * ccBoxService에서 ContentsId와 Fd, Status 값으로 파일을 닫기
	 * @param id
	 *            파일을 닫기 위한 contents id
	 * @param fd
	 *            요청한 fd 파일디스크립터
	 * @param status
	 *            파일디스크립터를 닫을 status 값
	 * @throws GeneralException,NotSupportException,IllegalAccessException,IllegalArgumentException,RemoteException
	 */
	public void closeContentFile(int id, FileDescriptor fd, int status) throws GeneralException, NotSupportException, IllegalAccessException, IllegalArgumentException,
			RemoteException {
		try {
			if (!this.isConnected())
				return;
			
			String openFileId = null;
			
			// If fd was not returned by one of the open methods, or was already closed, the lookup
			// gives null, and null is passed to the service as the openFileId.
			openFileId = openFileMap.get(fd);
		
			Log.d(LOG_TAG, "[ContentsBoxManager.closeContentFile] openFileId : " + openFileId);
			contentsBoxService.closeContentFile(sessionId, id, fd, status, openFileId);

			// The local entries are removed only after the remote close returns. If it throws, the
			// fd stays mapped and can be closed again with the same openFileId.
			forgetOpenFile(fd);

		} catch (RemoteException re) {
			Log.e(LOG_TAG, "[ContentsBoxManager.closeContentFile]" + re.toString());
		} catch (Exception e) {
			Log.e(LOG_TAG, "[ContentsBoxManager.closeContentFile]" + e.toString());	
		}
	}
	
	/** Drops fd's local entries once its remote close has returned, and closes the descriptor held for it. */
	private void forgetOpenFile(FileDescriptor fd) throws IOException {
		openFileMap.remove(fd);
		ParcelFileDescriptor pfd = openRegistedFileMap.remove(fd);
		if (pfd != null) {
			pfd.close();
		}
	}
	
	/**
	 * ccBoxService에서 ContentsId로 파일 썸네일 생성
	 * @param id
	 *            생성할 contents id
	 * @return boolean
	 *         true, false 파일 썸네일 생성 결과 값을 반환
	 * @throws GeneralException,NotSupportException,IllegalAccessException,IllegalArgumentException,RemoteException
	 */
	public boolean createThumbnail(int id) throws GeneralException, NotSupportException, IllegalAccessException, IllegalArgumentException, RemoteException {
		boolean result = false;
		
		try {
			if (!this.isConnected())
				return result;
			
			// Returns false both when not connected and when the remote call throws, so false does
			// not tell these apart from a failed creation.
			result = contentsBoxService.createThumbnail(sessionId, id);
	
		} catch (RemoteException re) {
			Log.e(LOG_TAG, "[ContentsBoxManager.createThumbnail]" + re.toString());
		} catch (Exception e) {
			Log.e(LOG_TAG, "[ContentsBoxManager.createThumbnail]" + e.toString());	
		}
		return result;
	}


	/**
	 * ccBoxService에서 ContentsId로 파일 썸네일 읽기
	 * 
	 * @param id
	 *            파일을 열기 위한 contents id
	 * @return FileDescriptor
	 *         열려진 파일 디스크립터
	 * @throws GeneralException,NotSupportException,IllegalAccessException,IllegalArgumentException,RemoteException
	 */
	public FileDescriptor openThumbnail(int id) throws GeneralException, NotSupportException, IllegalAccessException, IllegalArgumentException, RemoteException {
		
		FileDescriptor result = null;
		ParcelFileDescriptor fileDesc = null;
		
		try {
			if (!this.isConnected())
				return result;

			String openFileId = null;
		
			openFileId = String.valueOf(UUID.randomUUID());
			Log.d(LOG_TAG, "[ContentsBoxManager.openThumbnail] openFileId : " + openFileId);
			// The same id-and-map bookkeeping as openContentFile applies, but any mode is left to
			// the service.
			fileDesc = contentsBoxService.openThumbnail(sessionId, id, openFileId);
			
			if (fileDesc != null) {
				
				openFileMap.put(fileDesc.getFileDescriptor(), openFileId);
				openRegistedFileMap.put(fileDesc.getFileDescriptor(), fileDesc);

				result = fileDesc.getFileDescriptor();
			}

		} catch (RemoteException re) {
			Log.e(LOG_TAG, "[ContentsBoxManager.openThumbnail]" + re.toString());	
		} catch (Exception e) {
			Log.e(LOG_TAG, "[ContentsBoxManager.openThumbnail]" + e.toString());	
		}
		return result;
	}
	
	/**
	 * ccBoxService에서 ContentsId로 파일 썸네일 읽기
	 * @param id
	 *            파일을 열기 위한 contents id
	 * @param mode
	 * 			  thumbnail 종류
	 * @return FileDescriptor
	 *         열려진 파일 디스크립터
	 * @throws GeneralException,NotSupportException,IllegalAccessException,IllegalArgumentException,RemoteException
	 */
	public FileDescriptor openThumbnail(int id, int mode) throws GeneralException, NotSupportException, IllegalAccessException, IllegalArgumentException, RemoteException {
		
		FileDescriptor result = null;
		ParcelFileDescriptor fileDesc = null;
		
		try {
			if (!this.isConnected())
				return result;
			
			
			String openFileId = null;
		
			openFileId = String.valueOf(UUID.randomUUID());
			Log.d(LOG_TAG, "[ContentsBoxManager.openThumbnail2] openFileId : " + openFileId);
			// The mode is passed to the service unchecked, unlike in openContentFile.
			fileDesc = contentsBoxService.openThumbnail(sessionId, id, mode, openFileId);
			
			if (fileDesc != null) {
				
				openFileMap.put(fileDesc.getFileDescriptor(), openFileId);
				openRegistedFileMap.put(fileDesc.getFileDescriptor(), fileDesc);

				result = fileDesc.getFileDescriptor();
			}

		} catch (RemoteException re) {
			Log.e(LOG_TAG, "[ContentsBoxManager.openThumbnail2]" + re.toString());	
		} catch (Exception e) {
			Log.e(LOG_TAG, "[ContentsBoxManager.openThumbnail2]" + e.toString());	
		}
		return result;
	}
	

	/**
	 * ccBoxService에서 ContentsId와 Fd로 파일 썸네일 닫기
	 * @param id
	 *            파일을 닫기 위한 contents id
	 * @param fd
	 *            요청한 fd 파일디스크립터
	 * @throws GeneralException,NotSupportException,IllegalAccessException,IllegalArgumentException,RemoteException
	 */
	public void closeThumbnail(int id, FileDescriptor fd) throws GeneralException, NotSupportException, IllegalAccessException, IllegalArgumentException, RemoteException {
		try {
			if (!this.isConnected() ) 
				return;

			String openFileId = null;		
			openFileId = openFileMap.get(fd);
		
			Log.d(LOG_TAG, "[ContentsBoxManager.closeThumbnail] openFileId : " + openFileId);
			contentsBoxService.closeThumbnail(sessionId, id, fd, openFileId);

			// Same rule as closeContentFile: the map entries are cleared only after the remote
			// close succeeds.
			forgetOpenFile(fd);

		} catch (RemoteException re) {
			Log.e(LOG_TAG, "[ContentsBoxManager.closeThumbnail]" + re.toString(), re);
		} catch (Exception e) {
			Log.e(LOG_TAG, "[ContentsBoxManager.closeThumbnail]" + e.toString(), e);
		}
	}
	
	/**
	 * mime_type 정보 확인
	 * 
	 * @param projection
	 *            the list of columns to put into the cursor.
	 * @param selection
	 *            A selection criteria to apply when filtering rows.
	 * @param selectionArgs
	 *            Values that replace {@code ?} in selection.
	 * @param sortOrder
	 *            How to order the rows.
	 * @return Cursor
	 *         TBL_MIME_TYPE 정보를 담은 Cursor 객체, 실패 시 null
	 * @throws GeneralException,NotSupportException,IllegalAccessException,IllegalArgumentException,RemoteException
	 */
	public Cursor getMimeType(String[] projection, String selection, String[] selectionArgs, String sortOrder) throws GeneralException, NotSupportException, IllegalAccessException, IllegalArgumentException,
			RemoteException {
		Cursor result = null;
		
		try {
			if (!this.isConnected())
				throw new GeneralException("[ContentsBoxManager.getMimeType] ContentsBoxService IS NOT CONNECTED");

			String tableName = "TBL_MIME_TYPE";
			
			Uri searchUri = Uri.parse(ContentsBoxConstants.CONTENT_URI.toString() + "/" + tableName);
			result = KafManager.getInstance().getContext().getContentResolver().query(searchUri, projection, selection, selectionArgs, sortOrder);
			

		} catch (Exception e) {
			Log.e(LOG_TAG, "[ContentsBoxManager.getMimeType]" + e.toString());	
			result = null;
		}
		return result;
	}
	
	/**
	 * ccbox로 mime_type 등록
	 * 
	 * @param values
	 * @return int
	 *         Insert 결과값, 실패시 -1 반환
	 * @throws GeneralException,NotSupportException,IllegalAccessException,IllegalArgumentException,RemoteException
	 */
	public int insertMimeType(ContentValues values) throws GeneralException, NotSupportException, IllegalAccessException, IllegalArgumentException, RemoteException {
		int result = -1;
	
		try {
			if (!this.isConnected())
				return result;
			
			String tableName = "TBL_MIME_TYPE";
			Uri insertUri = Uri.parse(ContentsBoxConstants.CONTENT_URI.toString() + "/" + tableName);
			
			result = contentsBoxService.insert(sessionId, insertUri.toString(), values);
		} 
		catch (RemoteException re) {
			Log.e(LOG_TAG, "[ContentsBoxManager.insertMimeType]" + re.toString());	
			result = -1;
		}catch (Exception e) {
			Log.e(LOG_TAG, "[ContentsBoxManager.insertMimeType]" + e.toString());	
			result = -1;
		}
		return result;
	}
	
	/**
	 * mime_type 정보 수정
	 * 
	 * @param values
	 *            A map from column names to new column values.
	 * @param where
	 *            Optional WHERE clause to apply when updating.
	 * @param selectionArgs
	 *            Values that replace ?s in the "where" clause.
	 * @return int
	 *         update 결과값, 실패 시 -1
	 * @throws GeneralException,NotSupportException,IllegalAccessException,IllegalArgumentException,RemoteException
	 */
	public int updateMimeType(ContentValues values, String where, String[] selectionArgs) throws GeneralException, NotSupportException, IllegalAccessException, IllegalArgumentException,
			RemoteException {
		int result = -1;

		try {
			if (!this.isConnected()) {
				return result;	
			}
		
			String tableName = "TBL_MIME_TYPE";

			Uri updateUri = Uri.parse(ContentsBoxConstants.CONTENT_URI.toString() + "/" + tableName);
			result = contentsBoxService.update(sessionId, updateUri.toString(), values, where, selectionArgs);

		} catch (RemoteException re) {
			Log.e(LOG_TAG, "[ContentsBoxManager.updateMimeType]" + re.toString(), re);	
			result = -1;
		} catch (Exception e) {
			Log.e(LOG_TAG, "[ContentsBoxManager.updateMimeType]" + e.toString(), e);	
			result = -1;
		}
		return result;
	}

	/**
	 * mime_type 정보 삭제
	 * @param where
	 *            Optional WHERE clause to apply when deleting.
	 * @param selectionArgs
	 *            Values that replace ?s in the "where" clause.
	 * @return int
	 *         delete 결과값, 실패 시 -1을 반환
	 * @throws GeneralException,NotSupportException,IllegalAccessException,IllegalArgumentException,RemoteException
	 */
	public int deleteMimeType(String where, String[] selectionArgs) throws GeneralException, NotSupportException, IllegalAccessException, IllegalArgumentException, RemoteException {
		int result = -1;
	
		try {
			if (!this.isConnected()) {
				return result;	
			}

			String tableName = "TBL_MIME_TYPE";
			
			Uri deleteUri = Uri.parse(ContentsBoxConstants.CONTENT_URI.toString() + "/" + tableName);
			result = contentsBoxService.delete(sessionId, deleteUri.toString(), where, selectionArgs);

		} catch (RemoteException re) {
			Log.e(LOG_TAG, "[ContentsBoxManager.deleteMimetype]" + re.toString());	
			result = -1;
		} catch (Exception e) {
			Log.e(LOG_TAG, "[ContentsBoxManager.deleteMimetype]" + e.toString());	
			result = -1;
			
		}
		return result;
	}
	

	/**
	 * Download Url 정보 확인
	 * 
	 * @param projection
	 *            the list of columns to put into the cursor.
	 * @param selection
	 *            A selection criteria to apply when filtering rows.
	 * @param selectionArgs
	 *            Values that replace {@code ?} in selection.
	 * @param sortOrder
	 *            How to order the rows.
	 * @return Cursor
	 *         TBL_DOWNLOAD_URL 정보를 담은 Cursor 객체, 실패 시 null
	 * @throws GeneralException,NotSupportException,IllegalAccessException,IllegalArgumentException,RemoteException
	 */
	public Cursor getDownloadUrl(String[] projection, String selection, String[] selectionArgs, String sortOrder) throws GeneralException, NotSupportException, IllegalAccessException,
			IllegalArgumentException, RemoteException {
		Cursor result = null;

		try {
			if (!this.isConnected())
				throw new GeneralException("[ContentsBoxManager.getDownloadUrl] ContentsBoxService IS NOT CONNECTED");
			
			String tableName = "TBL_DOWNLOAD_URL";
			
			Uri searchUri = Uri.parse(ContentsBoxConstants.CONTENT_URI.toString() + "/" + tableName);
			result = KafManager.getInstance().getContext().getContentResolver().query(searchUri, projection, selection, selectionArgs, sortOrder);

		} catch (Exception e) {
			Log.e(LOG_TAG, "[ContentsBoxManager.getDownloadUrl]" + e.toString(), e);	
			result = null;
		}
		return result;
	}	
	
	/**
	 * Download Url 삽입
	 * 
	 * @param values
	 * @return int
	 *         Insert 결과값, 실패 시 -1
	 * @throws GeneralException,NotSupportException,IllegalAccessException,IllegalArgumentException,RemoteException
	 */
	public int insertDownloadUrl(ContentValues values) throws GeneralException, NotSupportException, IllegalAccessException, IllegalArgumentException, RemoteException {
		int result = -1;
	
		try {
			if (!this.isConnected()) {
				return result;	
			}

			String tableName = "TBL_DOWNLOAD_URL";
			Uri insertUri = Uri.parse(ContentsBoxConstants.CONTENT_URI.toString() + "/" + tableName);
			
			result = contentsBoxService.insert(sessionId, insertUri.toString(), values);
			
		} 
		catch (RemoteException re) {
			Log.e(LOG_TAG, "[ContentsBoxManager.insertDownloadUrl]" + re.toString());	
			result = -1;
		}catch (Exception e) {
			Log.e(LOG_TAG, "[ContentsBoxManager.insertDownloadUrl]" + e.toString());	
			result = -1;
		}
		return result;
	}
	 
	/**
	 * Download Url 수정
	 * 
	 * @param values
	 *            A map from column names to new column values.
	 * @param where
	 *            Optional WHERE clause to apply when updating.
	 * @param selectionArgs
	 *            Values that replace ?s in the "where" clause.
	 * @return int
	 *         update 결과값, 실패 시 -1
	 * @throws GeneralException,NotSupportException,IllegalAccessException,IllegalArgumentException,RemoteException
	 */
	public int updateDownloadUrl(ContentValues values, String where, String[] selectionArgs) throws GeneralException, NotSupportException, IllegalAccessException, IllegalArgumentException,
			RemoteException {
		int result = -1;

	
		try {
			if (!this.isConnected()) {
				return result;	
			}
			
			String tableName = "TBL_DOWNLOAD_URL";
			Uri updateUri = Uri.parse(ContentsBoxConstants.CONTENT_URI.toString() + "/" + tableName);
			result = contentsBoxService.update(sessionId, updateUri.toString(), values, where, selectionArgs);
		
		} catch (RemoteException re) {
			Log.e(LOG_TAG, "[ContentsBoxManager.updateDownloadUrl]" + re.toString());	
			result = -1;
		} catch (Exception e) {
			Log.e(LOG_TAG, "[ContentsBoxManager.updateDownloadUrl]" + e.toString());	
			result = -1;
		}
		return result;
	}
	
	
	/**
	 * Download Url 삭제
	 * @param where
	 *            Optional WHERE clause to apply when deleting.
	 * @param selectionArgs
	 *            Values that replace ?s in the "where" clause.
	 * @return int
	 *         delete 결과값, 실패 시 -1
	 * @throws GeneralException,NotSupportException,IllegalAccessException,IllegalArgumentException,RemoteException
	 */
	public int deleteDownloadUrl(String where, String[] selectionArgs) throws GeneralException, NotSupportException, IllegalAccessException, IllegalArgumentException, RemoteException {
		int result = -1;
	
		try {
			if (!this.isConnected()) {
				return result;	
			}
			
			String tableName = "TBL_DOWNLOAD_URL";
			
			Uri deleteUri = Uri.parse(ContentsBoxConstants.CONTENT_URI.toString() + "/" + tableName);
			result = contentsBoxService.delete(sessionId, deleteUri.toString(), where, selectionArgs);

		} catch (RemoteException re) {
			Log.e(LOG_TAG, "[ContentsBoxManager.deleteDownloadUrl]" + re.toString());	
			result = -1;
		} catch (Exception e) {
			Log.e(LOG_TAG, "[ContentsBoxManager.deleteDownloadUrl]" + e.toString());	
			result = -1;
		}
		return result;
	}
	
	/**
	 * category_info 정보 확인
	 * 
	 * @param projection
	 *            the list of columns to put into the cursor.
	 * @param selection
	 *            A selection criteria to apply when filtering rows.
	 * @param selectionArgs
	 *            Values that replace {@code ?} in selection.
	 * @param sortOrder
	 *            How to order the rows.
	 * @return Cursor
	 *         TBL_CATEGORY_INFO 정보를 담은 Cursor 객체, 실패 시 null
	 * @throws GeneralException,NotSupportException,IllegalAccessException,IllegalArgumentException,RemoteException
	 */
	public Cursor getCategory(String[] projection, String selection, String[] selectionArgs, String sortOrder) throws GeneralException, NotSupportException, IllegalAccessException,
			IllegalArgumentException, RemoteException {
		Cursor result = null;
		
		try {
			if (!this.isConnected())
				throw new GeneralException("[ContentsBoxManager.getCategory] ContentsBoxService IS NOT CONNECTED");

			String tableName = "TBL_CATEGORY_INFO";

			Uri searchUri = Uri.parse(ContentsBoxConstants.CONTENT_URI.toString() + "/" + tableName);
			result = KafManager.getInstance().getContext().getContentResolver().query(searchUri, projection, selection, selectionArgs, sortOrder);

		} catch (Exception e) {
			Log.e(LOG_TAG, "[ContentsBoxManager.getCategory]" + e.toString());
			result = null;
		}
		return result;
	}
	
	/**
	 * category_info 삽입
	 * 
	 * @param values
	 * @return int
	 * 			  Insert 결과값, 실패 시 -1
	 * @throws GeneralException,NotSupportException,IllegalAccessException,IllegalArgumentException,RemoteException
	 */
	public int insertCategory(ContentValues values) throws GeneralException, NotSupportException, IllegalAccessException, IllegalArgumentException, RemoteException {
		int result = -1;
	
		try {
			if (!this.isConnected()) {
				return result;	
			}
			String tableName = "TBL_CATEGORY_INFO";
			Uri insertUri = Uri.parse(ContentsBoxConstants.CONTENT_URI.toString() + "/" + tableName);
			
			result = contentsBoxService.insert(sessionId, insertUri.toString(), values);

		} 
		catch (RemoteException re) {
			Log.e(LOG_TAG, "[ContentsBoxManager.insertCategory]" + re.toString());	
			result = -1;
		}catch (Exception e) {
			Log.e(LOG_TAG, "[ContentsBoxManager.insertCategory]" + e.toString());	
			result = -1;
		}
		return result;
	}
	 
	/**
	 * category_info 수정
	 * 
	 * @param values
	 *            A map from column names to new column values.
	 * @param where
	 *            Optional WHERE clause to apply when updating.
	 * @param selectionArgs
	 *            Values that replace ?s in the "where" clause.
	 * @return int
	 *         update 결과값, 실패 시 -1
	 * @throws GeneralException,NotSupportException,IllegalAccessException,IllegalArgumentException,RemoteException
	 */
	public int updateCategory(ContentValues values, String where, String[] selectionArgs) throws GeneralException, NotSupportException, IllegalAccessException, IllegalArgumentException,
			RemoteException {
		int result = -1;

		try {
			if (!this.isConnected()) {
				return result;	
			}
				
			String tableName = "TBL_CATEGORY_INFO";
			Uri updateUri = Uri.parse(ContentsBoxConstants.CONTENT_URI.toString() + "/" + tableName);
			result = contentsBoxService.update(sessionId, updateUri.toString(), values, where, selectionArgs);

		} catch (RemoteException re) {
			Log.e(LOG_TAG, "[ContentsBoxManager.updateCategory]" + re.toString());	
			result = -1;
		} catch (Exception e) {
			Log.e(LOG_TAG, "[ContentsBoxManager.updateCategory]" + e.toString());	
			result = -1;
		}
		return result;
	}
	
	
	/**
	 * Category 삭제
	 * 
	 * @param where
	 *            Optional WHERE clause to apply when deleting.
	 * @param selectionArgs
	 *            Values that replace ?s in the "where" clause.
	 * @return int
	 *         delete 결과값, 실패 시 -1
	 * @throws GeneralException,NotSupportException,IllegalAccessException,IllegalArgumentException,RemoteException
	 */
	public int deleteCategory(String where, String[] selectionArgs) throws GeneralException, NotSupportException, IllegalAccessException, IllegalArgumentException, RemoteException {
		int result = -1;
		
		try {
			if (!this.isConnected()) {
				return result;	
			}
			
			String tableName = "TBL_CATEGORY_INFO";
			
			Uri deleteUri = Uri.parse(ContentsBoxConstants.CONTENT_URI.toString() + "/" + tableName);
			result = contentsBoxService.delete(sessionId, deleteUri.toString(), where, selectionArgs);

		} catch (RemoteException re) {
			Log.e(LOG_TAG, "[ContentsBoxManager.deleteCategory]" + re.toString());	
			result = -1;
		} catch (Exception e) {
			Log.e(LOG_TAG, "[ContentsBoxManager.deleteCategory]" + e.toString());	
			result = -1;
		}
		return result;
	}

	
	/**
	 * app_widget_info 정보 확인
	 * 
	 * @param projection
	 *            the list of columns to put into the cursor.
	 * @param selection
	 *            A selection criteria to apply when filtering rows.
	 * @param selectionArgs
	 *            Values that replace {@code ?} in selection.
	 * @param sortOrder
	 *            How to order the rows.
	 * @return Cursor
	 *         appWidget 정보를 담은 Cursor 객체, 실패 시 null
	 * @throws GeneralException,NotSupportException,IllegalAccessException,IllegalArgumentException,RemoteException
	 *             
	 */
	public Cursor getAppWidgetInfo(String[] projection, String selection, String[] selectionArgs, String sortOrder) throws GeneralException, NotSupportException, IllegalAccessException,
			IllegalArgumentException, RemoteException {
		Cursor result = null;
		
		try {
			if (!this.isConnected())
				throw new GeneralException("[ContentsBoxManager.getAppWidgetInfo] ContentsBoxService IS NOT CONNECTED");

			String tableName = "TBL_APP_WIDGET_INFO";

			Uri searchUri = Uri.parse(ContentsBoxConstants.CONTENT_URI.toString() + "/" + tableName);
			result = KafManager.getInstance().getContext().getContentResolver().query(searchUri, projection, selection, selectionArgs, sortOrder);

		} catch (Exception e) {
			Log.e(LOG_TAG, "[ContentsBoxManager.getAppWidgetInfo]" + e.toString());	
			result = null;
		}			
		return result;
	}
	
	/**
	 * app_widget 삽입
	 * 
	 * @param values
	 * @return int
	 * 			  Insert 결과값, 실패 시 -1
	 * @throws GeneralException,NotSupportException,IllegalAccessException,IllegalArgumentException,RemoteException
	 */
	public int insertAppWidgetInfo(ContentValues values) throws GeneralException, NotSupportException, IllegalAccessException, IllegalArgumentException, RemoteException {
		int result = -1;
	
		try {			
			if (!this.isConnected()) {
				return result;	
			}
			
			String tableName = "TBL_APP_WIDGET_INFO";
			Uri insertUri = Uri.parse(ContentsBoxConstants.CONTENT_URI.toString() + "/" + tableName);
			
			result = contentsBoxService.insert(sessionId, insertUri.toString(), values);
		}
		catch (RemoteException re) {
			Log.e(LOG_TAG, "[ContentsBoxManager.insertAppWidgetInfo]" + re.toString());	
			result = -1;
		}catch (Exception e) {
			Log.e(LOG_TAG, "[ContentsBoxManager.insertAppWidgetInfo]" + e.toString());	
			result = -1;
		}
		return result;
	}
	 
	/**
	 * AppWidgetInfo 수정
	 * 
	 * @param values
	 *            A map from column names to new column values.
	 * @param where
	 *            Optional WHERE clause to apply when updating.
	 * @param selectionArgs
	 *            Values that replace ?s in the "where" clause.
	 * @return int
	 *         update 결과값, 실패 시 -1
	 * @throws GeneralException,NotSupportException,IllegalAccessException,IllegalArgumentException,RemoteException
	 */
	public int updateAppWidgetInfo(ContentValues values, String where, String[] selectionArgs) throws GeneralException, NotSupportException, IllegalAccessException, IllegalArgumentException,
			RemoteException {
		int result = -1;

		try {
			if (!this.isConnected()) {
				return result;	
			}
			String tableName = "TBL_APP_WIDGET_INFO";
			Uri updateUri = Uri.parse(ContentsBoxConstants.CONTENT_URI.toString() + "/" + tableName);
			result = contentsBoxService.update(sessionId, updateUri.toString(), values, where, selectionArgs);

		} catch (RemoteException re) {
			Log.e(LOG_TAG, "[ContentsBoxManager.updateAppWidgetInfo]" + re.toString());	
			result = -1;
		} catch (Exception e) {
			Log.e(LOG_TAG, "[ContentsBoxManager.updateAppWidgetInfo]" + e.toString());	
			result = -1;
		}
		return result;
	}
	
	/**
	 * AppWidgetInfo 삭제
	 * 
	 * @param where
	 *            Optional WHERE clause to apply when deleting.
	 * @param selectionArgs
	 *            Values that replace ?s in the "where" clause.
	 * @return int
	 *         delete 결과값, 실패 시 -1
	 * @throws GeneralException,NotSupportException,IllegalAccessException,IllegalArgumentException,RemoteException
	 */
	public int deleteAppWidgetInfo(String where, String[] selectionArgs) throws GeneralException, NotSupportException, IllegalAccessException, IllegalArgumentException, RemoteException {
		int result = -1;
		
		try {
			if (!this.isConnected()) {
				return result;	
			}
			String tableName = "TBL_APP_WIDGET_INFO";
			Uri deleteUri = Uri.parse(ContentsBoxConstants.CONTENT_URI.toString() + "/" + tableName);
			result = contentsBoxService.delete(sessionId, deleteUri.toString(), where, selectionArgs);

		} catch (RemoteException re) {
			Log.e(LOG_TAG, "[ContentsBoxManager.deleteAppWidgetInfo]" + re.toString());	
			result = -1;
		} catch (Exception e) {
			Log.e(LOG_TAG, "[ContentsBoxManager.deleteAppWidgetInfo]" + e.toString());	
			result = -1;
		}
		return result;
	}
		
	/**
	 * ContentId로 아이콘 파일 열기
	 * @param id
	 *            파일을 열기 위한 contents id
	 * @param mode
	 *            열기 모드, 허용되지 않는 값이면 null 반환
	 * @return FileDescriptor
	 *         열려진 파일 디스크립터
	 * @throws GeneralException,NotSupportException,IllegalAccessException,IllegalArgumentException,RemoteException
	 */
	public FileDescriptor openIconFile(int id, int mode) throws GeneralException, NotSupportException, IllegalAccessException, IllegalArgumentException, RemoteException {
		FileDescriptor result = null;
	
		ParcelFileDescriptor fileDesc = null;		
		
		try {
			if (!this.isConnected())
				return result;			
			
			String openFileId = null;
			
			// Icon files accept only two of the three modes allowed for content files. Any other
			// mode leads to a null return through the caught IllegalArgumentException.
			switch (mode) {
			case 268435456:		
			case 939524096:

				openFileId = String.valueOf(UUID.randomUUID());
				Log.d(LOG_TAG, "[ContentsBoxManager.openIconFile] openFileId : " + openFileId);
				fileDesc = contentsBoxService.openIconFile(sessionId, id, mode, openFileId);
				
				
				if (fileDesc != null) {
					
					openFileMap.put(fileDesc.getFileDescriptor(), openFileId);
					openRegistedFileMap.put(fileDesc.getFileDescriptor(), fileDesc);

					result = fileDesc.getFileDescriptor();
				}				
				break;
			default:
				throw new IllegalArgumentException();
			}
		} catch (RemoteException re) {
			Log.e(LOG_TAG, "[ContentsBoxManager.openIconFile]" + re.toString());
		} catch (Exception e) {
			Log.e(LOG_TAG, "[ContentsBoxManager.openIconFile]" + e.toString());	
		}
		return result;
	}
	
		
	/**
	 * ContentId로 아이콘 파일 닫기.
	 * @param id
	 *            파일을 닫기 위한 contents id
	 * @param fd
	 *            파일(id)을 열기하면서 정해진 fd
	 * @throws GeneralException,NotSupportException,IllegalAccessException,IllegalArgumentException,RemoteException
	 */
	public void closeIconFile(int id, FileDescriptor fd) throws GeneralException, NotSupportException, IllegalAccessException, IllegalArgumentException, RemoteException {
		try {
			if (!this.isConnected()) 
				return;


			String openFileId = null;
			
			openFileId = openFileMap.get(fd);
		
			Log.d(LOG_TAG, "[ContentsBoxManager.closeIconFile] openFileId : " + openFileId);
			contentsBoxService.closeIconFile(sessionId, id, fd, openFileId);

			// Same rule as closeContentFile: the map entries are cleared only after the remote
			// close succeeds.
			forgetOpenFile(fd);

		} catch (RemoteException re) {
			Log.e(LOG_TAG, "[ContentsBoxManager.closeIconFile]" + re.toString(), re);
		} catch (Exception e) {
			Log.e(LOG_TAG, "[ContentsBoxManager.closeIconFile]" + e.toString(), e);
		}
	}
	
	/**playlist_info의 정보를 확인
	 * 
	 * @param projection 
	 * 			the list of columns to put into the cursor.
	 * @param selection
	 *            A selection criteria to apply when filtering rows.
	 * @param selectionArgs
	 *            Values that replace {@code ?} in selection.
	 * @param sortOrder
	 *            How to order the rows.
	 * @return Cursor
	 *         Playlist 정보를 담은 Cursor 객체, 실패 시 null
	 * @throws GeneralException,NotSupportException,IllegalAccessException,IllegalArgumentException,RemoteException
	 */
	public Cursor getPlayListInfo(String[] projection, String selection, String[] selectionArgs, String sortOrder) throws GeneralException, NotSupportException, IllegalAccessException, IllegalArgumentException,
			RemoteException {
		Cursor result = null;
	
		try {
			if (!this.isConnected())
				throw new GeneralException("[ContentsBoxManager.getPlayListInfo] ContentsBoxService IS NOT CONNECTED");

			String tableName = "TBL_PLAYLIST_INFO";

			Uri searchUri = Uri.parse(ContentsBoxConstants.CONTENT_URI.toString() + "/" + tableName);
			result = KafManager.getInstance().getContext().getContentResolver().query(searchUri, projection, selection, selectionArgs, sortOrder);

		} catch (Exception e) {
			Log.e(LOG_TAG, "[ContentsBoxManager.getPlayListInfo]" + e.toString());
			result = null;
		}
		return result;
	}

	/**
	 * 신규 PlayList 추가
	 * 
	 * @param values
	 * @return int
	 * 			  Insert 결과값, 실패 시 -1
	 * @throws GeneralException,NotSupportException,IllegalAccessException,IllegalArgumentException,RemoteException
	 */
	public int insertPlayListInfo(ContentValues values) throws GeneralException, NotSupportException, IllegalAccessException, IllegalArgumentException, RemoteException {
		int result = -1;
	
		try {
			if (!this.isConnected())
				return result;

			String tableName = "TBL_PLAYLIST_INFO";

			Uri insertUri = Uri.parse(ContentsBoxConstants.CONTENT_URI.toString() + "/" + tableName);
			
			result = contentsBoxService.insert(sessionId, insertUri.toString(), values);
			
		} 
		catch (RemoteException re) {
			Log.e(LOG_TAG, "[ContentsBoxManager.insertMimeType]" + re.toString());
			result = -1;
		}catch (Exception e) {
			Log.e(LOG_TAG, "[ContentsBoxManager.insertMimeType]" + e.toString());
			result = -1;
		}
		return result;
	}
	 
	/**
	 * PlayList 정보 수정
	 * 
	 * @param values
	 *            A map from column names to new column values.
	 * @param where
	 *            Optional WHERE clause to apply when updating.
	 * @param selectionArgs
	 *            Values that replace ?s in the "where" clause.
	 * @return int
	 *         update 결과값, 실패 시 -1
	 * @throws GeneralException,NotSupportException,IllegalAccessException,IllegalArgumentException,RemoteException
	 */
	public int updatePlayListInfo(ContentValues values, String where, String[] selectionArgs) throws GeneralException, NotSupportException, IllegalAccessException, IllegalArgumentException,
			RemoteException {
		int result = -1;

		try {
			if (!this.isConnected()) {
				return result;	
			}
			String tableName = "TBL_PLAYLIST_INFO";
			Uri updateUri = Uri.parse(ContentsBoxConstants.CONTENT_URI.toString() + "/" + tableName);
			result = contentsBoxService.update(sessionId, updateUri.toString(), values, where, selectionArgs);

		} catch (RemoteException re) {
			Log.e(LOG_TAG, "[ContentsBoxManager.updatePlayListInfo]" + re.toString());	
			result = -1;
		} catch (Exception e) {
			Log.e(LOG_TAG, "[ContentsBoxManager.updatePlayListInfo]" + e.toString());	
			result = -1;
		}
		return result;
	}
	
	/**
	 * PlayList 삭제
	 * 
	 * @param where
	 *            Optional WHERE clause to apply when deleting.
	 * @param selectionArgs
	 *            Values that replace ?s in the "where" clause.
	 * @return int
	 *         delete 결과값, 실패 시 -1
	 * @throws GeneralException,NotSupportException,IllegalAccessException,IllegalArgumentException,RemoteException
	 */
	public int deletePlayListInfo(String where, String[] selectionArgs) throws GeneralException, NotSupportException, IllegalAccessException, IllegalArgumentException, RemoteException {
		int result = -1;
		
		try {
			if (!this.isConnected()) {
				return result;	
			}
			String tableName = "TBL_PLAYLIST_INFO";
			Uri deleteUri = Uri.parse(ContentsBoxConstants.CONTENT_URI.toString() + "/" + tableName);
			result = contentsBoxService.delete(sessionId, deleteUri.toString(), where, selectionArgs);

		} catch (RemoteException re) {
			Log.e(LOG_TAG, "[ContentsBoxManager.deletePlayListInfo]" + re.toString());	
			result = -1;
		} catch (Exception e) {
			Log.e(LOG_TAG, "[ContentsBoxManager.deletePlayListInfo]" + e.toString());	
			result = -1;
		}
		return result;
	}
	
	/**Playlist Cont 조회
	 * 
	 * @param projection 
	 * 			the list of columns to put into the cursor.
	 * @param selection
	 *            A selection criteria to apply when filtering rows.
	 * @param selectionArgs
	 *            Values that replace {@code ?} in selection.
	 * @param sortOrder
	 *            How to order the rows.
	 * @return Cursor
	 *         Playlist Cont 정보를 담은 Cursor 객체, 실패 시 null
	 * @throws GeneralException,NotSupportException,IllegalAccessException,IllegalArgumentException,RemoteException
	 */
	public Cursor getPlayListConts(String[] projection, String selection, String[] selectionArgs, String sortOrder) throws GeneralException, NotSupportException, IllegalAccessException, IllegalArgumentException,
			RemoteException {
		Cursor result = null;
		
		try {
			if (!this.isConnected())
				throw new GeneralException("[ContentsBoxManager.getPlayListConts]  ContentsBoxService IS NOT CONNECTED");

			String tableName = "TBL_PLAYLIST_CONTS";

			Uri searchUri = Uri.parse(ContentsBoxConstants.CONTENT_URI.toString() + "/" + tableName);
			result = KafManager.getInstance().getContext().getContentResolver().query(searchUri, projection, selection, selectionArgs, sortOrder);

		} catch (Exception e) {
			Log.e(LOG_TAG, "[ContentsBoxManager.getPlayListConts]" + e.toString());
			result = null;
		}
		
		return result;
	}

	/**
	 * 신규 PlayList Cont 추가
	 * 
	 * @param values
	 * @return int
	 * 			  Insert 결과값, 실패 시 -1
	 * @throws GeneralException,NotSupportException,IllegalAccessException,IllegalArgumentException,RemoteException
	 */
	public int insertPlayListConts(ContentValues values) throws GeneralException, NotSupportException, IllegalAccessException, IllegalArgumentException, RemoteException {
		int result = -1;
	
		try {
			if (!this.isConnected())
				return result;

			String tableName = "TBL_PLAYLIST_CONTS";

			Uri insertUri = Uri.parse(ContentsBoxConstants.CONTENT_URI.toString() + "/" + tableName);
			
			result = contentsBoxService.insert(sessionId, insertUri.toString(), values);
			
		} 
		catch (RemoteException re) {
			Log.e(LOG_TAG, "[ContentsBoxManager.insertPlayListConts]" + re.toString(), re);
			result = -1;
		}catch (Exception e) {
			Log.e(LOG_TAG, "[ContentsBoxManager.insertPlayListConts]" + e.toString(), e);
			result = -1;
		}
		return result;
	}
	 
	/**
	 * PlayList Cont 정보 수정
	 * 
	 * @param values
	 *            A map from column names to new column values.
	 * @param where
	 *            Optional WHERE clause to apply when updating.
	 * @param selectionArgs
	 *            Values that replace ?s in the "where" clause.
	 * @return int
	 *         update 결과값, 실패 시 -1
	 * @throws GeneralException,NotSupportException,IllegalAccessException,IllegalArgumentException,RemoteException
	 */
	public int updatePlayListConts(ContentValues values, String where, String[] selectionArgs) throws GeneralException, NotSupportException, IllegalAccessException, IllegalArgumentException,
			RemoteException {
		int result = -1;

		try {
			if (!this.isConnected()) {
				return result;	
			}
			String tableName = "TBL_PLAYLIST_CONTS";
			Uri updateUri = Uri.parse(ContentsBoxConstants.CONTENT_URI.toString() + "/" + tableName);
			
			result = contentsBoxService.update(sessionId, updateUri.toString(), values, where, selectionArgs);

		} catch (RemoteException re) {
			Log.e(LOG_TAG, "[ContentsBoxManager.updatePlayListConts]" + re.toString());	
			result = -1;
		} catch (Exception e) {
			Log.e(LOG_TAG, "[ContentsBoxManager.updatePlayListConts]" + e.toString());	
			result = -1;
		}
		
		return result;
	}
	
	/**
	 * PlayList Cont 삭제
	 * 
	 * @param where
	 *            Optional WHERE clause to apply when deleting.
	 * @param selectionArgs
	 *            Values that replace ?s in the "where" clause.
	 * @return int
	 *         delete 결과값, 실패 시 -1
	 * @throws GeneralException,NotSupportException,IllegalAccessException,IllegalArgumentException,RemoteException
	 */
	public int deletePlayListConts(String where, String[] selectionArgs) throws GeneralException, NotSupportException, IllegalAccessException, IllegalArgumentException, RemoteException {
		int result = -1;
		
		try {
			if (!this.isConnected()) {
				return result;	
			}
			String tableName = "TBL_PLAYLIST_CONTS";
			
			Uri deleteUri = Uri.parse(ContentsBoxConstants.CONTENT_URI.toString() + "/" + tableName);
			
			result = contentsBoxService.delete(sessionId, deleteUri.toString(), where, selectionArgs);
		} catch (RemoteException re) {
			Log.e(LOG_TAG, "[ContentsBoxManager.deletePlayListConts]" + re.toString());	
			result = -1;
		} catch (Exception e) {
			Log.e(LOG_TAG, "[ContentsBoxManager.deletePlayListConts]" + e.toString());	
			result = -1;
		}
		
		return result;
	}

	
	/**
	 * ContentsId로 파일의 오디오 메타데이터 반환
	 * 
	 * @param contents_id
	 *            the id of the file whose metadata will be retrieved.
	 * @return String[]
	 *                메타데이터를 담은 배열, 실패 시 null
	 * @throws GeneralException,NotSupportException,IllegalAccessException,IllegalArgumentException,RemoteException
	 */
	public String[] getAudioMetadata(int contents_id) throws GeneralException, NotSupportException, IllegalAccessException, IllegalArgumentException, RemoteException {
		String[] result = null;
	
		try {
			if (!this.isConnected())
				return null;
			
			// Returns null when not connected or when the remote call fails, so null does not tell
			// the two cases apart.
			result = contentsBoxService.getAudioMetadata(sessionId, contents_id);

		} catch (RemoteException re) {
			Log.e(LOG_TAG, "[ContentsBoxManager.getAudioMetadata]" + re.toString());	
			result = null;
		} catch (Exception e) {
			Log.e(LOG_TAG, "[ContentsBoxManager.getAudioMetadata]" + e.toString());	
			result = null;
		}
		return result;
	}
	

	/**
	 * 지정된 경로에 대한 볼륨의 ID를 반환
	 * @param path
	 *            볼륨 경로
	 * @return String
	 *         지정된 볼륨경로에 대한 ID를 반환. 예외 상황시 null 반환
	 * @throws GeneralException,NotSupportException,IllegalAccessException,IllegalArgumentException,RemoteException
	 */
	public String getExternalVolumeSerial(String path)  throws GeneralException, NotSupportException, IllegalAccessException, IllegalArgumentException, RemoteException{
		String result = null;

		try {
			if (!this.isConnected())
				return null;

			// Returns null when not connected or when the remote call fails, so null does not tell
			// the two cases apart.
			result = contentsBoxService.getExternalVolumeSerial(sessionId, path);

		} catch (RemoteException re) {
			Log.e(LOG_TAG, "[ContentsBoxManager.getExternalVolumeSerial]" + re.toString());	
			result = null;
		} catch (Exception e) {
			Log.e(LOG_TAG, "[ContentsBoxManager.getExternalVolumeSerial]" + e.toString());	
			result = null;
		}

		return result;
	}
		
	
	/**
	 * 지정된 경로에 대한 볼륨의 ID를 반환.
	 * @param path 볼륨 경로
	 * @return String 
	 * 			serial, 예외 상황시 null
	 * @throws GeneralException,NotSupportException,IllegalAccessException,IllegalArgumentException,RemoteException
	 * @deprecated {@link #getExternalVolumeSerial(String)} 사용
	 */
	@Deprecated
	public String getExternalVolumnSerial(String path)  throws GeneralException, NotSupportException, IllegalAccessException, IllegalArgumentException, RemoteException{
		// Same result as getExternalVolumeSerial, including null when not connected or on failure.
		return this.getExternalVolumeSerial(path);
	}
	
	/**
	 * ContentResolver 의 query 메서드 사용. 지정된 uri 조회
	 * 
	 * @param uri
	 * @param projection
	 * @param selection
	 * @param selectionArgs
	 * @param sortOrder
	 * @return Cursor
	 * @throws GeneralException,NotSupportException,IllegalAccessException,IllegalArgumentException,RemoteException
	 */
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) throws GeneralException, NotSupportException, IllegalAccessException,
			IllegalArgumentException, RemoteException {

		Cursor result = null;
		
		try {
			if (!this.isConnected())
				throw new GeneralException("[ContentsBoxManager.query] ContentsBoxService IS NOT CONNECTED");

			// Any URI is queried as given, not only ContentsBox tables. The connection check still
			// applies, and a not-connected state yields null.
			result = KafManager.getInstance().getContext().getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);
			
		} catch (Exception e) {
			Log.e(LOG_TAG, "[ContentsBoxManager.query]" + e.toString());	
			result = null;
		}
		
		return result;
	}
	
	/**
	 * ccBoxService 의 update 메서드 사용.
	 * 
	 * @param uri
	 * @param values
	 * @param where
	 * @param selectionArgs
	 * @return int
	 *         result 값을 반환. 예외 상황시 -1 반환
	 * @throws GeneralException,NotSupportException,IllegalAccessException,IllegalArgumentException,RemoteException
	 */
	public int update(Uri uri, ContentValues values, String where, String[] selectionArgs) throws GeneralException, NotSupportException, IllegalAccessException, IllegalArgumentException,
			RemoteException {
		int result = -1;

		try {
			if (!this.isConnected()) {
				return result;	
			}

			// A null uri fails at toString(); the resulting exception is caught and reported as
			// -1.
			result = contentsBoxService.update(sessionId, uri.toString(), values, where, selectionArgs);

		} catch (RemoteException re) {
			Log.e(LOG_TAG, "[ContentsBoxManager.update]" + re.toString());	
			result = -1;
		} catch (Exception e) {
			Log.e(LOG_TAG, "[ContentsBoxManager.update]" + e.toString());	
			result = -1;
		}
		
		return result;
	}
	
	/**
	 * ccBoxService 의 insert 메서드 사용.
	 * 
	 * @param uri
	 * @param values
	 * @return int
	 *         result 값을 반환. 예외 상황시 -1 반환
	 * @throws GeneralException,NotSupportException,IllegalAccessException,IllegalArgumentException,RemoteException
	 */
	public int insert(Uri uri, ContentValues values) throws GeneralException, NotSupportException, IllegalAccessException, IllegalArgumentException, RemoteException {
		int result = -1;
		try {
			if (!this.isConnected()) {
				return result;	
			}
			
			// A null uri fails at toString(); the resulting exception is caught and reported as
			// -1.
			result = contentsBoxService.insert(sessionId, uri.toString(), values);
		
		} catch (RemoteException re) {
			Log.e(LOG_TAG, "[ContentsBoxManager.insert]" + re.toString());	
			result = -1;
		} catch (Exception e) {
			Log.e(LOG_TAG, "[ContentsBoxManager.insert]" + e.toString());	
			result = -1;
		}
		
		return result;
	}
	
	/**
	 * ccBoxService 의 delete 메서드 사용
	 * 
	 * @param uri
	 * @param where
	 * @param selectionArgs
	 * @return int
	 *         result 값을 반환. 예외 상황시 -1 반환.
	 * @throws GeneralException,NotSupportException,IllegalAccessException,IllegalArgumentException,RemoteException
	 */
	public int delete(Uri uri, String where, String[] selectionArgs) throws GeneralException, NotSupportException, IllegalAccessException, IllegalArgumentException, RemoteException {
		int result = -1;
		
		try {
			if (!this.isConnected()) {
				return result;	
			}
		
			// A null uri fails at toString(); the resulting exception is caught and reported as
			// -1.
			result = contentsBoxService.delete(sessionId, uri.toString(), where, selectionArgs);
			
		} catch (RemoteException re) {
			Log.e(LOG_TAG, "[ContentsBoxManager.delete]" + re.toString());	
			result = -1;
		} catch (Exception e) {
			Log.e(LOG_TAG, "[ContentsBoxManager.delete]" + e.toString());	
			result = -1;
		}
		
		return result;
	}
	
	
	/**
	 * ccBox Command 실행.
	 * @param intent
	 *            실행할 command 정보를 담은 intent
	 * @return intent
	 *         result 값을 반환. 예외 상황시 null 반환
	 * @throws GeneralException,NotSupportException,IllegalAccessException,IllegalArgumentException,RemoteException
	 */
	public Intent executeCommand(Intent intent)  throws GeneralException, NotSupportException, IllegalAccessException, IllegalArgumentException, RemoteException{
		
		Intent result = null;
		
		try {
			if (!this.isConnected()) {
				return result;	
			}
			
			// The session id is added to the caller's own Intent under the key "sessionId", so the
			// Intent passed in is changed by this call.
			if (sessionId != null) {
				intent.putExtra("sessionId", sessionId);
			}
			// Returns null when not connected or when the remote call throws.
			result = contentsBoxService.executeCommand(intent);
		}
		catch (RemoteException re) {
			Log.e(LOG_TAG, "[ContentsBoxManager.executeCommand]" + re.toString());	
		}  
		catch (Exception e) {
			Log.e(LOG_TAG, "[ContentsBoxManager.executeCommand]" + e.toString());	
		}
		
		return result;
	}


	/**
	 * Service를 binding.
	 * 
	 * @param context
	 * @return boolean
	 */
	private boolean bindService(Context context) {
		boolean bResult = false;
		// The service is bound by action string alone, so the system resolves which service
		// receives the bind.
		Intent intent = new Intent("com.kt.olleh.storefront.mediainfo.IContentsBoxService");
		
		try {
			// BIND_AUTO_CREATE starts the service if it is not running. A SecurityException, for
			// example when the binding is not permitted, is caught and reported as false.
			bResult = context.bindService(intent, conn, Context.BIND_AUTO_CREATE);
			
			Log.d(LOG_TAG, "[ContentsBoxManager.bindService]  bResult==" + bResult);  
			Log.d(LOG_TAG, "[ContentsBoxManager.bindService] conn" + conn);  
			
		} catch (SecurityException se) {
			Log.e(LOG_TAG, "[ContentsBoxManager.bindService]" + se.toString());
			bResult = false;
		} catch (Exception e) {
			Log.e(LOG_TAG, "[ContentsBoxManager.bindService]" + e.toString());
			bResult = false;
		}
		return bResult;
	}

	/**
	 * 서비스와 연결되어 있는지에 대한 확인 메서드.
	 * 연결되지 않았으면 100ms 간격으로 최대 5회 다시 확인한다.
	 * 
	 * @return boolean
	 */
	private boolean isConnected() {
		// Polls connectStatus up to 5 times with a 100 ms sleep before each retry, so a call made
		// while disconnected blocks the calling thread for about 5 × 100 = 500 ms before it
		// returns false. An interrupt during the sleep lands in the catch and also yields false.
		boolean result = false;
		int count = 0;

		try {

			do {
				// connectStatus becomes true only in onServiceConnected, after connectService on
				// the remote side has returned a session. Binding is asynchronous, so a call made
				// right after connectService() may reach this loop before that happens.
				if (connectStatus) {
					return true;
				}
				// ServiceConnection callbacks are delivered on the main thread. If this wait runs
				// on the main thread, onServiceConnected cannot run during it, so connectStatus
				// cannot turn true here. Callers who need the retry to help must call from another
				// thread.
				Thread.sleep(100L);
				count++;
			} while (count < 5);

		} catch (Exception e) {
			Log.e(LOG_TAG, "[ContentsBoxManager.isConnected]" + e.toString());
		}	
		// This is reached only after all retries found connectStatus false, or after an exception.
		return result; 
	}	
}
