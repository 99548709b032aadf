package com.kt.olleh.manager.provider.downloads;

import android.app.Service;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.kt.olleh.manager.common.Config;
import com.kt.olleh.manager.common.Errors;
import com.kt.olleh.manager.common.ManagerIntent;
import com.kt.olleh.manager.controller.ContentsController;
import com.kt.olleh.manager.domain.ADFInfo;
import com.kt.olleh.manager.domain.ContentsInfo;
import com.kt.olleh.manager.net.HttpConnectManager;
import com.kt.olleh.manager.net.NetworkConnectException;
import com.kt.olleh.manager.noti.DownloadNotification;
import com.kt.olleh.manager.provider.FileProvider;
import com.kt.olleh.manager.util.DateUtils;
import com.kt.olleh.manager.util.Logger;
import com.kt.olleh.manager.util.PackageUtils;
import com.kt.olleh.manager.util.StringUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

/**
 * 다운로드 엔진.
 *
 * Started with no action (BaseController.setDownloadInfo adds force_down, which changes nothing
 * here). One worker thread takes the downloads rows with a status from 100 to 199, oldest first
 * and one at a time. For each it asks the download server for the content descriptor (3201, read
 * by ADFInfo), then runs the paid (3300, or 3308 to resume, then 3309) or free (3020/3028/3029)
 * sequence by the row's billing_mode, writes the file, records it in files, and sends
 * DOWNLOAD_COMPLETED with the row URI to the row's notification class, whatever the outcome.
 * A row set to 490 meanwhile is dropped. The service stops once no row is pending.
 */
public class DownloadService extends Service {

	/**
	 * Status while the row is transferred. It stays in the 100 to 199 range that the callers read
	 * as not finished, so a row left so by a killed process is taken up again (and resumed).
	 */
	private static final int STATUS_RUNNING = 192;
	private static final int STATUS_SUCCESS = 200;
	private static final int STATUS_BAD_REQUEST = 400;
	private static final int STATUS_NOT_FOUND = 404;
	private static final int STATUS_CANCELED = 490;
	/** The local file could not be written. */
	private static final int STATUS_FILE_ERROR = 492;
	/** The network failed before or during the transfer. */
	private static final int STATUS_HTTP_DATA_ERROR = 495;
	private static final int STATUS_UNKNOWN_ERROR = 500;

	private static final String WHERE_PENDING = "(status >= '100') AND (status <= '199')";

	/** Progress is written, and the cancel looked for, at most this often. */
	private static final long PROGRESS_INTERVAL = 1000L;

	private volatile Looper mServiceLooper;
	private volatile ServiceHandler mServiceHandler;

	/** DownloadNotification needs the main looper, so it is made and refreshed there. */
	private Handler mMainHandler;
	private DownloadNotification mNotification;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		HandlerThread thread = new HandlerThread("ollehMarket-Download", android.os.Process.THREAD_PRIORITY_BACKGROUND);
		thread.start();

		mServiceLooper = thread.getLooper();
		mServiceHandler = new ServiceHandler(mServiceLooper);

		mMainHandler = new Handler(Looper.getMainLooper());
		mNotification = new DownloadNotification(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (Logger.isInfoEnabled()) {
			Logger.i(getClass(), "onStartCommand() #" + startId + ", force_down = "
					+ (intent != null && intent.getBooleanExtra("force_down", false)));
		}

		// Every start queues one pass over the pending rows. stopSelf(startId) at the end of a pass
		// stops the service only if no later start has come in.
		Message msg = mServiceHandler.obtainMessage();
		msg.arg1 = startId;
		mServiceHandler.sendMessage(msg);

		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		if (mServiceLooper != null) {
			mServiceLooper.quit();
			mServiceLooper = null;
		}
		super.onDestroy();
	}

	private final class ServiceHandler extends Handler {
		public ServiceHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			// A row is taken once per pass, so a row whose status could not be moved out of the
			// pending range does not loop.
			Set<Long> done = new HashSet<Long>();
			try {
				long id;
				while ((id = nextPendingId(done)) >= 0) {
					done.add(Long.valueOf(id));
					download(id);
					refreshNotification();
				}
			} catch (Exception e) {
				if (Logger.isErrorEnabled()) {
					Logger.e(getClass(), e);
				}
			} finally {
				stopSelf(msg.arg1);
			}
		}
	}

	/**
	 * The oldest pending row not yet taken in this pass, or -1.
	 */
	private long nextPendingId(Set<Long> done) {
		Cursor cursor = getContentResolver().query(Downloads.CONTENT_URI, new String[] { "_id" }, WHERE_PENDING, null, "_id");
		if (cursor == null) {
			return -1;
		}
		try {
			while (cursor.moveToNext()) {
				long id = cursor.getLong(0);
				if (!done.contains(Long.valueOf(id))) {
					return id;
				}
			}
		} finally {
			cursor.close();
		}
		return -1;
	}

	/**
	 * Downloads one row from start to end, and leaves it with its final status.
	 */
	private void download(long id) {
		Uri uri = ContentUris.withAppendedId(Downloads.CONTENT_URI, id);

		String contentsId;
		String pckg;
		String clazz;
		String billingMode;
		String sessionKey;
		String cookie;
		String dataPath;
		long currentBytes;

		Cursor cursor = getContentResolver().query(uri, null, null, null, null);
		if (cursor == null) {
			return;
		}
		try {
			if (!cursor.moveToFirst()) {
				return;
			}
			contentsId = cursor.getString(cursor.getColumnIndexOrThrow("notificationextras"));
			pckg = cursor.getString(cursor.getColumnIndexOrThrow("notificationpackage"));
			clazz = cursor.getString(cursor.getColumnIndexOrThrow("notificationclass"));
			billingMode = cursor.getString(cursor.getColumnIndexOrThrow("billing_mode"));
			sessionKey = StringUtils.defaultString(cursor.getString(cursor.getColumnIndexOrThrow("sec_sess_key")));
			cookie = cursor.getString(cursor.getColumnIndexOrThrow("cookiedata"));
			dataPath = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
			currentBytes = cursor.getLong(cursor.getColumnIndexOrThrow("current_bytes"));
		} finally {
			cursor.close();
		}

		if (Logger.isInfoEnabled()) {
			Logger.i(getClass(), "Download Start. id = " + id + ", contentsId = " + contentsId + ", billing_mode = " + billingMode);
		}

		ContentValues running = new ContentValues();
		running.put("status", Integer.valueOf(STATUS_RUNNING));
		running.put("lastmod", Long.valueOf(System.currentTimeMillis()));
		if (getContentResolver().update(uri, running, WHERE_PENDING, null) == 0) {
			// Cancelled (or removed) since it was picked.
			return;
		}
		refreshNotification();

		int status;
		String errorMsg = null;
		long written = 0;
		DownloadFileInfo file = null;
		HttpConnectManager connect = null;

		try {
			ContentsInfo ci = new ContentsController(this).getContentsInfo(contentsId, null, null);
			if (ci == null) {
				ci = new ContentsInfo();
			}

			// billing_mode "N" takes the free commands; "Y", as the controllers write by default,
			// the paid ones.
			boolean paid = !"N".equalsIgnoreCase(billingMode);
			if (!paid) {
				Intent toastIntent = new Intent(ManagerIntent.ACTION_DOWNLOAD_NO_PAYMENT_TOAST);
				toastIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
				sendBroadcast(toastIntent);
			}

			// The same init date goes with every request of this download.
			String initDate = DateUtils.toDateString(false, "yyMMddHH:mm:ss");
			boolean isUpdate = PackageUtils.packageInfo(getPackageManager(), ci.mPackageName, 0) != null;
			String appVersion = StringUtils.defaultString(ci.mVersion);
			// The event type sent is the content's download type (Config.DOWNLOAD_TYPE_*).
			String evtype = StringUtils.defaultString(ci.mDownloadType);

			connect = new HttpConnectManager(this);

			// 1. 컨텐츠 정보(ADF) 요청
			ADFInfo info = new ADFInfo();
			HttpResponse response = connect.getDownload(info, 3201, 0, contentsId, ci.mAppId, ci.mFileId, initDate,
					evtype, cookie, billingMode, ci.mServiceType, ci.mWacId, sessionKey, (int) id, appVersion, isUpdate);
			sessionKey = keepSecurityKeys(uri, response, sessionKey);
			checkHttpStatus(response);
			info.setAdfInfo(response.getEntity().getContent());

			if (info.mErrorMsg != null) {
				Intent toastIntent = new Intent(ManagerIntent.ACTION_DOWNLOAD_ADF_NOT_FOUND_TOAST);
				toastIntent.putExtra("ERROR_MSG", info.mErrorMsg);
				toastIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
				sendBroadcast(toastIntent);

				throw serverFailure(info.mErrorCode, info.mErrorMsg);
			}

			// 2. 저장 파일 (같은 파일을 current_bytes 까지 받았으면 이어받기)
			File target = targetFile(ci, info, contentsId);
			long offset = 0;
			if (currentBytes > 0 && target.getPath().equals(dataPath) && target.length() == currentBytes) {
				offset = currentBytes;
			}
			file = openFile(target, offset > 0);

			ContentValues values = new ContentValues();
			values.put("_data", target.getPath());
			values.put("current_bytes", Long.valueOf(offset));
			if (info.mFSize > 0) {
				values.put("total_bytes", Long.valueOf(info.mFSize));
			}
			values.put("mimetype", info.mMimeType);
			values.put("hint", ci.mPackageName);
			getContentResolver().update(uri, values, null, null);

			// 3. 파일 다운로드
			int command = paid ? (offset > 0 ? 3308 : 3300) : (offset > 0 ? 3028 : 3020);
			response = connect.getDownload(info, command, offset, contentsId, ci.mAppId, ci.mFileId, initDate,
					evtype, cookie, billingMode, ci.mServiceType, ci.mWacId, sessionKey, (int) id, appVersion, isUpdate);
			sessionKey = keepSecurityKeys(uri, response, sessionKey);
			if (response.getStatusLine().getStatusCode() == STATUS_NOT_FOUND) {
				// 다운로드 물리파일이 없음
				throw new DownloadFileNotFoundException("No File On The Download Server: " + info.mFileName);
			}
			checkHttpStatus(response);

			HttpEntity entity = response.getEntity();
			long total = info.mFSize;
			if (total <= 0 && entity.getContentLength() >= 0) {
				total = offset + entity.getContentLength();
			}
			written = transfer(uri, entity, file, offset, total);

			if (file.mStatus == STATUS_CANCELED) {
				status = STATUS_CANCELED;
			} else {
				file.mFout.close();

				// 4. 다운로드 완료 통보
				response = connect.getDownload(info, paid ? 3309 : 3029, written, contentsId, ci.mAppId, ci.mFileId, initDate,
						evtype, cookie, billingMode, ci.mServiceType, ci.mWacId, sessionKey, (int) id, appVersion, isUpdate);
				keepSecurityKeys(uri, response, sessionKey);
				checkHttpStatus(response);
				if (response.getEntity() != null) {
					ADFInfo result = new ADFInfo();
					result.setAdfInfo(response.getEntity().getContent());
					if (result.mErrorMsg != null) {
						throw serverFailure(result.mErrorCode, result.mErrorMsg);
					}
				}

				// 5. 파일 정보 저장
				getContentResolver().delete(FileProvider.CONTENT_URI, "contents_id = ? AND file_name = ?",
						new String[] { String.valueOf(contentsId), file.mFileName });

				ContentValues fileValues = new ContentValues();
				fileValues.put("contents_id", contentsId);
				fileValues.put("file_order", Integer.valueOf(1));
				fileValues.put("file_path", file.mFilePath);
				fileValues.put("file_name", file.mFileName);
				fileValues.put("file_type", file.mFileType);
				fileValues.put("mime_type", info.mMimeType != null ? info.mMimeType : ci.mMimeType);
				fileValues.put("file_size", Long.valueOf(written));
				fileValues.put("date", Long.valueOf(System.currentTimeMillis()));
				getContentResolver().insert(FileProvider.CONTENT_URI, fileValues);

				status = STATUS_SUCCESS;
			}
		} catch (Failure e) {
			status = e.mStatus;
			errorMsg = e.getMessage();
		} catch (DownloadFileNotFoundException e) {
			// A local file that cannot be written carries its cause; a file the server lacks does not.
			status = e.getCause() != null ? STATUS_FILE_ERROR : STATUS_NOT_FOUND;

			Intent toastIntent = new Intent(ManagerIntent.ACTION_DOWNLOAD_FILE_NOT_FOUND_TOAST);
			if (e.getCause() != null) {
				toastIntent.putExtra("ErrorMessage", e.getMessage());
			}
			toastIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
			sendBroadcast(toastIntent);
		} catch (NetworkConnectException e) {
			status = STATUS_HTTP_DATA_ERROR;
			errorMsg = Errors.getDownloadErrorMsg(this, 307);
		} catch (IOException e) {
			status = STATUS_HTTP_DATA_ERROR;
			errorMsg = Errors.getDownloadErrorMsg(this, 308);
		} catch (Exception e) {
			status = STATUS_UNKNOWN_ERROR;
			errorMsg = Errors.getDownloadErrorMsg(this, 500);
		} finally {
			if (file != null) {
				try {
					file.mFout.close();
				} catch (IOException ignore) {
				}
			}
			if (connect != null) {
				connect.close();
			}
		}

		if (Logger.isInfoEnabled()) {
			Logger.i(getClass(), "Download End. id = " + id + ", status = " + status + ", bytes = " + written);
		}

		if (status != STATUS_SUCCESS && file != null) {
			// A cancelled or failed download leaves no partial file.
			new File(file.mFilePath, file.mFileName).delete();
			written = 0;
		}

		ContentValues values = new ContentValues();
		values.put("status", Integer.valueOf(status));
		values.put("current_bytes", Long.valueOf(written));
		if (status == STATUS_SUCCESS) {
			values.put("total_bytes", Long.valueOf(written));
		}
		values.put("error_msg", errorMsg);
		values.put("lastmod", Long.valueOf(System.currentTimeMillis()));
		getContentResolver().update(uri, values, null, null);

		if (status == STATUS_CANCELED) {
			Intent toastIntent = new Intent(ManagerIntent.ACTION_DOWNLOAD_CANCEL_TOAST);
			toastIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
			sendBroadcast(toastIntent);
		}

		// 다운로드 완료 통보 (성공, 실패, 취소)
		if (pckg != null && clazz != null && !"".equals(pckg) && !"".equals(clazz)) {
			Intent completed = new Intent(ManagerIntent.ACTION_DOWNLOAD_COMPLETED);
			completed.setClassName(pckg, clazz);
			completed.setData(uri);
			completed.putExtra("notificationextras", contentsId);
			sendBroadcast(completed);
		}
	}

	/**
	 * Copies the response body into the file, writing current_bytes and total_bytes as it goes.
	 * The status of the returned info is 490 when the row was cancelled (or removed) meanwhile,
	 * else 200.
	 *
	 * @return the file length reached
	 */
	private long transfer(Uri uri, HttpEntity entity, DownloadFileInfo file, long offset, long total) throws IOException {
		long written = offset;
		long lastProgress = System.currentTimeMillis();

		InputStream in = entity.getContent();
		try {
			byte[] buffer = new byte[Config.DEFAULT_BUFFER_SIZE];
			int read;
			while ((read = in.read(buffer)) != -1) {
				file.mFout.write(buffer, 0, read);
				written += read;

				long now = System.currentTimeMillis();
				if (now - lastProgress >= PROGRESS_INTERVAL) {
					lastProgress = now;
					if (isCanceled(uri)) {
						file.mStatus = STATUS_CANCELED;
						return written;
					}

					ContentValues values = new ContentValues();
					values.put("current_bytes", Long.valueOf(written));
					values.put("total_bytes", Long.valueOf(total));
					getContentResolver().update(uri, values, null, null);
					refreshNotification();
				}
			}
		} finally {
			in.close();
		}

		file.mStatus = isCanceled(uri) ? STATUS_CANCELED : STATUS_SUCCESS;
		return written;
	}

	private boolean isCanceled(Uri uri) {
		Cursor cursor = getContentResolver().query(uri, new String[] { "status" }, null, null, null);
		if (cursor == null) {
			return true;
		}
		try {
			return !cursor.moveToFirst() || cursor.getInt(0) == STATUS_CANCELED;
		} finally {
			cursor.close();
		}
	}

	/**
	 * Where the file goes: music, video and books under the shared storage folders that the
	 * uninstall and contents box read, anything else (applications, widgets) in the files folder.
	 */
	private File targetFile(ContentsInfo ci, ADFInfo info, String contentsId) {
		File dir;
		if ("AUDIO".equalsIgnoreCase(ci.mServiceType)) {
			dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/olleh_market/ollehmarket_music");
		} else if ("VIDEO".equalsIgnoreCase(ci.mServiceType)) {
			dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/olleh_market/video");
		} else if ("EBOOK".equalsIgnoreCase(ci.mServiceType)) {
			dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/olleh_market/ebook");
		} else {
			dir = getFilesDir();
		}

		// Only the name part of the server's file name is used.
		String fileName = new File(StringUtils.isEmpty(info.mFileName) ? String.valueOf(contentsId) : info.mFileName).getName();
		return new File(dir, fileName);
	}

	/**
	 * Opens the file to write, appending when resuming. Its type is the upper-case extension
	 * ("APK", "WGT", ...), as the controllers look files up by it.
	 */
	private DownloadFileInfo openFile(File target, boolean append) throws DownloadFileNotFoundException {
		String fileName = target.getName();
		int dot = fileName.lastIndexOf('.');
		String fileType = dot >= 0 ? fileName.substring(dot + 1).toUpperCase() : "";

		try {
			target.getParentFile().mkdirs();
			FileOutputStream fout = new FileOutputStream(target, append);
			return new DownloadFileInfo(target.getParent(), fileName, fileType, fout, STATUS_RUNNING);
		} catch (FileNotFoundException e) {
			throw new DownloadFileNotFoundException(e);
		}
	}

	/**
	 * Keeps the parameter security key ("sec", read by Config.getParamSecurityKey) and the session
	 * key ("sec_sess_key") that the download server returns in headers of those names.
	 *
	 * @return the session key for the next request
	 */
	private String keepSecurityKeys(Uri uri, HttpResponse response, String sessionKey) {
		ContentValues values = new ContentValues();

		Header sec = response.getFirstHeader("sec");
		if (sec != null) {
			values.put("sec", sec.getValue());
		}
		Header sess = response.getFirstHeader("sec_sess_key");
		if (sess != null) {
			sessionKey = sess.getValue();
			values.put("sec_sess_key", sessionKey);
		}

		if (values.size() > 0) {
			getContentResolver().update(uri, values, null, null);
		}
		return sessionKey;
	}

	/**
	 * A response other than 200 (or 206 for a resumed part) or without a body ends the download
	 * with its HTTP status.
	 */
	private void checkHttpStatus(HttpResponse response) throws Failure {
		int code = response.getStatusLine().getStatusCode();
		if ((code != 200 && code != 206) || response.getEntity() == null) {
			throw new Failure(errorStatus(code), null);
		}
	}

	/**
	 * A download server result code as a failure, with its message from Errors.
	 */
	private Failure serverFailure(int code, String serverMsg) {
		return new Failure(errorStatus(code), StringUtils.defaultString(Errors.getDownloadErrorMsg(this, code), serverMsg));
	}

	/**
	 * The row status for a failure code: the code itself when it is an error status (400 to 599)
	 * other than the cancel, else 400, so that the row never reads as finished well.
	 */
	private static int errorStatus(int code) {
		return (code >= 400 && code < 600 && code != STATUS_CANCELED) ? code : STATUS_BAD_REQUEST;
	}

	private void refreshNotification() {
		mMainHandler.post(new Runnable() {
			public void run() {
				mNotification.updateNotification();
			}
		});
	}

	/**
	 * A download that ends with the given status and error message.
	 */
	private static final class Failure extends Exception {
		private static final long serialVersionUID = 1L;

		final int mStatus;

		Failure(int status, String message) {
			super(message);
			mStatus = status;
		}
	}
}
