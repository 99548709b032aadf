/*
 * Migrates records and files from an older content-box app into the provider at
 * ContentsBoxConstants.CONTENT_URI, and sets a "migration" flag in a private preferences file when
 * done. init binds to the old service and to the media-info service. It then waits for
 * ContentsBoxConnection and MediaInfoConnection to fill in the service stubs, session ids and
 * connected flags they share with it. Rows are read from the old provider with sessionIdKaf in the
 * URI and inserted into the new tables when their key is absent. On the bCBox path the row steps
 * also collect MYFileData entries, whose files are streamed between the two services before
 * unbindService releases both bindings.
 */
package com.kt.olleh.manager.mediainfo.init;

import android.content.ComponentName;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.text.TextUtils;

import com.ixterix.auth.NewKafDataEncrypt;
import com.kt.olleh.manager.mediainfo.ContentsBoxConstants;
import com.kt.olleh.manager.mediainfo.Log;
import com.kt.olleh.manager.mediainfo.init.kaf.IContentsBoxService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.UUID;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

/**
 * One instance holds the state of one migration run: which old app was found, the two bindings,
 * their stubs and their session ids. Each normal path through init that binds a service also calls
 * unbindService before returning. The stubs and session ids stay in their fields afterwards.
 */
public class InitManager {
	private Context context;
	/**
	 * True when the package probed by checkIKafInsatalled is installed. It decides the branch only
	 * when bCBox is false, both in init and in ContentsBoxConnection, which uses it to pick the
	 * stub type for the binder it receives.
	 */
	private boolean bIKaf = false;
	/**
	 * True when the package probed by checkCBoxServiceInsatalled is installed, and it takes
	 * priority over bIKaf everywhere. Only this branch waits for the media-info connection and
	 * copies files, so cboxService and mediaInfoService are used only when it is true.
	 */
	private boolean bCBox = false;
	/**
	 * Stub for the bIKaf case, set in ContentsBoxConnection.onServiceConnected and nulled in
	 * onServiceDisconnected. Its connectService reply becomes sessionIdKaf.
	 */
	private com.kt.olleh.manager.mediainfo.init.ikaf.IContentsBoxService ikafService;
	/**
	 * Source-side stub for the bCBox case. The *_file methods open and close the old files through
	 * it with sessionIdKaf, so it must be set before init reaches the file steps.
	 * onServiceDisconnected sets it back to null.
	 */
	private IContentsBoxService cboxService;
	/**
	 * Destination-side stub, set by MediaInfoConnection. Every destination descriptor in the
	 * *_file methods comes from it, together with sessionIdMediaInfo.
	 */
	private com.kt.olleh.manager.mediainfo.IContentsBoxService mediaInfoService;
	/**
	 * Both bind methods for the old app store their new connection here, so unbindService releases
	 * whichever of them ran. The field is null again after unbindService.
	 */
	private ContentsBoxConnection kafServiceConn;
	private MediaInfoConnection mediaInfoServiceConn;
	/**
	 * Boxed flags shared with the binder callbacks. All reads and writes go through the
	 * synchronized accessors below, so init's check after its wait sees values set by the
	 * callbacks. Both start false and are only ever assigned primitive values, so unboxing in the
	 * getters never meets null.
	 */
	private Boolean kafServiceConnected = false;
	private Boolean mediaInfoServiceConnected = false;
	/**
	 * Session id returned by the media-info service's connectService. It is passed as the first
	 * argument of every destination open and close call.
	 */
	private String sessionIdMediaInfo = null;
	/**
	 * Session id from the old service. It is appended to every old-provider query URI and passed
	 * to every source file call. ContentsBoxConnection also uses it to decide whether the old side
	 * counts as connected.
	 */
	private String sessionIdKaf = null;
	/**
	 * Private preferences file that holds the "migration" flag. init only ever writes true to it,
	 * and nothing in this class reads it.
	 */
	SharedPreferences prefs = null;

	/**
	 * The preferences file name is the app's package name with "_MediaInfo_preferences" appended;
	 * for example, a package "a.b" gives "a.b_MediaInfo_preferences". The file is opened once here
	 * and reused by each init call.
	 */
	public InitManager(Context context) {
		this.context = context;
		prefs = context.getSharedPreferences(new StringBuilder(context
				.getPackageName()).append("_MediaInfo_preferences").toString(),
				Context.MODE_PRIVATE);
	}

	/**
	 * Runs the whole migration synchronously on the calling thread and may block for about three
	 * seconds while it waits for the bindings. Binding callbacks are delivered on the main thread,
	 * so this must be called from another thread or the wait cannot see them. The flag is written
	 * true when no old app is installed, when the old bind fails, or when every copy step
	 * finishes. The jar case, a connection timeout and an exception during copying all leave it
	 * unwritten.
	 */
	public void init() {
		// When this jar is present at the system path, the method does nothing at all, not even
		// writing the migration flag.
		File kafdexfile = new File("/system/framework/kafdex.jar");
		if (kafdexfile.exists()) {
			Log.d("[InitManager.init] kafdex.jar exists...");
		} else {
			// 1. 1.과 2. 기존 컨탠츠박스 존재하는지 확인
			bCBox = checkCBoxServiceInsatalled(this.context);
			// Both probes always run. When both packages are installed, the bCBox branch wins at
			// each later decision.
			bIKaf = checkIKafInsatalled(this.context);
			// 2. 기존 컨탠츠박스 존재 여부 확인하기 위한 설치 패키지 확인(여부 false true)
			// 2-1. 설치 되어 있지 않다면 마이그레이션은 항상 true 인 상태로 진입하고 종료.

			if (!bCBox && !bIKaf) {
				// Neither old app exists, so there is nothing to migrate, and the run is marked
				// done without binding anything.
				Log.d("[InitManager.init] CBox is not installed.....");
				prefs.edit().putBoolean("migration", true).commit();
			} else {
				// Holds only the outcome of binding the old app's service. The media-info bind
				// below is attempted in both branches, but its return value is not kept.
				boolean result = false;
				// 3. 기존 컨탠츠박스 연결(바인딩 여부 확인)
				// 3-1. [ 설치되어 있는 컨탠츠박스 종류 확인 ]
				if (bCBox) {
					// bindCBoxService targets an explicit component, while bindIKafService uses an
					// action-only intent. Both store the connection in kafServiceConn.
					result = bindCBoxService(this.context);
				} else if (bIKaf) {
					result = bindIKafService(this.context);
				}
				// 3-1. [ 새로운 컨탠츠박스(미디어인포) 연결]
				bindMediaInfoService(this.context);
				// The media-info bind is started even in the bIKaf branch, but that branch never
				// waits for it, because its copy steps use only content providers and not the
				// service stubs.
				Log.d("[InitManager.init] bind result = " + result);
				// 3-2. 바인드를 했으면 3초간 서비스객체 얻어질때까지 대기 얻어지지 않을 경우 강제로 종료

				// 4. 3번이 완료되면 4번 시작
				if (result) {
					// Waits only when something required is missing: the old connection always,
					// the media-info connection only for bCBox. For example, with bCBox true, the
					// old side connected and the media-info side not yet connected, the thread
					// sleeps. For bIKaf, an unconnected media-info side alone never causes a wait.
					if (!isKafServiceConnected()
							|| (bCBox && !isMediaInfoServiceConnected())) {
						try {
							// This is a single fixed 3000 ms wait followed by one re-check, not a
							// polling loop. Callbacks that arrive later than that are treated as a
							// failure.
							Thread.sleep(3000);
						} catch (InterruptedException e) {
							// An interrupt just cuts the wait short; the re-check below still
							// decides the outcome.
							Log.e("[InitManager.WorkThread.run]", e);
						}
						// Still not connected: both bindings are released and the method returns
						// without writing the migration flag.
						if (!isKafServiceConnected()
								|| (bCBox && !isMediaInfoServiceConnected())) {
							Log.e("[InitManager.WorkThread] service is not connected.");
							unbindService(this.context);
							return;
						}
					}

					// One try covers every table and file step. The first exception thrown out of
					// any of them skips all later steps and the flag write.
					try {
						// 4-1. 각 컨탠츠박스별로 데이타 셋팅
						// 4-1-1. 기존 컨탠츠박스에서 데이타 조회하여 새로운 컨탠츠박스 테이블에 동일하게 추가
						if (bCBox) {
							// Table rows are copied first and the file lists are collected as they
							// go, because each file copy needs the toId of a row already present
							// in the new table. Category, download URL, MIME type and playlist
							// rows carry no files, so those steps return nothing.
							ArrayList<MYFileData> widgetList = initAppWidgetInfo_cbox();
							initCategoryInfo();
							ArrayList<MYFileData> certList = initCertInfo_cbox();
							initDownloadUrl();
							initMimeType();
							initPlayListInfo();
							initPlayListConts();
							ArrayList<MYFileData> contentList = initContentsInfo_cbox();

							// 4-1-2. 각 컨탠츠박스별로 컨텐츠파일 COPY : 기존 컨탠츠박스의 파일을 aidl 로 열어 새로운 컨탠츠박스로 복사
							initAppWidgetInfo_file(widgetList);
							initCertInfo_file(certList);
							initContentsInfo_file(contentList);
							// Runs after every copy, so it compares the files now under this app's
							// data directory with the rows just inserted and deletes the files
							// that no row refers to.
							deleteErrorFile();

						} else if (bIKaf) {
							// The bIKaf branch copies rows only, keeps the path columns as they
							// were in the old tables, and copies no files.
							initAppWidgetInfo();
							initCategoryInfo();
							initCertInfo();
							initDownloadUrl();
							initMimeType();
							initPlayListInfo();
							initPlayListConts();
							initContentsInfo();
						}

						// Reached only when no step threw. A file whose own copy failed does not
						// block this write, because the *_file methods catch errors raised while
						// opening and copying each file.
						prefs.edit().putBoolean("migration", true).commit();
						// 4-2. 완료시 마이그레이션 종료.
					} catch (Exception e) {
						// The error is only printed, and the flag stays unwritten. A rerun is
						// tolerated by the row steps, which insert a row only when its key is not
						// yet in the new table.
						e.printStackTrace();
						// 4-3. 4번시 오류발생시 마이그레이션은 continue 하지 않고 error 처리.(5. 로 가지 않고, 로깅처리만한다.)
					}

					// Both bindings are released whether the copy steps succeeded or failed.
					unbindService(this.context);

				} else {
					// The old service could not be bound, so both bindings are dropped and the run
					// is marked done even though no data was copied.
					unbindService(this.context);
					prefs.edit().putBoolean("migration", true).commit();
					// 5. bind가 성공했다면 4. return 오류라면 5. 로 진입하여 마이그레이션 true 값으로 수정.
				}
			}

		}
	}

	/**
	 * Reads and writes of both flags lock on this InitManager. The callbacks go through the same
	 * monitor via the setters, which gives init a current view after its wait.
	 */
	private boolean isMediaInfoServiceConnected() {
		synchronized (this) {
			return this.mediaInfoServiceConnected;
		}
	}

	private void setMediaInfoServiceConnected(boolean serviceConnected) {
		synchronized (this) {
			this.mediaInfoServiceConnected = serviceConnected;
		}
	}

	/**
	 * Checked by init before and after the wait. It becomes true only after ContentsBoxConnection
	 * has received a non-null sessionIdKaf.
	 */
	private boolean isKafServiceConnected() {
		synchronized (this) {
			return this.kafServiceConnected;
		}
	}

	private void setKafServiceConnected(boolean serviceConnected) {
		synchronized (this) {
			this.kafServiceConnected = serviceConnected;
		}
	}

	/**
	 * Reports whether the package is installed: any ApplicationInfo returned by PackageManager
	 * gives true, and NameNotFoundException gives false. Other exceptions are not caught here.
	 * They would reach init's caller, because the probes run before init's try block.
	 */
	private boolean checkIKafInsatalled(Context context) {
		boolean result = false;
		try {
			ApplicationInfo ai = context.getPackageManager()
					.getApplicationInfo("com.kt.olleh.istore",
							PackageManager.GET_META_DATA);
			if (ai != null) {
				result = true;
			}
		} catch (PackageManager.NameNotFoundException e) {
			Log.d("[InitManager.checkIKafInstalled] com.kt.olleh.istore package Name Not Found Exception!");
			result = false;
		}
		Log.d("[InitManager.checkIKafInstalled] result = " + result);
		return result;
	}

	/**
	 * Same installed-package probe as checkIKafInsatalled, for the other package. Its result sets
	 * bCBox, which outranks bIKaf.
	 */
	private boolean checkCBoxServiceInsatalled(Context context) {
		boolean result = false;
		try {
			ApplicationInfo ai = context.getPackageManager()
					.getApplicationInfo("com.ixterix.contentsbox",
							PackageManager.GET_META_DATA);
			if (ai != null) {
				result = true;
			}
		} catch (PackageManager.NameNotFoundException e) {
			Log.d("[InitManager.checkCBoxServiceInsatalled] com.ixterix.contentsbox package Name Not Found Exception!");
			result = false;
		}
		Log.d("[InitManager.checkCBoxServiceInsatalled] result = " + result);
		return result;
	}

	/**
	 * Binds with an intent that names only an action. The returned flag says whether binding
	 * started, not whether onServiceConnected has run. SecurityException and any other exception
	 * from bindService are logged and reported as false.
	 */
	private boolean bindIKafService(Context context) {
		boolean result = false;
		// A new connection replaces any earlier one in kafServiceConn without unbinding it. An
		// earlier binding can therefore be released only if unbindService ran before this call.
		this.kafServiceConn = new ContentsBoxConnection();
		Intent intent = new Intent(
				"com.ixterix.contentsbox.IContentsBoxService");

		try {
			result = context.bindService(intent, this.kafServiceConn,
					Context.BIND_AUTO_CREATE);
		} catch (SecurityException e) {
			Log.e("[InitManager.bindIKafService] Can not bind to com.ixterix.contentsbox.IContentsBoxService...",
					e);
		} catch (Exception e) {
			Log.e("[InitManager.bindIKafService] Can not bind to com.ixterix.contentsbox.IContentsBoxService...",
					e);
		}

		Log.d("[InitManager.bindIKafService] result = " + result);
		return result;
	}

	/**
	 * Binds to a named component inside the old package with BIND_AUTO_CREATE. Like
	 * bindIKafService, it returns true only if binding started, and it logs exceptions instead of
	 * throwing them.
	 */
	private boolean bindCBoxService(Context context) {
		boolean result = false;
		this.kafServiceConn = new ContentsBoxConnection();
		// Explicity Intent
		Intent intent = new Intent();
		intent.setAction("accessibility");
		// The explicit package and class choose the target service. The action set just before
		// travels with the intent to that service.
		intent.setClassName("com.ixterix.contentsbox",
				"com.ixterix.contentsbox.ContentsBoxService");

		try {
			result = context.bindService(intent, this.kafServiceConn,
					Context.BIND_AUTO_CREATE);
		} catch (SecurityException e) {
			Log.e("[InitManager.bindCBoxService] Can not bind to com.ixterix.contentsbox...",
					e);
		} catch (Exception e) {
			Log.e("[InitManager.bindCBoxService] Can not bind to com.ixterix.contentsbox...",
					e);
		}

		Log.d("[InitManager.bindCBoxService] result = " + result);
		return result;
	}

	/**
	 * 새로운 컨탠츠박스(미디어인포) 서비스 바인드 연결
	 */
	private boolean bindMediaInfoService(Context context) {
		boolean result = false;
		// The new connection object replaces mediaInfoServiceConn, which unbindService releases
		// separately from the old app's connection.
		this.mediaInfoServiceConn = new MediaInfoConnection();
		// Action-only intent. Exceptions from bindService are logged and reported as false, and
		// init ignores the result.
		Intent intent = new Intent(
				"com.kt.olleh.storefront.mediainfo.IContentsBoxService");

		try {
			result = context.bindService(intent, this.mediaInfoServiceConn,
					Context.BIND_AUTO_CREATE);
		} catch (SecurityException e) {
			Log.e("[InitManager.bindCBoxService] Can not bind to com.kt.mediainfo.contentsbox...",
					e);
		} catch (Exception e) {
			Log.e("[InitManager.bindCBoxService] Can not bind to com.kt.mediainfo.contentsbox...",
					e);
		}

		Log.d("[InitManager.bindMediaInfoService] result = " + result);
		return result;
	}

	/**
	 * Releases each connection in its own try, so a failure on the old side does not stop the
	 * media-info side from being released. When unbinding throws, that side's field and connected
	 * flag keep their values, because the statements after the call are skipped.
	 */
	private void unbindService(Context context) {
		try {
			if (this.kafServiceConn != null) {
				context.unbindService(this.kafServiceConn);
			}
			this.kafServiceConn = null;
			this.setKafServiceConnected(false);
		} catch (Exception e) {
		}
		try {
			if (this.mediaInfoServiceConn != null) {
				context.unbindService(this.mediaInfoServiceConn);
			}
			this.mediaInfoServiceConn = null;
			this.setMediaInfoServiceConnected(false);
		} catch (Exception e) {
		}
	}

	/**
	 * Receives the old service's binder, builds an encrypted session token, and calls
	 * connectService on the stub that matches bCBox or bIKaf. The session id it gets back fills
	 * sessionIdKaf and sets the connected flag that init waits on.
	 */
	class ContentsBoxConnection implements ServiceConnection {

		@Override
		public void onServiceConnected(ComponentName name,
				IBinder service) {
			Intent intent = new Intent();

			try {
				String pkg_name = context.getPackageName();
				int pid = android.os.Process.myPid();
				int uid = android.os.Process.myUid();

				// Plain token text: a fixed prefix, the old package name, then this process's uid
				// and pid with no separators. For example, uid 10123 and pid 4567 end the text
				// with "101234567".
				String sessionString = new StringBuilder("access_key_1@")
						.append("com.ixterix.contentsbox").append(uid).append(pid)
						.toString();

				// Encrypted with NewKafDataEncrypt using a key that getRawKey derives from this
				// app's package-name bytes, then turned into hex for the "session" extra.
				byte[] result = NewKafDataEncrypt.encrypt(
						getRawKey(pkg_name.getBytes()),
						sessionString.getBytes());

				String session = NewKafDataEncrypt.toHex(result);
				intent.putExtra("session", session);
				// Same priority as init: the bCBox stub type is used whenever bCBox is set, and
				// the bIKaf type otherwise.
				if (bCBox) {
					cboxService = IContentsBoxService.Stub
							.asInterface(service);
					// Binder call. A null reply marks the old side not connected. A thrown
					// exception skips the flag update entirely.
					sessionIdKaf = cboxService.connectService(intent);
				} else if (bIKaf) {
					ikafService = com.kt.olleh.manager.mediainfo.init.ikaf.IContentsBoxService.Stub
							.asInterface(service);
					sessionIdKaf = ikafService.connectService(intent);
				}

				Log.d("[InitManager.ContentsBoxConnection.onServiceConnected] bIkaf = "
						+ bIKaf);
				Log.d("[InitManager.ContentsBoxConnection.onServiceConnected] bCBox = "
						+ bCBox);
				Log.d("[InitManager.ContentsBoxConnection.onServiceConnected] ikafService = "
						+ String.valueOf(ikafService));
				Log.d("[InitManager.ContentsBoxConnection.onServiceConnected] kafService = "
						+ String.valueOf(cboxService));
				Log.d("[InitManager.ContentsBoxConnection.onServiceConnected] sessionId = "
						+ sessionIdKaf);

				// The connected flag tracks only whether a session id came back, which is exactly
				// what init waits for before copying.
				if (sessionIdKaf != null) {
					setKafServiceConnected(true);
				} else {
					setKafServiceConnected(false);
				}
			} catch (Exception e) {
				// Any failure here, including key generation errors, leaves the flag at its
				// previous value. On a first connection that value is false, so init's wait ends
				// in a timeout.
				Log.e("[InitManager.ContentsBoxConnection.onServiceConnected] ",
						e);
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			Log.d("[InitManager.ContentsBoxConnection.onServiceDisconnected]");
			setKafServiceConnected(false);
			sessionIdKaf = null;
			ikafService = null;
			cboxService = null;
		}
	};

	/**
	 * 새로운 컨탠츠박스(미디어인포) 서비스 바인드
	 */
	class MediaInfoConnection implements ServiceConnection {

		/**
		 * Connects to the media-info service with an empty intent that carries no session token,
		 * unlike the old side, and stores the session id it returns. The flag is set true as soon
		 * as connectService returns, whatever session id that is. It stays unchanged if the call
		 * throws.
		 */
		@Override
		public void onServiceConnected(ComponentName name,
				IBinder service) {
			Intent intent = new Intent();

			try {
				mediaInfoService = com.kt.olleh.manager.mediainfo.IContentsBoxService.Stub
						.asInterface(service);
				sessionIdMediaInfo = mediaInfoService.connectService(intent);
				setMediaInfoServiceConnected(true);

				Log.d("[MediaInfoConnection.onServiceConnected] onServiceConnected() ");
			} catch (RemoteException e) {
				// On failure only the session id is cleared. mediaInfoService keeps the stub that
				// was already assigned above.
				Log.e("[MediaInfoConnection.onServiceConnected]"
						+ e.toString());
				sessionIdMediaInfo = null;
			} catch (Exception e) {
				Log.e("[MediaInfoConnection.onServiceConnected]"
						+ e.toString());
				sessionIdMediaInfo = null;
			}
		}

		/**
		 * Clears the stub, session id and flag, so init's re-check sees the destination as gone.
		 */
		@Override
		public void onServiceDisconnected(ComponentName name) {
			try {
				sessionIdMediaInfo = null;
				mediaInfoService = null;
				setMediaInfoServiceConnected(false);
				Log.d("[MediaInfoConnection.onServiceDisconnected] onServiceDisconnected() ");
			} catch (Exception e) {
				Log.e("[MediaInfoConnection.onServiceDisconnected]"
						+ e.toString());
			}
		}
	};

	/**
	 * Builds a 128-bit AES key from a SHA1PRNG generator that is seeded with the given bytes
	 * before any output is drawn, and returns its 16 encoded bytes. The only caller passes this
	 * app's package-name bytes.
	 */
	private byte[] getRawKey(byte[] seed) throws Exception {
		KeyGenerator kgen = KeyGenerator.getInstance("AES");
		SecureRandom sr = SecureRandom.getInstance("SHA1PRNG");
		sr.setSeed(seed);
		kgen.init(128, sr);
		SecretKey sKey = kgen.generateKey();
		byte[] raw = sKey.getEncoded();

		return raw;
	}

	/**
	 * Null-tolerant close that swallows its errors. The file methods call it after the
	 * service-side close calls, so each service's close runs before the local descriptor is
	 * released.
	 */
	private void closePfd(ParcelFileDescriptor pfd) {
		try {
			if (pfd != null) {
				pfd.close();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Depth-first walk that appends the absolute path of every regular file below root to list. A
	 * root that is not a directory adds nothing, and directories themselves are never added.
	 */
	private void makeFileList(ArrayList<String> list, File root) {
		if (root.isDirectory()) {
			String[] childList = root.list();
			for (String childPath : childList) {
				File child = new File(root, childPath);
				if (child.isDirectory()) {
					makeFileList(list, child);
				} else if (child.isFile() && child.exists()) {
					list.add(child.getAbsolutePath());
				}
			}
		}
	}

	/**
	 * 현재 폴더에 존재하는 파일중 media info database에 목록을 검색하여 해당 파일이 존재하지 않는 경우 해당 파일을
	 * 삭제한다.
	 * 
	 * @throws Exception
	 */
	private void deleteErrorFile() throws Exception {
		// The three tables of the new provider whose path columns decide whether a file is still
		// referenced.
		Uri uri_widget = Uri.parse(ContentsBoxConstants.CONTENT_URI
				.toString()
				+ "/"
				+ "TBL_APP_WIDGET_INFO");
		Uri uri_cert = Uri.parse(ContentsBoxConstants.CONTENT_URI.toString()
				+ "/" + "TBL_CERT_INFO");
		Uri uri_content = Uri.parse(ContentsBoxConstants.CONTENT_URI.toString()
				+ "/" + "TBL_CONTENTS_INFO");

		ArrayList<String> list = new ArrayList<String>();

		// This is this app's own data directory, not the old app's. Only its contents and
		// thumbnail subdirectories are scanned, and other files there are never touched.
		String rootDir = context.getApplicationInfo().dataDir;

		File root = new File(rootDir);
		if (root.isDirectory()) {
			File contents = new File(root, "contents");
			if (contents.isDirectory() && contents.exists()) {
				makeFileList(list, contents);
			}

			File thumbnail = new File(root, "thumbnail");
			if (thumbnail.isDirectory() && thumbnail.exists()) {
				makeFileList(list, thumbnail);
			}
		}

		// Each path is checked against three tables in turn and deleted only if none of them
		// refers to it. A match stops the checks early; for example, a thumbnail found in
		// TBL_CONTENTS_INFO.THUMBNAIL_PATH skips the widget and cert queries.
		for (String path : list) {
			Log.d("[InitManager.deleteErrorFile()] " + path);

			// Starts true so the first query always runs. Each later query runs only while no
			// match has been found.
			boolean delete = true;

			Cursor cursor_widget = null;
			Cursor cursor_cert = null;
			Cursor cursor_content = null;
			try {
				if (delete) {
					cursor_content = context.getContentResolver().query(
							uri_content,
							null,
							"FILE_PATH=? OR THUMBNAIL_PATH=?",
							new String[] { path, path }, null);
					// A null cursor counts as no match, the same as an empty one.
					if (cursor_content != null && cursor_content.getCount() > 0) {
						delete = false;
					} else {
						delete = true;
					}
					// Closing and nulling the cursor right away keeps the finally block from
					// closing it a second time.
					if (cursor_content != null) {
						cursor_content.close();
						cursor_content = null;
					}
				}
				if (delete) {
					cursor_widget = context.getContentResolver().query(
							uri_widget,
							null,
							"ICON_PATH=?", new String[] { path },
							null);
					if (cursor_widget != null && cursor_widget.getCount() > 0) {
						delete = false;
					} else {
						delete = true;
					}
					if (cursor_widget != null) {
						cursor_widget.close();
						cursor_widget = null;
					}
				}
				if (delete) {
					cursor_cert = context.getContentResolver().query(uri_cert,
							null,
							"FILE_PATH=?", new String[] { path },
							null);
					if (cursor_cert != null && cursor_cert.getCount() > 0) {
						delete = false;
					} else {
						delete = true;
					}
					if (cursor_cert != null) {
						cursor_cert.close();
						cursor_cert = null;
					}
				}

				if (delete) {
					Log.d("[InitManager.deleteErrorFile()] delete : " + path);
					// The result of delete is not checked, so a file that cannot be removed simply
					// stays where it is.
					new File(path).delete();
				}
			} catch (Exception e) {
				// An error on one path is printed, and the loop goes on with the next path.
				e.printStackTrace();
			} finally {
				// Closes any cursor that was still open when an exception cut a check short.
				if (cursor_content != null) {
					cursor_content.close();
				}
				if (cursor_widget != null) {
					cursor_widget.close();
				}
				if (cursor_cert != null) {
					cursor_cert.close();
				}
			}
		}
	}

	/**
	 * 기존 컨탠츠박스의 TBL_CONTENTS_INFO 데이타를 조회하여 새로운 컨탠츠박스 테이블에 추가
	 */
	private void initContentsInfo() {
		// 1. session id 가져오기
		// 2. uri 로 db query
		Uri uri = Uri
				.parse("content://com.ixterix.contentsbox.provider/TBL_CONTENTS_INFO"
						+ "/sessionId=" + sessionIdKaf);

		// Old-provider rows are read from a URI that ends in "/sessionId=" plus sessionIdKaf. With
		// a null id, the string concatenation puts the text "null" into the URI.
		Cursor cursor = context.getContentResolver().query(uri, null, null,
				null, null);
		// 3. cursor 로 데이타를 빼내어 새로운 컨탠츠박스에 저장
		if (cursor != null && cursor.getCount() > 0) {
			// Walks all rows with moveToFirst, a counted loop and a moveToNext at the end of the
			// loop. A null or empty cursor skips straight to the close.
			cursor.moveToFirst();
			int count = cursor.getCount();
			for (int i = 0; i < count; i++) {
				// Every named column must exist in the old table, since getColumnIndex gives -1
				// for a missing one. Values are read as strings whatever their stored type.
				String contentId = cursor.getString(cursor
						.getColumnIndex("CONTENT_ID"));
				String serviceCategory = cursor
						.getString(cursor
								.getColumnIndex("SERVICE_CATEGORY"));
				String contentCategory = cursor
						.getString(cursor
								.getColumnIndex("CONTENT_CATEGORY"));
				String serviceType = cursor.getString(cursor
						.getColumnIndex("SERVICE_TYPE"));
				String contentType = cursor.getString(cursor
						.getColumnIndex("CONTENT_TYPE"));
				String categoryPath = cursor.getString(cursor
						.getColumnIndex("CATEGORY_PATH"));
				String contentName = cursor.getString(cursor
						.getColumnIndex("CONTENT_NAME"));
				String contentShare = cursor.getString(cursor
						.getColumnIndex("CONTENT_SHARE"));
				String contentOwner = cursor.getString(cursor
						.getColumnIndex("CONTENT_OWNER"));
				String contentBrendType = cursor
						.getString(cursor
								.getColumnIndex("CONTENT_BREND_TYPE"));
				String nscreenSupport = cursor
						.getString(cursor
								.getColumnIndex("NSCREEN_SUPPORT"));
				String contentAdult = cursor.getString(cursor
						.getColumnIndex("CONTENT_ADULT"));
				String fileOwnerType = cursor.getString(cursor
						.getColumnIndex("FILE_OWNER_TYPE"));
				String filePath = cursor.getString(cursor
						.getColumnIndex("FILE_PATH"));
				String fileName = cursor.getString(cursor
						.getColumnIndex("FILE_NAME"));
				String fileSize = cursor.getString(cursor
						.getColumnIndex("FILE_SIZE"));
				String fileCreationTime = cursor
						.getString(cursor
								.getColumnIndex("FILE_CREATION_TIME"));
				String fileUpdateTime = cursor.getString(cursor
						.getColumnIndex("FILE_UPDATE_TIME"));
				String fileLastAccessTime = cursor
						.getString(cursor
								.getColumnIndex("FILE_LAST_ACCESS_TIME"));
				String description = cursor.getString(cursor
						.getColumnIndex("DESCRIPTION"));
				String length = cursor.getString(cursor
						.getColumnIndex("LENGTH"));
				String copyright = cursor.getString(cursor
						.getColumnIndex("COPYRIGHT"));
				String charge = cursor.getString(cursor
						.getColumnIndex("CHARGE"));
				String playCount = cursor.getString(cursor
						.getColumnIndex("PLAY_COUNT"));
				String expireDate = cursor.getString(cursor
						.getColumnIndex("EXPIRE_DATE"));
				String serviceCode = cursor.getString(cursor
						.getColumnIndex("SERVICE_CODE"));
				String itemId = cursor.getString(cursor
						.getColumnIndex("ITEM_ID"));
				String soundCode = cursor.getString(cursor
						.getColumnIndex("SOUND_CODE"));
				String copyAvailability = cursor
						.getString(cursor
								.getColumnIndex("COPY_AVAILABILITY"));
				String playTime = cursor.getString(cursor
						.getColumnIndex("PLAY_TIME"));
				String useBackground = cursor.getString(cursor
						.getColumnIndex("USE_BACKGROUND"));
				String width = cursor.getString(cursor
						.getColumnIndex("WIDTH"));
				String height = cursor.getString(cursor
						.getColumnIndex("HEIGHT"));
				String fileWriteComplete = cursor
						.getString(cursor
								.getColumnIndex("FILE_WRITE_COMPLETE"));
				String thumbnailPath = cursor.getString(cursor
						.getColumnIndex("THUMBNAIL_PATH"));
				String thumbnailName = cursor.getString(cursor
						.getColumnIndex("THUMBNAIL_NAME"));
				String volSerial = cursor.getString(cursor
						.getColumnIndex("VOL_SERIAL"));
				String playPosition = cursor.getString(cursor
						.getColumnIndex("PLAY_POSITION"));
				String drmFlag = cursor.getString(cursor
						.getColumnIndex("DRM_FLAG"));
				String ringtonePath = cursor.getString(cursor
						.getColumnIndex("RINGTONE_PATH"));
				String notificationPath = cursor
						.getString(cursor
								.getColumnIndex("NOTIFICATION_PATH"));
				String album = cursor.getString(cursor
						.getColumnIndex("ALBUM"));
				String artist = cursor.getString(cursor
						.getColumnIndex("ARTIST"));
				// The column name "GNER" is used as it stands for both reading and writing, so
				// both tables must share that spelling.
				String genre = cursor.getString(cursor
						.getColumnIndex("GNER"));
				String author = cursor.getString(cursor
						.getColumnIndex("AUTHOR"));
				String pubilsher = cursor.getString(cursor
						.getColumnIndex("PUBLISHER"));
				String extraData1 = cursor.getString(cursor
						.getColumnIndex("EXT_DATA1"));
				String extraData2 = cursor.getString(cursor
						.getColumnIndex("EXT_DATA2"));
				String extraData3 = cursor.getString(cursor
						.getColumnIndex("EXT_DATA3"));

				Log.d("[InitManager.initContentsInfo] contentId = " + contentId);
				Log.d("[InitManager.initContentsInfo] serviceCategory = "
						+ serviceCategory);
				Log.d("[InitManager.initContentsInfo] contentCategory = "
						+ contentCategory);
				Log.d("[InitManager.initContentsInfo] serviceType = "
						+ serviceType);
				Log.d("[InitManager.initContentsInfo] contentType = "
						+ contentType);
				Log.d("[InitManager.initContentsInfo] categoryPath = "
						+ categoryPath);
				Log.d("[InitManager.initContentsInfo] contentName = "
						+ contentName);
				Log.d("[InitManager.initContentsInfo] contentShare = "
						+ contentShare);
				Log.d("[InitManager.initContentsInfo] contentOwner = "
						+ contentOwner);
				Log.d("[InitManager.initContentsInfo] contentBrendType = "
						+ contentBrendType);
				Log.d("[InitManager.initContentsInfo] nscreenSupport = "
						+ nscreenSupport);
				Log.d("[InitManager.initContentsInfo] contentAdult = "
						+ contentAdult);
				Log.d("[InitManager.initContentsInfo] fileOwnerType = "
						+ fileOwnerType);
				Log.d("[InitManager.initContentsInfo] filePath = " + filePath);
				Log.d("[InitManager.initContentsInfo] fileName = " + fileName);
				Log.d("[InitManager.initContentsInfo] fileSize = " + fileSize);
				Log.d("[InitManager.initContentsInfo] fileCreationTime = "
						+ fileCreationTime);
				Log.d("[InitManager.initContentsInfo] fileUpdateTime = "
						+ fileUpdateTime);
				Log.d("[InitManager.initContentsInfo] fileLastAccessTime = "
						+ fileLastAccessTime);
				Log.d("[InitManager.initContentsInfo] description = "
						+ description);
				Log.d("[InitManager.initContentsInfo] length = " + length);
				Log.d("[InitManager.initContentsInfo] copyright = " + copyright);
				Log.d("[InitManager.initContentsInfo] charge = " + charge);
				Log.d("[InitManager.initContentsInfo] playCount = " + playCount);
				Log.d("[InitManager.initContentsInfo] expireDate = "
						+ expireDate);
				Log.d("[InitManager.initContentsInfo] serviceCode = "
						+ serviceCode);
				Log.d("[InitManager.initContentsInfo] itemId = " + itemId);
				Log.d("[InitManager.initContentsInfo] soundCode = " + soundCode);
				Log.d("[InitManager.initContentsInfo] copyAvailability = "
						+ copyAvailability);
				Log.d("[InitManager.initContentsInfo] playTime = " + playTime);
				Log.d("[InitManager.initContentsInfo] useBackground = "
						+ useBackground);
				Log.d("[InitManager.initContentsInfo] width = " + width);
				Log.d("[InitManager.initContentsInfo] height = " + height);
				Log.d("[InitManager.initContentsInfo] fileWriteComplete = "
						+ fileWriteComplete);
				Log.d("[InitManager.initContentsInfo] thumbnailPath = "
						+ thumbnailPath);
				Log.d("[InitManager.initContentsInfo] thumbnailName = "
						+ thumbnailName);
				Log.d("[InitManager.initContentsInfo] volSerial = " + volSerial);
				Log.d("[InitManager.initContentsInfo] playPosition = "
						+ playPosition);
				Log.d("[InitManager.initContentsInfo] drmFlag = " + drmFlag);
				Log.d("[InitManager.initContentsInfo] ringtonePath = "
						+ ringtonePath);
				Log.d("[InitManager.initContentsInfo] notificationPath = "
						+ notificationPath);
				Log.d("[InitManager.initContentsInfo] album = " + album);
				Log.d("[InitManager.initContentsInfo] artist = " + artist);
				Log.d("[InitManager.initContentsInfo] genre = " + genre);
				Log.d("[InitManager.initContentsInfo] author = " + author);
				Log.d("[InitManager.initContentsInfo] pubilsher = " + pubilsher);
				Log.d("[InitManager.initContentsInfo] extraData1 = "
						+ extraData1);
				Log.d("[InitManager.initContentsInfo] extraData2 = "
						+ extraData2);
				Log.d("[InitManager.initContentsInfo] extraData3 = "
						+ extraData3);

				// This variant copies every column read above, including FILE_PATH and
				// THUMBNAIL_PATH. initContentsInfo_cbox leaves both of them out.
				ContentValues values = new ContentValues();
				values.put("CONTENT_ID", contentId);
				values.put("SERVICE_CATEGORY",
						serviceCategory);
				values.put("CONTENT_CATEGORY",
						contentCategory);
				values.put("SERVICE_TYPE", serviceType);
				values.put("CONTENT_TYPE", contentType);
				values.put("CATEGORY_PATH", categoryPath);
				values.put("CONTENT_NAME", contentName);
				values.put("CONTENT_SHARE", contentShare);
				values.put("CONTENT_OWNER", contentOwner);
				values.put("CONTENT_BREND_TYPE",
						contentBrendType);
				values.put("NSCREEN_SUPPORT", nscreenSupport);
				values.put("CONTENT_ADULT", contentAdult);
				values.put("FILE_OWNER_TYPE", fileOwnerType);
				values.put("FILE_PATH", filePath);
				values.put("FILE_NAME", fileName);
				values.put("FILE_SIZE", fileSize);
				values.put("FILE_CREATION_TIME",
						fileCreationTime);
				values.put("FILE_UPDATE_TIME",
						fileUpdateTime);
				values.put("FILE_LAST_ACCESS_TIME",
						fileLastAccessTime);
				values.put("DESCRIPTION", description);
				values.put("LENGTH", length);
				values.put("COPYRIGHT", copyright);
				values.put("CHARGE", charge);
				values.put("PLAY_COUNT", playCount);
				values.put("EXPIRE_DATE", expireDate);
				values.put("SERVICE_CODE", serviceCode);
				values.put("ITEM_ID", itemId);
				values.put("SOUND_CODE", soundCode);
				values.put("COPY_AVAILABILITY",
						copyAvailability);
				values.put("PLAY_TIME", playTime);
				values.put("USE_BACKGROUND", useBackground);
				values.put("WIDTH", width);
				values.put("HEIGHT", height);
				values.put("FILE_WRITE_COMPLETE",
						fileWriteComplete);
				values.put("THUMBNAIL_PATH", thumbnailPath);
				values.put("THUMBNAIL_NAME", thumbnailName);
				values.put("VOL_SERIAL", volSerial);
				values.put("PLAY_POSITION", playPosition);
				values.put("DRM_FLAG", drmFlag);
				values.put("RINGTONE_PATH", ringtonePath);
				values.put("NOTIFICATION_PATH",
						notificationPath);
				values.put("ALBUM", album);
				values.put("ARTIST", artist);
				values.put("GNER", genre);
				values.put("AUTHOR", author);
				values.put("PUBLISHER", pubilsher);
				values.put("EXT_DATA1", extraData1);
				values.put("EXT_DATA2", extraData2);
				values.put("EXT_DATA3", extraData3);

				Uri newUri = null;
				Cursor c = null;
				// Key check: a CONTENT_ID already present in the new table means the row is
				// skipped. A rerun therefore adds nothing twice, and when the old table repeats an
				// id, only its first row is inserted.
				newUri = Uri.parse(ContentsBoxConstants.CONTENT_URI.toString()
						+ "/" + "TBL_CONTENTS_INFO");
				c = context.getContentResolver().query(
						newUri,
						null,
						"CONTENT_ID=?",
						new String[] { contentId }, null);

				// The empty branch is the skip case.
				if (c != null && c.getCount() > 0) {
				} else {
					Log.d("[InitManager.initContentsInfo] insert....");

					Uri resultUri = context.getContentResolver().insert(newUri,
							values);
					if (resultUri != null) {
						Log.d("[InitManager.initContentsInfo] insert result = "
								+ resultUri.toString());
					}
				}

				if (c != null) {
					c.close();
				}

				// The cursor advances only here, so a continue added earlier in this loop would
				// read the same row again.
				cursor.moveToNext();
			}
		}
		if (cursor != null) {
			cursor.close();
		}
	}

	/**
	 * Copies TBL_CONTENTS_INFO rows for the bCBox path and returns the files to stream afterwards.
	 * It queues one TYPE_FILE entry for internally stored content and one TYPE_THUMBNAIL entry for
	 * each thumbnail, each pairing the old row's _ID with the new row's. Unlike the other bCBox
	 * table steps, it declares no checked exception.
	 */
	private ArrayList<MYFileData> initContentsInfo_cbox() {
		ArrayList<MYFileData> contentList = new ArrayList<MYFileData>();

		// 1. session id 가져오기
		// 2. uri 로 db query
		Uri uri = Uri
				.parse("content://com.ixterix.contentsbox.provider/TBL_CONTENTS_INFO"
						+ "/sessionId=" + sessionIdKaf);
		Cursor cursor = null;
		cursor = context.getContentResolver().query(uri, null, null, null, null);

		// 3. cursor 로 데이타를 빼내어 새로운 컨탠츠박스에 저장
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			int count = cursor.getCount();
			for (int i = 0; i < count; i++) {
				// The old row's _ID becomes fromId, the row id given to the old service when the
				// file is opened later.
				int fromId = cursor.getInt(cursor
						.getColumnIndex("_ID"));
				String contentId = cursor.getString(cursor
						.getColumnIndex("CONTENT_ID"));
				String serviceCategory = cursor
						.getString(cursor
								.getColumnIndex("SERVICE_CATEGORY"));
				String contentCategory = cursor
						.getString(cursor
								.getColumnIndex("CONTENT_CATEGORY"));
				String serviceType = cursor.getString(cursor
						.getColumnIndex("SERVICE_TYPE"));
				String contentType = cursor.getString(cursor
						.getColumnIndex("CONTENT_TYPE"));
				String categoryPath = cursor.getString(cursor
						.getColumnIndex("CATEGORY_PATH"));
				String contentName = cursor.getString(cursor
						.getColumnIndex("CONTENT_NAME"));
				String contentShare = cursor.getString(cursor
						.getColumnIndex("CONTENT_SHARE"));
				String contentOwner = cursor.getString(cursor
						.getColumnIndex("CONTENT_OWNER"));
				String contentBrendType = cursor
						.getString(cursor
								.getColumnIndex("CONTENT_BREND_TYPE"));
				String nscreenSupport = cursor
						.getString(cursor
								.getColumnIndex("NSCREEN_SUPPORT"));
				String contentAdult = cursor.getString(cursor
						.getColumnIndex("CONTENT_ADULT"));
				String fileOwnerType = cursor.getString(cursor
						.getColumnIndex("FILE_OWNER_TYPE"));
				String filePath = cursor.getString(cursor
						.getColumnIndex("FILE_PATH"));
				String fileName = cursor.getString(cursor
						.getColumnIndex("FILE_NAME"));
				String fileSize = cursor.getString(cursor
						.getColumnIndex("FILE_SIZE"));
				String fileCreationTime = cursor
						.getString(cursor
								.getColumnIndex("FILE_CREATION_TIME"));
				String fileUpdateTime = cursor.getString(cursor
						.getColumnIndex("FILE_UPDATE_TIME"));
				String fileLastAccessTime = cursor
						.getString(cursor
								.getColumnIndex("FILE_LAST_ACCESS_TIME"));
				String description = cursor.getString(cursor
						.getColumnIndex("DESCRIPTION"));
				String length = cursor.getString(cursor
						.getColumnIndex("LENGTH"));
				String copyright = cursor.getString(cursor
						.getColumnIndex("COPYRIGHT"));
				String charge = cursor.getString(cursor
						.getColumnIndex("CHARGE"));
				String playCount = cursor.getString(cursor
						.getColumnIndex("PLAY_COUNT"));
				String expireDate = cursor.getString(cursor
						.getColumnIndex("EXPIRE_DATE"));
				String serviceCode = cursor.getString(cursor
						.getColumnIndex("SERVICE_CODE"));
				String itemId = cursor.getString(cursor
						.getColumnIndex("ITEM_ID"));
				String soundCode = cursor.getString(cursor
						.getColumnIndex("SOUND_CODE"));
				String copyAvailability = cursor
						.getString(cursor
								.getColumnIndex("COPY_AVAILABILITY"));
				String playTime = cursor.getString(cursor
						.getColumnIndex("PLAY_TIME"));
				String useBackground = cursor.getString(cursor
						.getColumnIndex("USE_BACKGROUND"));
				String width = cursor.getString(cursor
						.getColumnIndex("WIDTH"));
				String height = cursor.getString(cursor
						.getColumnIndex("HEIGHT"));
				String fileWriteComplete = cursor
						.getString(cursor
								.getColumnIndex("FILE_WRITE_COMPLETE"));
				String thumbnailPath = cursor.getString(cursor
						.getColumnIndex("THUMBNAIL_PATH"));
				String thumbnailName = cursor.getString(cursor
						.getColumnIndex("THUMBNAIL_NAME"));
				String volSerial = cursor.getString(cursor
						.getColumnIndex("VOL_SERIAL"));
				String playPosition = cursor.getString(cursor
						.getColumnIndex("PLAY_POSITION"));
				String drmFlag = cursor.getString(cursor
						.getColumnIndex("DRM_FLAG"));
				String ringtonePath = cursor.getString(cursor
						.getColumnIndex("RINGTONE_PATH"));
				String notificationPath = cursor
						.getString(cursor
								.getColumnIndex("NOTIFICATION_PATH"));
				String album = cursor.getString(cursor
						.getColumnIndex("ALBUM"));
				String artist = cursor.getString(cursor
						.getColumnIndex("ARTIST"));
				String genre = cursor.getString(cursor
						.getColumnIndex("GNER"));
				String author = cursor.getString(cursor
						.getColumnIndex("AUTHOR"));
				String pubilsher = cursor.getString(cursor
						.getColumnIndex("PUBLISHER"));
				String extraData1 = cursor.getString(cursor
						.getColumnIndex("EXT_DATA1"));
				String extraData2 = cursor.getString(cursor
						.getColumnIndex("EXT_DATA2"));
				String extraData3 = cursor.getString(cursor
						.getColumnIndex("EXT_DATA3"));

				Log.d("[InitManager.initContentsInfo] contentId = " + contentId);
				Log.d("[InitManager.initContentsInfo] serviceCategory = "
						+ serviceCategory);
				Log.d("[InitManager.initContentsInfo] contentCategory = "
						+ contentCategory);
				Log.d("[InitManager.initContentsInfo] serviceType = "
						+ serviceType);
				Log.d("[InitManager.initContentsInfo] contentType = "
						+ contentType);
				Log.d("[InitManager.initContentsInfo] categoryPath = "
						+ categoryPath);
				Log.d("[InitManager.initContentsInfo] contentName = "
						+ contentName);
				Log.d("[InitManager.initContentsInfo] contentShare = "
						+ contentShare);
				Log.d("[InitManager.initContentsInfo] contentOwner = "
						+ contentOwner);
				Log.d("[InitManager.initContentsInfo] contentBrendType = "
						+ contentBrendType);
				Log.d("[InitManager.initContentsInfo] nscreenSupport = "
						+ nscreenSupport);
				Log.d("[InitManager.initContentsInfo] contentAdult = "
						+ contentAdult);
				Log.d("[InitManager.initContentsInfo] fileOwnerType = "
						+ fileOwnerType);
				Log.d("[InitManager.initContentsInfo] filePath = " + filePath);
				Log.d("[InitManager.initContentsInfo] fileName = " + fileName);
				Log.d("[InitManager.initContentsInfo] fileSize = " + fileSize);
				Log.d("[InitManager.initContentsInfo] fileCreationTime = "
						+ fileCreationTime);
				Log.d("[InitManager.initContentsInfo] fileUpdateTime = "
						+ fileUpdateTime);
				Log.d("[InitManager.initContentsInfo] fileLastAccessTime = "
						+ fileLastAccessTime);
				Log.d("[InitManager.initContentsInfo] description = "
						+ description);
				Log.d("[InitManager.initContentsInfo] length = " + length);
				Log.d("[InitManager.initContentsInfo] copyright = " + copyright);
				Log.d("[InitManager.initContentsInfo] charge = " + charge);
				Log.d("[InitManager.initContentsInfo] playCount = " + playCount);
				Log.d("[InitManager.initContentsInfo] expireDate = "
						+ expireDate);
				Log.d("[InitManager.initContentsInfo] serviceCode = "
						+ serviceCode);
				Log.d("[InitManager.initContentsInfo] itemId = " + itemId);
				Log.d("[InitManager.initContentsInfo] soundCode = " + soundCode);
				Log.d("[InitManager.initContentsInfo] copyAvailability = "
						+ copyAvailability);
				Log.d("[InitManager.initContentsInfo] playTime = " + playTime);
				Log.d("[InitManager.initContentsInfo] useBackground = "
						+ useBackground);
				Log.d("[InitManager.initContentsInfo] width = " + width);
				Log.d("[InitManager.initContentsInfo] height = " + height);
				Log.d("[InitManager.initContentsInfo] fileWriteComplete = "
						+ fileWriteComplete);
				Log.d("[InitManager.initContentsInfo] thumbnailPath = "
						+ thumbnailPath);
				Log.d("[InitManager.initContentsInfo] thumbnailName = "
						+ thumbnailName);
				Log.d("[InitManager.initContentsInfo] volSerial = " + volSerial);
				Log.d("[InitManager.initContentsInfo] playPosition = "
						+ playPosition);
				Log.d("[InitManager.initContentsInfo] drmFlag = " + drmFlag);
				Log.d("[InitManager.initContentsInfo] ringtonePath = "
						+ ringtonePath);
				Log.d("[InitManager.initContentsInfo] notificationPath = "
						+ notificationPath);
				Log.d("[InitManager.initContentsInfo] album = " + album);
				Log.d("[InitManager.initContentsInfo] artist = " + artist);
				Log.d("[InitManager.initContentsInfo] genre = " + genre);
				Log.d("[InitManager.initContentsInfo] author = " + author);
				Log.d("[InitManager.initContentsInfo] pubilsher = " + pubilsher);
				Log.d("[InitManager.initContentsInfo] extraData1 = "
						+ extraData1);
				Log.d("[InitManager.initContentsInfo] extraData2 = "
						+ extraData2);
				Log.d("[InitManager.initContentsInfo] extraData3 = "
						+ extraData3);

				// FILE_PATH and THUMBNAIL_PATH are left out of the inserted values. The paths
				// travel to the file step in MYFileData, and the files are written through the
				// media-info service by row id.
				ContentValues values = new ContentValues();
				values.put("CONTENT_ID", contentId);
				values.put("SERVICE_CATEGORY",
						serviceCategory);
				values.put("CONTENT_CATEGORY",
						contentCategory);
				values.put("SERVICE_TYPE", serviceType);
				values.put("CONTENT_TYPE", contentType);
				values.put("CATEGORY_PATH", categoryPath);
				values.put("CONTENT_NAME", contentName);
				values.put("CONTENT_SHARE", contentShare);
				values.put("CONTENT_OWNER", contentOwner);
				values.put("CONTENT_BREND_TYPE",
						contentBrendType);
				values.put("NSCREEN_SUPPORT", nscreenSupport);
				values.put("CONTENT_ADULT", contentAdult);
				values.put("FILE_OWNER_TYPE", fileOwnerType);
				values.put("FILE_NAME", fileName);
				values.put("FILE_SIZE", fileSize);
				values.put("FILE_CREATION_TIME",
						fileCreationTime);
				values.put("FILE_UPDATE_TIME",
						fileUpdateTime);
				values.put("FILE_LAST_ACCESS_TIME",
						fileLastAccessTime);
				values.put("DESCRIPTION", description);
				values.put("LENGTH", length);
				values.put("COPYRIGHT", copyright);
				values.put("CHARGE", charge);
				values.put("PLAY_COUNT", playCount);
				values.put("EXPIRE_DATE", expireDate);
				values.put("SERVICE_CODE", serviceCode);
				values.put("ITEM_ID", itemId);
				values.put("SOUND_CODE", soundCode);
				values.put("COPY_AVAILABILITY",
						copyAvailability);
				values.put("PLAY_TIME", playTime);
				values.put("USE_BACKGROUND", useBackground);
				values.put("WIDTH", width);
				values.put("HEIGHT", height);
				values.put("FILE_WRITE_COMPLETE",
						fileWriteComplete);
				values.put("THUMBNAIL_NAME", thumbnailName);
				values.put("VOL_SERIAL", volSerial);
				values.put("PLAY_POSITION", playPosition);
				values.put("DRM_FLAG", drmFlag);
				values.put("RINGTONE_PATH", ringtonePath);
				values.put("NOTIFICATION_PATH",
						notificationPath);
				values.put("ALBUM", album);
				values.put("ARTIST", artist);
				values.put("GNER", genre);
				values.put("AUTHOR", author);
				values.put("PUBLISHER", pubilsher);
				values.put("EXT_DATA1", extraData1);
				values.put("EXT_DATA2", extraData2);
				values.put("EXT_DATA3", extraData3);

				Uri newUri = null;
				Cursor c = null;
				newUri = Uri.parse(ContentsBoxConstants.CONTENT_URI.toString()
						+ "/" + "TBL_CONTENTS_INFO");
				c = context.getContentResolver().query(
						newUri,
						null,
						"CONTENT_ID=?",
						new String[] { contentId }, null);

				// -1 means no destination row is known. It stays -1 when the insert returns null,
				// and entries with -1 are never added to the list.
				int toId = -1;
				// When the content id already exists, that row's _ID is reused, so a rerun still
				// queues files for rows inserted earlier.
				if (c != null && c.getCount() > 0) {
					c.moveToFirst();
					toId = c.getInt(c.getColumnIndex("_ID"));
				} else {
					Log.d("[InitManager.initContentsInfo] insert....");

					Uri resultUri = context.getContentResolver().insert(newUri,
							values);
					if (resultUri != null) {
						Log.d("[InitManager.initContentsInfo] insert result = "
								+ resultUri.toString());

						// parseId reads the number at the end of the returned URI, narrowed to
						// int; for example, ".../TBL_CONTENTS_INFO/42" gives 42.
						long resultId = ContentUris.parseId(resultUri);
						toId = (int) resultId;
					}
				}

				if (c != null) {
					c.close();
				}

				Log.d("[InitManager.initContentsInfo]  ** volSerial["
						+ volSerial + "]  filePath[" + filePath + "]  toId["
						+ toId + "]");
				// A file is copied only for content on the volume marked INTERNAL (compared
				// ignoring case) that has a path and a known toId. Rows on other volumes keep
				// their metadata only.
				if ("INTERNAL".equalsIgnoreCase(volSerial)
						&& !TextUtils.isEmpty(filePath) && toId != -1) {

					contentList.add(new MYFileData(MYFileData.TYPE_FILE,
							fromId, toId, contentId, fileName, filePath,
							fileSize));
				}

				Log.d("[InitManager.initContentsInfo]  ** thumbnailPath["
						+ thumbnailPath + "]  toId[" + toId + "]");
				// Thumbnails are queued regardless of volume, so one row can yield two entries.
				// For example, internal content with a thumbnail queues TYPE_FILE and then
				// TYPE_THUMBNAIL, both with the same fromId and toId. Thumbnail entries carry a
				// null size.
				if (!TextUtils.isEmpty(thumbnailPath) && toId != -1) {

					contentList.add(new MYFileData(MYFileData.TYPE_THUMBNAIL,
							fromId, toId, contentId, thumbnailName,
							thumbnailPath, null));
				}

				cursor.moveToNext();
			}
		}
		if (cursor != null) {
			cursor.close();
		}

		return contentList;
	}

	/**
	 * PlayListConts
	 * 
	 * @throws Exception
	 */
	private void initPlayListConts() throws Exception {
		// 1. session id 가져오기
		// 2. uri 로 db query
		Uri uri = Uri
				.parse("content://com.ixterix.contentsbox.provider/TBL_PLAYLIST_CONTS"
						+ "/sessionId=" + sessionIdKaf);

		// Playlist content rows are keyed by PLAYLIST_ID together with CTNT_ID. Both are copied
		// verbatim, so the new table keeps the old tables' id values.
		Cursor cursor = context.getContentResolver().query(uri, null, null,
				null, null);

		// 3. cursor 로 데이타를 빼내어 새로운 컨탠츠박스에 저장
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			int count = cursor.getCount();
			for (int i = 0; i < count; i++) {
				String playListId = cursor.getString(cursor
						.getColumnIndex("PLAYLIST_ID"));
				String ctntId = cursor.getString(cursor
						.getColumnIndex("CTNT_ID"));
				String contentName = cursor.getString(cursor
						.getColumnIndex("CONTENT_NAME"));
				String filePath = cursor.getString(cursor
						.getColumnIndex("FILE_PATH"));
				String fileName = cursor.getString(cursor
						.getColumnIndex("FILE_NAME"));
				String mediaLocation = cursor.getString(cursor
						.getColumnIndex("MEDIA_LOCATION"));
				String contentOwner = cursor.getString(cursor
						.getColumnIndex("CONTENT_OWNER"));
				String playTime = cursor.getString(cursor
						.getColumnIndex("PLAY_TIME"));
				String fileSize = cursor.getString(cursor
						.getColumnIndex("FILE_SIZE"));
				String creationTime = cursor.getString(cursor
						.getColumnIndex("CREATION_TIME"));
				String updateTime = cursor.getString(cursor
						.getColumnIndex("UPDATE_TIME"));
				String contentType = cursor.getString(cursor
						.getColumnIndex("CONTENT_TYPE"));

				Log.d("[InitManager.initPlayListConts] playListId = "
						+ playListId);
				Log.d("[InitManager.initPlayListConts] ctntId = " + ctntId);
				Log.d("[InitManager.initPlayListConts] contentName = "
						+ contentName);
				Log.d("[InitManager.initPlayListConts] filePath = " + filePath);
				Log.d("[InitManager.initPlayListConts] fileName = " + fileName);
				Log.d("[InitManager.initPlayListConts] mediaLocation = "
						+ mediaLocation);
				Log.d("[InitManager.initPlayListConts] contentOwner = "
						+ contentOwner);
				Log.d("[InitManager.initPlayListConts] playTime = " + playTime);
				Log.d("[InitManager.initPlayListConts] fileSize = " + fileSize);
				Log.d("[InitManager.initPlayListConts] creationTime = "
						+ creationTime);
				Log.d("[InitManager.initPlayListConts] updateTime = "
						+ updateTime);
				Log.d("[InitManager.initPlayListConts] contentType = "
						+ contentType);

				ContentValues values = new ContentValues();
				values.put("PLAYLIST_ID", playListId);
				values.put("CTNT_ID", ctntId);
				values.put("CONTENT_NAME", contentName);
				values.put("FILE_PATH", filePath);
				values.put("FILE_NAME", fileName);
				values.put("MEDIA_LOCATION", mediaLocation);
				values.put("CONTENT_OWNER", contentOwner);
				values.put("PLAY_TIME", playTime);
				values.put("FILE_SIZE", fileSize);
				values.put("CREATION_TIME", creationTime);
				values.put("UPDATE_TIME", updateTime);
				values.put("CONTENT_TYPE", contentType);

				Uri newUri = null;
				Cursor c = null;
				newUri = Uri.parse(ContentsBoxConstants.CONTENT_URI.toString()
						+ "/" + "TBL_PLAYLIST_CONTS");
				// A pair already present is skipped, so the same CTNT_ID can appear once under
				// each playlist.
				c = context.getContentResolver().query(
						newUri,
						null,
						"PLAYLIST_ID=? AND CTNT_ID=?",
						new String[] { playListId, ctntId }, null);

				if (c != null && c.getCount() > 0) {
				} else {
					Log.d("[InitManager.initPlayListConts] insert....");

					Uri resultUri = context.getContentResolver().insert(newUri,
							values);
					if (resultUri != null) {
						Log.d("[InitManager.initPlayListConts] insert result = "
								+ resultUri.toString());
					}
				}

				if (c != null) {
					c.close();
				}

				cursor.moveToNext();
			}
		}
		if (cursor != null) {
			cursor.close();
		}
	}

	/**
	 * PlayListInfo
	 * 
	 * @throws Exception
	 */
	private void initPlayListInfo() throws Exception {
		// 1. session id 가져오기
		// 2. uri 로 db query
		Uri uri = Uri
				.parse("content://com.ixterix.contentsbox.provider/TBL_PLAYLIST_INFO"
						+ "/sessionId=" + sessionIdKaf);

		Cursor cursor = context.getContentResolver().query(uri, null, null,
				null, null);

		// 3. cursor 로 데이타를 빼내어 새로운 컨탠츠박스에 저장
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			int count = cursor.getCount();
			for (int i = 0; i < count; i++) {
				String playlistName = cursor.getString(cursor
						.getColumnIndex("PLAYLIST_NAME"));
				String contentCategory = cursor
						.getString(cursor
								.getColumnIndex("CONTENT_CATEGORY"));
				String syncId = cursor.getString(cursor
						.getColumnIndex("SYNC_ID"));
				String creationTime = cursor.getString(cursor
						.getColumnIndex("CREATION_TIME"));
				String updateTime = cursor.getString(cursor
						.getColumnIndex("UPDATE_TIME"));
				String volSerial = cursor.getString(cursor
						.getColumnIndex("VOL_SERIAL"));
				String updateFlag = cursor.getString(cursor
						.getColumnIndex("UPDATE_FLAG"));

				Log.d("[InitManager.initPlayListInfo] playlistName = "
						+ playlistName);
				Log.d("[InitManager.initPlayListInfo] contentCategory = "
						+ contentCategory);
				Log.d("[InitManager.initPlayListInfo] syncId = " + syncId);
				Log.d("[InitManager.initPlayListInfo] creationTime = "
						+ creationTime);
				Log.d("[InitManager.initPlayListInfo] updateTime = "
						+ updateTime);
				Log.d("[InitManager.initPlayListInfo] volSerial = " + volSerial);
				Log.d("[InitManager.initPlayListInfo] updateFlag = "
						+ updateFlag);

				ContentValues values = new ContentValues();
				values.put("PLAYLIST_NAME", playlistName);
				values.put("CONTENT_CATEGORY",
						contentCategory);
				values.put("SYNC_ID", syncId);
				values.put("CREATION_TIME", creationTime);
				values.put("UPDATE_TIME", updateTime);
				values.put("VOL_SERIAL", volSerial);
				values.put("UPDATE_FLAG", updateFlag);

				Uri newUri = null;
				Cursor c = null;
				newUri = Uri.parse(ContentsBoxConstants.CONTENT_URI.toString()
						+ "/" + "TBL_PLAYLIST_INFO");
				// Playlist rows are matched on PLAYLIST_NAME only, and no id column is copied. Two
				// old playlists that share a name become one row in the new table.
				c = context.getContentResolver().query(
						newUri,
						null,
						"PLAYLIST_NAME=?",
						new String[] { playlistName }, null);

				if (c != null && c.getCount() > 0) {
				} else {
					Log.d("[InitManager.initPlayListInfo] insert....");

					Uri resultUri = context.getContentResolver().insert(newUri,
							values);
					if (resultUri != null) {
						Log.d("[InitManager.initPlayListInfo] insert result = "
								+ resultUri.toString());
					}
				}

				if (c != null) {
					c.close();
				}

				cursor.moveToNext();
			}
		}
		if (cursor != null) {
			cursor.close();
		}
	}

	/**
	 * MimeType
	 * 
	 * @throws Exception
	 */
	private void initMimeType() throws Exception {
		// 1. session id 가져오기
		// 2. uri 로 db query
		Uri uri = Uri
				.parse("content://com.ixterix.contentsbox.provider/TBL_MIME_TYPE"
						+ "/sessionId=" + sessionIdKaf);

		Cursor cursor = context.getContentResolver().query(uri, null, null,
				null, null);

		// 3. cursor 로 데이타를 빼내어 새로운 컨탠츠박스에 저장
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			int count = cursor.getCount();
			for (int i = 0; i < count; i++) {
				String contentType = cursor.getString(cursor
						.getColumnIndex("CONTENT_TYPE"));
				String actionName = cursor.getString(cursor
						.getColumnIndex("ACTION_NAME"));
				String mimeType = cursor.getString(cursor
						.getColumnIndex("MIME_TYPE"));

				Log.d("[InitManager.initMimeType] contentType = " + contentType);
				Log.d("[InitManager.initMimeType] actionName = " + actionName);
				Log.d("[InitManager.initMimeType] mimeType = " + mimeType);

				ContentValues values = new ContentValues();
				values.put("CONTENT_TYPE", contentType);
				values.put("ACTION_NAME", actionName);
				values.put("MIME_TYPE", mimeType);

				Uri newUri = null;
				Cursor c = null;
				newUri = Uri.parse(ContentsBoxConstants.CONTENT_URI.toString()
						+ "/" + "TBL_MIME_TYPE");
				// MIME rows are matched on CONTENT_TYPE alone. For example, two old rows with the
				// same content type but different ACTION_NAME values insert only the first,
				// because the second finds a match.
				c = context.getContentResolver().query(
						newUri,
						null,
						"CONTENT_TYPE=?",
						new String[] { contentType }, null);

				if (c != null && c.getCount() > 0) {
				} else {
					Log.d("[InitManager.initMimeType] insert....");

					Uri resultUri = context.getContentResolver().insert(newUri,
							values);
					if (resultUri != null) {
						Log.d("[InitManager.initMimeType] insert result = "
								+ resultUri.toString());
					}
				}

				if (c != null) {
					c.close();
				}

				cursor.moveToNext();
			}
		}
		if (cursor != null) {
			cursor.close();
		}
	}

	/**
	 * TBL_DOWNLOAD_URL
	 * 
	 * @throws Exception
	 */
	private void initDownloadUrl() throws Exception {
		// 1. session id 가져오기
		// 2. uri 로 db query
		Uri uri = Uri
				.parse("content://com.ixterix.contentsbox.provider/TBL_DOWNLOAD_URL"
						+ "/sessionId=" + sessionIdKaf);

		Cursor cursor = context.getContentResolver().query(uri, null, null,
				null, null);

		// 3. cursor 로 데이타를 빼내어 새로운 컨탠츠박스에 저장
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			int count = cursor.getCount();
			for (int i = 0; i < count; i++) {
				String serviceCategory = cursor
						.getString(cursor
								.getColumnIndex("SERVICE_CATEGORY"));
				String serviceType = cursor.getString(cursor
						.getColumnIndex("SERVICE_TYPE"));
				String downloadUrl = cursor.getString(cursor
						.getColumnIndex("DOWNLOAD_URL"));

				Log.d("[InitManager.initDownloadUrl] serviceCategory = "
						+ serviceCategory);
				Log.d("[InitManager.initDownloadUrl] serviceType = "
						+ serviceType);
				Log.d("[InitManager.initDownloadUrl] downloadUrl = "
						+ downloadUrl);

				ContentValues values = new ContentValues();
				values.put("SERVICE_CATEGORY",
						serviceCategory);
				values.put("SERVICE_TYPE", serviceType);
				values.put("DOWNLOAD_URL", downloadUrl);

				Uri newUri = null;
				Cursor c = null;
				newUri = Uri.parse(ContentsBoxConstants.CONTENT_URI.toString()
						+ "/" + "TBL_DOWNLOAD_URL");
				// Download URL rows are matched on DOWNLOAD_URL alone, so the same URL listed
				// under two service categories ends up as a single row.
				c = context.getContentResolver().query(
						newUri,
						null,
						"DOWNLOAD_URL=?",
						new String[] { downloadUrl }, null);

				if (c != null && c.getCount() > 0) {
				} else {
					Log.d("[InitManager.initDownloadUrl] insert....");

					Uri resultUri = context.getContentResolver().insert(newUri,
							values);
					if (resultUri != null) {
						Log.d("[InitManager.initDownloadUrl] insert result = "
								+ resultUri.toString());
					}
				}

				if (c != null) {
					c.close();
				}

				cursor.moveToNext();
			}
		}
		if (cursor != null) {
			cursor.close();
		}
	}

	/**
	 * TBL_CERT_INFO
	 * 
	 * @throws Exception
	 */
	private void initCertInfo() throws Exception {
		// 1. session id 가져오기
		// 2. uri 로 db query
		Uri uri = Uri
				.parse("content://com.ixterix.contentsbox.provider/TBL_CERT_INFO"
						+ "/sessionId=" + sessionIdKaf);

		// bIKaf variant: certificate rows are copied together with FILE_PATH. No file is copied
		// and no list is returned.
		Cursor cursor = context.getContentResolver().query(uri, null, null,
				null, null);

		// 3. cursor 로 데이타를 빼내어 새로운 컨탠츠박스에 저장
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			int count = cursor.getCount();
			for (int i = 0; i < count; i++) {
				String contentId = cursor.getString(cursor
						.getColumnIndex("CONTENT_ID"));
				String certType = cursor.getString(cursor
						.getColumnIndex("CERT_TYPE"));
				String categoryPath = cursor.getString(cursor
						.getColumnIndex("CATEGORY_PATH"));
				String filePath = cursor.getString(cursor
						.getColumnIndex("FILE_PATH"));
				String fileName = cursor.getString(cursor
						.getColumnIndex("FILE_NAME"));
				String fileSize = cursor.getString(cursor
						.getColumnIndex("FILE_SIZE"));
				String fileCreationTime = cursor
						.getString(cursor
								.getColumnIndex("FILE_CREATION_TIME"));
				String lastAccessTime = cursor.getString(cursor
						.getColumnIndex("LAST_ACCESS_TIME"));
				String description = cursor.getString(cursor
						.getColumnIndex("DESCRIPTION"));

				Log.d("[InitManager.initCertInfo] contentId = " + contentId);
				Log.d("[InitManager.initCertInfo] certType = " + certType);
				Log.d("[InitManager.initCertInfo] categoryPath = "
						+ categoryPath);
				Log.d("[InitManager.initCertInfo] filePath = " + filePath);
				Log.d("[InitManager.initCertInfo] fileName = " + fileName);
				Log.d("[InitManager.initCertInfo] fileSize = " + fileSize);
				Log.d("[InitManager.initCertInfo] fileCreationTime = "
						+ fileCreationTime);
				Log.d("[InitManager.initCertInfo] lastAccessTime = "
						+ lastAccessTime);
				Log.d("[InitManager.initCertInfo] description = " + description);

				ContentValues values = new ContentValues();
				values.put("CONTENT_ID", contentId);
				values.put("CERT_TYPE", certType);
				values.put("CATEGORY_PATH", categoryPath);
				values.put("FILE_PATH", filePath);
				values.put("FILE_NAME", fileName);
				values.put("FILE_SIZE", fileSize);
				values.put("FILE_CREATION_TIME",
						fileCreationTime);
				values.put("LAST_ACCESS_TIME",
						lastAccessTime);
				values.put("DESCRIPTION", description);

				Uri newUri = null;
				Cursor c = null;
				newUri = Uri.parse(ContentsBoxConstants.CONTENT_URI.toString()
						+ "/" + "TBL_CERT_INFO");
				// A CONTENT_ID already in the new cert table skips the row, which keeps reruns
				// from inserting it again.
				c = context.getContentResolver().query(
						newUri,
						null,
						"CONTENT_ID=?",
						new String[] { contentId }, null);

				if (c != null && c.getCount() > 0) {
				} else {
					Log.d("[InitManager.initCertInfo] insert....");

					Uri resultUri = context.getContentResolver().insert(newUri,
							values);
					if (resultUri != null) {
						Log.d("[InitManager.initCertInfo] insert result = "
								+ resultUri.toString());
					}
				}

				if (c != null) {
					c.close();
				}

				cursor.moveToNext();
			}
		}
		if (cursor != null) {
			cursor.close();
		}

	}

	/**
	 * bCBox variant: inserts certificate rows keyed by CONTENT_ID. It returns one TYPE_FILE entry
	 * for each row with a non-empty FILE_PATH and a known destination id, without the volume check
	 * used for content files.
	 */
	private ArrayList<MYFileData> initCertInfo_cbox() throws Exception {
		ArrayList<MYFileData> certList = new ArrayList<MYFileData>();

		// 1. session id 가져오기
		// 2. uri 로 db query
		Uri uri = Uri
				.parse("content://com.ixterix.contentsbox.provider/TBL_CERT_INFO"
						+ "/sessionId=" + sessionIdKaf);
		Cursor cursor = null;
		cursor = context.getContentResolver().query(uri, null, null, null, null);

		// 3. cursor 로 데이타를 빼내어 새로운 컨탠츠박스에 저장
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			int count = cursor.getCount();
			for (int i = 0; i < count; i++) {
				int fromId = cursor.getInt(cursor
						.getColumnIndex("_ID"));
				String contentId = cursor.getString(cursor
						.getColumnIndex("CONTENT_ID"));
				String certType = cursor.getString(cursor
						.getColumnIndex("CERT_TYPE"));
				String categoryPath = cursor.getString(cursor
						.getColumnIndex("CATEGORY_PATH"));
				String filePath = cursor.getString(cursor
						.getColumnIndex("FILE_PATH"));
				String fileName = cursor.getString(cursor
						.getColumnIndex("FILE_NAME"));
				String fileSize = cursor.getString(cursor
						.getColumnIndex("FILE_SIZE"));
				String fileCreationTime = cursor
						.getString(cursor
								.getColumnIndex("FILE_CREATION_TIME"));
				String lastAccessTime = cursor.getString(cursor
						.getColumnIndex("LAST_ACCESS_TIME"));
				String description = cursor.getString(cursor
						.getColumnIndex("DESCRIPTION"));

				Log.d("[InitManager.initCertInfo] contentId = " + contentId);
				Log.d("[InitManager.initCertInfo] certType = " + certType);
				Log.d("[InitManager.initCertInfo] categoryPath = "
						+ categoryPath);
				Log.d("[InitManager.initCertInfo] filePath = " + filePath);
				Log.d("[InitManager.initCertInfo] fileName = " + fileName);
				Log.d("[InitManager.initCertInfo] fileSize = " + fileSize);
				Log.d("[InitManager.initCertInfo] fileCreationTime = "
						+ fileCreationTime);
				Log.d("[InitManager.initCertInfo] lastAccessTime = "
						+ lastAccessTime);
				Log.d("[InitManager.initCertInfo] description = " + description);

				// FILE_PATH is left out here too; the path goes into the returned entry instead.
				ContentValues values = new ContentValues();
				values.put("CONTENT_ID", contentId);
				values.put("CERT_TYPE", certType);
				values.put("CATEGORY_PATH", categoryPath);
				values.put("FILE_NAME", fileName);
				values.put("FILE_SIZE", fileSize);
				values.put("FILE_CREATION_TIME",
						fileCreationTime);
				values.put("LAST_ACCESS_TIME",
						lastAccessTime);
				values.put("DESCRIPTION", description);

				Uri newUri = null;
				Cursor c = null;
				newUri = Uri.parse(ContentsBoxConstants.CONTENT_URI.toString()
						+ "/" + "TBL_CERT_INFO");
				c = context.getContentResolver().query(
						newUri,
						null,
						"CONTENT_ID=?",
						new String[] { contentId }, null);

				int toId = -1;
				if (c != null && c.getCount() > 0) {
					c.moveToFirst();
					toId = c.getInt(c.getColumnIndex("_ID"));
				} else {
					Log.d("[InitManager.initCertInfo] insert....");

					Uri resultUri = context.getContentResolver().insert(newUri,
							values);
					if (resultUri != null) {
						Log.d("[InitManager.initCertInfo] insert result = "
								+ resultUri.toString());

						long resultId = ContentUris.parseId(resultUri);
						toId = (int) resultId;
					}
				}

				if (c != null) {
					c.close();
				}

				if (!TextUtils.isEmpty(filePath) && toId != -1) {

					certList.add(new MYFileData(MYFileData.TYPE_FILE, fromId,
							toId, contentId, fileName, filePath, fileSize));
				}

				cursor.moveToNext();
			}
		}
		if (cursor != null) {
			cursor.close();
		}

		return certList;
	}

	/**
	 * TBL_CATEGORY_INFO
	 * 
	 * @throws Exception
	 */
	private void initCategoryInfo() throws Exception {
		// 1. session id 가져오기
		// 2. uri 로 db query
		Uri uri = Uri
				.parse("content://com.ixterix.contentsbox.provider/TBL_CATEGORY_INFO"
						+ "/sessionId=" + sessionIdKaf);

		// Category rows have no files and no ids to carry over.
		Cursor cursor = context.getContentResolver().query(uri, null, null,
				null, null);

		// 3. cursor 로 데이타를 빼내어 새로운 컨탠츠박스에 저장
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			int count = cursor.getCount();
			for (int i = 0; i < count; i++) {
				String categoryType = cursor
						.getString(cursor
								.getColumnIndex("CATEGORY_TYPE"));
				String contentsboxName = cursor
						.getString(cursor
								.getColumnIndex("CONTENTS_BOX_NAME"));

				Log.d("[InitManager.initCategoryInfo] categoryType = "
						+ categoryType);
				Log.d("[InitManager.initCategoryInfo] contentsboxName = "
						+ contentsboxName);

				ContentValues values = new ContentValues();
				values.put("CATEGORY_TYPE", categoryType);
				values.put("CONTENTS_BOX_NAME",
						contentsboxName);

				Uri newUri = null;
				Cursor c = null;
				newUri = Uri.parse(ContentsBoxConstants.CONTENT_URI.toString()
						+ "/" + "TBL_CATEGORY_INFO");
				// Category rows are matched on CATEGORY_TYPE and CONTENTS_BOX_NAME together, so
				// the same type under another box name is inserted.
				c = context.getContentResolver().query(
						newUri,
						null,
						"CATEGORY_TYPE=? AND CONTENTS_BOX_NAME=?",
						new String[] { categoryType, contentsboxName }, null);

				if (c != null && c.getCount() > 0) {
				} else {
					Log.d("[InitManager.initCategoryInfo] insert....");

					Uri resultUri = context.getContentResolver().insert(newUri,
							values);
					if (resultUri != null) {
						Log.d("[InitManager.initCategoryInfo] insert result = "
								+ resultUri.toString());
					}
				}

				if (c != null) {
					c.close();
				}

				cursor.moveToNext();
			}
		}
		if (cursor != null) {
			cursor.close();
		}
	}

	/**
	 * TBL_APP_WIDGET_INFO
	 * 
	 * @throws Exception
	 */
	private void initAppWidgetInfo() throws Exception {
		// 1. session id 가져오기
		// 2. uri 로 db query
		Uri uri = Uri
				.parse("content://com.ixterix.contentsbox.provider/TBL_APP_WIDGET_INFO"
						+ "/sessionId=" + sessionIdKaf);

		// bIKaf variant for widget rows: copied together with ICON_PATH, and nothing is returned.
		Cursor cursor = context.getContentResolver().query(uri, null, null,
				null, null);

		// 3. cursor 로 데이타를 빼내어 새로운 컨탠츠박스에 저장
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			int count = cursor.getCount();
			for (int i = 0; i < count; i++) {
				String contentId = cursor.getString(cursor
						.getColumnIndex("CONTENT_ID"));
				String serviceCategory = cursor
						.getString(cursor
								.getColumnIndex("SERVICE_CATEGORY"));
				String serviceType = cursor.getString(cursor
						.getColumnIndex("SERVICE_TYPE"));
				String contentType = cursor.getString(cursor
						.getColumnIndex("CONTENT_TYPE"));
				String appId = cursor.getString(cursor
						.getColumnIndex("APP_ID"));
				String appName = cursor.getString(cursor
						.getColumnIndex("APP_NAME"));
				String downloadName = cursor.getString(cursor
						.getColumnIndex("DOWNLOAD_NAME"));
				String packageName = cursor.getString(cursor
						.getColumnIndex("PACKAGE_NAME"));
				String appVersion = cursor.getString(cursor
						.getColumnIndex("APP_VERSION"));
				String appUpdateVersion = cursor
						.getString(cursor
								.getColumnIndex("APP_UPDATE_VERSION"));
				String sesPermission = cursor.getString(cursor
						.getColumnIndex("SES_PERMISSION"));
				String sdkMinVersion = cursor.getString(cursor
						.getColumnIndex("SDK_MIN_VERSION"));
				String sdkMaxVersion = cursor.getString(cursor
						.getColumnIndex("SDK_MAX_VERSION"));
				String downloadType = cursor.getString(cursor
						.getColumnIndex("DOWNLOAD_TYPE"));
				String installFlag = cursor.getString(cursor
						.getColumnIndex("INSTALL_FLAG"));
				String contentAdult = cursor.getString(cursor
						.getColumnIndex("CONTENT_ADULT"));
				String lastMod = cursor.getString(cursor
						.getColumnIndex("LASTMOD"));
				String categoryPath = cursor.getString(cursor
						.getColumnIndex("CATEGORY_PATH"));
				String contentBrendType = cursor
						.getString(cursor
								.getColumnIndex("CONTENT_BREND_TYPE"));
				String nscreenSupport = cursor
						.getString(cursor
								.getColumnIndex("NSCREEN_SUPPORT"));
				String fileSize = cursor.getString(cursor
						.getColumnIndex("FILE_SIZE"));
				String fileCreationTime = cursor
						.getString(cursor
								.getColumnIndex("FILE_CREATION_TIME"));
				String fileUpdateTime = cursor.getString(cursor
						.getColumnIndex("FILE_UPDATE_TIME"));
				String fileLastAccessTime = cursor
						.getString(cursor
								.getColumnIndex("FILE_LAST_ACCESS_TIME"));
				String description = cursor.getString(cursor
						.getColumnIndex("DESCRIPTION"));
				String copyright = cursor.getString(cursor
						.getColumnIndex("COPYRIGHT"));
				String cpId = cursor.getString(cursor
						.getColumnIndex("CP_ID"));
				String cpName = cursor.getString(cursor
						.getColumnIndex("CP_NAME"));
				String exprieDate = cursor.getString(cursor
						.getColumnIndex("EXPIRE_DATE"));
				String iconPath = cursor.getString(cursor
						.getColumnIndex("ICON_PATH"));
				String iconName = cursor.getString(cursor
						.getColumnIndex("ICON_NAME"));

				Log.d("[InitManager.initAppWidgetInfo] contentId = "
						+ contentId);
				Log.d("[InitManager.initAppWidgetInfo] serviceCategory = "
						+ serviceCategory);
				Log.d("[InitManager.initAppWidgetInfo] serviceType = "
						+ serviceType);
				Log.d("[InitManager.initAppWidgetInfo] contentType = "
						+ contentType);
				Log.d("[InitManager.initAppWidgetInfo] appId = " + appId);
				Log.d("[InitManager.initAppWidgetInfo] appName = " + appName);
				Log.d("[InitManager.initAppWidgetInfo] downloadName = "
						+ downloadName);
				Log.d("[InitManager.initAppWidgetInfo] packageName = "
						+ packageName);
				Log.d("[InitManager.initAppWidgetInfo] appVersion = "
						+ appVersion);
				Log.d("[InitManager.initAppWidgetInfo] appUpdateVersion = "
						+ appUpdateVersion);
				Log.d("[InitManager.initAppWidgetInfo] sesPermission = "
						+ sesPermission);
				Log.d("[InitManager.initAppWidgetInfo] sdkMinVersion = "
						+ sdkMinVersion);
				Log.d("[InitManager.initAppWidgetInfo] sdkMaxVersion = "
						+ sdkMaxVersion);
				Log.d("[InitManager.initAppWidgetInfo] downloadType = "
						+ downloadType);
				Log.d("[InitManager.initAppWidgetInfo] installFlag = "
						+ installFlag);
				Log.d("[InitManager.initAppWidgetInfo] contentAdult = "
						+ contentAdult);
				Log.d("[InitManager.initAppWidgetInfo] lastMod = " + lastMod);
				Log.d("[InitManager.initAppWidgetInfo] categoryPath = "
						+ categoryPath);
				Log.d("[InitManager.initAppWidgetInfo] contentBrendType = "
						+ contentBrendType);
				Log.d("[InitManager.initAppWidgetInfo] nscreenSupport = "
						+ nscreenSupport);
				Log.d("[InitManager.initAppWidgetInfo] fileSize = " + fileSize);
				Log.d("[InitManager.initAppWidgetInfo] fileCreationTime = "
						+ fileCreationTime);
				Log.d("[InitManager.initAppWidgetInfo] fileUpdateTime = "
						+ fileUpdateTime);
				Log.d("[InitManager.initAppWidgetInfo] fileLastAccessTime = "
						+ fileLastAccessTime);
				Log.d("[InitManager.initAppWidgetInfo] description = "
						+ description);
				Log.d("[InitManager.initAppWidgetInfo] copyright = " + copyright);
				Log.d("[InitManager.initAppWidgetInfo] cpId = " + cpId);
				Log.d("[InitManager.initAppWidgetInfo] cpName = " + cpName);
				Log.d("[InitManager.initAppWidgetInfo] exprieDate = "
						+ exprieDate);
				Log.d("[InitManager.initAppWidgetInfo] iconPath = " + iconPath);
				Log.d("[InitManager.initAppWidgetInfo] iconName = " + iconName);

				ContentValues values = new ContentValues();
				values.put("CONTENT_ID", contentId);
				values.put("SERVICE_CATEGORY",
						serviceCategory);
				values.put("SERVICE_TYPE", serviceType);
				values.put("CONTENT_TYPE", contentType);
				values.put("APP_ID", appId);
				values.put("APP_NAME", appName);
				values.put("DOWNLOAD_NAME", downloadName);
				values.put("PACKAGE_NAME", packageName);
				values.put("APP_VERSION", appVersion);
				values.put("APP_UPDATE_VERSION",
						appUpdateVersion);
				values.put("SES_PERMISSION", sesPermission);
				values.put("SDK_MIN_VERSION", sdkMinVersion);
				values.put("SDK_MAX_VERSION", sdkMaxVersion);
				values.put("DOWNLOAD_TYPE", downloadType);
				values.put("INSTALL_FLAG", installFlag);
				values.put("CONTENT_ADULT", contentAdult);
				values.put("LASTMOD", lastMod);
				values.put("CATEGORY_PATH", categoryPath);
				values.put("CONTENT_BREND_TYPE",
						contentBrendType);
				values.put("NSCREEN_SUPPORT", nscreenSupport);
				values.put("FILE_SIZE", fileSize);
				values.put("FILE_CREATION_TIME",
						fileCreationTime);
				values.put("FILE_UPDATE_TIME",
						fileUpdateTime);
				values.put("FILE_LAST_ACCESS_TIME",
						fileLastAccessTime);
				values.put("DESCRIPTION", description);
				values.put("COPYRIGHT", copyright);
				values.put("CP_ID", cpId);
				values.put("CP_NAME", cpName);
				values.put("EXPIRE_DATE", exprieDate);
				values.put("ICON_PATH", iconPath);
				values.put("ICON_NAME", iconName);

				Uri newUri = null;
				Cursor c = null;
				newUri = Uri.parse(ContentsBoxConstants.CONTENT_URI.toString()
						+ "/" + "TBL_APP_WIDGET_INFO");
				// A CONTENT_ID already present in the new widget table skips the row.
				c = context.getContentResolver().query(
						newUri,
						null,
						"CONTENT_ID=?",
						new String[] { contentId }, null);

				if (c != null && c.getCount() > 0) {
				} else {
					Log.d("[InitManager.initAppWidgetInfo] insert....");

					Uri resultUri = context.getContentResolver().insert(newUri,
							values);
					if (resultUri != null) {
						Log.d("[InitManager.initAppWidgetInfo] insert result = "
								+ resultUri.toString());
					}
				}

				if (c != null) {
					c.close();
				}

				cursor.moveToNext();
			}
		}
		if (cursor != null) {
			cursor.close();
		}
	}

	/**
	 * bCBox variant: inserts widget rows keyed by CONTENT_ID and returns entries for their icon
	 * files. Each old _ID is mapped to the new row's _ID the same way as in the content and cert
	 * steps.
	 */
	private ArrayList<MYFileData> initAppWidgetInfo_cbox() throws Exception {
		ArrayList<MYFileData> widgetList = new ArrayList<MYFileData>();

		// 1. session id 가져오기
		// 2. uri 로 db query
		Uri uri = Uri
				.parse("content://com.ixterix.contentsbox.provider/TBL_APP_WIDGET_INFO"
						+ "/sessionId=" + sessionIdKaf);
		Cursor cursor = null;
		cursor = context.getContentResolver().query(uri, null, null, null, null);

		// 3. cursor 로 데이타를 빼내어 새로운 컨탠츠박스에 저장
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			int count = cursor.getCount();
			for (int i = 0; i < count; i++) {
				int fromId = cursor.getInt(cursor
						.getColumnIndex("_ID"));
				String contentId = cursor.getString(cursor
						.getColumnIndex("CONTENT_ID"));
				String serviceCategory = cursor
						.getString(cursor
								.getColumnIndex("SERVICE_CATEGORY"));
				String serviceType = cursor.getString(cursor
						.getColumnIndex("SERVICE_TYPE"));
				String contentType = cursor.getString(cursor
						.getColumnIndex("CONTENT_TYPE"));
				String appId = cursor.getString(cursor
						.getColumnIndex("APP_ID"));
				String appName = cursor.getString(cursor
						.getColumnIndex("APP_NAME"));
				String downloadName = cursor.getString(cursor
						.getColumnIndex("DOWNLOAD_NAME"));
				String packageName = cursor.getString(cursor
						.getColumnIndex("PACKAGE_NAME"));
				String appVersion = cursor.getString(cursor
						.getColumnIndex("APP_VERSION"));
				String appUpdateVersion = cursor
						.getString(cursor
								.getColumnIndex("APP_UPDATE_VERSION"));
				String sesPermission = cursor.getString(cursor
						.getColumnIndex("SES_PERMISSION"));
				String sdkMinVersion = cursor.getString(cursor
						.getColumnIndex("SDK_MIN_VERSION"));
				String sdkMaxVersion = cursor.getString(cursor
						.getColumnIndex("SDK_MAX_VERSION"));
				String downloadType = cursor.getString(cursor
						.getColumnIndex("DOWNLOAD_TYPE"));
				String installFlag = cursor.getString(cursor
						.getColumnIndex("INSTALL_FLAG"));
				String contentAdult = cursor.getString(cursor
						.getColumnIndex("CONTENT_ADULT"));
				String lastMod = cursor.getString(cursor
						.getColumnIndex("LASTMOD"));
				String categoryPath = cursor.getString(cursor
						.getColumnIndex("CATEGORY_PATH"));
				String contentBrendType = cursor
						.getString(cursor
								.getColumnIndex("CONTENT_BREND_TYPE"));
				String nscreenSupport = cursor
						.getString(cursor
								.getColumnIndex("NSCREEN_SUPPORT"));
				String fileSize = cursor.getString(cursor
						.getColumnIndex("FILE_SIZE"));
				String fileCreationTime = cursor
						.getString(cursor
								.getColumnIndex("FILE_CREATION_TIME"));
				String fileUpdateTime = cursor.getString(cursor
						.getColumnIndex("FILE_UPDATE_TIME"));
				String fileLastAccessTime = cursor
						.getString(cursor
								.getColumnIndex("FILE_LAST_ACCESS_TIME"));
				String description = cursor.getString(cursor
						.getColumnIndex("DESCRIPTION"));
				String copyright = cursor.getString(cursor
						.getColumnIndex("COPYRIGHT"));
				String cpId = cursor.getString(cursor
						.getColumnIndex("CP_ID"));
				String cpName = cursor.getString(cursor
						.getColumnIndex("CP_NAME"));
				String exprieDate = cursor.getString(cursor
						.getColumnIndex("EXPIRE_DATE"));
				String iconPath = cursor.getString(cursor
						.getColumnIndex("ICON_PATH"));
				String iconName = cursor.getString(cursor
						.getColumnIndex("ICON_NAME"));

				Log.d("[InitManager.initAppWidgetInfo] contentId = "
						+ contentId);
				Log.d("[InitManager.initAppWidgetInfo] serviceCategory = "
						+ serviceCategory);
				Log.d("[InitManager.initAppWidgetInfo] serviceType = "
						+ serviceType);
				Log.d("[InitManager.initAppWidgetInfo] contentType = "
						+ contentType);
				Log.d("[InitManager.initAppWidgetInfo] appId = " + appId);
				Log.d("[InitManager.initAppWidgetInfo] appName = " + appName);
				Log.d("[InitManager.initAppWidgetInfo] downloadName = "
						+ downloadName);
				Log.d("[InitManager.initAppWidgetInfo] packageName = "
						+ packageName);
				Log.d("[InitManager.initAppWidgetInfo] appVersion = "
						+ appVersion);
				Log.d("[InitManager.initAppWidgetInfo] appUpdateVersion = "
						+ appUpdateVersion);
				Log.d("[InitManager.initAppWidgetInfo] sesPermission = "
						+ sesPermission);
				Log.d("[InitManager.initAppWidgetInfo] sdkMinVersion = "
						+ sdkMinVersion);
				Log.d("[InitManager.initAppWidgetInfo] sdkMaxVersion = "
						+ sdkMaxVersion);
				Log.d("[InitManager.initAppWidgetInfo] downloadType = "
						+ downloadType);
				Log.d("[InitManager.initAppWidgetInfo] installFlag = "
						+ installFlag);
				Log.d("[InitManager.initAppWidgetInfo] contentAdult = "
						+ contentAdult);
				Log.d("[InitManager.initAppWidgetInfo] lastMod = " + lastMod);
				Log.d("[InitManager.initAppWidgetInfo] categoryPath = "
						+ categoryPath);
				Log.d("[InitManager.initAppWidgetInfo] contentBrendType = "
						+ contentBrendType);
				Log.d("[InitManager.initAppWidgetInfo] nscreenSupport = "
						+ nscreenSupport);
				Log.d("[InitManager.initAppWidgetInfo] fileSize = " + fileSize);
				Log.d("[InitManager.initAppWidgetInfo] fileCreationTime = "
						+ fileCreationTime);
				Log.d("[InitManager.initAppWidgetInfo] fileUpdateTime = "
						+ fileUpdateTime);
				Log.d("[InitManager.initAppWidgetInfo] fileLastAccessTime = "
						+ fileLastAccessTime);
				Log.d("[InitManager.initAppWidgetInfo] description = "
						+ description);
				Log.d("[InitManager.initAppWidgetInfo] copyright = " + copyright);
				Log.d("[InitManager.initAppWidgetInfo] cpId = " + cpId);
				Log.d("[InitManager.initAppWidgetInfo] cpName = " + cpName);
				Log.d("[InitManager.initAppWidgetInfo] exprieDate = "
						+ exprieDate);
				Log.d("[InitManager.initAppWidgetInfo] iconPath = " + iconPath);
				Log.d("[InitManager.initAppWidgetInfo] iconName = " + iconName);

				// ICON_PATH is not inserted; the icon is written later through openIconFile on the
				// new row.
				ContentValues values = new ContentValues();
				values.put("CONTENT_ID", contentId);
				values.put("SERVICE_CATEGORY",
						serviceCategory);
				values.put("SERVICE_TYPE", serviceType);
				values.put("CONTENT_TYPE", contentType);
				values.put("APP_ID", appId);
				values.put("APP_NAME", appName);
				values.put("DOWNLOAD_NAME", downloadName);
				values.put("PACKAGE_NAME", packageName);
				values.put("APP_VERSION", appVersion);
				values.put("APP_UPDATE_VERSION",
						appUpdateVersion);
				values.put("SES_PERMISSION", sesPermission);
				values.put("SDK_MIN_VERSION", sdkMinVersion);
				values.put("SDK_MAX_VERSION", sdkMaxVersion);
				values.put("DOWNLOAD_TYPE", downloadType);
				values.put("INSTALL_FLAG", installFlag);
				values.put("CONTENT_ADULT", contentAdult);
				values.put("LASTMOD", lastMod);
				values.put("CATEGORY_PATH", categoryPath);
				values.put("CONTENT_BREND_TYPE",
						contentBrendType);
				values.put("NSCREEN_SUPPORT", nscreenSupport);
				values.put("FILE_SIZE", fileSize);
				values.put("FILE_CREATION_TIME",
						fileCreationTime);
				values.put("FILE_UPDATE_TIME",
						fileUpdateTime);
				values.put("FILE_LAST_ACCESS_TIME",
						fileLastAccessTime);
				values.put("DESCRIPTION", description);
				values.put("COPYRIGHT", copyright);
				values.put("CP_ID", cpId);
				values.put("CP_NAME", cpName);
				values.put("EXPIRE_DATE", exprieDate);
				values.put("ICON_NAME", iconName);

				Uri newUri = null;
				Cursor c = null;
				newUri = Uri.parse(ContentsBoxConstants.CONTENT_URI.toString()
						+ "/" + "TBL_APP_WIDGET_INFO");
				c = context.getContentResolver().query(
						newUri,
						null,
						"CONTENT_ID=?",
						new String[] { contentId }, null);

				int toId = -1;
				if (c != null && c.getCount() > 0) {
					c.moveToFirst();
					toId = c.getInt(c.getColumnIndex("_ID"));
				} else {
					Log.d("[InitManager.initAppWidgetInfo] insert....");

					Uri resultUri = context.getContentResolver().insert(newUri,
							values);
					if (resultUri != null) {
						Log.d("[InitManager.initAppWidgetInfo] insert result = "
								+ resultUri.toString());

						long resultId = ContentUris.parseId(resultUri);
						toId = (int) resultId;
					}
				}

				if (c != null) {
					c.close();
				}

				// The entry describes the icon with ICON_NAME and ICON_PATH, and uses the row's
				// FILE_SIZE as its size.
				if (!TextUtils.isEmpty(iconPath) && toId != -1) {

					widgetList.add(new MYFileData(MYFileData.TYPE_FILE,
							fromId, toId, contentId, iconName, iconPath,
							fileSize));
				}

				cursor.moveToNext();
			}
		}
		if (cursor != null) {
			cursor.close();
		}

		return widgetList;
	}

	/**
	 * Copies each widget icon. The source is opened read-only through cboxService by fromId, the
	 * destination is created read-write through mediaInfoService by toId, and copyData streams the
	 * bytes. Errors while opening or copying are printed for that icon, and the loop continues.
	 */
	private void initAppWidgetInfo_file(ArrayList<MYFileData> widgetList)
			throws Exception {

		for (MYFileData data : widgetList) {
			Log.d("[InitManager.initAppWidgetInfo_file] data " + data.toString());
			// Repeats the list builder's filter, so entries without a path or a destination id are
			// skipped here as well.
			if (TextUtils.isEmpty(data.getFilePath()) || data.getToId() == -1) {
				continue;
			}
			// A fresh UUID for each file; the same value goes to the open and close calls on both
			// services for that file.
			String openFileId = String.valueOf(UUID.randomUUID());
			ParcelFileDescriptor in_pfd = null;
			ParcelFileDescriptor out_pfd = null;

			try {
				in_pfd = cboxService
						.openIconFile(
								sessionIdKaf,
								data.getFromId(),
								ParcelFileDescriptor.MODE_READ_ONLY,
								openFileId);

				// MODE_CREATE together with MODE_READ_WRITE asks the media-info service for a
				// writable descriptor that may create the file.
				out_pfd = mediaInfoService
						.openIconFile(
								sessionIdMediaInfo,
								data.getToId(),
								ParcelFileDescriptor.MODE_CREATE
										| ParcelFileDescriptor.MODE_READ_WRITE,
								openFileId);

				// If either side returned null, nothing is copied, but whichever descriptor was
				// opened is still closed in finally.
				if (in_pfd != null && out_pfd != null) {
					data.setIn_pfd(in_pfd);
					data.setOut_pfd(out_pfd);
					boolean result = copyData(data);
					if (result) {
						Log.d("[InitManager.initAppWidgetInfo] copy success data "
								+ data.toString());
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Icon close calls take no status argument, unlike the cert and content closes.
				if (in_pfd != null) {
					cboxService.closeIconFile(sessionIdKaf, data.getFromId(),
							in_pfd.getFileDescriptor(), openFileId);
				}

				if (out_pfd != null) {
					mediaInfoService.closeIconFile(sessionIdMediaInfo,
							data.getToId(), out_pfd.getFileDescriptor(), openFileId);
				}
				// Local descriptors are closed only after both service-side close calls.
				closePfd(in_pfd);
				closePfd(out_pfd);
			}
		}
	}

	/**
	 * Same open, copy and close sequence as the icon step, using the cert calls of both services.
	 */
	private void initCertInfo_file(ArrayList<MYFileData> certList)
			throws Exception {
		for (MYFileData data : certList) {
			Log.d("[InitManager.initCertInfo_file] data " + data.toString());
			if (TextUtils.isEmpty(data.getFilePath()) || data.getToId() == -1) {
				continue;
			}

			String openFileId = String.valueOf(UUID.randomUUID());
			ParcelFileDescriptor in_pfd = null;
			ParcelFileDescriptor out_pfd = null;
			// result becomes true only after both descriptors were opened and copyData succeeded,
			// so the success branch in finally can use both without null checks.
			boolean result = false;

			try {
				in_pfd = cboxService
						.openCertFile(
								sessionIdKaf,
								data.getFromId(),
								ParcelFileDescriptor.MODE_READ_ONLY,
								openFileId);

				out_pfd = mediaInfoService
						.openCertFile(
								sessionIdMediaInfo,
								data.getToId(),
								ParcelFileDescriptor.MODE_CREATE
										| ParcelFileDescriptor.MODE_READ_WRITE,
								openFileId);

				if (in_pfd != null && out_pfd != null) {
					data.setIn_pfd(in_pfd);
					data.setOut_pfd(out_pfd);
					result = copyData(data);

					if (result) {
						Log.d("[InitManager.initCertInfo_file] copy success data "
								+ data.toString());
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// The close calls pass 1 after a successful copy and 0 otherwise, on both
				// services.
				if (result) {
					cboxService.closeCertFile(sessionIdKaf, data.getFromId(),
							in_pfd.getFileDescriptor(), 1, openFileId);

					mediaInfoService.closeCertFile(sessionIdMediaInfo,
							data.getToId(), out_pfd.getFileDescriptor(), 1,
							openFileId);
				} else {
					// After a failure, each side is closed only if it was opened.
					if (in_pfd != null) {
						cboxService.closeCertFile(sessionIdKaf, data.getFromId(),
								in_pfd.getFileDescriptor(), 0, openFileId);
					}

					if (out_pfd != null) {
						mediaInfoService.closeCertFile(sessionIdMediaInfo,
								data.getToId(), out_pfd.getFileDescriptor(), 0,
								openFileId);
					}
				}
				closePfd(in_pfd);
				closePfd(out_pfd);
			}
		}
	}

	/**
	 * Copies content files and thumbnails, choosing the open and close calls by entry type:
	 * TYPE_FILE uses the content-file calls and anything else uses the thumbnail calls. Both
	 * services receive the same openFileId for a given entry.
	 */
	private void initContentsInfo_file(ArrayList<MYFileData> contentList)
			throws Exception {
		for (MYFileData data : contentList) {
			Log.d("[InitManager.initContentsInfo_file] data "
					+ data.toString());

			if (TextUtils.isEmpty(data.getFilePath()) || data.getToId() == -1) {
				continue;
			}

			String openFileId = String.valueOf(UUID.randomUUID());
			ParcelFileDescriptor in_pfd = null;
			ParcelFileDescriptor out_pfd = null;
			boolean result = false;

			try {
				// Only TYPE_FILE and TYPE_THUMBNAIL entries are ever built, so the else branch
				// handles thumbnails.
				if( data.getType() == MYFileData.TYPE_FILE ) {
					in_pfd = cboxService
							.openContentFile(
									sessionIdKaf,
									data.getFromId(),
									ParcelFileDescriptor.MODE_READ_ONLY,
									openFileId);

					out_pfd = mediaInfoService
							.openContentFile(
									sessionIdMediaInfo,
									data.getToId(),
									ParcelFileDescriptor.MODE_CREATE
											| ParcelFileDescriptor.MODE_READ_WRITE,
									openFileId);
				}else {
					// A thumbnail is opened by the same row ids as the content file of that row;
					// only the call differs.
					in_pfd = cboxService
							.openThumbnail(
									sessionIdKaf,
									data.getFromId(),
									ParcelFileDescriptor.MODE_READ_ONLY,
									openFileId);

					out_pfd = mediaInfoService
							.openThumbnail(
									sessionIdMediaInfo,
									data.getToId(),
									ParcelFileDescriptor.MODE_CREATE
											| ParcelFileDescriptor.MODE_READ_WRITE,
									openFileId);
				}

				if (in_pfd != null && out_pfd != null) {
					data.setIn_pfd(in_pfd);
					data.setOut_pfd(out_pfd);
					result = copyData(data);

					if (result) {
						Log.d("[InitManager.initContentsInfo_file] copy success data "
								+ data.toString());
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Content closes report 1 after a successful copy; thumbnail closes take no
				// status.
				if (result) {
					if( data.getType() == MYFileData.TYPE_FILE ){
						cboxService.closeContentFile(sessionIdKaf,
								data.getFromId(), in_pfd.getFileDescriptor(), 1,
								openFileId);

						mediaInfoService.closeContentFile(sessionIdMediaInfo,
								data.getToId(), out_pfd.getFileDescriptor(), 1,
								openFileId);
					}
					else {
						cboxService.closeThumbnail(sessionIdKaf,
								data.getFromId(), in_pfd.getFileDescriptor(),
								openFileId);

						mediaInfoService.closeThumbnail(sessionIdMediaInfo,
								data.getToId(), out_pfd.getFileDescriptor(),
								openFileId);
					}
				} else {

					// Failure path: content closes report 0, and each side is closed only if its
					// descriptor was opened.
					if( data.getType() == MYFileData.TYPE_FILE ) {
						if (in_pfd != null) {
							cboxService.closeContentFile(sessionIdKaf,
									data.getFromId(), in_pfd.getFileDescriptor(), 0,
									openFileId);
						}

						if (out_pfd != null) {
							mediaInfoService.closeContentFile(sessionIdMediaInfo,
									data.getToId(), out_pfd.getFileDescriptor(), 0,
									openFileId);
						}
					}else{
						if (in_pfd != null) {
							cboxService.closeThumbnail(sessionIdKaf,
									data.getFromId(), in_pfd.getFileDescriptor(),
									openFileId);
						}

						if (out_pfd != null) {
							mediaInfoService.closeThumbnail(sessionIdMediaInfo,
									data.getToId(), out_pfd.getFileDescriptor(),
									openFileId);
						}
					}
				}
				closePfd(in_pfd);
				closePfd(out_pfd);
			}
		}
	}

	/**
	 * Streams everything from the entry's input descriptor to its output descriptor. It returns
	 * true only if the whole read loop finished without an exception. Both streams are closed in
	 * finally, and close errors are swallowed.
	 */
	private boolean copyData(MYFileData data) {

		boolean ret = false;
		FileInputStream in = null;
		FileOutputStream out = null;
		try {
			in = new FileInputStream(data.getIn_pfd().getFileDescriptor());
			out = new FileOutputStream(data.getOut_pfd().getFileDescriptor());
			
			int len = 0;
			// Copies in 2048-byte chunks; for example, a 5000-byte file is written as 2048, 2048
			// and 904 bytes before read returns -1.
			byte[] buffer = new byte[2048];
			
			while((len = in.read(buffer)) > 0) {
				out.write(buffer, 0, len);
			}
			ret = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
			}
		}
		
		return ret;
	}

	/**
	 * Describes one file to copy between the two services: its type, the source and destination
	 * row ids, and the descriptors attached just before copyData runs.
	 */
	class MYFileData {
		// 첨부파일 0: TYPE_FILE, 1: TYPE_THUMBNAIL 썸네일
		public static final int TYPE_FILE = 0;
		public static final int TYPE_THUMBNAIL = 1;
		
		private int type;	// 0 : file, 1 : thumbnail
		
		/**
		 * _ID of the row in the old table, given to the old service's open and close calls.
		 */
		private int fromId;
		/**
		 * _ID of the row in the new table, or -1 when no destination row is known. The file steps
		 * skip entries with -1.
		 */
		private int toId;
		private String contentsId;
		private String fileName;
		private String filePath;
		
		/**
		 * Set by the *_file methods right before copyData and never reset, so toString after the
		 * copy still prints the closed descriptors.
		 */
		ParcelFileDescriptor in_pfd;
		ParcelFileDescriptor out_pfd;

		/**
		 * FILE_SIZE of the source row as text, or null for thumbnails. copyData does not use it.
		 */
		private String size;

		/**
		 * The list builders always pass a non-empty filePath and a toId other than -1.
		 */
		public MYFileData(int type, int fromId, int toId, String contentsId, String fileName, String filePath, String size) {
			this.type = type;
			this.fromId = fromId;
			this.toId = toId;
			this.contentsId = contentsId;
			this.fileName = fileName;
			this.filePath = filePath;
			this.size = size;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}
		
		public int getFromId() {
			return fromId;
		}

		public void setFromId(int fromId) {
			this.fromId = fromId;
		}

		public int getToId() {
			return toId;
		}

		public void setToId(int toId) {
			this.toId = toId;
		}

		public String getFileName() {
			return fileName;
		}

		public void setFileName(String fileName) {
			this.fileName = fileName;
		}

		public String getFilePath() {
			return filePath;
		}

		public void setFilePath(String filePath) {
			this.filePath = filePath;
		}

		public ParcelFileDescriptor getIn_pfd() {
			return in_pfd;
		}

		public void setIn_pfd(ParcelFileDescriptor in_pfd) {
			this.in_pfd = in_pfd;
		}

		public ParcelFileDescriptor getOut_pfd() {
			return out_pfd;
		}

		public void setOut_pfd(ParcelFileDescriptor out_pfd) {
			this.out_pfd = out_pfd;
		}
		
		public String getSize() {
			return size;
		}

		public String getContentsId() {
			return contentsId;
		}

		@Override
		public String toString() {
			// Used in the debug log lines of the file steps, before and after each copy.
			return "MYFileData [type=" + type + 
					", fromId=" + fromId + 
					", toId=" + toId + 
					", contentsId=" + contentsId +
					", fileName=" + fileName + 
					", filePath=" + filePath + 
					", in_pfd=" + in_pfd + 
					", out_pfd=" + out_pfd + 
					", size=" + size + 
					"]";
		}
	}
}
