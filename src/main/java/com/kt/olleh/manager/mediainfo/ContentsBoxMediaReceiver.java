/*
 * Handles storage broadcasts: scanner-finished and unmount events are only logged, while a mount
 * event first records the external storage volume in a content provider table and then makes sure
 * a fixed folder tree exists under the storage root. updateSerial opens a session with the shared
 * session manager before it works with the provider and removes that session in its closing steps.
 * The session owner id is built from the process id and a random UUID. The receiver keeps the
 * latest context and storage path in fields that each mount event overwrites.
 */
package com.kt.olleh.manager.mediainfo;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.FileUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

public class ContentsBoxMediaReceiver extends BroadcastReceiver {

	/**
	 * Filled once per receiver instance from the singleton. updateSerial checks it for null before
	 * removing a session.
	 */
	private ContentsBoxSessionManager sesionManager = null;
	private Context context;
	private String SDCARD_STORAGE_PATH = null;
	private String appId = "";
	
	public ContentsBoxMediaReceiver() {
		super();
		sesionManager = ContentsBoxSessionManager.getInstance();
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Kept in a field because updateSerial reaches the content resolver through it rather than
		// through a parameter.
		this.context = context;

		String action = intent.getAction();

		if (action.equals(Intent.ACTION_MEDIA_SCANNER_FINISHED)) {
			Log.d("[ContentsBoxService.MediaReceiver]MediaScanner is Finished!!");
		} else if (action.equals(Intent.ACTION_MEDIA_UNMOUNTED)) {
			Log.d("[ContentsBoxService.MediaReceiver]SDCard UnMounted!!");
		} else if (action.equals(Intent.ACTION_MEDIA_MOUNTED)) {
			Log.d("[ContentsBoxService.MediaReceiver]SDCard Mounted!!");

			// The volume record is written before the folders are created, so both steps work on
			// the same storage root.
			String path = Environment.getExternalStorageDirectory().getPath();
			
			// SDCARD 볼륨 아이디 갱신 
			updateSerial(path);
			
			createSdcardStorage(path);
		}
	}
	
	private void createSdcardStorage(String path) {
		Log.d("[ContentsBoxService.createSdcardStorage]");
		
		// Resulting layout: olleh_market/ holds music/, video/ and ebook/ download folders, plus
		// thumbnail/ with its own music/, video/ and ebook/ subfolders.
		String directory = path + "/olleh_market/";

		//만약 없으면 메인 마켓 폴더 생성 
		String thumb = "";
		// The stored path ends with a slash, so the folder names appended below need no leading
		// separator.
		SDCARD_STORAGE_PATH = directory;

		File main = new File(SDCARD_STORAGE_PATH);
		if (main != null && !main.exists()) {
			// mkdirs also creates any missing parent folders; its boolean result is not checked
			// here or below.
			main.mkdirs();
		}

		//마켓에서 사용할 썸네일 폴더 생성 
		thumb = SDCARD_STORAGE_PATH + "thumbnail/";
		File thumbFolder = new File(thumb);
		if (!thumbFolder.exists()) {
			thumbFolder.mkdirs();
			Log.d("[ContentsBoxService.createSdcardStorage] create : " + thumb);
		}

		// thumb already ends with a slash, so this path holds a double slash, which java.io.File
		// collapses.
		File musicFolder = new File(thumb + "/music/");
		if (!musicFolder.exists()) {
			musicFolder.mkdirs();
			Log.d("[ContentsBoxService.createSdcardStorage] create : " + thumb);
		}

		File videoFolder = new File(thumb + "/video/");
		if (!videoFolder.exists()) {
			videoFolder.mkdirs();
			Log.d("[ContentsBoxService.createSdcardStorage] create : " + thumb);
		}

		File ebookFolder = new File(thumb + "/ebook/");
		if (!ebookFolder.exists()) {
			ebookFolder.mkdirs();
			Log.d("[ContentsBoxService.createSdcardStorage] create : " + thumb);
		}
		
		File musicFolderDownload = new File(SDCARD_STORAGE_PATH + "music/");
		if (!musicFolderDownload.exists()) {
			musicFolderDownload.mkdirs();
			Log.d("[ContentsBoxService.createSdcardStorage] create : " + thumb);
		}

		File videoFolderDownload = new File(SDCARD_STORAGE_PATH + "video/");
		if (!videoFolderDownload.exists()) {
			videoFolderDownload.mkdirs();
			Log.d("[ContentsBoxService.createSdcardStorage] create : " + thumb);
		}

		File ebookFolderDownload = new File(SDCARD_STORAGE_PATH + "ebook/");
		if (!ebookFolderDownload.exists()) {
			ebookFolderDownload.mkdirs();
			Log.d("[ContentsBoxService.createSdcardStorage] create : " + thumb);
		}
	}
	
	/**
	 * 외부 메모리의 볼륨 ID를 TBL_EXTERNAL_MEMORY에 추가하거나,
	 * 이미 있으면 마지막 접근 시간을 갱신한다.
	 */
	private void updateSerial(String path) {
		Log.d("[ContentsBoxService.updateSerial]");
		
		// Gives the owner id the form "<pid>:<uuid>", so two calls in one process still get
		// distinct ids.
		appId = String.valueOf(android.os.Process.myPid()) + ":" + String.valueOf(UUID.randomUUID());
		String sessionID = sesionManager.createSession(appId, android.os.Process.myPid(), android.os.Process.myUid());
		
		// The table is addressed by appending its name to the provider base URI.
		Uri uri = Uri.parse(ContentsBoxConstants.CONTENT_URI.toString()+ "/" + "TBL_EXTERNAL_MEMORY");
		Log.d("[ContentsBoxService.updateSerial] path = " + path);

		// From API 19 on, no volume ID is read and no row is written. The call only logs and ends its session.
		if(Build.VERSION.SDK_INT >= 19 ) {
			Log.e("[ContentsBoxMediaReceiver.updateSerial] android API " + Build.VERSION.SDK_INT + " not support!");
			if (sesionManager != null) sesionManager.removeSession(sessionID);
		} else {
			// Turns the volume id into lowercase hex with no leading zeros, e.g. 0x0A1B2C3D
			// becomes "a1b2c3d". A negative id gives eight digits.
			String volume = Integer.toHexString(ContentsBoxService.getFatVolumeId(path));

			Cursor cursor = null;
			try {
				cursor = context.getContentResolver().query(uri, new String[] {"_ID", "LAST_ACCESS_TIME", "VOL_SERIAL"}, 
						"VOL_SERIAL" + "=?", new String[] {volume}, null);

				// When several rows match the serial, only the first one gets its access time
				// refreshed.
				if (cursor != null && cursor.getCount() > 0) {
					cursor.moveToFirst();
					
					String _id = cursor.getString(cursor.getColumnIndex("_ID"));
					String lastTime = cursor.getString(cursor.getColumnIndex("LAST_ACCESS_TIME"));
					String volSerial = cursor.getString(cursor.getColumnIndex("VOL_SERIAL"));
					
					Log.d("[ContentsBoxService.updateSerial] _id = " + _id);
					Log.d("[ContentsBoxService.updateSerial] lastTime = " + lastTime);
					Log.d("[ContentsBoxService.updateSerial] volSerial = " + volSerial);
					
					ContentValues values = new ContentValues();
					// Produces 24-hour text such as year-month-day hours:minutes:seconds, stored
					// as a string column.
					SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.KOREA);
					values.put("LAST_ACCESS_TIME", simpleDate.format(new java.util.Date()).toString());

					int result = context.getContentResolver().update(uri, values, "_ID"+ "= ?", new String[] { _id });
					Log.d("[ContentsBoxService.updateSerial] update result = " + result);

				} else {
					// A null cursor means the query gave no result, so no row is inserted either.
					if (cursor != null) {
						// insert Value
						SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.KOREA);
						ContentValues values = new ContentValues();
						values.put("LAST_ACCESS_TIME", simpleDate.format(new Date()).toString());
						values.put("VOL_SERIAL", volume);
						
						Uri resultUri = context.getContentResolver().insert(uri, values);
						Log.d("[ContentsBoxService.updateSerial] insert result = " + resultUri);
					}
				}
			} catch (IllegalArgumentException ex) {
				Log.e("[ContentsBoxService.updateSerial]" + ex.toString());
				// Both catch blocks return early, but the finally block still closes the cursor
				// and ends the session.
				return;
			} catch (Exception e) {
				Log.e("[ContentsBoxService.updateSerial]" + e.toString());
				return;
			} finally {
				if (cursor != null) cursor.close();
				if (sesionManager != null) sesionManager.removeSession(sessionID);
			}
		}
	}	
}
