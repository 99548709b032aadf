/*
 * Reads and writes content and file records through the app's content providers and queues
 * downloads, as a shared base for controllers that hold an Android Context. The getContentsInfo
 * overloads and getFileInfo map the first matching provider row onto a domain object.
 * localFilePath checks stored files against their recorded size and type, and setContentsInfo
 * inserts or updates a content row. getExtrasInfo fills a ContentsInfo from Intent extras and a
 * tab-separated meta string, and setDownloadInfo takes such an object, skips it when a matching
 * download exists, and otherwise inserts a download row and starts DownloadService. The global
 * Config is read for network status and user agent, and written for the HTML5 flag.
 */
package com.kt.olleh.manager.controller;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.kt.olleh.manager.common.Config;
import com.kt.olleh.manager.domain.ContentsInfo;
import com.kt.olleh.manager.domain.FileInfo;
import com.kt.olleh.manager.provider.ContentsProvider;
import com.kt.olleh.manager.provider.FileProvider;
import com.kt.olleh.manager.provider.downloads.DownloadService;
import com.kt.olleh.manager.provider.downloads.Downloads;
import com.kt.olleh.manager.receiver.DownloadCompletedReceiver;
import com.kt.olleh.manager.util.Logger;
import org.apache.commons.lang3.math.NumberUtils;
import com.kt.olleh.manager.util.StopWatchAverage;
import com.kt.olleh.manager.util.StringUtils;

import java.io.File;
import java.util.Iterator;
import java.util.Set;

/**
 * Abstract base whose methods all go through mContext, for provider queries, the package name and
 * starting the download service; subclasses inherit these helpers and the context.
 */
public abstract class BaseController {

	/**
	 * Set once in the constructor and used for every provider call, so a subclass must pass a
	 * usable Context before calling any helper.
	 */
	protected final Context mContext;

	public BaseController(Context c) {
		mContext = c;
	}

	/**
	 * Contents ID, App ID 또는 Package Name에 해당하는 Contents 정보를 가져온다.
	 *
	 * @param sContentsId Contents ID
	 * @param sAppId App ID
	 * @param sPackageName Package Name
	 * @return ContentsInfo
	 */
	public ContentsInfo getContentsInfo(String sContentsId, String sAppId, String sPackageName) {
		if (Logger.isDebugEnabled()) {
			Logger.d(getClass(), "Get Contents Info Start..");
		}

		Cursor cursor = null;
		ContentsInfo contentsInfo = null;

		try {
            // Only one key is used, checked in the order contents ID, app ID, package name; when
            // all three are null the method returns null without querying.
            if (sContentsId != null) {
                cursor = mContext.getContentResolver().query(ContentsProvider.CONTENT_URI, null, "contents_id = ?", new String[] { sContentsId }, null);
            }else if (sAppId != null){
                cursor = mContext.getContentResolver().query(ContentsProvider.CONTENT_URI, null, "app_id = ?", new String[] { sAppId }, null);
            }else if (sPackageName != null){
				cursor = mContext.getContentResolver().query(ContentsProvider.CONTENT_URI, null, "package_name = ?", new String[] { sPackageName }, null);
			}else {
				return null;
			}
			// A null cursor skips mapping and the method returns null.
			if (cursor != null) {
				// Only the first row is read; further matches are ignored, and an empty result
				// leaves contentsInfo null.
				if (cursor.moveToFirst()) {
					contentsInfo = new ContentsInfo();
					contentsInfo.mId = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
					contentsInfo.mContentsId = cursor.getString(cursor.getColumnIndexOrThrow("contents_id"));
					contentsInfo.mPackageName = cursor.getString(cursor.getColumnIndexOrThrow("package_name"));
					contentsInfo.mAppId = cursor.getString(cursor.getColumnIndexOrThrow("app_id"));
					contentsInfo.mWacId = cursor.getString(cursor.getColumnIndexOrThrow("wac_id"));
					contentsInfo.mUID = cursor.getInt(cursor.getColumnIndexOrThrow("uid"));
					contentsInfo.mFileId = cursor.getString(cursor.getColumnIndexOrThrow("file_id"));
					contentsInfo.mContentsName = cursor.getString(cursor.getColumnIndexOrThrow("contents_name"));
					contentsInfo.mDescripton = cursor.getString(cursor.getColumnIndexOrThrow("descripton"));
					contentsInfo.mMakerName = cursor.getString(cursor.getColumnIndexOrThrow("maker_name"));
					contentsInfo.mCopyright = cursor.getString(cursor.getColumnIndexOrThrow("copyright"));
					contentsInfo.mServiceType = cursor.getString(cursor.getColumnIndexOrThrow("service_type"));
					contentsInfo.mVersion = cursor.getString(cursor.getColumnIndexOrThrow("version"));
					contentsInfo.mUpdateVersion = cursor.getString(cursor.getColumnIndexOrThrow("update_version"));
					contentsInfo.mBackupVersion = cursor.getString(cursor.getColumnIndexOrThrow("backup_version"));
					contentsInfo.mMimeType = cursor.getString(cursor.getColumnIndexOrThrow("mime_type"));
					contentsInfo.mDownloadType = cursor.getString(cursor.getColumnIndexOrThrow("download_type"));
					contentsInfo.mInstallFlag = cursor.getInt(cursor.getColumnIndexOrThrow("install_flag"));
					contentsInfo.mContentsStatus = cursor.getInt(cursor.getColumnIndexOrThrow("contents_status"));
					contentsInfo.mAdultFlag = cursor.getInt(cursor.getColumnIndexOrThrow("adult_flag"));
					contentsInfo.mExpireDate = cursor.getString(cursor.getColumnIndexOrThrow("expire_date"));
					contentsInfo.mLastUpdate = cursor.getLong(cursor.getColumnIndexOrThrow("last_update"));
					contentsInfo.mDate = cursor.getLong(cursor.getColumnIndexOrThrow("date"));
					contentsInfo.mFileCount = cursor.getInt(cursor.getColumnIndexOrThrow("file_count"));
					contentsInfo.mAlbumName = cursor.getString(cursor.getColumnIndexOrThrow("album_name"));
					contentsInfo.mGenre = cursor.getString(cursor.getColumnIndexOrThrow("genre"));
					contentsInfo.mArtistName = cursor.getString(cursor.getColumnIndexOrThrow("artist_name"));
					contentsInfo.mAuthor = cursor.getString(cursor.getColumnIndexOrThrow("author"));
					contentsInfo.mPlayCount = cursor.getInt(cursor.getColumnIndexOrThrow("play_count"));
					contentsInfo.mPlayTime = cursor.getInt(cursor.getColumnIndexOrThrow("play_time"));
					contentsInfo.mContinuePlayTime = cursor.getInt(cursor.getColumnIndexOrThrow("continue_play_time"));
					contentsInfo.mBrendType = cursor.getInt(cursor.getColumnIndexOrThrow("brend_type"));
					contentsInfo.mNscreenSupport = cursor.getInt(cursor.getColumnIndexOrThrow("nscreen_support"));
					contentsInfo.mDRMFlag = cursor.getInt(cursor.getColumnIndexOrThrow("drm_flag"));
					contentsInfo.mPrice = cursor.getInt(cursor.getColumnIndexOrThrow("price"));
					contentsInfo.mWidth = cursor.getInt(cursor.getColumnIndexOrThrow("width"));
					contentsInfo.mHeight = cursor.getInt(cursor.getColumnIndexOrThrow("height"));
					contentsInfo.mIconUrl = cursor.getString(cursor.getColumnIndexOrThrow("icon_url"));
					contentsInfo.mRequestApp = cursor.getString(cursor.getColumnIndexOrThrow("request_app"));
					// Returning here still runs the finally block, which closes the cursor.
					return contentsInfo;
				}

				// Closing and nulling here keeps the finally block from closing the same cursor
				// twice when no row was found.
				cursor.close();
				cursor = null;
			}

		} catch (Exception e) {
			// Errors such as a missing column from getColumnIndexOrThrow are logged and not
			// rethrown.
			if (Logger.isErrorEnabled()) {
				Logger.e(getClass(), e);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		// 오류 발생 시 그때까지 읽은 정보를 반환한다.
		return contentsInfo;
	};

	/**
	 * Contents ID, App ID 또는 Package Name과 설치 상태에 해당하는 Contents 정보를 가져온다.
	 *
	 * @param sContentsId Contents ID
	 * @param sAppId App ID
	 * @param sPackageName Package Name
	 * @param nInstallFlag 설치 상태
	 * @return ContentsInfo
	 */
	public ContentsInfo getContentsInfo(String sContentsId, String sAppId, String sPackageName, int nInstallFlag) {
		if (Logger.isDebugEnabled()) {
			Logger.d(getClass(), "Get Contents Info Start..");
		}

		Cursor cursor = null;
		ContentsInfo contentsInfo = null;

		try {
			// The install flag is concatenated into the selection while the key stays a bound
			// argument; for example nInstallFlag 3 with a contents ID gives the selection
			// "contents_id = ? AND install_flag =3".
			if (sContentsId != null) {
				cursor = mContext.getContentResolver().query(ContentsProvider.CONTENT_URI, null, "contents_id = ? AND install_flag =" + nInstallFlag , new String[] { sContentsId }, null);
			}else if (sAppId != null){
				cursor = mContext.getContentResolver().query(ContentsProvider.CONTENT_URI, null, "app_id = ? AND install_flag =" + nInstallFlag , new String[] { sAppId }, null);
			}else if (sPackageName != null){
				cursor = mContext.getContentResolver().query(ContentsProvider.CONTENT_URI, null, "package_name = ? AND install_flag =" + nInstallFlag, new String[] { sPackageName }, null);
			}else {
				return null;
			}
			if (cursor != null) {
				// Apart from the extra install_flag filter, key order, row mapping and cursor
				// handling are the same as in the three-argument getContentsInfo.
				if (cursor.moveToFirst()) {
					contentsInfo = new ContentsInfo();
					contentsInfo.mId = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
					contentsInfo.mContentsId = cursor.getString(cursor.getColumnIndexOrThrow("contents_id"));
					contentsInfo.mPackageName = cursor.getString(cursor.getColumnIndexOrThrow("package_name"));
					contentsInfo.mAppId = cursor.getString(cursor.getColumnIndexOrThrow("app_id"));
					contentsInfo.mWacId = cursor.getString(cursor.getColumnIndexOrThrow("wac_id"));
					contentsInfo.mUID = cursor.getInt(cursor.getColumnIndexOrThrow("uid"));
					contentsInfo.mFileId = cursor.getString(cursor.getColumnIndexOrThrow("file_id"));
					contentsInfo.mContentsName = cursor.getString(cursor.getColumnIndexOrThrow("contents_name"));
					contentsInfo.mDescripton = cursor.getString(cursor.getColumnIndexOrThrow("descripton"));
					contentsInfo.mMakerName = cursor.getString(cursor.getColumnIndexOrThrow("maker_name"));
					contentsInfo.mCopyright = cursor.getString(cursor.getColumnIndexOrThrow("copyright"));
					contentsInfo.mServiceType = cursor.getString(cursor.getColumnIndexOrThrow("service_type"));
					contentsInfo.mVersion = cursor.getString(cursor.getColumnIndexOrThrow("version"));
					contentsInfo.mUpdateVersion = cursor.getString(cursor.getColumnIndexOrThrow("update_version"));
					contentsInfo.mBackupVersion = cursor.getString(cursor.getColumnIndexOrThrow("backup_version"));
					contentsInfo.mMimeType = cursor.getString(cursor.getColumnIndexOrThrow("mime_type"));
					contentsInfo.mDownloadType = cursor.getString(cursor.getColumnIndexOrThrow("download_type"));
					contentsInfo.mInstallFlag = cursor.getInt(cursor.getColumnIndexOrThrow("install_flag"));
					contentsInfo.mContentsStatus = cursor.getInt(cursor.getColumnIndexOrThrow("contents_status"));
					contentsInfo.mAdultFlag = cursor.getInt(cursor.getColumnIndexOrThrow("adult_flag"));
					contentsInfo.mExpireDate = cursor.getString(cursor.getColumnIndexOrThrow("expire_date"));
					contentsInfo.mLastUpdate = cursor.getLong(cursor.getColumnIndexOrThrow("last_update"));
					contentsInfo.mDate = cursor.getLong(cursor.getColumnIndexOrThrow("date"));
					contentsInfo.mFileCount = cursor.getInt(cursor.getColumnIndexOrThrow("file_count"));
					contentsInfo.mAlbumName = cursor.getString(cursor.getColumnIndexOrThrow("album_name"));
					contentsInfo.mGenre = cursor.getString(cursor.getColumnIndexOrThrow("genre"));
					contentsInfo.mArtistName = cursor.getString(cursor.getColumnIndexOrThrow("artist_name"));
					contentsInfo.mAuthor = cursor.getString(cursor.getColumnIndexOrThrow("author"));
					contentsInfo.mPlayCount = cursor.getInt(cursor.getColumnIndexOrThrow("play_count"));
					contentsInfo.mPlayTime = cursor.getInt(cursor.getColumnIndexOrThrow("play_time"));
					contentsInfo.mContinuePlayTime = cursor.getInt(cursor.getColumnIndexOrThrow("continue_play_time"));
					contentsInfo.mBrendType = cursor.getInt(cursor.getColumnIndexOrThrow("brend_type"));
					contentsInfo.mNscreenSupport = cursor.getInt(cursor.getColumnIndexOrThrow("nscreen_support"));
					contentsInfo.mDRMFlag = cursor.getInt(cursor.getColumnIndexOrThrow("drm_flag"));
					contentsInfo.mPrice = cursor.getInt(cursor.getColumnIndexOrThrow("price"));
					contentsInfo.mWidth = cursor.getInt(cursor.getColumnIndexOrThrow("width"));
					contentsInfo.mHeight = cursor.getInt(cursor.getColumnIndexOrThrow("height"));
					contentsInfo.mIconUrl = cursor.getString(cursor.getColumnIndexOrThrow("icon_url"));
					contentsInfo.mRequestApp = cursor.getString(cursor.getColumnIndexOrThrow("request_app"));
					return contentsInfo;
				}

				cursor.close();
				cursor = null;
			}

		} catch (Exception e) {
			if (Logger.isErrorEnabled()) {
				Logger.e(getClass(), e);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		// 오류 발생 시 그때까지 읽은 정보를 반환한다.
		return contentsInfo;
	};


	/**
	 * Contents ID에 해당하는 File 정보를 가져온다.
	 *
	 * @param sContentsId Contents ID
	 * @param sFileType File Type
	 * @return FileInfo
	 */
	public FileInfo getFileInfo(String sContentsId, String sFileType) {
		if (Logger.isDebugEnabled()) {
			Logger.d(getClass(), "Get File Info Start..");
		}

		Cursor cursor = null;
		FileInfo fileInfo = null;

		try {
			String whereClause = "contents_id = ?";
			// String.valueOf turns a null sContentsId into the text "null", which is then matched
			// as a literal ID.
			String[] whereArgs = new String[] { String.valueOf(sContentsId) };

			// A null or empty sFileType drops the file_type filter, so a file of any type for the
			// content can match.
			if (null != sFileType && ! "".equals(sFileType)) {
				whereClause += " AND file_type = ?";
				whereArgs = new String[] { String.valueOf(sContentsId), sFileType };
			}

			cursor = mContext.getContentResolver().query(FileProvider.CONTENT_URI, new String[] { "_id", "file_path", "file_name", "file_type", "mime_type", "file_size" }, whereClause, whereArgs, null);
			if (cursor != null) {
				// The loop returns on its first row, so this is a single-row read; no sort order
				// is passed, so which row comes first is left to the provider.
				while (cursor.moveToNext()) {
					fileInfo = new FileInfo();
					fileInfo.mId = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
					fileInfo.mFilePath = cursor.getString(cursor.getColumnIndexOrThrow("file_path"));
					fileInfo.mFileName = cursor.getString(cursor.getColumnIndexOrThrow("file_name"));
					fileInfo.mFileType = cursor.getString(cursor.getColumnIndexOrThrow("file_type"));
					fileInfo.mMimeType = cursor.getString(cursor.getColumnIndexOrThrow("mime_type"));
					// file_size is read as int here, while localFilePath reads the same column as
					// long.
					fileInfo.mFileSize = cursor.getInt(cursor.getColumnIndexOrThrow("file_size"));
					return fileInfo;
				}

				cursor.close();
				cursor = null;
			}

		} catch (Exception e) {
			if (Logger.isErrorEnabled()) {
				Logger.e(getClass(), e);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		// 오류 발생 시 그때까지 읽은 정보를 반환한다.
		return fileInfo;
	};

	/**
	 * Contents ID에 해당하는 File 정보로부터 로컬 파일 경로 및 유효성 정보를 가져온다.
	 *
	 * @param sContentsId Contents ID
	 * @param sFileType File Type
	 * @return Local File Full Path
	 */
	public String localFilePath(String sContentsId, String sFileType) {
		if (Logger.isDebugEnabled()) {
			Logger.d(getClass(), "Application Local File Install..");
		}

		String filePath = null;

		Cursor cursor = null;

		try {
			// Every file row of the content is fetched, whatever its type; the type is compared
			// only after the existence and size checks on each row.
			cursor = mContext.getContentResolver().query(FileProvider.CONTENT_URI, new String[] { "file_path", "file_name", "file_type", "file_size" }, "contents_id = ?", new String[] { String.valueOf(sContentsId) }, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					filePath = cursor.getString(cursor.getColumnIndexOrThrow("file_path"));
					String fileName = cursor.getString(cursor.getColumnIndexOrThrow("file_name"));
					String fileType = cursor.getString(cursor.getColumnIndexOrThrow("file_type"));
					long fileSize = cursor.getLong(cursor.getColumnIndexOrThrow("file_size"));
					File file = new File(filePath, fileName);

					// A missing file on any row ends the whole search with null rather than moving
					// on to the next row.
					if (! file.exists()) {
						return null;
					}

					if (Logger.isDebugEnabled()) {
						StringBuilder msg = new StringBuilder();
						msg.append("File Path      : ").append(filePath).append("\n");
						msg.append("File Name      : ").append(fileName).append("\n");
						msg.append("File Type      : ").append(fileType).append("\n");
						msg.append("DB File Size   : ").append(fileSize).append("\n");
						msg.append("Disk File Size : ").append(file.length()).append("\n");
						msg.append("File Date      : ").append(file.lastModified() + 86400000L).append("\n");
						msg.append("Now Date       : ").append(System.currentTimeMillis()).append("\n");

						Logger.d(getClass(), msg.toString());
					}

					// A size mismatch between database and disk also returns null at once; for
					// example a stored size of 1000 against 999 bytes on disk rejects the content
					// even if a later row would match the type.
					if (file == null || fileSize != file.length()) {
						return null;
					}

					// Application File Type Check, 다르면 다음 파일을 확인한다.
					if (null != fileType && ! "".equals(fileType) && fileType.equalsIgnoreCase(sFileType)) {
						// The result is the full path joined from file_path and file_name,
						// produced only when the row's type equals sFileType ignoring case; a null
						// sFileType never matches, so the scan ends with null.
						return file.toString();
					}
				}

				cursor.close();
				cursor = null;
			}

		} catch (Exception e) {
			if (Logger.isErrorEnabled()) {
				Logger.e(getClass(), e);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		// Reached when no row has the requested type, when the cursor is null, or after a logged
		// exception.
		return null;
	}

	/**
	 * Contents 정보를 저장한다.
	 *
	 * @param contentsInfo ContentsInfo
	 */
	public boolean setContentsInfo(ContentsInfo contentsInfo, int nUpdate, String sCurVersion, String sUpVersion) {
		// result is never changed, so the method returns true on success and false only from the
		// catch block.
		boolean result = true;

		StopWatchAverage swa = null;

		// The stopwatch exists only when verbose logging is on, which is why the finally block
		// checks it for null.
		if (Logger.isVerboseEnabled()) {
			swa = new StopWatchAverage();
			swa.start();
			Logger.v(getClass(), "ContentsInfo Insert or Update Start, ContentsInfo: " + contentsInfo.toString());
		}

		try {
			// Download types "PL" and "S" are kept as given; any other value is replaced from
			// Config.mNetworkStatus: 1 gives "I", 2 "P", 3 "L", 4 or 5 "R", and anything else "W".
			if (! "PL".equalsIgnoreCase(contentsInfo.mDownloadType) && ! "S".equalsIgnoreCase(contentsInfo.mDownloadType)) {

				// 네트워크 상태에 따른 다운로드 타입
				if (Config.mNetworkStatus == 1) {
					contentsInfo.mDownloadType = "I";
				} else if (Config.mNetworkStatus == 2) {
					contentsInfo.mDownloadType = "P";
				} else if (Config.mNetworkStatus == 3) {
					contentsInfo.mDownloadType = "L";
				} else if (Config.mNetworkStatus == 4
                           || Config.mNetworkStatus == 5) {
					contentsInfo.mDownloadType = "R";
				} else {
					contentsInfo.mDownloadType = "W";
				}
			}

			// This runs after the network mapping, so for these two IDs "PL" replaces both the
			// incoming and the mapped type.
			if ("20000002600323".equalsIgnoreCase(contentsInfo.mContentsId)
                || "81000001".equalsIgnoreCase(contentsInfo.mAppId)) {
				contentsInfo.mDownloadType = "PL";
			}

			ContentValues values = new ContentValues();
			values.put("app_id", StringUtils.defaultString(contentsInfo.mAppId));
			values.put("wac_id", StringUtils.defaultString(contentsInfo.mWacId));
			values.put("file_id", StringUtils.defaultString(contentsInfo.mFileId));
			values.put("contents_name", StringUtils.defaultString(contentsInfo.mContentsName));
			values.put("descripton", StringUtils.defaultString(contentsInfo.mContentsName));
			values.put("service_type", StringUtils.defaultString(contentsInfo.mServiceType));
			values.put("download_type", StringUtils.defaultString(contentsInfo.mDownloadType));
			// contents_status takes nUpdate from the caller, while install_flag is written as 3 on
			// every insert and update.
			values.put("contents_status", nUpdate);
			values.put("install_flag", 3);
			values.put("adult_flag", contentsInfo.mAdultFlag);	// Contents 등급
			values.put("maker_name", StringUtils.defaultString(contentsInfo.mMakerName));
			values.put("album_name", StringUtils.defaultString(contentsInfo.mAlbumName));
			values.put("genre", StringUtils.defaultString(contentsInfo.mGenre));
			values.put("artist_name", StringUtils.defaultString(contentsInfo.mArtistName));
			values.put("author", StringUtils.defaultString(contentsInfo.mAuthor));
			values.put("play_count", contentsInfo.mPlayCount);
			values.put("play_time", contentsInfo.mPlayTime);
			values.put("continue_play_time", contentsInfo.mContinuePlayTime);
			values.put("expire_date", StringUtils.defaultString(contentsInfo.mExpireDate));
			values.put("brend_type", contentsInfo.mBrendType);
			values.put("nscreen_support", contentsInfo.mNscreenSupport);
			values.put("drm_flag", contentsInfo.mDRMFlag);
			values.put("copyright", StringUtils.defaultString(contentsInfo.mCopyright));
			values.put("price", contentsInfo.mPrice);
			values.put("icon_url", StringUtils.defaultString(contentsInfo.mIconUrl));
			// request_app uses "MARKET" as the fallback passed to StringUtils.defaultString.
			values.put("request_app", StringUtils.defaultString(contentsInfo.mRequestApp, "MARKET"));

			// A positive mId marks an existing row; the update itself is matched on contents_id
			// rather than _id and leaves contents_id and package_name untouched.
			if (contentsInfo.mId > 0) {
				// version is overwritten with the incoming mVersion only when the caller passes no
				// current version, so a recorded current version is otherwise kept.
				if (sCurVersion == null || "".equals(StringUtils.defaultString(sCurVersion))) {
					if (Logger.isVerboseEnabled()) {
						Logger.v(getClass(), "Current Version Change: " + contentsInfo.mVersion);
					}

					values.put("version", StringUtils.defaultString(contentsInfo.mVersion));
				}

				// update_version takes sUpVersion when it is non-empty and differs from
				// sCurVersion ignoring case, and the incoming mVersion otherwise; for example
				// current "1.0" with up "1.1" stores "1.1", while current "1.1" with up "1.1"
				// stores mVersion.
				if (sUpVersion != null && ! "".equals(StringUtils.defaultString(sUpVersion)) && ! StringUtils.defaultString(sCurVersion).equalsIgnoreCase(StringUtils.defaultString(sUpVersion))) {
					if (Logger.isVerboseEnabled()) {
						Logger.v(getClass(), "Update Version Change: " + sUpVersion);
					}

					values.put("update_version", StringUtils.defaultString(sUpVersion));
				} else {
					if (Logger.isVerboseEnabled()) {
						Logger.v(getClass(), "Update Version Change: " + contentsInfo.mVersion);
					}

					values.put("update_version", StringUtils.defaultString(contentsInfo.mVersion));
				}

				// backup_version follows the same rule as version, so both change together only
				// when no current version was given.
				if (sCurVersion == null || "".equals(StringUtils.defaultString(sCurVersion))) {
					if (Logger.isVerboseEnabled()) {
						Logger.v(getClass(), "Backup Version Change: " + contentsInfo.mVersion);
					}

					values.put("backup_version", StringUtils.defaultString(contentsInfo.mVersion));
				}

				// The count is only logged; an update that matches no row still ends with true.
				int count = mContext.getContentResolver().update(ContentsProvider.CONTENT_URI, values, "contents_id = ?", new String[] { String.valueOf(contentsInfo.mContentsId) });

				if (Logger.isVerboseEnabled()) {
					Logger.v(getClass(), "ContentsInfo Update Count: " + count);
				}
			} else {
				// A new row gets contents_id and package_name, and all three version columns set
				// to the same incoming version.
				values.put("contents_id", StringUtils.defaultString(contentsInfo.mContentsId));
				values.put("package_name", StringUtils.defaultString(contentsInfo.mPackageName));
				values.put("version", StringUtils.defaultString(contentsInfo.mVersion));
				values.put("update_version", StringUtils.defaultString(contentsInfo.mVersion));	// Update Version
				values.put("backup_version", StringUtils.defaultString(contentsInfo.mVersion));	// Backup Version

				Uri uri = mContext.getContentResolver().insert(ContentsProvider.CONTENT_URI, values);

				if (Logger.isVerboseEnabled()) {
					Logger.v(getClass(), "ContentsInfo Insert ID: " + uri.toString());
				}
			}

		} catch (Exception e) {
			if (Logger.isErrorEnabled()) {
				Logger.e(getClass(), e);
			}

			return false;
		} finally {
			if (swa != null && Logger.isVerboseEnabled()) {
				Logger.v(getClass(), "ContentsInfo Insert or Update End, Run Time: " + swa.getElapsedMS() + " ms");
			}
		}

		return result;
	}

	/**
	 * Queues a download for contentsInfo unless one is already registered, returning the new
	 * download row ID, -1 when a matching download exists, and 0 when the matching download has
	 * status "490" or when any exception is caught.
	 */
	public long setDownloadInfo(ContentsInfo contentsInfo, int install_notification, boolean bForceDownload) {
		StopWatchAverage swa = null;

		if (Logger.isVerboseEnabled()) {
			swa = new StopWatchAverage();
			swa.start();
			Logger.v(getClass(), "DownloadInfo Insert Start..");
		}

		Cursor c = null;

		try {
			// A null or empty contents ID is raised as a NullPointerException so it ends in the
			// catch block and the method returns 0.
			if (null == contentsInfo.mContentsId || "".equals(contentsInfo.mContentsId)) {
				throw new NullPointerException("Download Contents ID Not Found Exception..");
			}

			if (Logger.isDebugEnabled()) {
				Logger.d(getClass(), "mReferer = " + contentsInfo.mReferer);
			}

			// A row matches when its notificationextras holds this contents ID and either its
			// status lies between 100 and 199 or its referer equals mReferer; String.valueOf turns
			// a null mReferer into the text "null".
			c = mContext.getContentResolver().query(Downloads.CONTENT_URI, null, "(notificationextras = ?) AND (((status >= '100') AND (status <= '199')) OR (referer=?))", new String[] { contentsInfo.mContentsId, String.valueOf(contentsInfo.mReferer) }, null);
			if (c != null && c.moveToFirst()) {
				if (Logger.isInfoEnabled()) {
					Logger.i(getClass(), "[" + (contentsInfo.mContentsName != null && ! "".equalsIgnoreCase(contentsInfo.mContentsName) ? contentsInfo.mContentsName : contentsInfo.mContentsId) + "] Contents Is Downloaded.. mReferer = " + contentsInfo.mReferer);
				}

				// 이미 등록된 다운로드가 있으면 새로 등록하지 않는다.
				String  referer = c.getString(c.getColumnIndexOrThrow("referer"));
				String  status = c.getString(c.getColumnIndexOrThrow("status"));

				// The cursor is closed before the early returns so the finally block finds it
				// null.
				c.close();
				c = null;

				// Only the first matching row is examined: if its referer equals this request's,
				// status "490" gives 0 and any other status -1; a row matched only through the
				// status range gives -1.
				if (String.valueOf(contentsInfo.mReferer).equals(referer)) {
					return status.equals("490") ? 0:-1;
				} else {
					return -1l;
				}
			}

			// Closes the cursor of an empty result before the insert.
			if (c != null) {
				c.close();
				c = null;
			}

			if (Logger.isDebugEnabled()) {
				Logger.d(getClass(), "Contents Download Start. contentsId = " + contentsInfo.mContentsId + ", referer = "+contentsInfo.mReferer);
			}

			ContentValues values = new ContentValues();
			values.put("title", StringUtils.defaultString(contentsInfo.mContentsName));	// Contents Name
			values.put("notificationpackage", mContext.getPackageName());
			values.put("notificationclass", DownloadCompletedReceiver.class.getName());
			// notificationextras carries the contents ID that the duplicate query above searches
			// on, and referer carries the value getExtrasInfo reads from the current_time extra.
			values.put("notificationextras", contentsInfo.mContentsId);
			values.put("useragent", Config.getUserAgent(mContext));
			values.put("referer", contentsInfo.mReferer);
			// The etag column carries mLimit_confirm, taken from the limit_confirm extra.
			values.put("etag", contentsInfo.mLimit_confirm);
			if (Logger.isDebugEnabled()) {
				Logger.d(getClass(), "ETAG: " + contentsInfo.mLimit_confirm);
			}
			values.put("destination", 0);
			values.put("lastmod", System.currentTimeMillis());
			// An install_notification of 0 is stored as visibility 1; every other value is stored
			// unchanged.
			values.put("visibility", install_notification == 0 ? 1 : install_notification);
			values.put("billing_mode", contentsInfo.mBillingMode ? "Y" : "N");

			Uri uri = mContext.getContentResolver().insert(Downloads.CONTENT_URI, values);
			// ContentUris.parseId reads the trailing number of the returned URI as the download
			// ID.
			long id = ContentUris.parseId(uri);

			if (Logger.isVerboseEnabled()) {
				Logger.v(getClass(), "[" + contentsInfo.mContentsId + "]" + " " + " Downloads Table Insert ID: " + id);
			}

			// DownloadService is started only after the row is inserted, with force_down carrying
			// bForceDownload.
			Intent startIntent = new Intent(mContext, DownloadService.class);
			startIntent.putExtra("force_down", bForceDownload);
			mContext.startService(startIntent);

			return id;

		} catch (Exception e) {
			if (Logger.isErrorEnabled()) {
				Logger.e(getClass(), e);
			}
		} finally {
			if (c != null) {
				c.close();
			}

			if (swa != null && Logger.isVerboseEnabled()) {
				Logger.v(getClass(), "DownloadInfo Insert End, Run Time: " + swa.getElapsedMS() + " ms");
			}
		}

		// Reached only after an exception, since every path that completes returns earlier.
		return 0;
	}

	/**
	 * Extras Parsing
	 *
	 * @param intent
	 */
	public ContentsInfo getExtrasInfo(Intent intent, ContentsInfo contentsInfo) {
		// Passing an existing object updates it in place; extras that are absent leave its fields
		// as they were.
		if (null == contentsInfo) {
			contentsInfo = new ContentsInfo();
		}

		String metaInfo = null;

		// Without extras the object is returned unchanged.
		if (intent.getExtras() != null) {
			Bundle bundle = intent.getExtras();
			Set<String> idSet = intent.getExtras().keySet();

			if (idSet != null) {
				// Keys are matched ignoring case and unknown keys are skipped; Bundle getters
				// yield null, 0 or false when a key holds a value of another type.
				for (Iterator<String> iter = idSet.iterator(); iter.hasNext();) {
					String key = iter.next();

					if ("contents_id".equalsIgnoreCase(key)) {
						contentsInfo.mContentsId = bundle.getString(key);

						if (Logger.isVerboseEnabled()) {
							Logger.v(getClass(), key.toUpperCase() + "=" + contentsInfo.mContentsId);
						}
					} else if ("content_name".equalsIgnoreCase(key)) {
						contentsInfo.mContentsName = bundle.getString(key);

						if (Logger.isVerboseEnabled()) {
							Logger.v(getClass(), key.toUpperCase() + "=" + contentsInfo.mContentsName);
						}
					} else if ("type".equalsIgnoreCase(key)) {
						contentsInfo.mServiceType = bundle.getString(key);

						if (Logger.isVerboseEnabled()) {
							Logger.v(getClass(), key.toUpperCase() + "=" + contentsInfo.mServiceType);
						}
					} else if ("file_id".equalsIgnoreCase(key)) {
						contentsInfo.mFileId = bundle.getString(key);

						if (Logger.isVerboseEnabled()) {
							Logger.v(getClass(), key.toUpperCase() + "=" + contentsInfo.mFileId);
						}
					} else if ("appid".equalsIgnoreCase(key)) {
						contentsInfo.mAppId = bundle.getString(key);

						if (Logger.isVerboseEnabled()) {
							Logger.v(getClass(), key.toUpperCase() + "=" + contentsInfo.mAppId);
						}
					} else if ("wacid".equalsIgnoreCase(key)) {
						contentsInfo.mWacId = bundle.getString(key);

						if (Logger.isVerboseEnabled()) {
							Logger.v(getClass(), key.toUpperCase() + "=" + contentsInfo.mWacId);
						}
					} else if ("icon_url".equalsIgnoreCase(key)) {
						contentsInfo.mIconUrl = bundle.getString(key);

						if (Logger.isVerboseEnabled()) {
							Logger.v(getClass(), key.toUpperCase() + "=" + contentsInfo.mIconUrl);
						}
					}
                    else if ("adult".equalsIgnoreCase(key)) {
                        // adult is read with getInt, so it must be sent as an int extra to be
                        // taken up.
                        contentsInfo.mAdultFlag = bundle.getInt(key);

                        if (Logger.isVerboseEnabled()) {
                            Logger.v(getClass(), key.toUpperCase() + "=" + contentsInfo.mAdultFlag);
                        }
                    }
					else if ("billing_mode".equalsIgnoreCase(key)) {
						// billing_mode becomes the "Y" or "N" that setDownloadInfo stores in the
						// download row.
						contentsInfo.mBillingMode = bundle.getBoolean(key);

						if (Logger.isVerboseEnabled()) {
							Logger.v(getClass(), key.toUpperCase() + "=" + contentsInfo.mBillingMode);
						}
					}
                    else if ("request_app".equalsIgnoreCase(key)) {
						contentsInfo.mRequestApp = bundle.getString(key);

						if (Logger.isVerboseEnabled()) {
							Logger.v(getClass(), key.toUpperCase() + "=" + contentsInfo.mRequestApp);
						}
					}
                    else if ("limit_confirm".equalsIgnoreCase(key)) {
                        contentsInfo.mLimit_confirm = bundle.getString(key);

                        if (Logger.isVerboseEnabled()) {
                            Logger.v(getClass(), key.toUpperCase() + "=" + contentsInfo.mLimit_confirm);
                        }
                    }
                    else if ("current_time".equalsIgnoreCase(key)) {
                        // The current_time extra is stored in mReferer, which setDownloadInfo
                        // writes to the referer column and compares with existing downloads.
                        contentsInfo.mReferer = bundle.getString(key);

                        if (Logger.isVerboseEnabled()) {
                            Logger.v(getClass(), key.toUpperCase() + "=" + contentsInfo.mReferer);
                        }
                    }
					else if ("meta_info".equalsIgnoreCase(key)) {
						// meta_info is only kept here and parsed after the key loop has finished.
						metaInfo = bundle.getString(key);

						if (Logger.isVerboseEnabled()) {
							Logger.v(getClass(), key.toUpperCase() + "=" + metaInfo);
						}
					}else if("update_version".equalsIgnoreCase(key)){
						contentsInfo.mUpdateVersion = bundle.getString(key);
						if (Logger.isVerboseEnabled()) {
							Logger.v(getClass(), key.toUpperCase() + "=" + contentsInfo.mUpdateVersion);
						}
					}
				}
			}

			if (null != metaInfo && ! "".equals(metaInfo)) {
				// meta_info holds tab-separated name=value entries; for example "publisher=A"
				// followed by a tab and "price=500" gives two entries.
				String[] metaInfoList = metaInfo.split("\t");

				for (String metaInfo1 : metaInfoList) {
					if (Logger.isVerboseEnabled()) {
						Logger.v(getClass(), "MetaInfo: " + metaInfo1);
					}

					String[] metaInfoTuple = metaInfo1.split("[=]+");	// 연속된 '='는 하나의 구분자로 처리됨

					if ("publisher".equalsIgnoreCase(metaInfoTuple[0])) {
						// 제작자
						contentsInfo.mMakerName = StringUtils.defaultString(metaInfo1.substring(metaInfo1.indexOf("=") + 1));
					} else if ("album_name".equalsIgnoreCase(metaInfoTuple[0])) {
						// 앨범명
						contentsInfo.mAlbumName = StringUtils.defaultString(metaInfo1.substring(metaInfo1.indexOf("=") + 1));
					} else if ("content_genre".equalsIgnoreCase(metaInfoTuple[0])) {
						// 장르
						contentsInfo.mGenre = StringUtils.defaultString(metaInfo1.substring(metaInfo1.indexOf("=") + 1));

					} else if ("singer_name".equalsIgnoreCase(metaInfoTuple[0])) {
						// 아티스트명
						contentsInfo.mArtistName = StringUtils.defaultString(metaInfo1.substring(metaInfo1.indexOf("=") + 1));
					} else if ("auther_name".equalsIgnoreCase(metaInfoTuple[0])) {
						// 저작자 이름
						contentsInfo.mAuthor = StringUtils.defaultString(metaInfo1.substring(metaInfo1.indexOf("=") + 1));
					} else if ("remain_play_count".equalsIgnoreCase(metaInfoTuple[0])) {
						// 남은 재생 횟수
						contentsInfo.mPlayCount = NumberUtils.toInt(metaInfo1.substring(metaInfo1.indexOf("=") + 1));
					} else if ("total_playtime".equalsIgnoreCase(metaInfoTuple[0])) {
						// 재생 시간
						contentsInfo.mPlayTime = NumberUtils.toInt(metaInfo1.substring(metaInfo1.indexOf("=") + 1));
					} else if ("current_playtime".equalsIgnoreCase(metaInfoTuple[0])) {
						// 현재 콘텐츠 진행 시간
						contentsInfo.mContinuePlayTime = NumberUtils.toInt(metaInfo1.substring(metaInfo1.indexOf("=") + 1));
					} else if ("expired_date".equalsIgnoreCase(metaInfoTuple[0])) {
						// 만료일
						contentsInfo.mExpireDate = StringUtils.defaultString(metaInfo1.substring(metaInfo1.indexOf("=") + 1));
					} else if ("brendtype".equalsIgnoreCase(metaInfoTuple[0])) {
						// 앱 브랜드 타입값
						contentsInfo.mBrendType = NumberUtils.toInt(metaInfo1.substring(metaInfo1.indexOf("=") + 1), 1);
					} else if ("nscreen".equalsIgnoreCase(metaInfoTuple[0])) {
						// 앱 n스크린 지원
						contentsInfo.mNscreenSupport = NumberUtils.toInt(metaInfo1.substring(metaInfo1.indexOf("=") + 1), 1);
					} else if ("drm".equalsIgnoreCase(metaInfoTuple[0])) {
						// Drm 적용 여부
						contentsInfo.mDRMFlag = NumberUtils.toInt(metaInfo1.substring(metaInfo1.indexOf("=") + 1));
					} else if ("copyright".equalsIgnoreCase(metaInfoTuple[0])) {
						// 콘텐츠 저작권 정보
						contentsInfo.mCopyright = StringUtils.defaultString(metaInfo1.substring(metaInfo1.indexOf("=") + 1));
					} else if ("price".equalsIgnoreCase(metaInfoTuple[0])) {
						// 콘텐츠 가격
						contentsInfo.mPrice = NumberUtils.toInt(metaInfo1.substring(metaInfo1.indexOf("=") + 1));
					} else if ("content_ver".equalsIgnoreCase(metaInfoTuple[0])) {
						// 콘텐츠 버전
						contentsInfo.mVersion = StringUtils.defaultString(metaInfo1.substring(metaInfo1.indexOf("=") + 1));
					} else if ("html5yn".equalsIgnoreCase(metaInfoTuple[0])) {
						// 콘텐츠 HTML5YN
						String mHtml5yn = StringUtils.defaultString(metaInfo1.substring(metaInfo1.indexOf("=") + 1));
						// Only an exact uppercase "Y" sets the global Config.mIsHtml5Yn; any other
						// value, including "y", clears it, and the flag outlives this object.
						if (mHtml5yn != null && "Y".equals(mHtml5yn)) {
							Config.mIsHtml5Yn = true;
							if (Logger.isDebugEnabled()) {
								Logger.d(getClass(), "Html5yn : " + mHtml5yn);
							}
						} else {
							Config.mIsHtml5Yn = false;
							if (Logger.isDebugEnabled()) {
								Logger.d(getClass(), "Html5yn : " + mHtml5yn);
							}
						}
					}
				}
			}
		}

		// Returns the object that was passed in, or a new one when null was given.
		return contentsInfo;
	}
}
