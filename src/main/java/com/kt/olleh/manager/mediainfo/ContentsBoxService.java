/*
 * Runs a bound service through which verified callers open a session and then read and change rows
 * of a content provider, and obtain file descriptors for content, thumbnail, certificate and icon
 * files kept in their own data directories. Almost every remote method first looks up the caller's
 * session by the agent string that connectService returned, and gives up with null, false or -1
 * when none is found. Each open method records its descriptor in that session, and the matching
 * close method removes the record, storing the file size when a write completed. Paths read from
 * the database are checked to lie inside the expected directory before opening. New files get a
 * free name through a bracketed counter. Static helpers prepare the database and directories at
 * onCreate, and thumbnail helpers write JPEGs from images, video frames or embedded audio art,
 * falling back to asset images.
 */
package com.kt.olleh.manager.mediainfo;

import android.app.Service;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.FileUtils;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.os.StatFs;

import com.ixterix.auth.KafSecurity;
import com.kt.olleh.manager.mediainfo.init.MigrationService;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.HashMap;

import org.cmc.music.metadata.IMusicMetadata;
import org.cmc.music.metadata.MusicMetadataSet;
import org.cmc.music.myid3.MyID3;

/**
 * Android Service whose binder is the anonymous stub below. onCreate builds the database helper
 * and the storage directories before any client can bind, and onDestroy drops the stub, closes the
 * helper and clears every session.
 */
public class ContentsBoxService extends Service {

	// mediaInfo Version 관련
	public final static int VERSION_CODE = 1;
	/**
	 * Only written to the log in init. VERSION_CODE is the number that init compares with the
	 * version stored in preferences.
	 */
	public final static String VERSION_NAME = "1.00.00";
	/**
	 * Singleton that holds every session, keyed by the agent string. Each remote method resolves
	 * its agent here, and onDestroy empties it with removeAll.
	 */
	private ContentsBoxSessionManager sesionManager = ContentsBoxSessionManager.getInstance();
	/**
	 * Anonymous binder implementation that onBind returns. Its methods reach the content provider
	 * through the private query, insert, delete and update helpers further down, which all go
	 * through this service's ContentResolver.
	 */
	private IContentsBoxService.Stub contentsBoxServiceStub = new IContentsBoxService.Stub () {
		
		// Command id that getCommand maps from the method name "getUniquePath" and that
		// executeCommand dispatches on.
		private static final int COMMAND_getUniquePath = 1;
		
		// Builds the agent key from the caller's binder uid and pid, runs the signature check and,
		// if it passes, returns the key from createSession. A denied check or any exception falls
		// through to the failure log and returns null, so the client receives no session.
		@Override
		public String connectService(Intent intent) throws RemoteException {
			String name = null;
			try {
				int uid = Binder.getCallingUid();
				int pid = Binder.getCallingPid();
				// Decimal uid and pid are joined with no separator. For example, uid 10023 and pid
				// 456 give the agent "10023456".
				String agent = ""+uid+pid;
				
				// The check is given this service's own context (ContentsBoxService.this) and not
				// anything taken from the caller's intent, which is ignored here.
				boolean isVerified = KafSecurity.getSecurityInstance().checkKtSystemSigned(ContentsBoxService.this);
				if(isVerified){
					return sesionManager.createSession(agent, pid, uid);
				}else{
					Log.e("[ContentsBoxService.connectService] Connection Denied.");
				}
			} catch (Exception e) {
				Log.e("[ContentsBoxService.connectService] "+e.toString());
			}
			Log.e("[ContentsBoxService.connectService] ContentsBoxService Authorization Faill !!!!");
			return name;
		}

		// Hands the agent straight to removeSession without first looking the session up, unlike
		// the other remote methods.
		@Override
		public void disconnectService(String agent) throws RemoteException {
			Log.d("[ContentsBoxService.disconnectService] ");
			sesionManager.removeSession(agent);
		}

		// Finds the open-file record by id and openFileId, passing null for the name, path and
		// descriptor. When result is 1 it stores the file's current length and sets
		// FILE_WRITE_COMPLETE to 1 on the matching TBL_CONTENTS_INFO row. The record is then
		// removed, whatever the result.
		@Override
		public void closeContentFile(String agent,int id, FileDescriptor fd, int result, String openFileId ) throws RemoteException {

			Log.d("[ContentsBoxService.closeContentFile] id : "+id+", fd : "+fd+", openFileId : "+openFileId);
			ContentsBoxSession session = sesionManager.getSession(agent);
			if(session == null){
				Log.e("[ContentsBoxService.closeContentFile] invalid session id!");
				return;
			}
			try {
				ContentsBoxFileInfo info = session.getOpenContentsFileInfo(id, null, null, null, openFileId);
				// With no matching record the method returns early, so nothing is removed and the
				// row is left untouched.
				if(info == null){
					Log.d("[ContentsBoxService.closeContentFile]"+"fileInfo : "+info);
					return;
				}
				if(result == 1){
					File file = new File(info.getFilePath());
					// File.length() gives 0 for a missing file, so a record whose file vanished is
					// stored with FILE_SIZE 0 when result is 1.
					long fileSize = file.length();
					Log.d("[ContentsBoxService.closeContentFile]"+"fileSize"+fileSize);
					// The id is appended to the table URI and also repeated as the "_ID=id"
					// selection, so both narrow the update to the same row.
					Uri uri =  ContentUris.withAppendedId(Uri.parse(ContentsBoxConstants.CONTENT_URI.toString()+"/"+"TBL_CONTENTS_INFO"), id);
					ContentValues insertValues = new ContentValues();
					insertValues.put("FILE_SIZE", fileSize);
					insertValues.put("FILE_WRITE_COMPLETE", 1);
					int up = update(uri, insertValues, "_ID"+"="+id, null);
					if(up<0){
						Log.e("[ContentsBoxService.closeContentFile]"+"update fail !!!!!");
					} else {
						Log.d("[ContentsBoxService.closeContentFile]"+"_ID, "+id);
						Log.d("[ContentsBoxService.closeContentFile]"+"FILE_WRITE_COMPLETE IS UPDATED !!!!!");
					}
				}
					// Runs for any result value. A result other than 1 releases the record without
					// writing size or completion to the row.
					session.removeOpenContentsFileInfo(id, null, null, null, openFileId);
			} catch (Exception e) {
				Log.e("[ContentsBoxService.closeContentFile]"+e.toString());
			}
			return ;

		}

		// Only drops the session's thumbnail record. Thumbnails carry no size or completion
		// column, so no row is updated here.
		@Override
		public void closeThumbnail(String agent , int id, FileDescriptor fd, String openFileId ) throws RemoteException {
			Log.d("[ContentsBoxService.closeThumbnail] id : "+id+", fd : "+fd+", openFileId : "+openFileId);
			ContentsBoxSession session = sesionManager.getSession(agent);
			if(session == null){
				Log.e("[ContentsBoxService.closeThumbnail] invalid session id!");
				return;
			}
			try {
				ContentsBoxFileInfo info = session.getOpenThumbnailFileInfo(id, null, null, null, openFileId);
				if(info != null){
					session.removeOpenThumbnailFileInfo(id, null, null, null, openFileId);
				}
				return ;
			} catch (Exception e) {
				Log.e("[ContentsBoxService.closeThumbnail]"+e.toString());
			}
			return ;
		}
		
		// Same flow as closeThumbnail, but for the session's icon records. No database row is
		// changed.
		@Override
		public void closeIconFile(String agent, int id, FileDescriptor fd,String openFileId) throws RemoteException {
			Log.d("[ContentsBoxService.closeIconFile]"+"  id : "+id+", fd : "+fd+", openFileId : "+openFileId);
			ContentsBoxSession session = sesionManager.getSession(agent);
			if(session == null){
				Log.e("[ContentsBoxService.closeIconFile] invalid session id!");
				return;
			}
			try {
				ContentsBoxFileInfo info = session.getOpenIconFileInfo(id, null, null, null, openFileId);
				if(info != null){
					session.removeOpenIconFileInfo(id, null, null, null, openFileId);
				}
				return ;
			} catch (Exception e) {
				Log.e("[ContentsBoxService.closeIconFile]"+e.toString());
			}
			return ;
			
		}

		/**
		 *  원본 컨텐츠 파일로 썸네일을 생성하고 THUMBNAIL_PATH, THUMBNAIL_NAME 을 갱신한다.
		 * @return boolean
		 */
		@Override
		public boolean createThumbnail(String agent , final int id) throws RemoteException {

			// Builds a JPEG thumbnail for content row id and stores its path and name in
			// THUMBNAIL_PATH and THUMBNAIL_NAME. The source file decides the generator. When that
			// file is missing or is a directory, the default asset image is copied instead.
			// Returns whether the thumbnail was written, while the row is updated in either case.
			Log.d("[ContentsBoxService.createThumbnail] id : "+id);
			ContentsBoxSession session = sesionManager.getSession(agent);
			if(session == null){
				Log.e("[ContentsBoxService.createThumbnail] invalid session id!");
				return false;
			}

			Cursor cursor = null;
			try {

				Uri uri = Uri.parse(ContentsBoxConstants.CONTENT_URI.toString()+"/"+"TBL_CONTENTS_INFO");
				cursor = query(uri, null, "_ID=?", new String[]{Integer.toString(id)}, null);
				String _id = "";
				String origContentID = "";
				String origFilePath = "";
				String origFileName = "";
				String FileName = "";
				String FilePath = "";
				// When no row matches, every string stays "", so the file-name check below returns
				// false before anything is written.
				if(cursor != null && cursor.getCount() > 0){				 
					cursor.moveToFirst();
					_id = String.valueOf(cursor.getInt(cursor.getColumnIndexOrThrow("_ID")));
					origContentID = cursor.getString(cursor.getColumnIndexOrThrow("CONTENT_ID"));
					origFilePath = cursor.getString(cursor.getColumnIndexOrThrow("FILE_PATH"));
					origFileName = cursor.getString(cursor.getColumnIndexOrThrow("FILE_NAME"));
					FileName = cursor.getString(cursor.getColumnIndexOrThrow("FILE_NAME"));
					FilePath = cursor.getString(cursor.getColumnIndexOrThrow("THUMBNAIL_PATH"));

					Log.d("[ContentsBoxService.createThumbnail] contentID  : "+origContentID);
					Log.d("[ContentsBoxService.createThumbnail] originalContentsFilePath  : "+origFilePath);
					Log.d("[ContentsBoxService.createThumbnail] originalContentsFileName  : "+origFileName);
					Log.d("[ContentsBoxService.createThumbnail] thumbName  : "+FileName);
				}
				if(cursor != null){
					cursor.close();
					cursor = null;
				}

				// A missing FILE_NAME stops the method, because the thumbnail name is derived from
				// it.
				if(origFileName == null || "".equals(origFileName)) {
					Log.e("[ContentsBoxService.createThumbnail] File Name is null!");
					return false;  // 원본파일명이 없으면 false
				}

				// 원본파일 존재유무 체크
				boolean fileCheck = false;
				// fileCheck becomes true only for a non-empty path that exists and is not a
				// directory. It then picks between real extraction and the default asset.
				if(origFilePath != null && !origFilePath.equals("")){
					File checkFile = new File(origFilePath);
					if(!checkFile.isDirectory() && checkFile.exists()){
						if(checkFile.exists()) fileCheck = true;
					}
				}
				
				// 기존 썸네일파일이 존재하면 삭제한다
				if(FilePath != null && !FilePath.equals("") && isInsideDirectory(new File(FilePath), DataDirectoryPath.PATH_THUMBNAIL_FILE)) {
					// An old thumbnail is deleted only when its stored path resolves inside the
					// thumbnail directory, so a row pointing elsewhere never causes a delete
					// outside it.
					File DropFile = new File(FilePath);
					if(DropFile.exists()){
						DropFile.delete();
					}
				}

				int dotIdx = origFileName.lastIndexOf(".");
				// Strips the last extension, then appends the row id and ".jpg". For example,
				// FILE_NAME "song.mp3" with _ID 42 gives "thumb_song42.jpg", and "clip" with no
				// dot gives "thumb_clip42.jpg".
				String fName = "thumb_"+(dotIdx < 0 ? origFileName : origFileName.substring(0, dotIdx))+_id+".jpg";					
				String fPath = DataDirectoryPath.PATH_THUMBNAIL_FILE + "/" +fName;

				if(fileCheck) {
					Log.d("[ContentsBoxService.createThumbnail] make the thumb defaultThumbPath : " + fPath);
					// Writes into the thumbnail directory under the name built above, whatever
					// kind of content the source file is.
					fileCheck = createThumb_ContentsFile(origFilePath, fPath);
				} else {
					Log.d("[ContentsBoxService.createThumbnail] make thumbnail File : " + fileCheck);
					// The asset bytes are copied unchanged under the ".jpg" name built above.
					fileCheck = createThumb_FromAssets("default_thumbnail.png", fPath);
				}

				Log.d("[ContentsBoxService.createThumbnail] TBL_CONTENTS_INFO THUMBPATH UPDATE  : "+fPath);
				Log.d("[ContentsBoxService.createThumbnail] TBL_CONTENTS_INFO THUMBNAME UPDATE  : "+fName);

				ContentValues insertValues = new ContentValues();
				insertValues.put("THUMBNAIL_PATH", fPath);
				insertValues.put("THUMBNAIL_NAME", fName);
				// The row gets the new path and name even when generation failed. Callers learn of
				// the failure only from the returned flag.
				update(Uri.parse(ContentsBoxConstants.CONTENT_URI.toString()+"/"+"TBL_CONTENTS_INFO"), insertValues, "_ID"+"="+id, null);
				return fileCheck;

			} catch (Exception e) {
				Log.e("[ContentsBoxService.createThumbnail]"+e.toString());

			} finally{
				if(cursor != null){
					cursor.close();
				}
			}
			return false;
		}
		
		@Override
		public void closeCertFile(String agent , int id, FileDescriptor fd, int result, String openFileId ) throws RemoteException  {
			
			Log.d("[ContentsBoxService.closeCertFile]"+"  id : "+id+", fd : "+fd+", openFileId : "+openFileId);
			ContentsBoxSession session = sesionManager.getSession(agent);
			if(session == null){
				Log.e("[ContentsBoxService.closeCertFile] invalid session id!");
				return;
			}
			try {
				ContentsBoxFileInfo info = session.getOpenCertFileInfo(id, null, null, null, openFileId);
				if(info == null){
					Log.d("[ContentsBoxService.closeCertFile]"+"fileInfo : "+info);
					return;
				}
				if(result == 1){
					File file = new File(info.getFilePath());
					long fileSize = file.length();
					Log.d("[ContentsBoxService.closeCertFile]"+"fileSize, "+fileSize);
					Uri uri =  ContentUris.withAppendedId(Uri.parse(ContentsBoxConstants.CONTENT_URI.toString()+"/"+"TBL_CERT_INFO"), id);
					ContentValues insertValues = new ContentValues();
					insertValues.put("FILE_SIZE", fileSize);
					int up = update(uri, insertValues, "_ID"+"="+id, null);
					if(up<0){
						Log.d("[ContentsBoxService.closeCertFile]"+"update file !!!!!");
					} else {
						Log.d("[ContentsBoxService.closeCertFile]"+"_ID, "+id);
						Log.d("[ContentsBoxService.closeCertFile]"+"FILE_WRITE_COMPLETE IS UPDATED !!!!!");
					}
				}
					session.removeOpenCertFileInfo(id, null, null, null, openFileId);
			} catch (Exception e) {
				Log.e("[ContentsBoxService.closeCertFile]"+e.toString());
			}
			return ;
		}
		
		@Override
		public String[] getContentsBoxName(String agent , int type) throws RemoteException {
			Log.d("[ContentsBoxService.getContentsBoxName]  type : "+type);
			ContentsBoxSession session = sesionManager.getSession(agent);
			if(session == null){
				Log.e("[ContentsBoxService.getContentsBoxName] invalid session id!");
				return null;
			}
			Cursor cursor = null;
			try {
				Uri uri = Uri.parse(ContentsBoxConstants.CONTENT_URI.toString()+"/"+"TBL_CATEGORY_INFO");
				cursor = query(uri, null, "CATEGORY_TYPE"+"=?", new String[]{Integer.toString(type)}, null);
				if(cursor != null && cursor.getCount() > 0){
					int cursorCount = cursor.getCount();
					String[] ret = new String[cursorCount];
					cursor.moveToFirst();
					for(int i=0;i<cursorCount;i++){
						ret[i] =  cursor.getString(cursor.getColumnIndexOrThrow("CONTENTS_BOX_NAME"));
						cursor.moveToNext();
					}
					// Returning from inside try still runs the finally block, which closes the
					// cursor after the array has been filled.
					return ret;
				}
				if(cursor != null){
					cursor.close();
					cursor = null;
				}
			} catch (Exception e) {
				Log.e("[ContentsBoxService.getContentsBoxName]"+e.toString());
			} finally{
				if(cursor != null){
					cursor.close();
					cursor = null;
				}
			}
			return null;
		}

		@Override
		public int[] getStorageCapacity(String agent , int type,  String contentsBoxName) throws RemoteException {
			Log.d("[ContentsBoxService.getStorageCapacity]  type : "+type+" contentsBoxName : "+contentsBoxName);
			ContentsBoxSession session = sesionManager.getSession(agent);
			if(session == null){
				Log.e("[ContentsBoxService.getStorageCapacity] invalid session id!");
				return null;
			}
			Cursor cursor = null;
			try {
				// Internal Storage
				System.gc();
				// The figures come from the file system holding the contents directory, not from
				// the database.
				StatFs stat = new StatFs(DataDirectoryPath.PATH_CONTENTS_FILE);
				stat.restat(DataDirectoryPath.PATH_CONTENTS_FILE);
				int totalBlockCount = stat.getBlockCount();
				int blocksize = stat.getBlockSize();
				int availableBlock = stat.getAvailableBlocks();
				
				int freeBlock = stat.getAvailableBlocks();
				int usedBlock = totalBlockCount-freeBlock;

				Log.d("[ContentsBoxService.getStorageCapacity] totalBlocks : "+totalBlockCount);
				Log.d("[ContentsBoxService.getStorageCapacity] blockSize : "+blocksize);
				Log.d("[ContentsBoxService.getStorageCapacity] availableBlocks : "+availableBlock);
				Log.d("[ContentsBoxService.getStorageCapacity] freeBlocks : "+freeBlock);
				Log.d("[ContentsBoxService.getStorageCapacity] usedBlocks : "+usedBlock);	
				
				int ret[] = new int[5];
				ret[0] = blocksize;
				ret[1] = totalBlockCount;
				ret[2] = freeBlock;
				ret[3] = usedBlock;
				
				// Type 0 sums by CONTENT_CATEGORY and any other type by SERVICE_CATEGORY. Both
				// count only rows whose VOL_SERIAL is the literal 'INTERNAL', and the box name is
				// bound as a query argument.
				if(contentsBoxName != null) {
					// 전체 바이트를 구하는 sql query
					StringBuffer query = new StringBuffer(); 
					if(type == 0) {
						query.append("SELECT SUM(FILE_SIZE) FROM ");
						query.append("TBL_CONTENTS_INFO");
						query.append(" WHERE CONTENT_CATEGORY = ? AND VOL_SERIAL = 'INTERNAL' ");				
					} else {  // 서비스 저장용량
						query.append("SELECT SUM(FILE_SIZE) FROM ");
						query.append("TBL_CONTENTS_INFO");
						query.append(" WHERE SERVICE_CATEGORY = ? AND VOL_SERIAL = 'INTERNAL' ");
					}
					String[] args = new String[1];
					args[0] = contentsBoxName;		
					// Reads the database through the service's own helper rather than the content
					// provider. mDbHelper must therefore still be open, which holds between
					// onCreate and onDestroy.
					SQLiteDatabase db = mDbHelper.getReadableDatabase(); // 읽기전용
					cursor = db.rawQuery(query.toString(), args);
					if (cursor != null && cursor.getCount() > 0) {
						cursor.moveToFirst();
						ret[4] = cursor.getInt(0);
					} else {
						Log.d("[ContentsBoxService.getStorageCapacity] cursor is null");
					}
					if(cursor != null){
						cursor.close();
						cursor = null;
					}
				}

				System.gc();
				return ret;
			} catch (Exception e) {
				Log.e("[ContentsBoxService.getStorageCapacity]"+e.toString());
			} finally{
				if(cursor != null){
					cursor.close();
				}
			}
			return null;
		}

		@Override
		public int insert(String agent , String URL, ContentValues cv) throws RemoteException {
			Log.d("[ContentsBoxService.insert]  URL : "+URL);
			ContentsBoxSession session = sesionManager.getSession(agent);
			if(session == null){
				Log.e("[ContentsBoxService.insert] invalid session id!");
				return -1;
			}
			try {
				cv.remove("RINGTONE_PATH");
				cv.remove("NOTIFICATION_PATH");
				// The table is chosen by the URL's suffix. URLs for any other table skip every
				// VOL_SERIAL rule and go straight to the insert.
				if(URL.endsWith("TBL_CONTENTS_INFO")){ // content info table
					// 외부저장 장치 시리얼은 DB에서 자동관리가 힘든 관계로 여기서 적용함.
					String VOL_VOLUMN = cv.getAsString("VOL_SERIAL");
					if(VOL_VOLUMN == null) {
						Log.e("[ContentsBoxService.insert] CN_VOL_SERIAL is null");
						return -1;
					} else if(VOL_VOLUMN.equals("")) {
						Log.e("[ContentsBoxService.insert] CN_VOL_SERIAL is blank");
						return -1;
					} else if(!VOL_VOLUMN.equalsIgnoreCase("EXTERNAL") && !VOL_VOLUMN.equalsIgnoreCase("INTERNAL")) { 
						Log.e("[ContentsBoxService.insert] VOL_SERIAL !=  \"INTERNAL\" or \"EXTERNAL\"");
						return -1;
					} else if(VOL_VOLUMN.equalsIgnoreCase("EXTERNAL")) { 
						// 외부저장장치 디렉토리 구성과 VOL_SERIAl(볼륨시리얼번호) 추출
						cv.remove("VOL_SERIAL");   // 외부저장장치의 고유시리얼은 호출할 때 마다 넣어주어야 함 수동관리 안됨
						String filePath_temp = cv.getAsString("FILE_PATH");
						if(filePath_temp == null || filePath_temp.equals("")) {
							return -1;
						} else {
							File checkFile = new File(filePath_temp);
							Log.d("[ContentsBoxService.insert] fileDir.isDirectory() = "+checkFile.isDirectory());
							// Keeps everything before the last separator. For example,
							// "/x/music/a.mp3" gives "/x/music". A path with no separator makes
							// substring throw, which the catch turns into -1.
							String rootPath = filePath_temp.substring(0, filePath_temp.lastIndexOf(File.separator));
							File rootRealFile= new File(rootPath);
							if(!rootRealFile.isDirectory()) {
								// The parent directory is created before the serial lookup, so it
								// remains even if the lookup fails and the insert is refused.
								rootRealFile.mkdirs();
							} 
							// Calls this stub's own remote method with the same agent. On API 19
							// and later that method returns null, so every EXTERNAL insert is
							// refused there with -1.
							String VOL_VOLUMN2 = getExternalVolumeSerial(agent, rootPath);
							if(VOL_VOLUMN2 == null || VOL_VOLUMN2.equals("")) {
								Log.e("[ContentsBoxService.insert] can not found external storage");
								return -1; 
							}
							cv.put("VOL_SERIAL", VOL_VOLUMN2);
							Log.d("[ContentsBoxService.insert] VOL_VOLUMN : "+VOL_VOLUMN2);
						}						
					}
				} else if(URL.endsWith("TBL_PLAYLIST_INFO")) { // playlist info table
					String VOL_VOLUMN = cv.getAsString("VOL_SERIAL");
					if(VOL_VOLUMN == null || VOL_VOLUMN.equals("")) {
						Log.w("[ContentsBoxService.insert] CN_VOL_SERIAL is null or blank");
						// A playlist row without VOL_SERIAL is stored as INTERNAL instead of being
						// refused, unlike a contents row.
						VOL_VOLUMN = "INTERNAL";
						cv.put("VOL_SERIAL", "INTERNAL");
					}
					if(VOL_VOLUMN.equalsIgnoreCase("EXTERNAL")) { 
						cv.remove("VOL_SERIAL");   // 외부저장장치의 고유시리얼은 호출할 때 마다 넣어주어야 함, 수동관리 안됨
						// Playlists have no FILE_PATH, so the serial is read from the external
						// storage root itself.
						String rootPath = Environment.getExternalStorageDirectory().getPath();
						
						String VOL_VOLUMN2 = getExternalVolumeSerial(agent, rootPath);
						if(VOL_VOLUMN2 == null || VOL_VOLUMN2.equals("")) {
							Log.e("[ContentsBoxService.insert] can not found external storage");
							return -1; 
						}
						cv.put("VOL_SERIAL", VOL_VOLUMN2);
						Log.d("[ContentsBoxService.insert] VOL_VOLUMN : "+VOL_VOLUMN2);					
					}
				} 
				// The private insert helper returns the id parsed from the provider's result URI,
				// or -1 when the insert or the parse throws.
				return insert(Uri.parse(URL), cv);
			} catch (Exception e) {
				Log.e("[ContentsBoxService.insert]"+e.toString());
			}
			return -1;
		}

		@Override
		public int delete(String agent , String URL, String selection, String[] selectionArgs)
				throws RemoteException {
			Log.d("[ContentsBoxService.delete]  selection : "+selection);
			ContentsBoxSession session = sesionManager.getSession(agent);
			if(session == null){
				Log.e("[ContentsBoxService.delete] invalid session id!");
				return -1;
			}
			try {
				Uri uri = Uri.parse(URL);
				return delete(uri, selection, selectionArgs);
			} catch (Exception e) {
				Log.e("[ContentsBoxService.delete]"+e.toString());
			}
			return -1;
		}

		@Override
		public int update(String agent , String URL, ContentValues cv,
				String selection, String[] selectionArgs) throws RemoteException {
			Log.d("[ContentsBoxService.update]  selection : "+selection);
			ContentsBoxSession session = sesionManager.getSession(agent);
			if(session == null){	
				Log.e("[ContentsBoxService.update] invalid session id!");
				return -1;
			}
			try {
				cv.remove("RINGTONE_PATH");
				cv.remove("NOTIFICATION_PATH");
				if(URL.endsWith("TBL_CONTENTS_INFO")){ // content info table
					// 외부저장 장치 시리얼은 DB에서 자동관리가 힘든 관계로 여기서 적용함.
					String VOL_VOLUMN = cv.getAsString("VOL_SERIAL");
					if(VOL_VOLUMN == null) {
						Log.w("[ContentsBoxService.update] VOL_SERIAL is null");
					} else if(VOL_VOLUMN.equals("")) {
						Log.w("[ContentsBoxService.update] VOL_SERIAL is blank");
					}
					if(VOL_VOLUMN != null && VOL_VOLUMN.equalsIgnoreCase("EXTERNAL")) { 
						// 외부저장장치 디렉토리 구성과 VOL_SERIAl(볼륨시리얼번호) 추출
						cv.remove("VOL_SERIAL");   // 외부저장장치의 고유시리얼은 호출할 때 마다 넣어주어야 함 수동관리 안됨
						String filePath_temp = cv.getAsString("FILE_PATH");
						// When the values carry no FILE_PATH, the path of the first row matching
						// the selection supplies the directory whose serial is needed. With
						// several matches, only that first row's path is used.
						if(filePath_temp == null) {  // file path가 없는 경우 직접 db를 조회한다
							Cursor cursor = query(Uri.parse(URL), null, selection, selectionArgs, null);
							if(cursor != null && cursor.getCount() > 0){				 
								cursor.moveToFirst();
								filePath_temp = cursor.getString(cursor.getColumnIndex("FILE_PATH"));
							}
							if(cursor != null){
								cursor.close();
							}
						}
						if(filePath_temp == null || filePath_temp.equals("")) {
							return -1;
						} else {
							File checkFile = new File(filePath_temp);
							Log.d("[ContentsBoxService.update] fileDir.isDirectory() = "+checkFile.isDirectory());
							// Same parent-directory split as in insert. The directory is created
							// before the serial lookup.
							String rootPath = filePath_temp.substring(0, filePath_temp.lastIndexOf(File.separator));
							File rootRealFile= new File(rootPath);
							if(!rootRealFile.isDirectory()) {
								rootRealFile.mkdirs();
							} 
							String VOL_VOLUMN2 = getExternalVolumeSerial(agent, rootPath);
							if(VOL_VOLUMN2 == null || VOL_VOLUMN2.equals("")) {
								Log.e("[ContentsBoxService.update] can not found external storage");
								return -1; 
							}
							cv.put("VOL_SERIAL", VOL_VOLUMN2);
							Log.d("[ContentsBoxService.update] VOL_VOLUMN : "+VOL_VOLUMN2);
						}
					}
				} else if(URL.endsWith("TBL_PLAYLIST_INFO")) { // playlist info table
					String VOL_VOLUMN = cv.getAsString("VOL_SERIAL");
					if(VOL_VOLUMN == null || VOL_VOLUMN.equals("")) {
						Log.w("[ContentsBoxService.update] CN_VOL_SERIAL is null or blank");
					}
					if(VOL_VOLUMN != null && VOL_VOLUMN.equalsIgnoreCase("EXTERNAL")) { 
						cv.remove("VOL_SERIAL");   // 외부저장장치의 고유시리얼은 호출할 때 마다 넣어주어야 함, 수동관리 안됨						
						String rootPath = Environment.getExternalStorageDirectory().getPath();
						String VOL_VOLUMN2 = getExternalVolumeSerial(agent, rootPath);
						if(VOL_VOLUMN2 == null || VOL_VOLUMN2.equals("")) {
							Log.e("[ContentsBoxService.update] can not found external storage");
							return -1; 
						}
						cv.put("VOL_SERIAL", VOL_VOLUMN2);
						Log.d("[ContentsBoxService.update] VOL_VOLUMN : "+VOL_VOLUMN2);		
					}
				} 
				return update(Uri.parse(URL), cv, selection, selectionArgs);
			} catch (Exception e) {
				Log.e("[ContentsBoxService.update]"+e.toString());
			}
			return -1;
		}

		/***************************************************************************
		 * openContentFile ->  ContentsFile을 열어주는 함수<br>
		 * 			1. 읽기 모드면 기존 파일을 그대로 열어준다.
		 *  		2. 내부저장장치(VOL_SERIAL 이 없거나 INTERNAL)면 서비스 카테고리 디렉토리에
		 *  		   중복되지 않는 파일명으로 파일을 만들고 FILE_PATH 를 갱신한다.
		 *  		3. 외부저장장치면 FILE_PATH 에 새 파일을 만들어 준다.
		 **************************************************************************/
		
		@Override
		public ParcelFileDescriptor openContentFile(String agent, int id, int mode, String openFileId) throws RemoteException {
			// Returns a descriptor for the file of content row id. Two exact mode values reopen
			// the stored FILE_PATH. Any other mode creates a new file: internal rows get a fresh
			// unique name under the service-category directory and FILE_PATH is rewritten, while
			// external rows get the stored path only when nothing exists there yet.
			Log.d("[ContentsBoxService.openContentFile]"+"   id : "+id+", openFileId : "+openFileId);
			ContentsBoxSession session = sesionManager.getSession(agent);
			if(session == null){
				Log.e("[ContentsBoxService.update] invalid session id!");
				return null;
			}
			Cursor cursor = null;
			Cursor catCursor = null;
			try {
				// The row is chosen by the id appended to the URI, so the query passes no
				// selection.
				Uri con_uri = ContentUris.withAppendedId(Uri.parse(ContentsBoxConstants.CONTENT_URI.toString()+"/"+"TBL_CONTENTS_INFO"), id);
				cursor = query(con_uri, 
						new String[]{"_id",
									"SERVICE_CATEGORY",
									"FILE_PATH",
									"FILE_NAME",
									"FILE_SIZE",
									"VOL_SERIAL",	
									},  null, null, null);
				// An unknown id yields null before any file work starts.
				if(cursor == null || cursor.getCount() <= 0){
					return null;
				}
				cursor.moveToFirst();
				String serviceCategory = cursor.getString(cursor.getColumnIndexOrThrow("SERVICE_CATEGORY"));
				String filePath = cursor.getString(cursor.getColumnIndexOrThrow("FILE_PATH"));
				String fileName = cursor.getString(cursor.getColumnIndexOrThrow("FILE_NAME"));
				String volSerial = cursor.getString(cursor.getColumnIndexOrThrow("VOL_SERIAL"));
				
				if(cursor!=null){
					cursor.close();
					cursor = null;
				}

				Log.d("[ContentsBoxService.openContentFile] service Category["+serviceCategory+"]");
				Log.d("[ContentsBoxService.openContentFile] file Path["+filePath+"]");
				Log.d("[ContentsBoxService.openContentFile] file Name["+fileName+"]");
				Log.d("[ContentsBoxService.openContentFile] volSerial["+volSerial+"]");

				Log.d("[ContentsBoxService.openContentFile] mode = " + mode);	
				// The mode must equal one of these two values exactly. For example, write with
				// create and truncate, or read-write, does not match and takes the creation branch
				// below.
				if(mode == (ParcelFileDescriptor.MODE_WRITE_ONLY | ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_APPEND)
						|| mode == ParcelFileDescriptor.MODE_READ_ONLY){
					Log.d("[ContentsBoxService.openContentFile] mode = " + mode );
					File file = new File(filePath);
					// The stored path must resolve inside the contents directory or the external
					// storage root, after canonicalisation, before it is opened.
					if(!isContentFileLocation(file)){
						Log.e("[ContentsBoxService.openContentFile] FILE_PATH is invalid = " + filePath);
						return null;
					}
					if(file!=null && file.isDirectory()){
						Log.e("[ContentsBoxService.openContentFile] isDirectory");
						return null;
					}
					if(!file.exists()){
						Log.e("[ContentsBoxService.openContentFile] File Not Found");
						return null;
					}
					ParcelFileDescriptor cfd = null;
					cfd = ParcelFileDescriptor.open(file, mode);
					// Recording the descriptor lets closeContentFile later find it by id and
					// openFileId.
					session.addOpenContentsFileInfo(id, fileName, filePath, cfd, openFileId);
					return cfd;
				} else {
					ParcelFileDescriptor cfd = null;
					// A null, empty or INTERNAL serial means the file is placed in the service's
					// own contents directory.
					if(volSerial == null || volSerial.equals("") || volSerial.equalsIgnoreCase("INTERNAL")) { // 내부저장장치
						// Without a stored name the id is used. For example, id 7 becomes the file
						// name "7".
						if(fileName==null || fileName.length() < 1){
							fileName = Integer.toString(id);
						}
							
						Uri cat_uri = Uri.parse(ContentsBoxConstants.CONTENT_URI.toString()+"/"+"TBL_CATEGORY_INFO");
						// Scans the category-type-1 boxes for one whose name matches
						// SERVICE_CATEGORY, ignoring case. Its lowercase name becomes the
						// subdirectory, the same name createServiceStorage creates at start-up.
						catCursor = query(cat_uri, 
								new String[]{"_id",
											"CONTENTS_BOX_NAME"}, 
											"CATEGORY_TYPE = 1", null, null);
						if(catCursor != null && catCursor.getCount() > 0){
							catCursor.moveToFirst();
							for(int i=0;i<catCursor.getCount();i++){
								String catName = catCursor.getString(catCursor.getColumnIndex("CONTENTS_BOX_NAME"));
								if(catName.equalsIgnoreCase(serviceCategory)){
									// The path is replaced only on a match. When no box matches,
									// filePath keeps the value read from the row, and the steps
									// below work on that.
									filePath = DataDirectoryPath.PATH_CONTENTS_FILE+"/"+serviceCategory.toLowerCase();
									File file = new File(filePath);
									if(!file.exists()) {
										file.mkdirs();
										try{
											int gid = android.os.Process.myUid();
											int uid = android.os.Process.myUid(); 
											// A directory created here gets the same permission
											// value that createServiceStorage gives the category
											// directories.
											FileUtils.setPermissions(filePath, 505, uid, gid);
										} catch(Exception e) {
											Log.e("[ContentsBoxService.openContentFile]"+e.toString());
										}											
									}
									filePath+="/"+fileName;
									break;
								}
								catCursor.moveToNext();
							}			
						}
						if(catCursor!=null){
							catCursor.close();
							catCursor = null;
						}
					
						if(filePath == null || filePath.equals("")){
							Log.e("[ContentsBoxService.openContentFile] can not found contents box name serviceCategory = "+serviceCategory);
							return null;
						}else{
							Log.d("[ContentsBoxService.openContentFile] filePath ["+filePath+"]");
							File file = new File(filePath);
							String name= file.getName();
							String path = filePath.substring(0, filePath.lastIndexOf(File.separator));
							// Finds a free name by inserting a counter before the extension.
							// "a.mp3" tries "a[0].mp3", "a[1].mp3" and so on up to "a[299].mp3",
							// and "7" tries "7[0]". If all 300 are taken, the last candidate still
							// exists, and the existence check below returns null.
							if(file != null && file.exists()) {
								int idx = name.lastIndexOf('.');
								for(int i=0; i<300; i++) {
									if(idx == -1) {
										file = new File(path, name+"["+i+"]");
									} else {
										file = new File(path, name.substring(0, idx)+"["+i+"]"+ name.substring(idx, name.length()));										
									}									
									if(!file.exists()) {
										break;
									}
								}
							}	
							filePath = file.getAbsolutePath();
							Log.d("[ContentsBoxService.openContentFile] filePath ["+filePath+"]");
							// The canonical check rejects names or categories containing ".." that
							// would climb out of the contents directory.
							if(!isInsideDirectory(file, DataDirectoryPath.PATH_CONTENTS_FILE)) {
								Log.e("[ContentsBoxService.openContentFile] FILE_PATH is invalid = " + filePath);
								return null;
							}
							// Only a file that does not yet exist is opened in this branch, so the
							// caller always writes a new file.
							if(file != null && !file.exists()){ 
								cfd = ParcelFileDescriptor.open(file, mode);
								session.addOpenContentsFileInfo(id, fileName, filePath, cfd, openFileId);
								if(cfd != null){ // modifiy database file path
									ContentValues cv = new ContentValues();
									cv.put("FILE_PATH", file.getAbsolutePath());
									// FILE_PATH is rewritten to the created file. If no row was
									// updated, the descriptor is closed and its session record
									// removed, so the caller gets null and holds nothing open.
									int result = update(con_uri, cv, null, null);
									if(result < 1){ 
										cfd.close();
										session.removeOpenContentsFileInfo(id, fileName, filePath, cfd, openFileId);
										return null;	
									}									
								}
								return cfd;
							} else {
								Log.e("[ContentsBoxService.openContentFile] file.exists");
								return null;
							}	
						}
					} else { // external
						
						// An empty path is only logged here. The directory and location checks
						// below then decide whether to continue.
						if(filePath == null || filePath.length() <= 0) {
							Log.e("[ContentsBoxService.openContentFile] file path is null");	
						}
						
						File file = new File(filePath);
						
						if(file!=null && file.isDirectory()){
							Log.e("[ContentsBoxService.openContentFile] isDirectory");
							return null;
						}
						
						if(!isContentFileLocation(file)) {
							Log.e("[ContentsBoxService.openContentFile] FILE_PATH is invalid = " + filePath);
							return null;
						}
						
						// The external branch opens only a path where nothing exists yet, first
						// creating any missing parent directories.
						if(!file.exists()) {
							// 정보 확인 용 로그
							String path = filePath.substring(0, filePath.lastIndexOf(File.separator));
							Log.d("[ContentsBoxService.openContentFile] filepath = "+filePath);
							Log.d("[ContentsBoxService.openContentFile] path = "+path);
							
							// make directory 	
							File fileDir = new File(path);
							if(!fileDir.exists()) {
								fileDir.mkdirs();
							} 
							cfd = ParcelFileDescriptor.open(file, mode);
							session.addOpenContentsFileInfo(id, fileName, filePath, cfd, openFileId);
						} else {	// 이미 파일이 존재하는 경우는 열지 않음
							Log.d("[ContentsBoxService.openContentFile] file already exists....");	
						}
						
						// cfd stays null when the file already existed, so the caller gets null
						// and no session record is added.
						return cfd;
					}					
				}
				
			} catch (FileNotFoundException e) {
				Log.e("[ContentsBoxService.openContentFile]"+e.toString());
			} catch (Exception e) {
				Log.e("[ContentsBoxService.openContentFile]"+e.toString());
			}finally{
				if(cursor != null){
					cursor.close();
				}
				if(catCursor != null){
					catCursor.close();
				}
			}
			return null;
		}

		/***************************************************************************
		 * 썸네일 파일을 읽기 전용으로 열어준다.
		 **************************************************************************/
		@Override
		public ParcelFileDescriptor openThumbnail(String agent , int id, String openFileId ) throws RemoteException
		{
			// Opens THUMBNAIL_PATH of row id for reading only. The path must be non-empty, resolve
			// inside the thumbnail directory, name a non-directory and exist. The descriptor is
			// recorded for closeThumbnail.
			Log.d("[ContentsBoxService.openThumbnail]"+"  id : "+id+", openFileId : "+openFileId);
			ContentsBoxSession session = sesionManager.getSession(agent);
			if(session == null){
				Log.e("[ContentsBoxService.openThumbnail] invalid session id!");
				return null;
			}
			Cursor cursor = null;
			try {
				Uri uri =  ContentUris.withAppendedId(Uri.parse(ContentsBoxConstants.CONTENT_URI.toString()+"/"+"TBL_CONTENTS_INFO"), id);
				cursor = query(uri, new String[]{
						"_id",
						"THUMBNAIL_PATH",
						"THUMBNAIL_NAME"}, 
						null, null, null);
				if(cursor == null || cursor.getCount() <= 0){
					Log.e("[ContentsBoxService.openThumbnail] cursor is null!");
					return null;
				}
				cursor.moveToFirst();
				
				String filePath = cursor.getString(cursor.getColumnIndexOrThrow("THUMBNAIL_PATH"));
				String fileName = cursor.getString(cursor.getColumnIndexOrThrow("THUMBNAIL_NAME"));
				
				Log.d("[ContentsBoxService.openThumbnail] file path["+filePath+"]");
				Log.d("[ContentsBoxService.openThumbnail] file name["+fileName+"]");
				
				if(cursor!=null){
					cursor.close();
					cursor = null;
				}
				
				if(filePath == null || filePath.length() <= 0) {
					Log.e("[ContentsBoxService.openThumbnail] file path is null!");
					return null;
				}
				
				File file = new File(filePath);
				if(!isInsideDirectory(file, DataDirectoryPath.PATH_THUMBNAIL_FILE)) {
					Log.e("[ContentsBoxService.openThumbnail] THUMBNAIL_PATH is invalid = " + filePath);
					return null;
				}
				if(file!=null && file.isDirectory()){
					Log.e("[ContentsBoxService.openThumbnail] isDirectory");
					return null;
				}
				if(!file.exists()){
					Log.e("[ContentsBoxService.openThumbnail] File Not Found");
					return null;
				}
				
				ParcelFileDescriptor pfd = null;
				pfd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
				session.addOpenThumbnailFileInfo(id, fileName, filePath, pfd, openFileId);

				return pfd;

			} catch (FileNotFoundException e) {
				Log.e("[ContentsBoxService.openThumbnail]"+e.toString());
			}catch(Exception e){
				Log.e("[ContentsBoxService.openThumbnail]"+e.toString());
			}finally{
				if(cursor != null){
					cursor.close();
				}
			}
			return null;

		}
		
		@Override
		public ParcelFileDescriptor openThumbnail(String agent , int id, int mode, String openFileId)
				throws RemoteException {
			// With a stored THUMBNAIL_PATH, opens that file in the given mode, but refuses create
			// mode on an existing file. With no stored path, only create mode is allowed: a unique
			// file is made in the thumbnail directory, and its path and name are written back to
			// the row.
			Log.d("[ContentsBoxService.openThumbnail2]"+"   id : "+id+", openFileId : "+openFileId);
			ContentsBoxSession session = sesionManager.getSession(agent);
			if(session == null){
				Log.e("[ContentsBoxService.openThumbnail] invalid session id!");
				return null;
			}
			Cursor cursor = null;
			try {
				Uri uri =  Uri.parse(ContentsBoxConstants.CONTENT_URI.toString()+"/"+"TBL_CONTENTS_INFO");
				cursor = query(uri, new String[]{
						"_ID",
						"FILE_NAME",
						"FILE_PATH",
						"THUMBNAIL_NAME",
						"THUMBNAIL_PATH"}, 
						"_ID"+"=?", new String[]{
						String.valueOf(id)}, null);
				if(cursor == null || cursor.getCount() <= 0){
					Log.e("[ContentsBoxService.openThumbnail2] cursor is null");
					if(cursor != null){
						cursor.close();
						cursor = null;
					}
					return null;
				}
				cursor.moveToFirst();
				
				String filePath = cursor.getString(cursor.getColumnIndexOrThrow("THUMBNAIL_PATH"));
				String fileName = cursor.getString(cursor.getColumnIndexOrThrow("THUMBNAIL_NAME"));
				
				Log.d("[ContentsBoxService.openThumbnail2] file path["+filePath+"]");
				Log.d("[ContentsBoxService.openThumbnail2] file name["+fileName+"]");
				
				if(cursor != null){
					cursor.close();
					cursor = null;
				}
				
				if(filePath != null && filePath.length() > 0) {
					Log.d("[ContentsBoxService.openThumbnail2] filePath = " + filePath);
					// 썸네일 디렉토리 밖의 경로는 열지 않음
					if(!isInsideDirectory(new File(filePath), DataDirectoryPath.PATH_THUMBNAIL_FILE)) {
						Log.e("[ContentsBoxService.openThumbnail2] THUMBNAIL_PATH is invalid = " + filePath);
						return null;
					}
					
					File file = new File(filePath);
					// 이미 파일이 존재하면 MODE_CREATE 하지 않음
					if((ParcelFileDescriptor.MODE_READ_WRITE | ParcelFileDescriptor.MODE_CREATE) == mode && file.exists()) {
						Log.e("[ContentsBoxService.openThumbnail2] cannot create... FILE IS EXISTED.");
						return null;
					}
					
					if(file.isDirectory()){
						Log.e("[ContentsBoxService.openThumbnail2] is directory");
						return null;
					}

					ParcelFileDescriptor cfd =  ParcelFileDescriptor.open(file,mode);
					session.addOpenThumbnailFileInfo(id, fileName, filePath, cfd, openFileId);
					
					Log.d("[ContentsBoxService.openThumbnail2] fileName : " + fileName);
					Log.d("[ContentsBoxService.openThumbnail2] filePath : " + filePath);
					
					return cfd;
				}
				
			    Log.d("[ContentsBoxService.openThumbnail2] filePath is null");
			    
				if((ParcelFileDescriptor.MODE_READ_WRITE | ParcelFileDescriptor.MODE_CREATE) != mode) {
					return null;
				}
				
				// 중복파일이 존재하는 확인
				if(fileName == null || fileName.length() < 1){
					// Without a stored name the fallback is "thumb_" plus the id. For example, id
					// 12 gives "thumb_12", with no extension.
					fileName = "thumb_"+Integer.toString(id);
				}
				
				filePath = DataDirectoryPath.PATH_THUMBNAIL_FILE + "/";
				
				Log.d("[ContentsBoxService.openThumbnail2] filePath = " + filePath);
				
				File file = new File(filePath, fileName);	
				
				if(file != null && file.exists()) {
					int idx = fileName.lastIndexOf('.');
					
					for(int i=0; i<300; i++) {
						if(idx == -1) {
							file = new File(filePath, fileName+"["+i+"]");
						} else {
							file = new File(filePath, fileName.substring(0, idx)+"["+i+"]"+ fileName.substring(idx, fileName.length()));										
						}									
						if(!file.exists()) {
							break;
						}
					}
				}	
				
				// Catches a THUMBNAIL_NAME containing separators or ".." that would place the file
				// outside the thumbnail directory.
				if(!isInsideDirectory(file, DataDirectoryPath.PATH_THUMBNAIL_FILE)) {
					Log.e("[ContentsBoxService.openThumbnail2] THUMBNAIL_NAME is invalid = " + fileName);
					return null;
				}
				
				if(file == null || file.exists()) {
					return null;
				}
				
				ParcelFileDescriptor cfd = ParcelFileDescriptor.open(file, mode);

				// The session record keeps the name before any counter was added, while the path
				// is the file actually created.
				session.addOpenThumbnailFileInfo(id, fileName, file.getAbsolutePath(), cfd, openFileId);
				
				Log.d("[ContentsBoxService.openContentFile] fileName : " + fileName);
				Log.d("[ContentsBoxService.openContentFile] filePath : " + file.getAbsolutePath());
				
				if(cfd == null) {
					return null;
				}
				
				ContentValues cv = new ContentValues();
				
				cv.put("THUMBNAIL_PATH", file.getAbsolutePath());
				// THUMBNAIL_NAME also keeps the name before the counter. For example, "x.jpg"
				// stays stored as the name while the path ends in "x[0].jpg".
				cv.put("THUMBNAIL_NAME", fileName);
				
				int result = update(uri, cv, "_ID"+"=?", new String[]{
						String.valueOf(id)});
				
				// With no row updated, the new descriptor is closed and its record dropped. The
				// created file stays on disk.
				if(result < 1) { 
					cfd.close();
					session.removeOpenThumbnailFileInfo(id, fileName, file.getAbsolutePath(), cfd, openFileId);
					Log.d("[ContentsBoxService.openContentFile] fileName : " + fileName);
					Log.d("[ContentsBoxService.openContentFile] filePath : " + file.getAbsolutePath());
					return null;	
				}		
				
				return cfd;
		
			} catch (FileNotFoundException e) {
				Log.e("[ContentsBoxService.openThumbnail2]"+e.toString());
			}catch(Exception e){
				Log.e("[ContentsBoxService.openThumbnail2]"+e.toString());
			}finally{
				if(cursor != null){
					cursor.close();
				}
			}
			
			return null;
		}

		@Override
		public ParcelFileDescriptor openCertFile(String agent , int id, int mode, String openFileId) throws RemoteException {
			// Same flow as the mode-taking openThumbnail, but for TBL_CERT_INFO's FILE_PATH and
			// FILE_NAME inside the certificate directory. Here a stored path must also already
			// exist.
			Log.d("[ContentsBoxService.openCertFile]"+"  id : "+id+", openFileId : "+openFileId);
			ContentsBoxSession session = sesionManager.getSession(agent);
			if(session == null){
				Log.e("[ContentsBoxService.openCertFile] invalid session id!");
				return null;
			}
			Cursor cursor = null;
			try {
				Uri uri =  ContentUris.withAppendedId(Uri.parse(ContentsBoxConstants.CONTENT_URI.toString()+"/"+"TBL_CERT_INFO"), id);
				cursor = query(uri, new String[]{
						"_id",
						"FILE_PATH",
						"FILE_NAME"}, 
						"_ID"+"="+id, null, null);
				if(cursor != null && cursor.getCount() > 0){
					cursor.moveToFirst();
					Log.d("[ContentsBoxService.openCertFile] cursor >> "+cursor.getCount());
				}else{
					if(cursor != null){
						cursor.close();
						cursor = null;
					}
					return null;
				}

				String filePath = cursor.getString(cursor.getColumnIndexOrThrow("FILE_PATH"));
				String fileName = cursor.getString(cursor.getColumnIndexOrThrow("FILE_NAME"));

				if(cursor!=null){
					cursor.close();
					cursor = null;
				}
				if(filePath!=null)
					Log.d("[ContentsBoxService.openCertFile] ["+filePath+"] filePath.length() : "+filePath.length());
				else
					Log.d("[ContentsBoxService.openCertFile] filePath IS NULL");
				
				if(filePath != null && filePath.length() > 0){
					File file = new File(filePath);
					if(!isInsideDirectory(file, DataDirectoryPath.PATH_CERT_FILE)) {
						Log.e("[ContentsBoxService.openCertFile] FILE_PATH is invalid = " + filePath);
						return null;
					}
					// With a stored path, create mode never succeeds: an existing file is refused
					// here, and a missing one is refused by the existence check below.
					if((ParcelFileDescriptor.MODE_READ_WRITE | ParcelFileDescriptor.MODE_CREATE) == mode && file.exists()) {
						Log.d("[ContentsBoxService.openCertFile] FILE IS EXISTED.");
						return null;
					}
					if(file!=null && file.isDirectory()){
						Log.e("[ContentsBoxService.openCertFile] isDirectory");
						return null;
					}
					if(!file.exists()){
						Log.e("[ContentsBoxService.openCertFile] File Not Found");
						return null;
					}
					
					ParcelFileDescriptor cfd = null;
					cfd =  ParcelFileDescriptor.open(file,mode);
					session.addOpenCertFileInfo(id, fileName, filePath, cfd, openFileId);					

					Log.d("[ContentsBoxService.openCertFile] cfd : "+cfd);
					Log.d("[ContentsBoxService.openCertFile] MODE_CREATE :::: session.addOpenContentsFileInfo : "+cfd);
					Log.d("[ContentsBoxService.openCertFile] session.addOpenCertFileInfo cfd : "+cfd);
					Log.d("[ContentsBoxService.openCertFile] session.addOpenCertFileInfo openFileId : "+openFileId);
					Log.d("[ContentsBoxService.openCertFile] session.addOpenCertFileInfo fileName : "+fileName);
					Log.d("[ContentsBoxService.openCertFile] session.addOpenCertFileInfo filePath : "+filePath);
					Log.d("[ContentsBoxService.openCertFile] session.addOpenCertFileInfo id : "+id);

					return cfd;
				}else{

					if((ParcelFileDescriptor.MODE_READ_WRITE | ParcelFileDescriptor.MODE_CREATE) != mode) {
						return null;
					}
					// Without a stored name the id is used. For example, id 3 gives the
					// certificate directory plus "/3".
					if(fileName == null || fileName.length() < 1){
						fileName = Integer.toString(id);
					}
					filePath = DataDirectoryPath.PATH_CERT_FILE + "/"+fileName;
					Log.d("[ContentsBoxService.openCertFile] MODE_CREATE :::: filePath : "+filePath );
					File file = new File(filePath);
					String name= file.getName();
					String path = filePath.substring(0, filePath.lastIndexOf(File.separator));
					
					// 중복 파일명 확인 후 저장
					if(file != null && file.exists()) {
						int idx = name.lastIndexOf('.');
						for(int i=0; i<300; i++) {
							if(idx == -1) {
								file = new File(path, name+"["+i+"]");
							} else {
								file = new File(path, name.substring(0, idx)+"["+i+"]"+ name.substring(idx, name.length()));										
							}									
							if(!file.exists()) {
								break;
							}
						}
					}	
							
					// From here on, filePath is the absolute path of the chosen file. The session
					// record and FILE_PATH use it, while fileName stays the name before the
					// counter.
					filePath = file.getAbsolutePath();
					Log.d("[ContentsBoxService.openCertFile] MODE_CREATE :::: openFilePath : "+file.getAbsolutePath());
					if(!isInsideDirectory(file, DataDirectoryPath.PATH_CERT_FILE)) {
						Log.e("[ContentsBoxService.openCertFile] FILE_NAME is invalid = " + fileName);
						return null;
					}
					
					if(file == null || file.exists()) return null;
					ParcelFileDescriptor cfd = ParcelFileDescriptor.open(file, mode);
					
					session.addOpenCertFileInfo(id, fileName, filePath, cfd, openFileId);					
					Log.d("[ContentsBoxService.openCertFile] MODE_CREATE :::: session.addOpenContentsFileInfo : "+cfd);
					Log.d("[ContentsBoxService.openCertFile] session.addOpenCertFileInfo cfd : "+cfd);
					Log.d("[ContentsBoxService.openCertFile] session.addOpenCertFileInfo openFileId : "+openFileId);
					Log.d("[ContentsBoxService.openCertFile] session.addOpenCertFileInfo fileName : "+fileName);
					Log.d("[ContentsBoxService.openCertFile] session.addOpenCertFileInfo filePath : "+filePath);
					Log.d("[ContentsBoxService.openCertFile] session.addOpenCertFileInfo id : "+id);

					if(cfd != null){ // modifiy database file path
						ContentValues cv = new ContentValues();
						cv.put("FILE_PATH", file.getAbsolutePath());
						// The row is chosen by the id on the URI, so no selection is passed.
						int result = update(uri, cv, null, null);
						if(result < 1){ 
							cfd.close();
							session.removeOpenCertFileInfo(id, fileName, filePath, cfd, openFileId);
							Log.d("[ContentsBoxService.removeOpenCertFileInfo] MODE_CREATE :::: session.removeOpenContentsFileInfo : "+cfd);
							Log.d("[ContentsBoxService.removeOpenCertFileInfo] session.addOpenCertFileInfo cfd : "+cfd);
							Log.d("[ContentsBoxService.removeOpenCertFileInfo] session.addOpenCertFileInfo openFileId : "+openFileId);
							Log.d("[ContentsBoxService.removeOpenCertFileInfo] session.addOpenCertFileInfo fileName : "+fileName);
							Log.d("[ContentsBoxService.removeOpenCertFileInfo] session.addOpenCertFileInfo filePath : "+filePath);
							Log.d("[ContentsBoxService.removeOpenCertFileInfo] session.addOpenCertFileInfo id : "+id);
							return null;	
						}																
					}
					Log.d("[ContentsBoxService.openCertFile] cfd : "+cfd);
					return cfd;
				}

			} catch (FileNotFoundException e) {
				Log.e("[ContentsBoxService.openContentFile]"+e.toString());
			}catch(Exception e){
				Log.e("[ContentsBoxService.openCertFile]"+e.toString());
			}finally{
				if(cursor != null){
					cursor.close();
				}
			}
			return null;

		}

		@Override
		public ParcelFileDescriptor openIconFile(String agent , int id, int mode, String openFileId) throws RemoteException{
			// Same flow as openCertFile, but for TBL_APP_WIDGET_INFO's ICON_PATH and ICON_NAME
			// inside the icon directory. A stored path must exist, and a missing one is created
			// only in create mode.
			Log.d("[ContentsBoxService.openIconFile]"+"   id : "+id+", openFileId : "+openFileId);
			ContentsBoxSession session = sesionManager.getSession(agent);
			if(session == null){
				Log.e("[ContentsBoxService.openIconFile] invalid session id!");
				return null;
			}
			if(mode == (ParcelFileDescriptor.MODE_WRITE_ONLY | ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_APPEND)){
				mode |=  ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_WRITE_ONLY;
			}
			Cursor cursor = null;
			try {
				Uri uri =  ContentUris.withAppendedId(Uri.parse(ContentsBoxConstants.CONTENT_URI.toString()+"/"+"TBL_APP_WIDGET_INFO"), id);
				cursor = query(uri, new String[]{
						"_id",
						"ICON_PATH",
						"ICON_NAME"}, 
						"_ID"+"="+id, null, null);
				if(cursor != null && cursor.getCount() > 0){
					cursor.moveToFirst();
				}else{
					if(cursor != null){
						cursor.close();
						cursor = null;
					}
					return null;
				}

				String filePath = cursor.getString(cursor.getColumnIndexOrThrow("ICON_PATH"));
				String fileName = cursor.getString(cursor.getColumnIndexOrThrow("ICON_NAME"));

				if(cursor!=null){
					cursor.close();
					cursor = null;
				}
				if(filePath!=null)
					Log.d("[ContentsBoxService.openIconFile] ["+filePath+"] filePath.length() : "+filePath.length());
				else
					Log.d("[ContentsBoxService.openIconFile] filePath IS NULL");
				
				if(filePath != null && filePath.length() > 0){
					File file = new File(filePath);
					// The icon path must resolve inside the icon directory before any mode or
					// existence test.
					if(!isInsideDirectory(file, DataDirectoryPath.PATH_ICON_FILE)) {
						Log.e("[ContentsBoxService.openIconFile] ICON_PATH is invalid = " + filePath);
						return null;
					}
					if((ParcelFileDescriptor.MODE_READ_WRITE | ParcelFileDescriptor.MODE_CREATE) == mode && file.exists()) {
						Log.d("[ContentsBoxService.openIconFile] FILE IS EXISTED.");
						return null;
					}
					if(file!=null && file.isDirectory()){
						Log.e("[ContentsBoxService.openIconFile] isDirectory");
						return null;
					}
					if(!file.exists()){
						Log.e("[ContentsBoxService.openIconFile] File Not Found");
						return null;
					}

					ParcelFileDescriptor cfd = null;
					cfd =  ParcelFileDescriptor.open(file,mode);
					session.addOpenIconFileInfo(id, fileName, filePath, cfd, openFileId);
					Log.d("[ContentsBoxService.openIconFile] cfd : "+cfd);

					Log.d("[ContentsBoxService.openIconFile] MODE_CREATE :::: session.addOpenContentsFileInfo : "+cfd);
					Log.d("[ContentsBoxService.openIconFile] session.addOpenContentsFileInfo cfd : "+cfd);
					Log.d("[ContentsBoxService.openIconFile] session.addOpenContentsFileInfo openFileId : "+openFileId);
					Log.d("[ContentsBoxService.openIconFile] session.addOpenContentsFileInfo fileName : "+fileName);
					Log.d("[ContentsBoxService.openIconFile] session.addOpenContentsFileInfo filePath : "+filePath);
					Log.d("[ContentsBoxService.openIconFile] session.addOpenContentsFileInfo id : "+id);
					return cfd;
				}else{
					if((ParcelFileDescriptor.MODE_READ_WRITE | ParcelFileDescriptor.MODE_CREATE) != mode) {
						return null;
					}
					if(fileName == null || fileName.length() < 1){
						fileName = Integer.toString(id);
					}
					filePath = DataDirectoryPath.PATH_ICON_FILE + "/"+fileName;
					Log.d("[ContentsBoxService.openIconFile] MODE_CREATE :::: filePath : "+filePath );
					File file = new File(filePath);
					String name= file.getName();
					// Splits off the directory so that the counter loop can build sibling names
					// such as "icon[0].png".
					String path = filePath.substring(0, filePath.lastIndexOf(File.separator));
					
					// 중복 파일명 확인 후 저장
					if(file != null && file.exists()) {
						int idx = name.lastIndexOf('.');
						for(int i=0; i<300; i++) {
							if(idx == -1) {
								file = new File(path, name+"["+i+"]");
							} else {
								file = new File(path, name.substring(0, idx)+"["+i+"]"+ name.substring(idx, name.length()));										
							}									
							if(!file.exists()) {
								break;
							}
						}
					}	
							
					filePath = file.getAbsolutePath();
					Log.d("[ContentsBoxService.openIconFile] MODE_CREATE :::: openFilePath : "+file.getAbsolutePath());
					if(!isInsideDirectory(file, DataDirectoryPath.PATH_ICON_FILE)) {
						Log.e("[ContentsBoxService.openIconFile] ICON_NAME is invalid = " + fileName);
						return null;
					}
					
					if(file == null || file.exists()) return null;
					ParcelFileDescriptor cfd = ParcelFileDescriptor.open(file, mode);
					
					session.addOpenIconFileInfo(id, fileName, filePath, cfd, openFileId);					
					Log.d("[ContentsBoxService.openIconFile] MODE_CREATE :::: session.addOpenContentsFileInfo : "+cfd);
					Log.d("[ContentsBoxService.openIconFile] session.addOpenContentsFileInfo cfd : "+cfd);
					Log.d("[ContentsBoxService.openIconFile] session.addOpenContentsFileInfo openFileId : "+openFileId);
					Log.d("[ContentsBoxService.openIconFile] session.addOpenContentsFileInfo fileName : "+fileName);
					Log.d("[ContentsBoxService.openIconFile] session.addOpenContentsFileInfo filePath : "+filePath);
					Log.d("[ContentsBoxService.openIconFile] session.addOpenContentsFileInfo id : "+id);

					if(cfd != null){ // modifiy database file path
						ContentValues cv = new ContentValues();
						cv.put("ICON_PATH", file.getAbsolutePath());
						// ICON_PATH is rewritten to the created file. A zero row count closes the
						// descriptor and removes the session record.
						int result = update(uri, cv, null, null);
						if(result < 1){ 
							cfd.close();
							session.removeOpenIconFileInfo(id, fileName, filePath, cfd, openFileId);
							Log.d("[ContentsBoxService.removeOpenIconFileInfo] MODE_CREATE :::: session.removeOpenContentsFileInfo : "+cfd);
							Log.d("[ContentsBoxService.removeOpenIconFileInfo] session.addOpenContentsFileInfo cfd : "+cfd);
							Log.d("[ContentsBoxService.removeOpenIconFileInfo] session.addOpenContentsFileInfo openFileId : "+openFileId);
							Log.d("[ContentsBoxService.removeOpenIconFileInfo] session.addOpenContentsFileInfo fileName : "+fileName);
							Log.d("[ContentsBoxService.removeOpenIconFileInfo] session.addOpenContentsFileInfo filePath : "+filePath);
							Log.d("[ContentsBoxService.removeOpenIconFileInfo] session.addOpenContentsFileInfo id : "+id);
							return null;	
						}																
					}
					Log.d("[ContentsBoxService.openIconFile] cfd : "+cfd);
					return cfd;
				}

			} catch (FileNotFoundException e) {
				Log.e("[ContentsBoxService.openIconFile]"+e.toString());
			}catch(Exception e){
				Log.e("[ContentsBoxService.openIconFile]"+e.toString());
			}finally{
				if(cursor != null){
					cursor.close();
				}
			}
			return null;

		}

		/**
		 * 해당 컨텐츠의 재생횟수를 1 감소시킴 (0이면 감소하지 않음)
		 */
		@Override
		public boolean reducePlayCount(String agent , int id) throws RemoteException {
			// Decrements PLAY_COUNT of row id by one when it is above zero, for example 3 to 2. It
			// returns false for an unknown row, a count of 0, or an update that changes no row,
			// and true once the new count is written.
			Log.d("[ContentsBoxService.reducePlayCount]  _ID : "+id);
			ContentsBoxSession session = sesionManager.getSession(agent);
			if(session == null){
				Log.e("[ContentsBoxService.reducePlayCount] invalid session id!");
				return false;
			}
			Cursor cursor = null;
			try {	
				Uri uri =  ContentUris.withAppendedId(Uri.parse(ContentsBoxConstants.CONTENT_URI.toString()+"/"+"TBL_CONTENTS_INFO"), id);
				cursor = query(uri, new String[]{
						"_ID",
						"PLAY_COUNT"}, 
						null, null, null);
				if(cursor == null || cursor.getCount() <= 0){
					return false;
				}
				cursor.moveToFirst();	
				// The count is read and written back as separate steps, so the stored value is the
				// read value minus one.
				int playCount = cursor.getInt(cursor.getColumnIndexOrThrow("PLAY_COUNT"));
				int _id = cursor.getInt(cursor.getColumnIndexOrThrow("_ID"));
				if(cursor!=null){
					cursor.close();
					cursor = null;
				}	
				Log.d("[ContentsBoxService.reducePlayCount] _ID : " + _id + " PALYCOUNT : " + playCount);
				// 재생횟수가 0이면 더이상 줄일수 없음
				if(playCount == 0){
					return false;
				}
				playCount--;
				ContentValues cv = new ContentValues();
				cv.put("PLAY_COUNT", playCount);
				int count = update(uri, cv, null, null);
				if(count <= 0){
					return false;
				}
				Log.d("[ContentsBoxService.reducePlayCount]"+" PALYCOUNT IS CHANGED, "+" PALYCOUNT : " + playCount);
				return true;
			} catch (Exception e) {
				Log.e("[ContentsBoxService.reducePlayCount]"+e.toString());
			}finally{
				if(cursor != null){
					cursor.close();
				}
			}
			return false;
		}

		//  public method --------------------------------------------------
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			// Returns the provider's cursor, or null when the query throws. Every caller tests for
			// null before reading and closes the cursor itself.
			Cursor cursor = null;
			try {
				cursor = getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);
			} catch (Exception e) {
				Log.e("[ContentsBoxService.query] "+e.toString());
			}
			return cursor;
		}
		/**
		 * Contentprovider insert
		 * 
		 * @return 추가된 row id, 실패 시 -1
		 */
		private int insert(Uri uri, ContentValues cv) {
			// ContentUris.parseId reads the trailing number of the returned URI. If the insert
			// returns null or a URI without an id, the exception is caught and -1 is returned.
			long ret = -1;
			try {
				Uri u = getContentResolver().insert(uri, cv);
				ret = ContentUris.parseId(u); 
			} catch (Exception e) {
				Log.e("[ContentsBoxService.query] "+e.toString());
			}
			// The row id is a long narrowed to int, so ids above Integer.MAX_VALUE do not keep
			// their value.
			return (int) ret;
		}
		
		/**
		 * Contentprovider delete
		 * 
		 * @return 삭제된 row 수
		 */
		private int delete(Uri uri, String selection, String[] selectionArgs) {
			// A failure in the provider is logged and reported as 0, the same value as deleting
			// nothing.
			int count = 0;
			try {
				count = getContentResolver().delete(uri, selection, selectionArgs);
			} catch (Exception e) {
				Log.e("[ContentsBoxService.query] "+e.toString());
			}
			return count;
		}	
		
		/**
		 * Contentprovider update
		 * 
		 * @return 수정된 row 수
		 */
		private int update(Uri uri, ContentValues cv, String selection, String[] selectionArgs) {
			// Returns the provider's updated row count, or 0 when it throws. The callers above
			// treat anything below 1 as failure.
			int count = 0;
			try {
				count = getContentResolver().update(uri, cv, selection, selectionArgs);
			} catch (Exception e) {
				Log.e("[ContentsBoxService.query] "+e.toString());
			}
			return count;
		}
		
		@Override
		public String[] getAudioMetadata(String agent , int id) throws RemoteException {

			// Reads FILE_PATH of row id and, for a file ending in "mp3", returns 16 "KEY=value"
			// strings from getMP3Metadata. The file's permissions are set to one value before
			// reading and to another after. Any other file type, a directory, or a missing row or
			// file gives null.
			Log.d("[ContentsBoxService.getAudioMetadata]  id : "+id);
			ContentsBoxSession session = sesionManager.getSession(agent);
			if(session == null){
				Log.e("[ContentsBoxService.getAudioMetadata] invalid session id!");
				return null;
			}
			Cursor cursor = null;
			try {
				// get contentsFile Path;
				Uri uri = Uri.parse(ContentsBoxConstants.CONTENT_URI.toString()+"/"+"TBL_CONTENTS_INFO");
				cursor = query(uri, null, "_ID=?", new String[]{Integer.toString(id)}, null);
				String srcFilePath;
				if(cursor != null && cursor.getCount() > 0){
					cursor.moveToFirst();

					srcFilePath = cursor.getString(cursor.getColumnIndexOrThrow("FILE_PATH"));

					if(cursor != null){
						cursor.close();
						cursor = null;
					}
					
					File srcFile = null;										
					
					// A row whose FILE_PATH is null returns null here, and the finally block
					// closes nothing because the cursor is already closed.
					if(srcFilePath == null) return null;
					srcFile = new File(srcFilePath);
					if(srcFile.isDirectory() || !srcFile.exists()){
						Log.d("[ContentsBoxService.getAudioMetadata] is directory? or not exists");
						return null;
					}					

					// The suffix test is case-insensitive, so "a.MP3" passes, and it has no dot,
					// so a name like "xmp3" passes too.
					if(srcFilePath.toLowerCase().endsWith("mp3")){
						
						try{
							int gid = android.os.Process.myUid();
							int uid = android.os.Process.myUid(); 
					        FileUtils.setPermissions(srcFilePath, 508, uid, gid);
						} catch(Exception e) {
							Log.d("[ContentsBoxService.createThumb_ContentsFile] can not change Permissions!"+srcFilePath);
						}	
						
						String[] metaData = getMP3Metadata(srcFilePath);
						
						try{
							int gid = android.os.Process.myUid();
							int uid = android.os.Process.myUid(); 
					        FileUtils.setPermissions(srcFilePath, 504, uid, gid);
						} catch(Exception e) {
							Log.d("[ContentsBoxService.createThumb_ContentsFile] can not change Permissions!"+srcFilePath);
						}
						return metaData;
					} else {
						Log.d("[ContentsBoxService.getAudioMetadata] this FileType is not support!");
						return null;
					}	
				}
			} catch (Exception e) {
				Log.e("[ContentsBoxService.getAudioMetadata]"+e.toString());
			}finally{
				if(cursor != null){
					cursor.close();
				}
			}
			return null;
		}
		
		@Override
		public String getExternalVolumeSerial(String agent , String externalRootPath) throws RemoteException {
			
			// Returns null for an unknown session and on API 19 and later. An empty or null path
			// gives "". Otherwise it returns the hex form of getFatVolumeId's result.
			ContentsBoxSession session = sesionManager.getSession(agent);
			if(session == null){
				Log.e("[ContentsBoxService.getExternalVolumeSerial] invalid session id!");
				return null;
			}
			String VOL_VOLUMN = null;
			// Callers treat null as "storage not found", so EXTERNAL values in insert and update
			// are refused on these platforms.
			if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.KITKAT) {	//android api 19			
				Log.e("[ContentsBoxService.getExternalVolumeSerial] android API "+Build.VERSION.SDK_INT+" not support!");
			} else {
				VOL_VOLUMN= "";
				if(externalRootPath != null && !externalRootPath.equals("")) {
					try {
						int volumnSerial = getFatVolumeId(externalRootPath);
						// toHexString writes lowercase hex with no leading zeros. For example,
						// 0x00AB12CD gives "ab12cd", and the -1 that getFatVolumeId returns on
						// failure gives "ffffffff", which is not empty and so is accepted by
						// insert.
						VOL_VOLUMN= Integer.toHexString(volumnSerial);
						Log.d("[ContentsBoxService.getExternalVolumeSerial] PATH "+externalRootPath+", VOL_VOLUMN : "+VOL_VOLUMN);
					} catch(Exception e) {
						Log.e("[ContentsBoxService.getExternalVolumeSerial] "+e.toString());
					}
				}
			}

			return VOL_VOLUMN;
		}
		
		/*
		 * deprecate 처리 함
		 */
		@Override
		@Deprecated
		public String getExternalVolumnSerial(String agent , String externalRootPath) throws RemoteException {
			// Older spelling kept for the interface. It only forwards to getExternalVolumeSerial
			// with the same arguments.
			return this.getExternalVolumeSerial(agent, externalRootPath);
		}
		
		// Compares canonical paths, so "..", "." and symbolic links are resolved before the test.
		// The added separator stops prefix matches on siblings. For example, base "/d/thumb" does
		// not contain "/d/thumbs/x". The base directory itself is not inside, because its own path
		// lacks the trailing separator.
		private boolean isInsideDirectory(File file, String baseDir) throws IOException {
			String base = new File(baseDir).getCanonicalPath();
			if(!base.endsWith(File.separator)) base += File.separator;
			return file.getCanonicalPath().startsWith(base);
		}
		
		private boolean isContentFileLocation(File file) throws IOException {
			// A content file may live under the contents directory or under the external storage
			// root, and under nowhere else.
			return isInsideDirectory(file, DataDirectoryPath.PATH_CONTENTS_FILE)
					|| isInsideDirectory(file, Environment.getExternalStorageDirectory().getPath());
		}
		
		private int getCommand(String name){
			// The map is built anew on every call. An unknown name maps to -1, which
			// executeCommand sends to its default branch.
			HashMap<String, Integer> c = new HashMap<String, Integer>();
			c.put("getUniquePath", COMMAND_getUniquePath);
			Integer id = c.get(name);
			return id == null ? -1 : id.intValue();
		}
		
		@Override
		public Intent executeCommand(Intent intent) throws android.os.RemoteException {
			Log.d("[ContentsBoxService.executeCommand]");
			String method = null;
			try{
				String agent = intent.getStringExtra("sessionId");
				if(agent == null){
					Log.e("[ContentsBoxService.executeCommand] invalid sessionId");
					return intent.putExtra("result0",false);
				}
				ContentsBoxSession session = sesionManager.getSession(agent);
				if(session == null){
					Log.e("[ContentsBoxService.executeCommand] invalid sessionId");
					return intent.putExtra("result0",false);
				}
				method = intent.getStringExtra("Method");
				if(method == null){
					Log.e("[ContentsBoxService.executeCommand] Unknown Method");
					return intent.putExtra("result0",false);
				}
				Log.d("[ContentsBoxService.executeCommand] method is "+method);
				
				int commandId = getCommand(method);
				switch (commandId) {
				case COMMAND_getUniquePath:
					intent = getUniquePath(intent);
					break;
				default:
					Log.e("[ContentsBoxService.executeCommand] Unknown Command");
					return intent.putExtra("result0",false);
				}
			}catch(Exception e){
				Log.e("[ContentsBoxService.executeCommand] "+e.toString());
			}
			return intent;
		}
		
		// Returns in result1 a path that does not yet exist, derived from arg0: an absent file is
		// returned unchanged, an existing one gets the bracketed counter, as in openContentFile.
		// Only paths under the external storage root are accepted, and a directory gives result0
		// false.
		private Intent getUniquePath(Intent intent) {
			Log.d("[ContentsBoxService.executeCommand] getUniquePath");
			try{
				String file_path = intent.getStringExtra("arg0");
				if(file_path == null){
					Log.e("[ContentsBoxService.executeCommand] getUniquePath : arg0 is null");
					return intent.putExtra("result0",false);	
				} else {
					Log.d("[ContentsBoxService.executeCommand] getUniquePath : arg0 = "+file_path);
					String exStorage = Environment.getExternalStorageDirectory().getPath();		
					// A plain string-prefix test on the path as given, without canonicalisation.
					boolean checkExternal = file_path.startsWith(exStorage);
					if(!checkExternal) {
						Log.e("[ContentsBoxService.executeCommand] getUniquePath : is internal storage path");
						Log.e("[ContentsBoxService.executeCommand] getUniquePath : internal storage path is not supported");
						return intent.putExtra("result0",false);
					} else {
						File file = new File(file_path);
						if(file != null && !file.isDirectory()) {
							String name= file.getName();
							String path = file_path.substring(0, file_path.lastIndexOf(File.separator));
							Log.d("[ContentsBoxService.executeCommand] getUniquePath : fileName = "+name);
							Log.d("[ContentsBoxService.executeCommand] getUniquePath : filePath = "+path);
							if(file.exists()) {
								int idx = name.lastIndexOf('.');
								// After 300 taken names the loop ends on "name[299]" and that path
								// is returned with result0 true, even though it exists.
								for(int i=0; i<300; i++) {
									if(idx == -1) {
										file = new File(path, name+"["+i+"]");
									} else {
										file = new File(path, name.substring(0, idx)+"["+i+"]"+ name.substring(idx, name.length()));
									}
									if(!file.exists()) break;
								}
								Log.d("[ContentsBoxService.executeCommand] getUniquePath : this is UniquePath = "+file.getAbsolutePath());
								intent.putExtra("result0",true);
								intent.putExtra("result1", file.getAbsolutePath());
							} else {
								Log.d("[ContentsBoxService.executeCommand] getUniquePath : this is UniquePath = "+file_path);
								intent.putExtra("result0",true);
								intent.putExtra("result1", file_path);
							}
						} else {
							Log.e("[ContentsBoxService.executeCommand] getUniquePath : this is directory = "+file_path);
							return intent.putExtra("result0",false);
						}
					}									
				}
			}catch(Exception e){
				Log.e("[ContentsBoxService.executeCommand] getUniquePath : "+e.toString());
				intent.putExtra("result0",false);
			}
			return intent;
		}
	};
	/**
	 * Set from init in onCreate, read by getStorageCapacity, and closed and cleared in onDestroy.
	 */
	private ContentsBoxHelper mDbHelper;
	
	/***************************************************************************
	 * preload DB 의 TBL_APPLICATION_INFO 를 대상 DB 에 추가하거나 갱신한다.
	 **************************************************************************/
	public static synchronized boolean insertPreloadDatabase(Context context,SQLiteDatabase db, String Path ){

		// Merges TBL_APPLICATION_INFO from the database file at Path into db. Source package names
		// missing from the target are inserted with their version. Names already present are
		// updated by _ID, keeping the target's APP_PKG_VERSION and resetting APP_ENC_VERSION to 0.
		// The checksum step runs only after a full merge. It shares the class lock with
		// copyDatabaseFromAsset.
		boolean result = false;
		Log.d("[ContentsBoxService.insertPreloadDatabase] start!");
		
		String insertDBPath = Path;

		File iFile = new File(insertDBPath);
		if(!iFile.exists()){
			Log.e("[ContentsBoxService.insertPreloadDatabase] sourceFile Not Found!!");
			return result;
		}

		SQLiteDatabase insertDB = null;
		Cursor iCur = null;
		Cursor cur = null;
		
		try {
			// The source is opened read-only, so only the target db is changed.
			insertDB = SQLiteDatabase.openDatabase(insertDBPath, null,SQLiteDatabase.OPEN_READONLY);
			try {
				iCur =  insertDB.query("TBL_APPLICATION_INFO", 
						new String[] { "_ID",
						"APP_PKG_NAME",
						"APP_PKG_VERSION",
						"APP_PKG_SIGNATURE",
						"APP_API_LEVEL",
						"APP_ID",
						"APP_PRELOAD" }, null, null, null, null, null);
				cur = db.query("TBL_APPLICATION_INFO", 
						new String[] {  "_ID",
						"APP_PKG_NAME",
						"APP_PKG_VERSION",
						"APP_PKG_SIGNATURE",
						"APP_API_LEVEL",
						"APP_ID",
						"APP_PRELOAD" }, null, null, null, null, null);
				
				// Maps each target package name to its _ID string. With duplicate names, the last
				// row read wins.
				HashMap<String, String> hm = new HashMap<String, String>();
				if(cur != null && cur.getCount() > 0){
					cur.moveToFirst();
					for(int i=0;i<cur.getCount();i++){
						String id = cur.getString(iCur.getColumnIndex("_ID"));
						String pkgName = cur.getString(iCur.getColumnIndex("APP_PKG_NAME"));
						hm.put(pkgName, id);
						cur.moveToNext();
					}
				}
				
				if(iCur != null && iCur.getCount() > 0){
					iCur.moveToFirst();				
					for(int i=0;i<iCur.getCount();i++){
						iCur.getString(iCur.getColumnIndex("_ID"));
						String pkgName = iCur.getString(iCur.getColumnIndex("APP_PKG_NAME"));
						String pkgVersion = iCur.getString(iCur.getColumnIndex("APP_PKG_VERSION"));
						String pkgSignature = iCur.getString(iCur.getColumnIndex("APP_PKG_SIGNATURE"));
						String apiLevel = iCur.getString(iCur.getColumnIndex("APP_API_LEVEL"));
						String appId = iCur.getString(iCur.getColumnIndex("APP_ID"));
						String preloadFlag = iCur.getString(iCur.getColumnIndex("APP_PRELOAD"));
			
						ContentValues insertValues = new ContentValues();
			
						insertValues.put("APP_PKG_NAME", pkgName);
						insertValues.put("APP_PKG_SIGNATURE", pkgSignature);
						insertValues.put("APP_API_LEVEL", apiLevel);
						insertValues.put("APP_ID", appId);
						insertValues.put("APP_PRELOAD", preloadFlag);
						insertValues.put("APP_ENC_VERSION", 0);
						
						String where = hm.get(pkgName);
						
						// Only a new row receives APP_PKG_VERSION. An update leaves the version
						// already stored in the target.
						if(where ==null){
							insertValues.put("APP_PKG_VERSION", pkgVersion);
							db.insert("TBL_APPLICATION_INFO", null, insertValues);
						} else{
							db.update("TBL_APPLICATION_INFO", insertValues, "_ID"+" = "+where, null);
						}
						iCur.moveToNext();
					}
				} else {
					Log.e("[ContentsBoxService.insertPreloadDatabase] Cursor is null or has no data");
					// An empty source returns false without writing anything and skips the
					// checksum step. The finally blocks still close both cursors and the source
					// database.
					return false;
				}
			} catch (Exception e) {
				Log.e("[ContentsBoxService.insertPreloadDatabase] Exception e = "+e);
				return false;
			} finally {
				if(iCur != null){
					iCur.close();
				}
				if(cur != null){
					cur.close();
				}
			}
			
			// Runs only when the merge loop finished, because every failure above returns first.
			CheckSum checksum = new CheckSum(context,db);
			checksum.insertChecksumIfFirst();
		} catch (Exception e) {
			Log.e("[ContentsBoxService.insertPreloadDatabase] Exception e = "+e);
			return false;
		}finally{
			if(insertDB !=null){
				insertDB.close();
			}
		}
		result = true;
		return result;
	}

	/**
	 * Copies asset src to des unless des already exists, in which case it returns true at once
	 * without comparing contents. It first creates the app's databases directory and an empty
	 * target, then copies 1024-byte chunks. A failed copy deletes the partial file and returns
	 * false.
	 */
	public static synchronized boolean copyDatabaseFromAsset(Context context, String src, String des){
		File targetFile = new File(des);
		InputStream in = null;
		OutputStream out = null;
		// The directory created is always the app's own databases directory, whatever directory
		// des names.
		File tempDir = new File(context.getApplicationInfo().dataDir+"/databases/");
		if(targetFile != null){
			if(targetFile.exists()){
				Log.d("[ContentsBoxService.copyDatabaseFromAsset]"+" targetFile exists!!");
				return true;
			}
		}

		try {
			if(targetFile != null){
				tempDir.mkdirs();
				targetFile.createNewFile();
			}	
		} catch (IOException e) {
			// A failure to pre-create the file is only logged. The copy below still tries to open
			// the target itself.
			Log.e("[ContentsBoxService.copyDatabaseFromAsset] IOEception e = "+e);
		}

		try {
			in = context.getAssets().open(src);
			out = new BufferedOutputStream(new FileOutputStream(targetFile));

			byte[] buf = new byte[1024];
			int len = 0;				
			while ((len = in.read(buf))>0) {
				out.write(buf, 0, len);				
			}
			out.flush();
			Log.d("[ContentsBoxService.copyDatabaseFromAsset]"+" copy complete!");
			return true;	
		} catch (IOException e) {
			Log.e("[ContentsBoxService.copyDatabaseFromAsset] IOException e = "+e);
			targetFile.delete();
		} finally {
			try {
				if (in != null) in.close();
				if (out != null) out.close();
			} catch (IOException e) {}
		}
		return false;
	}

	/**
	 * Creates workingDir and one subdirectory per category-type-1 box, named in lowercase, each
	 * with the same permission value. It then creates the thumbnail, certificate and icon
	 * directories that the open methods require their paths to lie inside.
	 */
	private static void createServiceStorage(SQLiteDatabase db, String workingDir){
		File file = new File(workingDir);
		if(!file.exists()) file.mkdirs();
		
		try {
			int gid = android.os.Process.myUid();
			int uid = android.os.Process.myUid(); 
	        FileUtils.setPermissions(workingDir, 505, uid, gid);
		} catch(Exception e) {
			Log.e("[ContentsBoxService.createServiceStorage]"+e.toString());
		}

		Cursor cursor = null;
		try {
			cursor =  db.query("TBL_CATEGORY_INFO",
					new String[]{"_id",
					"CONTENTS_BOX_NAME"},
					"CATEGORY_TYPE = 1", null, null, null, null);
			if(cursor != null && cursor.getCount() > 0){
				cursor.moveToFirst();
				for(int i=0;i<cursor.getCount();i++){
					String catName = cursor.getString(cursor.getColumnIndex("CONTENTS_BOX_NAME"));
					// The lowercase name must match the one openContentFile builds. For example,
					// box "Music" becomes workingDir plus "/music".
					String driPath = workingDir+"/"+catName.toLowerCase();
					File af = new File(driPath);
					if(!af.exists()) {
						af.mkdirs();
						Log.d("[ContentsBoxService.createServiceStorage] create : "+driPath);
						try{
							int gid = android.os.Process.myUid();
							int uid = android.os.Process.myUid(); 
					        FileUtils.setPermissions(driPath, 505, uid, gid);
						} catch(Exception e) {
							Log.e("[ContentsBoxService.createServiceStorage]"+e.toString());
						}
					}
					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			Log.e("[ContentsBoxService.createServiceStorage]"+e.toString());
		}finally{
			if(cursor != null){
				cursor.close();
				cursor = null;
			}
		}
		
		// 썸네일 폴더 생성
		try {
				// 썸네일 파일 path 생성
				File tempFile = new File(DataDirectoryPath.PATH_THUMBNAIL_FILE);   
				if(!tempFile.exists()){
					tempFile.mkdirs();
				}
				
				// cert 파일 path 생성
				tempFile = new File(DataDirectoryPath.PATH_CERT_FILE);
				if(!tempFile.exists()){
					tempFile.mkdirs();
				}
				
				// icon 파일 path 생성
				tempFile = new File(DataDirectoryPath.PATH_ICON_FILE);
				if(!tempFile.exists()){
					tempFile.mkdirs();
				}
				
		} catch (Exception e) {
			Log.e("[ContentsBoxService.createServiceStorage]"+e.toString());
		}
		
	}
	
	/**
	 * FileUtils.getFatVolumeId of the platforms before API 19, which later ones no longer have.
	 * Where the method is missing or fails this gives -1.
	 */
	static int getFatVolumeId(String path) {
		try {
			// The Integer cast unboxes the result, so a null return throws inside the try and also
			// yields -1.
			return (Integer) FileUtils.class.getMethod("getFatVolumeId", String.class).invoke(null, path);
		} catch (Exception e) {
			return -1;
		}
	}
	
	/**
	 * 파일이 SQLite 포멧인지 만족하는 여부를 체크하는 method
	 * @param pathSrc : 검사할 파일의 full path
	 * @return true : SQLite 파일 만족
	 */
	public static boolean isSQLiteFile(String pathSrc) {
		// Reads the first line of the file as text and accepts it when that line starts with
		// "SQLite format 3", the text at the start of every SQLite 3 database header. A missing
		// file, or any read error, gives false.
		boolean isVerified = false;
 		File f = null; 
		f = new File(pathSrc);
		if( f != null && f.exists()) {
			BufferedReader in = null;
			try {
				in = new BufferedReader(new InputStreamReader(new FileInputStream(f)));
				// The reader stops at the first line break, and the prefix test needs only the
				// first 15 characters of that line.
				String s = in.readLine(); // 첫줄만 읽는다
				if( s != null && s.startsWith("SQLite format 3")) {
					isVerified = true;
				}
			} catch (Exception e) {
				isVerified = false;
			} finally {
				if(in != null) {
					try {
						in.close();
					} catch (IOException e) {}
				}
			}
		} else {
			isVerified = false;
			Log.e("[ContentsBoxService.isSQLiteFile] sourceFile is not exists");
		}
		return isVerified;
	}

	public static ContentsBoxHelper init(Context context){
		// Decides between first run and upgrade from two preference values and returns a new
		// database helper. On the first run it stores VERSION_CODE and clears the first-run flag,
		// then opens the writable database and records its checksum. In every case it then starts
		// MigrationService.
		Log.d("MediaInfo versionCode is "+VERSION_CODE);
		Log.d("MediaInfo versionName is "+VERSION_NAME);
		// The preference file name is the package name plus "_MediaInfo_preferences", so each app
		// embedding this code keeps its own flags.
		SharedPreferences settings = context.getSharedPreferences(context.getPackageName()+"_MediaInfo"+"_preferences", 0);
		boolean isFirst = settings.getBoolean("MediaInfo_First", true);
		int lastVersion = settings.getInt("MediaInfo_lastVersion", -1);
		
		Log.d("[ContentsBoxService.onCreate]"+" isFirst "+isFirst);
		Log.d("[ContentsBoxService.onCreate]"+" lastVersion "+lastVersion);
		
		// temp 디렉토리 확보
		context.getDir("temp", Context.MODE_PRIVATE).getAbsolutePath();
		
		ContentsBoxHelper dbHelper = null;
		
		if(isFirst){
			SharedPreferences.Editor editor = settings.edit();
			editor.putInt("MediaInfo_lastVersion", VERSION_CODE);
			editor.putBoolean("MediaInfo_First", false);
			editor.commit();	
			
			dbHelper =  new ContentsBoxHelper(context);
			// Opening the writable database here lets the helper create or open the file before
			// the checksum is recorded.
			SQLiteDatabase mConDB = dbHelper.getWritableDatabase();		
			
			CheckSum ch = new CheckSum(context, mConDB);
			ch.insertChecksumIfFirst();
		} else {
			dbHelper =  new ContentsBoxHelper(context);
			// On later runs the data directory path is set here, while the first-run branch does
			// not call it.
			DataDirectoryPath.setDataDirectoryPath(context.getApplicationInfo().dataDir);	// data dir 설정
			
			if(lastVersion < VERSION_CODE) {
				// Visits each version after the stored one up to VERSION_CODE in order. For
				// example, lastVersion -1 with VERSION_CODE 1 visits 0 and then 1. Afterwards the
				// stored version is raised so the loop does not repeat.
				for(int version = lastVersion+1; version <= VERSION_CODE; version++) {
					switch(version){
						// 버전별로 적용해야 하는 DB 작업을 여기에 추가한다
						default:
							break;
					}	
				}
				SharedPreferences.Editor editor = settings.edit();
				editor.putInt("MediaInfo_lastVersion", VERSION_CODE);
				editor.commit();
			}
		}
		
		Intent cIntent = new Intent(context, MigrationService.class);
		context.startService(cIntent);
		
		return dbHelper;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		Log.d("[ContentsBoxService.onCreate] onCreate() ");

		// init must come first: it returns the helper used below and, after the first run, sets
		// the directory paths that createServiceStorage reads.
		mDbHelper = init(this);
		SQLiteDatabase mConDB = mDbHelper.getReadableDatabase();
		
		// Content 영역 Root 디렉토리와 Permission을 만들어 줌.
		createServiceStorage(mConDB, DataDirectoryPath.PATH_CONTENTS_FILE);
	}

	@Override
	public IBinder onBind(Intent arg0){
		Log.d("[ContentsBoxService.onBind] ");
		// Every bind receives the same stub instance, so all clients share the one session
		// manager.
		return contentsBoxServiceStub;
	}

	@Override
	public boolean onUnbind(Intent intent){
		Log.d("[ContentsBoxService.onUnbind] ");
		return super.onUnbind(intent);
	}

	@Override
	public void onDestroy(){
		Log.d("[ContentsBoxService.onDestroy]"+"  onDestroy() ");
		
		// After this, onBind would return null. The helper is closed and every session removed,
		// dropping all open-file records.
		contentsBoxServiceStub = null;
		if(mDbHelper != null){
			mDbHelper.close();
			mDbHelper = null;
		}
		sesionManager.removeAll();
	}

	/***************************************************************************
	 *  이미지 파일로 70x70 썸네일을 생성한다.
	 *  이미지를 읽지 못하면 assets 의 기본 썸네일로 생성한다.
	 **************************************************************************/
	private boolean makeThumbFromContentsFile(String srcPath, String destPath) {
		// Decodes the image at about 200 pixels or less, scales it to exactly 70x70 without
		// keeping the aspect ratio, and writes it as JPEG at quality 70. When the image cannot be
		// decoded, the default asset is decoded and written as JPEG instead. Returns whether the
		// destination file exists.
		OutputStream fos = null;
		InputStream in = null;
		File f = null;
		try{
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			options.inSampleSize = 1;

			BitmapFactory.decodeFile(srcPath, options);
			// Halves the bounds and doubles inSampleSize until both sides are at most 200. For
			// example, 1600x1200 goes to 800x600 (sample 2), 400x300 (4) and 200x150 (8), and then
			// stops.
			while (options.outHeight > 200 || options.outWidth > 200) {
				options.outHeight /= 2;
				options.outWidth /= 2;
				options.inSampleSize *= 2;
			}
			options.inJustDecodeBounds = false;

			options.inPreferredConfig = Bitmap.Config.RGB_565;
			Bitmap b = BitmapFactory.decodeFile(srcPath, options);
			// A bitmap without a known config is copied to RGB_565 so that the scaling below has a
			// known pixel format.
			if(b != null && b.getConfig() == null) {
				b = b.copy(Bitmap.Config.RGB_565, false);
			}
			if(b == null) {
				// 이미지를 읽을 수 없는 경우 assets 의 기본 썸네일을 사용함
				Log.e("[ContentsBoxService.makeThumbFromContentsFile]  cannot create Bitmap");
				
				in = this.getAssets().open("default_thumbnail.png");    
				b = BitmapFactory.decodeStream(in);
				
				f = new File(destPath);
				f.createNewFile();
				fos = new FileOutputStream(f);
				
				b.compress(Bitmap.CompressFormat.JPEG, 70, fos);
				
			}else {		
				int bwidth = 70;
				int bheight = 70;
				
				int width = b.getWidth();
				int height = b.getHeight();
				
				// Separate factors stretch to 70x70. For example, 200x150 gives 0.35 and about
				// 0.467, so both sides end at 70.
				float scaleWidth = ((float) bwidth/width);
				float scaleHeight = ((float) bheight/height);
				
				Matrix matrix = new Matrix();
				matrix.postScale(scaleWidth, scaleHeight);
				
				Bitmap resizedBitmap = Bitmap.createBitmap(b, 0, 0, width, height, matrix, true);
				
				f = new File(destPath);
				
				f.createNewFile();
				fos = new FileOutputStream(f);
				
				resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 70, fos);
			}
		} catch(Exception e) {
			Log.e("[ContentsBoxService.makeThumbFromContentsFile] catnot create Thumbnail... from Image File");
			Log.e("[ContentsBoxService.makeThumbFromContentsFile] "+e.toString());
		} finally {
			try {
				if(fos != null) fos.close();
				if(in != null) in.close();
			} catch (IOException e) {
				Log.e("[ContentsBoxService.makeThumbFromContentsFile] "+e.toString());
			}
		}
		// Existence is the only test, so a file left after a failed compress still counts as
		// success.
		return (f != null && f.exists());
	}
	
	/**
	 * assets 의 썸네일을 대상 경로에 복사하는 경우 사용됨
	 */
	private boolean createThumb_FromAssets(String srcPath, String destPath) {
		// Copies an asset byte for byte to destPath in 2048-byte chunks, after deleting any old
		// file there. Returns true only when the whole copy finished. The image is not re-encoded,
		// so a PNG asset keeps its PNG bytes under a ".jpg" name.
		InputStream fis = null;
		OutputStream fos = null;
		boolean bRet = false;
		try {
			
			File f = new File(destPath);
			if(f.exists()) f.delete();
			fis = this.getAssets().open(srcPath);
			fos = new FileOutputStream(f);
			
			byte[] buf = new byte[2048];
			int len = 0;
			while ((len = fis.read(buf))>0) {
				fos.write(buf, 0, len);
			}
			bRet = true;
		} catch (FileNotFoundException e1) {
			Log.e("[ContentsBoxService.createThumb_FromResource]"+e1.toString());
		} catch (IOException e1) {
			Log.e("[ContentsBoxService.createThumb_FromResource]"+e1.toString());
		} catch (Exception e) {
			Log.e("[ContentsBoxService.createThumb_FromResource]"+e.toString());
		} finally{
			try {
				if(fis != null) fis.close();
				if(fos != null) fos.close();
			} catch (Exception e) {
				Log.e("[ContentsBoxService.createThumb_FromResource]"+e.toString());
			}
		}
		return bRet;
	}
	
	private boolean createThumb_ContentsFile(String originalContentsFilePath, String thumbPath){
		
		// Sets the source file's permissions to one value, picks a generator by the lowercase file
		// suffix, and then sets the permissions to another value. Images are scaled, videos give a
		// frame, and mp3, aac, wma and wav give embedded art. Any other suffix copies the default
		// asset.
		try{
			int gid = android.os.Process.myUid();
			int uid = android.os.Process.myUid(); 
	        FileUtils.setPermissions(originalContentsFilePath, 508, uid, gid);
		} catch(Exception e) {
			Log.d("[ContentsBoxService.createThumb_ContentsFile] can not change Permissions!"+originalContentsFilePath);
		}
		
		boolean bRet = false;
		// 이미지 파일
		if (originalContentsFilePath.toLowerCase().endsWith("jpeg") || originalContentsFilePath.toLowerCase().endsWith("jpg")
				|| originalContentsFilePath.toLowerCase().endsWith("gif") || originalContentsFilePath.toLowerCase().endsWith("bmp")
				||  originalContentsFilePath.toLowerCase().endsWith("png") || originalContentsFilePath.toLowerCase().endsWith("wbmp") 
				|| originalContentsFilePath.toLowerCase().endsWith("dmf"))
			bRet = makeThumbFromContentsFile (originalContentsFilePath, thumbPath);
		// 비디오 파일
		else if (originalContentsFilePath.toLowerCase().endsWith("3gp") || originalContentsFilePath.toLowerCase().endsWith("avi")
				|| originalContentsFilePath.toLowerCase().endsWith("m4v") || originalContentsFilePath.toLowerCase().endsWith("mp4") 
				|| originalContentsFilePath.toLowerCase().endsWith("wmv")) { 
			// Video suffixes go through MediaMetadataRetriever, which falls back to the default
			// image when no frame is returned.
			bRet = extractThumbnailFromMedia(originalContentsFilePath, thumbPath);
		} 
		// 오디오 파일
		else if(originalContentsFilePath.toLowerCase().endsWith("mp3") 
				|| originalContentsFilePath.toLowerCase().endsWith("aac") 
				|| originalContentsFilePath.toLowerCase().endsWith("wma")
				|| originalContentsFilePath.toLowerCase().endsWith("wav"))	{ 								
			// All four audio suffixes use embedded picture data, not only mp3, and fall back to
			// the audio default image.
			bRet = extractThumbnailFromMp3Art(originalContentsFilePath, thumbPath);
		} else {
			bRet = createThumb_FromAssets("default_thumbnail.png", thumbPath);
		}

		try{
			int gid = android.os.Process.myUid();
			int uid = android.os.Process.myUid(); 
			FileUtils.setPermissions(originalContentsFilePath, 504, uid, gid);
		} catch(Exception e) {
			Log.d("[ContentsBoxService.createThumb_ContentsFile] can not change Permissions!"+originalContentsFilePath);
		}	
		
		return bRet;
	}
	
	/**
	 * 비디오 파일에 대한 썸네일을 생성하여 주어진 패스로 저장함
	 * @param srcPath : 원본 컨텐츠 파일의 full path
	 * @param destPath : 생성할 썸네일의 저장 path
	 * @return 썸네일 생성 여부
	 */
	private boolean extractThumbnailFromMedia(String srcPath, String destPath) {
		// Deletes any old thumbnail, then writes a video frame as JPEG at quality 75, or copies
		// the default asset when no frame could be taken. Returns false when an exception occurs
		// or the stream fails to close.
		long start = System.currentTimeMillis();
		Bitmap b = null;
		OutputStream fos = null;
		boolean bRet = false;
		try {
			Log.d("[ContentsBoxService.extractThumbnailFromMedia] media source : "+srcPath);
			
			b = getVideoFrame(srcPath);
			Log.d("[ContentsBoxService.extractThumbnailFromMedia] bitmap : "+b);
						
			// 기존 썸네일이 남아 있으면 삭제한다 
			File tempFile = new File(destPath);			
			if(tempFile.exists()){
				tempFile.delete();
			}
			
			if(b == null) {
				// 프레임을 가져올 수 없는 경우 assets 의 기본 썸네일을 사용함
				bRet = createThumb_FromAssets("default_thumbnail.png", destPath);
			} else {	
				fos = new FileOutputStream(destPath);
	
				b.compress(Bitmap.CompressFormat.JPEG, 75, fos);
				bRet = true;
			}

		} catch (Exception e) {
			Log.e("[ContentsBoxService.extractThumbnailFromMedia]"+e.toString());
			bRet = false;
		}finally{
			try {
				if(fos != null) fos.close();
			} catch (Exception e) {
				Log.e("[ContentsBoxService.extractThumbnailFromMedia]"+e.toString());
				bRet = false;
			}
			
		}
		long end = System.currentTimeMillis();
		Log.d("[ContentsBoxService.extractThumbnailFromMedia] Media Thumbnail processing end.. ");
		Log.d("[ContentsBoxService.extractThumbnailFromMedia]"+"  Average processing time per thumbnail: " + (end - start) + " ms");	
		
		return bRet;
	}
	
	/**
	 * Same flow as extractThumbnailFromMedia, but the bitmap comes from embedded audio art, and
	 * the fallback asset is the audio default image.
	 */
	private boolean extractThumbnailFromMp3Art(String srcPath, String destPath) {
		long start = System.currentTimeMillis();
		Bitmap b = null;
		OutputStream fos = null;
		boolean bRet = false;
		try {
			Log.d("[ContentsBoxService.extractThumbnailFromMp3Art] media source : "+srcPath);
				
			File tempFile = new File(destPath);
			
			if(tempFile.exists()){
				tempFile.delete();
			}
						
			b = getMp3Art(srcPath); // mp3 album art 가져오기
			Log.d("[ContentsBoxService.extractThumbnailFromMp3Art] bitmap : "+b);
			
			if(b == null) {
				// 앨범아트가 없는 경우 assets 의 기본 오디오 썸네일을 사용함
				bRet = createThumb_FromAssets("default_audio_thumbnail.png", destPath);
			} else {	
			
				fos = new FileOutputStream(destPath);
	
				b.compress(Bitmap.CompressFormat.JPEG, 75, fos);
				
				if(fos != null) fos.close();
				bRet = true;
			}		
						
		} catch (Exception e) {
			Log.e("[ContentsBoxService.extractThumbnailFromMp3Art]"+e.toString());
			bRet = false;
		}finally{
			try {
				if(fos != null) fos.close();
			} catch (Exception e) {
				Log.e("[ContentsBoxService.extractThumbnailFromMp3Art]"+e.toString());
				bRet = false;
			}			
		}
		long end = System.currentTimeMillis();
		Log.d("[ContentsBoxService.extractThumbnailFromMp3Art] MP3Art Thumbnail processing end.. ");
		Log.d("[ContentsBoxService.extractThumbnailFromMp3Art]"+"  Average processing time per thumbnail: " + (end - start) + " ms");	
		
		return bRet;
	}
	
	private Bitmap getMp3Art(String uri) {
	    // Decodes the embedded picture, first halving until both sides are at most 320. For
	    // example, 1000x1000 goes to 500 (sample 2) and then 250 (sample 4). Returns null when
	    // there is no picture or decoding fails.
	    byte[] compressed = getMp3ArtRawBytes(uri);
	    if(compressed == null) {
	        return null;
	    }
	    Bitmap bm = null;
	 
	    try {
	     	BitmapFactory.Options options = new BitmapFactory.Options();
	     	options.inJustDecodeBounds = true;
	     	options.inSampleSize = 1;
			BitmapFactory.decodeByteArray(compressed, 0, compressed.length, options);
			while (options.outHeight > 320 || options.outWidth > 320) {
				options.outHeight /= 2;
				options.outWidth /= 2;
				options.inSampleSize *= 2;
			}
			options.inJustDecodeBounds = false;
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			bm = BitmapFactory.decodeByteArray(compressed, 0, compressed.length, options);
			if(bm != null && bm.getConfig() == null) {
				bm = bm.copy(Bitmap.Config.RGB_565, false);
			}
	    } catch (Exception e) {
	    	Log.e("[ContentsBoxService.getMp3Art]"+e.toString());
	    }
	    return bm;
	}
	
	private byte[] getMp3ArtRawBytes(String uri) {
		// Platforms from GINGERBREAD_MR1 on use getEmbeddedPicture directly. Older ones reach
		// setMode and extractAlbumArt by reflection, because those methods are not public there.
		// The finally block releases the retriever even after a return.
		if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.GINGERBREAD_MR1) {
		    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		    
		    try {
		        retriever.setDataSource(uri);
		        return retriever.getEmbeddedPicture();
		    } catch (IllegalArgumentException ex) {
		    	Log.e("[ContentsBoxService.getMp3ArtRawBytes]"+ex.toString());
		    } catch (RuntimeException ex) {
		    	Log.e("[ContentsBoxService.getMp3ArtRawBytes]"+ex.toString());
		    } catch(Exception e){
		    	Log.e("[ContentsBoxService.getMp3ArtRawBytes]"+e.toString());
		    } finally {
		    	try{
		    		retriever.release();
		    	} catch(Exception e){
			    	Log.e("[ContentsBoxService.getMp3ArtRawBytes]"+e.toString());
			    }
		    }
		} else {
			MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		    
		    try {
		        MediaMetadataRetriever.class.getMethod("setMode", int.class).invoke(retriever, 1);
		        retriever.setDataSource(uri);
		        return (byte[]) MediaMetadataRetriever.class.getMethod("extractAlbumArt").invoke(retriever);
		    } catch (IllegalArgumentException ex) {
		    	Log.e("[ContentsBoxService.getMp3ArtRawBytes]"+ex.toString());
		    } catch (RuntimeException ex) {
		    	Log.e("[ContentsBoxService.getMp3ArtRawBytes]"+ex.toString());
		    } catch(Exception e){
		    	Log.e("[ContentsBoxService.getMp3ArtRawBytes]"+e.toString());
		    } finally {
		    	try{
		    		retriever.release();
		    	} catch(Exception e){
			    	Log.e("[ContentsBoxService.getMp3ArtRawBytes]"+e.toString());
			    }
		    }
		}
	 
	    return null;
	}
	
	private Bitmap getVideoFrame(String uri) {
	    Bitmap bm = null;
	    // Newer platforms call getFrameAtTime with no time, and older ones call setMode and
	    // captureFrame by reflection. Any failure leaves the bitmap null, which callers replace
	    // with the default image.
	    if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.GINGERBREAD_MR1) {
		    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		    try {
		    	// retriever에서 지원하지 않는 파일이 들어올 수 있으므로 try로 감쌈
		        retriever.setDataSource(uri);
		        bm = retriever.getFrameAtTime();
		    } catch (IllegalArgumentException ex) {
		        // Assume this is a corrupt video file
		    	Log.e("[ContentsBoxService.getVideoFrame]"+ex.toString());
		    } catch (RuntimeException ex) {
		        // Assume this is a corrupt video file.
		    	Log.e("[ContentsBoxService.getVideoFrame]"+ex.toString());
		    } catch(Exception e){
		    	Log.e("[ContentsBoxService.getVideoFrame]"+e.toString());
		    } finally {
		        try {
		            retriever.release();
		        } catch (Exception ex) {
			    	Log.e("[ContentsBoxService.getVideoFrame]"+ex.toString());
		        }
		    }
	    } else {
	    	MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		    try {
		    	// retriever에서 지원하지 않는 파일이 들어올 수 있으므로 try로 감쌈
		        MediaMetadataRetriever.class.getMethod("setMode", int.class).invoke(retriever, 2);
		        retriever.setDataSource(uri);
		        bm = (Bitmap) MediaMetadataRetriever.class.getMethod("captureFrame").invoke(retriever);
		    } catch (IllegalArgumentException ex) {
		        // Assume this is a corrupt video file
		    	Log.e("[ContentsBoxService.getVideoFrame]"+ex.toString());
		    } catch (RuntimeException ex) {
		        // Assume this is a corrupt video file.
		    	Log.e("[ContentsBoxService.getVideoFrame]"+ex.toString());
		    } catch(Exception e){
		    	Log.e("[ContentsBoxService.getVideoFrame]"+e.toString());
		    } finally {
		        try {
		            retriever.release();
		        } catch (Exception ex) {
			    	Log.e("[ContentsBoxService.getVideoFrame]"+ex.toString());
		        }
		    }
	    }
	    return bm;
	}
	
	/**********************************
	 ********  ID3 처리부분 *************
	 *********************************/
	private String[] getMP3Metadata(String path){
			
		// Fills 16 "KEY=value" strings in a fixed order. Tag values come from MyID3's simplified
		// ID3 data, and the duration comes from the retriever. Slots 10, 11, 13, 14 and 15 always
		// have empty values, and DATE and YEAR both carry the ID3 year. Missing tags become empty
		// values, for example "METADATA_KEY_ALBUM=".
		String[] mp3Metadata = new String[16];
		
		MusicMetadataSet src_set;
		File srcFile = null;
		srcFile = new File(path);
		MediaMetadataRetriever retriever = null;
		try {  
			retriever = new MediaMetadataRetriever();

			// Below GINGERBREAD_MR1 the retriever needs setMode, reached by reflection as in
			// getMp3ArtRawBytes.
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD_MR1) {
				MediaMetadataRetriever.class.getMethod("setMode", int.class).invoke(retriever, 1);   
			}
			retriever.setDataSource(path); 
			
			src_set = new MyID3().read(srcFile, null);
			String meta_inform;
			String tag;
			
			// With no ID3 data at all, every key is returned with an empty value instead of null.
			if(src_set == null) {
				Log.w("[ContentsBoxService.getMP3Metadata] empty MetaData");
				mp3Metadata[0] =  "METADATA_KEY_CD_TRACK_NUMBER"+ "=";
				mp3Metadata[1] =  "METADATA_KEY_ALBUM"+ "=";
				mp3Metadata[2] =  "METADATA_KEY_ARTIST"+ "=";
				mp3Metadata[3] =  "METADATA_KEY_AUTHOR"+ "=";
				mp3Metadata[4] =  "METADATA_KEY_COMPOSER"+ "=";
				mp3Metadata[5] =  "METADATA_KEY_DATE"+ "=";
				mp3Metadata[6] =  "METADATA_KEY_GENRE"+ "=";
				mp3Metadata[7] =  "METADATA_KEY_TITLE"+ "=";
				mp3Metadata[8] =  "METADATA_KEY_YEAR"+ "=";
				mp3Metadata[9] =  "METADATA_KEY_DURATION"+ "=";
				mp3Metadata[10] =  "METADATA_KEY_NUM_TRACKS"+ "=";
				mp3Metadata[11] =  "METADATA_KEY_RATING"+ "=";
				mp3Metadata[12] =  "METADATA_KEY_COMMENT"+ "=";
				mp3Metadata[13] =  "METADATA_KEY_COPYRIGHT"+ "=";
				mp3Metadata[14] =  "METADATA_KEY_BIT_RATE"+ "=";
				mp3Metadata[15] =  "METADATA_KEY_WRITER" + "=";
				
				return mp3Metadata;
			}
			
			IMusicMetadata simple_set = src_set.getSimplified(); 
			
			tag = "METADATA_KEY_CD_TRACK_NUMBER";
			Number number = simple_set.getTrackNumber();
			meta_inform = null;
			if(number != null){
				meta_inform = number.toString();				
			} else {
				meta_inform = "";
			}
			mp3Metadata[0] = tag + "=" + meta_inform;
			Log.d("[ContentsBoxService.getMP3Metadata] "+tag+" : "+meta_inform);
			
			tag = "METADATA_KEY_ALBUM";
			meta_inform = simple_set.getAlbum();
			if(meta_inform ==null){
				meta_inform = "";
			}
			mp3Metadata[1] = tag + "=" + meta_inform;						
			Log.d("[ContentsBoxService.getMP3Metadata] "+tag+" : "+meta_inform);
			
			tag = "METADATA_KEY_ARTIST";
			meta_inform = simple_set.getArtist();
			if(meta_inform ==null){
				meta_inform = "";
			}
			mp3Metadata[2] = tag + "=" + meta_inform;
			Log.d("[ContentsBoxService.getMP3Metadata] "+tag+" : "+meta_inform);
			
			tag = "METADATA_KEY_AUTHOR";
			
			// The AUTHOR slot is filled from the producer field of the ID3 data.
			meta_inform = simple_set.getProducer();
			if(meta_inform ==null){
				meta_inform = "";
			}
			mp3Metadata[3] = tag + "=" + meta_inform;
			Log.d("[ContentsBoxService.getMP3Metadata] "+tag+" : "+meta_inform);
			
			tag = "METADATA_KEY_COMPOSER";
			
			meta_inform = simple_set.getComposer();
			if(meta_inform ==null){
				meta_inform = "";
			}
			mp3Metadata[4] = tag + "=" + meta_inform;
			Log.d("[ContentsBoxService.getMP3Metadata] "+tag+" : "+meta_inform);
			
			tag = "METADATA_KEY_DATE";
			if(simple_set.getYear() != null){
				meta_inform = simple_set.getYear().toString();
			} else {
				meta_inform = "";
			}
			mp3Metadata[5] = tag + "=" + meta_inform;
			Log.d("[ContentsBoxService.getMP3Metadata] "+tag+" : "+meta_inform);
			
			tag = "METADATA_KEY_GENRE";
			meta_inform = simple_set.getGenre();
			if(meta_inform ==null){
				meta_inform = "";
			}
			mp3Metadata[6] =tag + "=" + meta_inform;
			Log.d("[ContentsBoxService.getMP3Metadata] "+tag+" : "+meta_inform);
			
			tag = "METADATA_KEY_TITLE";
			
			meta_inform = simple_set.getSongTitle();
			if(meta_inform ==null){
				meta_inform = "";
			}
			mp3Metadata[7] =tag + "=" + meta_inform;
			Log.d("[ContentsBoxService.getMP3Metadata] "+tag+" : "+meta_inform);
			
			tag = "METADATA_KEY_YEAR";
			
			if(simple_set.getYear() != null){
				meta_inform = simple_set.getYear().toString();
			} else {
				meta_inform = "";
			}
			mp3Metadata[8] = tag + "=" + meta_inform;
			Log.d("[ContentsBoxService.getMP3Metadata] "+tag+" : "+meta_inform);
			
			tag = "METADATA_KEY_DURATION";
			// The duration comes from the platform retriever rather than from the ID3 tags.
			meta_inform = retriever.extractMetadata(9);
			if(meta_inform ==null) {
				meta_inform = "";
			}
			mp3Metadata[9] = tag + "=" + meta_inform;
			Log.d("[ContentsBoxService.getMP3Metadata] "+tag+" : "+meta_inform);
			
			// 현재 데이터는 없음
			tag = "METADATA_KEY_NUM_TRACKS";
			meta_inform = "";
			if(meta_inform ==null){
				meta_inform = "";
			}
			mp3Metadata[10] = tag + "=" + meta_inform;
			Log.d("[ContentsBoxService.getMP3Metadata] "+tag+" : "+meta_inform);
			
			tag = "METADATA_KEY_RATING";
			
			meta_inform = "";
			if(meta_inform ==null){
				meta_inform = "";
			}
			mp3Metadata[11] = tag + "=" + meta_inform;
			Log.d("[ContentsBoxService.getMP3Metadata] "+tag+" : "+meta_inform);
			
			tag = "METADATA_KEY_COMMENT";
			
			meta_inform = simple_set.getComment();
			if(meta_inform ==null){
				meta_inform = "";
			}
			mp3Metadata[12] =tag + "=" + meta_inform;
			Log.d("[ContentsBoxService.getMP3Metadata] "+tag+" : "+meta_inform);
			
			tag = "METADATA_KEY_COPYRIGHT";
			
			meta_inform = "";
			if(meta_inform ==null){
				meta_inform = "";
			}
			mp3Metadata[13] = tag + "=" + meta_inform;
			Log.d("[ContentsBoxService.getMP3Metadata] "+tag+" : "+meta_inform);
			
			tag = "METADATA_KEY_BIT_RATE";
			meta_inform = "";
			if(meta_inform ==null){
				meta_inform = "";
			}
			mp3Metadata[14] = tag + "=" + meta_inform;
			Log.d("[ContentsBoxService.getMP3Metadata] "+tag+" : "+meta_inform);
			
			tag = "METADATA_KEY_WRITER";
			meta_inform = "";
			if(meta_inform == null){
				meta_inform ="";
			}
			mp3Metadata[15] = tag + "=" + meta_inform;
			Log.d("[ContentsBoxService.getMP3Metadata] "+tag+" : "+meta_inform);
		} catch (Exception e) {
			Log.e("[ContentsBoxService.getMP3Metadata]"+e.toString());
		} finally {
			if(retriever != null) {
				try{
					retriever.release();
				} catch(Exception e) {
					Log.e("[ContentsBoxService.getMP3Metadata]"+e.toString());
				}
			}
		}
		// When an exception stops the filling partway, the slots after the failure stay null in
		// the returned array.
		return mp3Metadata;		
	}
}
