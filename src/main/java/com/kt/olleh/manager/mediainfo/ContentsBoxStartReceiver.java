/*
 * Runs a cleanup pass at device boot that drops records of external memory volumes not accessed
 * for 180 days. On BOOT_COMPLETED it opens a temporary session and reads TBL_EXTERNAL_MEMORY
 * through the ContentsBoxConstants provider. It collects each stale volume serial that differs
 * from the volume id reported for the external storage path. For those serials it deletes
 * thumbnail files kept outside external storage, then rows in TBL_CONTENTS_INFO and
 * TBL_EXTERNAL_MEMORY, then the matching playlists and their playlist contents. The finally block
 * removes the session however the pass ends.
 */
package com.kt.olleh.manager.mediainfo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.FileUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

public class ContentsBoxStartReceiver extends BroadcastReceiver {

	/**
	 * Shared singleton; the session that verifyAccuracy creates lives only for a single pass.
	 */
	private ContentsBoxSessionManager sesionManager = ContentsBoxSessionManager.getInstance();
	private Context context;
	private String appId = "";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		this.context = context;
		
		// Only the boot broadcast starts the pass, and any other action does nothing.
		if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
			Log.d("[ContentsBoxService.StartReceiver]");
			verifyAccuracy();
		}
	}
	
	private void verifyAccuracy() {
		
		Log.d("[ContentsBoxStartReceiver.verifyAccuracy]");

		
		// On API 19 and above the method returns before any session or query is made, so the pass
		// only runs on older releases.
		if (Build.VERSION.SDK_INT >= 19) {
			Log.e("[ContentsBoxStartReceiver.verifyAccuracy] android API " + Build.VERSION.SDK_INT + " not support!");
			return;
		}
		
		int pid = Binder.getCallingPid();
		int uid = Binder.getCallingUid();
		// appId joins this process's pid with a random UUID, for example "1234:" followed by the
		// UUID, and createSession does not keep it.
		appId = android.os.Process.myPid() + ":" + UUID.randomUUID();
		String sessionId = sesionManager.createSession(appId, pid, uid);
		
		Cursor cursor = null;

		long toDay = new Date().getTime();
		// The threshold is in seconds: 180 * 86400 = 15,552,000. The long cast makes the
		// multiplication long, and it is compared with a millisecond difference divided by 1000.
		long sixMonth = (long)180*24*60*60;
		
		// LAST_ACCESS_TIME is expected in this pattern. A value that fails to parse throws
		// ParseException, which the general catch logs, and that ends the whole pass.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREA);

		Uri uri;
		
		String dataPath = Environment.getExternalStorageDirectory().getPath();

		// Hex volume id of the external storage path, compared as text with VOL_SERIAL so that a
		// volume whose serial equals it is kept.
		String volID = Integer.toHexString(ContentsBoxService.getFatVolumeId(dataPath));
		
		uri = Uri.parse(ContentsBoxConstants.CONTENT_URI.toString() + "/" + "TBL_CONTENTS_INFO");
		Uri externalUri = Uri.parse(ContentsBoxConstants.CONTENT_URI.toString() + "/" + "TBL_EXTERNAL_MEMORY");
		Uri playListInfoUri = Uri.parse(ContentsBoxConstants.CONTENT_URI.toString() + "/" + "TBL_PLAYLIST_INFO");
		// Only the playlist contents URI carries the session id, as a path suffix.
		Uri playListContsUri = Uri.parse(ContentsBoxConstants.CONTENT_URI.toString() + "/" + "TBL_PLAYLIST_CONTS" + "/sessionId=" + sessionId);

		try {
			cursor = context.getContentResolver().query(externalUri, new String[]{"_ID", "LAST_ACCESS_TIME", "VOL_SERIAL"}, null, null, null);
			
			ArrayList<String> list = new ArrayList<String>();

			if(cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				for(int i=0; i<cursor.getCount(); i++) {
					String _id = cursor.getString(cursor.getColumnIndex("_ID"));
					String lastAccessTime = cursor.getString(cursor.getColumnIndex("LAST_ACCESS_TIME"));
					String volSerial = cursor.getString(cursor.getColumnIndex("VOL_SERIAL"));
					
					Log.d("[ContentsBoxService.verifyAccuracy] _id = " + _id);
					Log.d("[ContentsBoxService.verifyAccuracy] lastAccessTime = " + lastAccessTime);
					Log.d("[ContentsBoxService.verifyAccuracy] volSerial = " + volSerial);
					
					long accessTime = sdf.parse(lastAccessTime).getTime();
					
					Log.d("[ContentsBoxService.verifyAccuracy] sdf.parse(lastAccessTime) = " + sdf.parse(lastAccessTime).toString());
					
					// Example: an access 181 days ago gives 15,638,400 seconds, which is above the
					// threshold, so its serial is queued unless it equals volID.
					long result = (toDay - accessTime) / 1000; 
					
					if (result > sixMonth) {
						Log.d("[ContentsBoxService.verifyAccuracy] (toDay - accessTime) = " + result);
						Log.d("[ContentsBoxService.verifyAccuracy] (6 monthes) = " + sixMonth);
						if (!volID.equals(volSerial)) {
							list.add(volSerial);
						}
					}
					
					cursor.moveToNext();
				}
			}
			
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
			
			int count = list.size();
			
			if (count > 0) {
				
				// Builds one placeholder per serial, so three serials give VOL_SERIAL IN (?, ?,
				// ?). The values are bound through whereArgs rather than written into the SQL.
				StringBuilder where = new StringBuilder();
				
				where.append("VOL_SERIAL IN (");
				
				for (int i = 0; i < count; ++i) {
					
					where.append("?");
					
					if (i < count - 1) {
						where.append(", ");
					}
				}
				
				where.append(")");
				
				String[] whereArgs = list.toArray(new String[count]);
				
				Log.d("[ContentsBoxService.verifyAccuracy] list.size =====> " + list.size());
				Log.d("[ContentsBoxService.verifyAccuracy]  selection =====> " + where.toString());
				
				// Thumbnails are looked up one serial at a time before any rows are deleted,
				// because their paths come from the TBL_CONTENTS_INFO rows removed just after.
				for (int i = 0; i < list.size(); i++) {
					cursor = context.getContentResolver().query(uri, new String[]{"_ID", "THUMBNAIL_PATH", "VOL_SERIAL"}, "VOL_SERIAL=?", new String[] { list.get(i) }, null);
					if(cursor != null && cursor.getCount() > 0) {
						Log.d("[ContentsBoxService.verifyAccuracy] 1 =====> ");
						cursor.moveToFirst();
						for(int j=0; j<cursor.getCount(); j++){
							Log.d("[ContentsBoxService.verifyAccuracy] cursor.getCount() " + cursor.getCount());
							String thumbPath = cursor.getString(cursor.getColumnIndex("THUMBNAIL_PATH"));
							Log.d("[ContentsBoxService.verifyAccuracy] thumbPath " + thumbPath);
							// 외장 메모리의 썸네일 파일 삭제
							if (thumbPath != null && thumbPath.length() > 0 && !thumbPath.startsWith(dataPath)) {
								File file = new File(thumbPath);
								if(file.exists()){
									Log.d("[ContentsBoxService.verifyAccuracy] thumbFile.delete();");
									file.delete();
								}								
							}
							cursor.moveToNext();
						}
						if (cursor != null) {
							cursor.close();
							cursor = null;
						}
					}
				}

				// Content rows are deleted before the external memory rows, and both deletes use
				// the same serial clause and arguments.
				context.getContentResolver().delete(uri, where.toString(), whereArgs);
				context.getContentResolver().delete(externalUri, where.toString(), whereArgs);
				
				
				// 삭제된 외장 메모리의 재생목록과 재생목록 콘텐츠도 삭제
				list = new ArrayList<String>();
				
				// Playlist ids are fetched from TBL_PLAYLIST_INFO with the same VOL_SERIAL clause,
				// so this step relies on that table having a VOL_SERIAL column.
				cursor = context.getContentResolver().query(playListInfoUri, new String[] { "_ID" }, where.toString(), whereArgs, null);
				
				
				if(cursor != null && cursor.getCount() > 0) {
					cursor.moveToFirst();
					for(int i=0;i<cursor.getCount();i++){
						String PlayListId = cursor.getString(cursor.getColumnIndex("_ID"));
						list.add(PlayListId);
						cursor.moveToNext();
					}
				}
				
				if (cursor != null) {
					cursor.close();
					cursor = null;
				}
				
				
				if(list.size() > 0){
						
						StringBuilder whereIn = new StringBuilder();
						StringBuilder where2 = new StringBuilder();
						
						
						whereIn.append("_ID IN (");
						where2.append("PLAYLIST_ID IN (");
						
						int playListCount = list.size();
						
						// Both clauses get the same number of placeholders because they bind the
						// same playlist id array, one against _ID and one against PLAYLIST_ID.
						for (int i = 0; i < playListCount; ++i) {
							
							whereIn.append("?");
							where2.append("?");
							if (i < playListCount - 1) {
								whereIn.append(", ");
								where2.append(", ");
							}
						}
						
						whereIn.append(")");
						where2.append(")");
						
						String[] playListArgs = list.toArray(new String[playListCount]);

						Log.d("[ContentsBoxService.verifyAccuracy]" + " selection.toString()" + whereIn.toString());
						
						Log.d("[ContentsBoxService.verifyAccuracy]" + " selection2.toString()" + where2.toString());
						
						context.getContentResolver().delete(playListInfoUri, whereIn.toString(), playListArgs);
						
						context.getContentResolver().delete(playListContsUri, where2.toString(), playListArgs);
						
						
						
					}
			}
			
			
		} catch (IllegalArgumentException e) {
			Log.e("[ContentsBoxService.verifyAccuracy]" + e.toString());
		} catch (Exception e) {
			Log.e("[ContentsBoxService.verifyAccuracy]" + e.toString());
		} finally {
			// Closes any cursor an exception left open, then removes the temporary session so it
			// does not remain in the shared map.
			if(cursor != null) cursor.close();
			if(sesionManager != null){
				sesionManager.removeSession(sessionId);
			}
			
		}
	}
	
}
