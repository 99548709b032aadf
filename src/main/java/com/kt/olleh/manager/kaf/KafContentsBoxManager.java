/*
 * Stores and removes application, contents and widget records through two bound services: an
 * AppManager for application rows and a ContentsBoxManager for contents and widget rows. Every
 * public method follows the same order. It connects the service it needs, runs a query, then runs
 * an insert, update or delete that is retried up to three times with a sleep between attempts, and
 * it disconnects in a finally block. The service clients, their listeners, ready flags and use
 * counters are static fields shared by all calls, so each connect must be matched by a disconnect.
 * New application rows depend on a check of the package's first signing certificate, and contents
 * rows may pull a thumbnail over HTTP and end with two broadcasts about the file.
 */
package com.kt.olleh.manager.kaf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import com.ixterix.app.AppManager;
import com.ixterix.contentsbox.ContentsBoxManager;
import com.kt.olleh.manager.common.Config;
import com.kt.olleh.manager.domain.ContentsInfo;
import com.kt.olleh.manager.domain.FileInfo;
import com.kt.olleh.manager.domain.TBLContentsInfo;
import com.kt.olleh.manager.net.HttpClientManager;
import com.kt.olleh.storefront.util.Base64VOD;
import com.kt.olleh.manager.util.HexUtils;
import com.kt.olleh.manager.util.Logger;
import com.kt.olleh.manager.util.StopWatchAverage;
import com.kt.olleh.manager.util.StringUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.apache.http.HttpException;
import org.apache.http.HttpResponse;

/**
 * Kaf 컨텐츠 정보를 다루기 위해 Kaf ContentBox Interface 를 제공한다.
 * 
 */
public class KafContentsBoxManager {

    /**
     * Passed as the receiverPermission of sendBroadcast in notiContentsBox, so the refresh intent
     * reaches only receivers that hold this permission.
     */
    public static final String BROADCAST_OLLEH_MARKET_REFESH_CONTENT = "com.kt.olleh.permission.BROADCAST_OLLEH_MARKET_REFESH_CONTENT"; // 컨텐츠 박스 갱신을 위한 브로트캐스트 권한

    /**
     * Any level below zero skips certificate verification in setApplicationInfo, and no
     * application row is written.
     */
    private static final int SECURITY_MODE_PUBLIC_DENIED = -1; // 알 수 없는 서명으로 API 접근을 거부
    /**
     * Chosen when the certificate's OU equals CODESIGN_ANDROID_Public, ignoring case. Each level
     * number is written as is to the APP_API_LEVEL column and passed to verifyCA.
     */
    private static final int SECURITY_MODE_API_ACCESS_LEVEL_PUBLIC = 0; // Public 서명 (Public
                                                                        // API)
    private static final int SECURITY_MODE_API_ACCESS_LEVEL_PRIVILEGED = 1; // Privileged 서명
                                                                            // (Privileged API)
    private static final int SECURITY_MODE_API_ACCESS_LEVEL_PRIVILEGED_PRIME = 2; // Privileged
                                                                                  // Prime
                                                                                  // 서명
    private static final int SECURITY_MODE_API_ACCESS_LEVEL_SYSTEM = 3; // System 서명
                                                                        // (System API)

    private static int AppServiceConnectCount = 0;
    /**
     * Only the onServiceConnected callback sets this flag. Releasing the service sets it back to
     * false, so the next connect waits for the new manager's callback.
     */
    private static boolean mIsAppServiceConnected = false;
    /**
     * Null until connectAppManager builds one, and null again once disconnectAppManager brings the
     * use count to zero and the disconnect succeeds. Application methods read it only between a
     * connect and its matching disconnect.
     */
    private static AppManager mAppManager;
    /**
     * Handed to the AppManager constructor. It is dropped with the manager when the last user
     * disconnects.
     */
    private static AppManager.ServiceConnectionListener mAppListener;
    /**
     * Number of callers currently between connectContentsBoxManager and
     * disconnectContentsBoxManager. It is raised even when connect returns early or throws, and
     * the disconnect in each caller's finally block lowers it again. The service is released only
     * when it falls to zero or below.
     */
    private static int ContentsBoxServiceConnectCount = 0;
    /**
     * Set to true only by the contents box listener's onServiceConnected and reset to false when
     * the service is released. connectContentsBoxManager polls it to wait for the bind to finish.
     */
    private static boolean mIsContentsBoxServiceConnected = false;
    /**
     * Shared by the contents and widget methods and by setIconFile. It is null outside a
     * connect/disconnect pair.
     */
    private static ContentsBoxManager mContentsBoxManager;
    /**
     * Given to the ContentsBoxManager constructor. Its connected callback is what ends the wait
     * loop in connectContentsBoxManager.
     */
    private static ContentsBoxManager.ServiceConnectionListener mContentsBoxListener;

    /**
     * <p>
     * Kaf 애플리케이션 정보를 저장한다.
     * </p>
     * 
     * @param context Context
     * @param appId Application ID
     * @param packageName Package Name
     * @param version Version
     * @return Boolean
     * @see #setApplicationInfo(Context, String, String, String, String)
     */
    public static boolean setApplicationInfo(Context context, String appId, String packageName, String version) {
        // With a null file path, the full overload reads the signature of the installed package
        // named packageName.
        return setApplicationInfo(context, appId, packageName, version, null);
    }

    /**
     * <p>
     * Kaf 애플리케이션 정보를 저장한다.
     * </p>
     * 
     * @param context Context
     * @param appId Application ID
     * @param packageName Package Name
     * @param version Version
     * @param keyToolFilePath : 설치 전 package file 경로. "null" || "" 일 경우는 설치된 패키지의 서명을 사용한다.
     * @return boolean 처리 결과 ( success [true] / fail [false] )
     */
    public static boolean setApplicationInfo(Context context, String appId, String packageName, String version,
            String keyToolFilePath) {

        // Timing is collected only when verbose logging is on. Otherwise swa stays null, and the
        // finally block checks for that before reporting the run time.
        StopWatchAverage swa = null;
        Cursor cursor = null;

        if (Logger.isVerboseEnabled()) {
            swa = new StopWatchAverage();
            swa.start();

            Logger.v(KafContentsBoxManager.class, "Set Application Info Start..");

            StringBuilder builder = new StringBuilder("App ID: ").append(appId).append(", Package Name: ").append(packageName).append(
                    ", Version: ").append(version);

            String filePathStr = (keyToolFilePath != null) ? new StringBuilder(", File Path: ").append(keyToolFilePath).toString() : "";
            builder.append(filePathStr);
            Logger.v(KafContentsBoxManager.class, builder.toString());
        }

        try {
            // Raises the shared use count. The disconnectAppManager in finally undoes this on
            // every exit path, including the early returns inside the try. The boolean result is
            // not checked, so a timed-out bind still reaches the query below.
            connectAppManager(context);

            // An existing row must match both the application id and the package name. A row with
            // the same id but another package counts as absent, so the insert path runs.
            String where = "APP_ID = ? AND APP_PKG_NAME = ?";
            String[] whereArgs = new String[] { appId, packageName };
            cursor = mAppManager.getApplicationInfo(new String[] { "APP_ID" }, where, whereArgs, null);
            // Known application: only the version column is rewritten, and the signature is not
            // examined again.
            if (cursor != null && cursor.moveToFirst()) {
                ContentValues values = new ContentValues();
                values.put("APP_PKG_VERSION", version);

                int count = -1;
                // Up to three update attempts. A count of -1 from the service marks a failed
                // attempt and leads to a sleep before the next one. Any count of 0 or more returns
                // true, including 0 rows. If all three fail, control falls through to the final
                // return false.
                for (int i = 0; i < 3; i++) {
                    count = mAppManager.updateApplicationInfo(values, where, whereArgs);

                    if (Logger.isDebugEnabled()) {
                        Logger.d(KafContentsBoxManager.class, new StringBuilder(String.valueOf(i + 1)).append(
                                ". KAF Application Info Table Update Count: ").append(count).toString());
                    }

                    if (count > -1) {
                        return true;
                    } else {
                        Config.threadSleep();
                    }
                }
            } else {
                // New application: the certificate decides whether a row is written at all.
                Signature[] signatures = null;
                int apiLevel = SECURITY_MODE_PUBLIC_DENIED;

                // An empty path is treated like null. Only a non-empty path reads certificates
                // from a package file on disk through collectCertificates.
                if (keyToolFilePath != null && !"".equals(keyToolFilePath)) {
                    // 설치 전 package file 에서 signature를 가져오는 방식
                    signatures = collectCertificates(keyToolFilePath);
                } else {
                    // 설치된 패키지에서 signature를 가져오는 방식
                    PackageManager pm = context.getPackageManager();
                    // Throws if no package of that name is installed. The catch below logs the
                    // exception, and the method returns false.
                    PackageInfo packInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
                    signatures = packInfo.signatures;
                }

                // With no signatures, nothing is inserted and the method ends with false. Only the
                // first signature is examined, even when a package carries several.
                if (signatures != null && signatures.length > 0) {
                    Signature signature = signatures[0];
                    byte[] appCertBytes = signature.toByteArray();
                    // The raw certificate bytes from the Signature are passed to the shared
                    // Signature helper, which returns an X509Certificate. The same bytes are later
                    // stored Base64 encoded in APP_PKG_SIGNATURE.
                    X509Certificate appCert = com.kt.olleh.manager.common.Signature.getCertificateFromB64String(appCertBytes);

                    if (Logger.isDebugEnabled())
                        Logger.d(KafContentsBoxManager.class, "Application Signature Name: " + appCert.getSubjectDN().toString());

                    // Splits the subject name on runs of commas into key=value parts. Keys are
                    // upper-cased and stripped of whitespace, and values keep everything after the
                    // first '='. For "CN=Dev, OU=CODESIGN_ANDROID_Public, O=X" the map holds
                    // CN=Dev, OU=CODESIGN_ANDROID_Public and O=X. A part without '=' makes
                    // substring(0, -1) throw, which ends in the outer catch and a false result.
                    String targetKey = appCert.getSubjectDN().toString();
                    String[] splitList = targetKey.split("[,]+");
                    HashMap<String, String> hashMap = new HashMap<String, String>();
                    for (int index = 0; index < splitList.length; ++index) {
                        int pos = splitList[index].indexOf("=");
                        String key = StringUtils.deleteWhitespace(splitList[index].substring(0, pos).toUpperCase());
                        String value = splitList[index].substring(pos + 1);
                        hashMap.put(key, value);
                    }

                    // The OU is checked only when the O value equals the fixed string exactly,
                    // with case counting. Any other organization leaves apiLevel at
                    // SECURITY_MODE_PUBLIC_DENIED.
                    if ("KT".equals(hashMap.get("O"))) {
                        String OU = hashMap.get("OU");
                        // Each recognized OU maps to one level, and any other OU is denied. For
                        // example, OU "codesign_android_privileged_prime" fails the Privileged
                        // test because equalsIgnoreCase needs the whole string to match. It then
                        // matches the Privileged_Prime test and gets level 2.
                        if ("CODESIGN_ANDROID_System".equalsIgnoreCase(OU)) {
                            apiLevel = SECURITY_MODE_API_ACCESS_LEVEL_SYSTEM;
                        } else if ("CODESIGN_ANDROID_Privileged".equalsIgnoreCase(OU)) {
                            apiLevel = SECURITY_MODE_API_ACCESS_LEVEL_PRIVILEGED;
                        } else if ("CODESIGN_ANDROID_Privileged_Prime".equalsIgnoreCase(OU)) {
                            apiLevel = SECURITY_MODE_API_ACCESS_LEVEL_PRIVILEGED_PRIME;
                        } else if ("CODESIGN_ANDROID_Public".equalsIgnoreCase(OU)) {
                            apiLevel = SECURITY_MODE_API_ACCESS_LEVEL_PUBLIC;

                        } else {
                            apiLevel = SECURITY_MODE_PUBLIC_DENIED;
                        }
                    }

                    if (Logger.isVerboseEnabled()) {
                        Logger.v(KafContentsBoxManager.class, new StringBuilder("[").append(appId).append("] Application API Level: ").append(
                                apiLevel).toString());
                        Logger.v(KafContentsBoxManager.class, new StringBuilder("[").append(appId).append("] Application Cert Bytes: ").append(
                                HexUtils.byteArrayToHexString(appCertBytes)).toString());
                    }

                    // A denied level skips verifyCA entirely and leaves certResult false.
                    boolean certResult = false;
                    if (apiLevel >= 0) {
                        certResult = com.kt.olleh.manager.common.Signature.verifyCA(appCert, apiLevel);
                    }
                    if (Logger.isVerboseEnabled())
                        Logger.v(KafContentsBoxManager.class, "Signature Examination Result: " + certResult);

                    // Returns true without inserting, so a rejected certificate and a stored row
                    // give the same return value. The finally block still releases the connection.
                    if (!certResult) {
                        // 서명 검증에 실패한 경우 애플리케이션 정보를 등록하지 않는다.
                        return true;
                    }

                    // The row records the access level and the Base64 text of the certificate
                    // bytes, together with the id, package name and version.
                    ContentValues values = new ContentValues();
                    values.put("APP_ID", appId);
                    values.put("APP_PKG_NAME", packageName);
                    values.put("APP_PKG_VERSION", version);
                    values.put("APP_PKG_SIGNATURE", Base64VOD.encode(appCertBytes));
                    values.put("APP_API_LEVEL", apiLevel);

                    // Same three-try rule as the update. An id of -1 means failure and a sleep,
                    // and any id of 0 or more returns true.
                    for (int i = 0; i < 3; i++) {
                        int id = mAppManager.insertApplicationInfo(values);

                        if (Logger.isDebugEnabled()) {
                            Logger.d(KafContentsBoxManager.class, new StringBuilder(String.valueOf(i + 1)).append(
                                    ". KAF Application Info Table Insert ID: ").append(id).toString());
                        }

                        if (id > -1) {
                            return true;
                        } else {
                            Config.threadSleep();
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception ends here and leads to the false at the end: a missing package, an
            // unparsable subject or a service error.
            if (Logger.isErrorEnabled()) {
                Logger.e(KafContentsBoxManager.class, e);
            }
        } finally {
            // The cursor is closed on every exit, including the early returns.
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }

            // Runs even after the early returns inside the try, which keeps the use count balanced
            // with the connect above.
            disconnectAppManager();

            if (swa != null) {
                if (Logger.isVerboseEnabled()) {
                    Logger.v(KafContentsBoxManager.class, "Set Application Info End, Run Time: " + swa.getElapsedMS() + " ms");
                }
            }
        }

        // Reached after an exception, after three failed update or insert attempts, or when no
        // signature was found.
        return false;
    }

    /**
     * <p>
     * Kaf 애플리케이션 정보를 삭제한다.
     * </p>
     * 
     * @param context Context
     * @param appId Application ID
     * @return int Delete Count
     */
    public static int deleteApplicationInfo(Context context, String appId) {
        // Returned unchanged as -1 if the connect throws before any delete runs, or if all three
        // deletes fail.
        int count = -1;
        try {
            // Paired with the disconnectAppManager in finally, which runs on every exit.
            connectAppManager(context);

            for (int i = 0; i < 3; i++) {
                // Deletes every row for this application id, whatever its package name. The first
                // count that is not -1 is returned, so 0 deleted rows still counts as success.
                count = mAppManager.deleteApplicationInfo("APP_ID = ?", new String[] { appId });

                if (Logger.isDebugEnabled()) {
                    Logger.d(KafContentsBoxManager.class, new StringBuilder(String.valueOf(i + 1)).append(
                            ". KAF Application Info Table Delete Count: ").append(count).toString());
                }

                if (count > -1) {
                    return count;
                } else {
                    Config.threadSleep();
                }
            }
        } catch (Exception e) {
            if (Logger.isErrorEnabled()) {
                Logger.e(KafContentsBoxManager.class, e);
            }
        } finally {
            disconnectAppManager();
        }

        return count;
    }

    /**
     * <p>
     * Kaf 컨텐츠 정보를 조회한다.
     * </p>
     * 
     * @param context Context
     * @param contentsId Contents ID
     * @return Object TBLContentsInfo
     */
    public static TBLContentsInfo getContentsInfo(Context context, String contentsId) {
        // Closed inside the try on the normal path, and closed again in finally only if an
        // exception left it open.
        Cursor cursor = null;
        TBLContentsInfo info = null;

        StopWatchAverage swa = null;

        if (Logger.isVerboseEnabled()) {
            swa = new StopWatchAverage();
            swa.start();

            Logger.v(KafContentsBoxManager.class, "Get Contents Info Start, Contents ID: " + contentsId);
        }

        try {
            connectContentsBoxManager(context);

            // The result object is built before the query. A missing row therefore gives an empty
            // TBLContentsInfo with default field values rather than null. Null is returned only
            // when an exception occurs.
            info = new TBLContentsInfo();

            // A null projection requests all columns. Each getColumnIndexOrThrow below throws if
            // its column is absent, and that makes the method return null.
            cursor = mContentsBoxManager.getContentsInfo(null, "CONTENT_ID = ?", new String[] { contentsId }, null);

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    // Only the first matching row is copied. Further rows with the same CONTENT_ID
                    // are ignored.
                    info.mId = cursor.getInt(cursor.getColumnIndexOrThrow("_ID"));
                    info.mContentId = cursor.getString(cursor.getColumnIndexOrThrow("CONTENT_ID"));
                    info.mServiceCategory = cursor.getString(cursor.getColumnIndexOrThrow("SERVICE_CATEGORY"));
                    info.mContentCategory = cursor.getString(cursor.getColumnIndexOrThrow("CONTENT_CATEGORY"));
                    info.mServiceType = cursor.getString(cursor.getColumnIndexOrThrow("SERVICE_TYPE"));
                    info.mContentType = cursor.getString(cursor.getColumnIndexOrThrow("CONTENT_TYPE"));
                    info.mCategoryPath = cursor.getString(cursor.getColumnIndexOrThrow("CATEGORY_PATH"));
                    info.mContentName = cursor.getString(cursor.getColumnIndexOrThrow("CONTENT_NAME"));
                    info.mContentShare = cursor.getInt(cursor.getColumnIndexOrThrow("CONTENT_SHARE"));
                    info.mContentOwner = cursor.getString(cursor.getColumnIndexOrThrow("CONTENT_OWNER"));
                    info.mContentBrendType = cursor.getInt(cursor.getColumnIndexOrThrow("CONTENT_BREND_TYPE"));
                    info.mNscreenSupport = cursor.getInt(cursor.getColumnIndexOrThrow("NSCREEN_SUPPORT"));
                    info.mContentAdult = cursor.getInt(cursor.getColumnIndexOrThrow("CONTENT_ADULT"));
                    info.mFileOwnerType = cursor.getInt(cursor.getColumnIndexOrThrow("FILE_OWNER_TYPE"));
                    info.mFilePath = cursor.getString(cursor.getColumnIndexOrThrow("FILE_PATH"));
                    info.mFileName = cursor.getString(cursor.getColumnIndexOrThrow("FILE_NAME"));
                    info.mFileSize = cursor.getLong(cursor.getColumnIndexOrThrow("FILE_SIZE"));
                    info.mFileCreationTime = cursor.getString(cursor.getColumnIndexOrThrow("FILE_CREATION_TIME"));
                    info.mFileUpdateTime = cursor.getString(cursor.getColumnIndexOrThrow("FILE_UPDATE_TIME"));
                    info.mFileLastAccessTime = cursor.getString(cursor.getColumnIndexOrThrow("FILE_LAST_ACCESS_TIME"));
                    info.mDescription = cursor.getString(cursor.getColumnIndexOrThrow("DESCRIPTION"));
                    info.mLength = cursor.getInt(cursor.getColumnIndexOrThrow("LENGTH"));
                    info.mCopyright = cursor.getString(cursor.getColumnIndexOrThrow("COPYRIGHT"));
                    info.mCharge = cursor.getInt(cursor.getColumnIndexOrThrow("CHARGE"));
                    info.mPlayCount = cursor.getInt(cursor.getColumnIndexOrThrow("PLAY_COUNT"));
                    info.mExpireDate = cursor.getString(cursor.getColumnIndexOrThrow("EXPIRE_DATE"));
                    info.mServiceCode = cursor.getString(cursor.getColumnIndexOrThrow("SERVICE_CODE"));
                    info.mItemId = cursor.getString(cursor.getColumnIndexOrThrow("ITEM_ID"));
                    info.mSoundCode = cursor.getString(cursor.getColumnIndexOrThrow("SOUND_CODE"));
                    info.mCopyAvailability = cursor.getInt(cursor.getColumnIndexOrThrow("COPY_AVAILABILITY"));
                    info.mPlayTime = cursor.getInt(cursor.getColumnIndexOrThrow("PLAY_TIME"));
                    info.mUseBackground = cursor.getInt(cursor.getColumnIndexOrThrow("USE_BACKGROUND"));
                    info.mWidth = cursor.getInt(cursor.getColumnIndexOrThrow("WIDTH"));
                    info.mHeight = cursor.getInt(cursor.getColumnIndexOrThrow("HEIGHT"));
                    info.mFileWriteComplete = cursor.getInt(cursor.getColumnIndexOrThrow("FILE_WRITE_COMPLETE"));
                    info.mThumbnailPath = cursor.getString(cursor.getColumnIndexOrThrow("THUMBNAIL_PATH"));
                    info.mThumbnailName = cursor.getString(cursor.getColumnIndexOrThrow("THUMBNAIL_NAME"));
                    info.mVolSerial = cursor.getString(cursor.getColumnIndexOrThrow("VOL_SERIAL"));
                    info.mPlayPosition = cursor.getInt(cursor.getColumnIndexOrThrow("PLAY_POSITION"));
                    info.mDrmFlag = cursor.getInt(cursor.getColumnIndexOrThrow("DRM_FLAG"));
                    info.mRingtonePath = cursor.getString(cursor.getColumnIndexOrThrow("RINGTONE_PATH"));
                    info.mNotificationPath = cursor.getString(cursor.getColumnIndexOrThrow("NOTIFICATION_PATH"));
                    info.mAlbum = cursor.getString(cursor.getColumnIndexOrThrow("ALBUM"));
                    info.mArtist = cursor.getString(cursor.getColumnIndexOrThrow("ARTIST"));
                    // The genre is read from the column spelled GNER, the same name
                    // setContentsInfo writes to.
                    info.mGenre = cursor.getString(cursor.getColumnIndexOrThrow("GNER"));
                    info.mAuthor = cursor.getString(cursor.getColumnIndexOrThrow("AUTHOR"));
                    info.mPublisher = cursor.getString(cursor.getColumnIndexOrThrow("PUBLISHER"));
                }

                // Closed and set to null here so the finally block does not close it a second
                // time.
                cursor.close();
                cursor = null;
            }

            if (Logger.isVerboseEnabled()) {
                String out = (info != null) ? info.toString() : "TBLContentsInfo Is Null..";
                Logger.v(KafContentsBoxManager.class, out);
            }
        } catch (Exception e) {
            if (Logger.isErrorEnabled()) {
                Logger.e(KafContentsBoxManager.class, e);
            }

            // The finally block still runs after this return. It closes the cursor and releases
            // the connection.
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }

            // Balances the connect at the top on every exit path, including the null return.
            disconnectContentsBoxManager();

            if (swa != null) {
                if (Logger.isVerboseEnabled()) {
                    Logger.v(KafContentsBoxManager.class, "Get Contents Info End, Run Time : " + swa.getElapsedMS() + " ms");
                }
            }
        }

        // Either a filled object or an empty one when no row matched; the null case returns
        // earlier.
        return info;
    }

    /**
     * <p>
     * Widget 정보를 저장한다.
     * </p>
     * 
     * @param context Context
     * @param contentsInfo Widget Contents Information
     * @param iconPath Widget Icon Image Path
     * @return boolean Success: true, Fail: false
     */
    public static boolean setAppWidgetInfo(Context context, ContentsInfo contentsInfo, String iconPath) {
        // Holds the row id whose icon is written. It comes from the lookup cursor on update or
        // from the insert result.
        Cursor cursor = null;
        int id = 0;

        StopWatchAverage swa = null;

        ContentValues values = null;
        if (Logger.isVerboseEnabled()) {
            swa = new StopWatchAverage();
            swa.start();

            Logger.v(KafContentsBoxManager.class, "Set AppWidget Info Start..");
        }

        try {
            // Connects even when contentsInfo is null. In that case nothing is queried, and the
            // method ends with false after disconnecting.
            connectContentsBoxManager(context);

            if (contentsInfo != null) {
                // The existence check by CONTENT_ID chooses between updating and inserting.
                String[] projection = new String[] { "_ID", "CONTENT_ID" };
                String where = "CONTENT_ID = ?";
                String[] whereArgs = new String[] { contentsInfo.mContentsId };

                cursor = mContentsBoxManager.getAppWidgetInfo(projection, where, whereArgs, null);
                if (cursor != null && cursor.moveToFirst()) {
                    if (Logger.isVerboseEnabled())
                        Logger.v(KafContentsBoxManager.class, "KAF AppWidgetInfo Table Update..");

                    // The update rewrites only the descriptive and state columns. CONTENT_ID,
                    // APP_ID, PACKAGE_NAME, the service and content types and CATEGORY_PATH keep
                    // their stored values.
                    values = new ContentValues();
                    values.put("APP_NAME", contentsInfo.mContentsName);
                    values.put("APP_VERSION", contentsInfo.mVersion);
                    values.put("APP_UPDATE_VERSION", contentsInfo.mUpdateVersion);
                    values.put("DOWNLOAD_TYPE", contentsInfo.mDownloadType);
                    values.put("INSTALL_FLAG", Integer.valueOf(contentsInfo.mInstallFlag));
                    values.put("CONTENT_ADULT", Integer.valueOf(contentsInfo.mAdultFlag));
                    values.put("LASTMOD", Long.valueOf(contentsInfo.mLastUpdate));
                    values.put("CONTENT_BREND_TYPE", Integer.valueOf(contentsInfo.mBrendType));
                    values.put("NSCREEN_SUPPORT", Integer.valueOf(contentsInfo.mNscreenSupport));
                    values.put("DESCRIPTION", contentsInfo.mDescripton);
                    values.put("COPYRIGHT", contentsInfo.mCopyright);

                    // Three tries, where -1 marks a failed update and leads to a sleep. On success
                    // the icon's row id is read from the lookup cursor, which stays open until the
                    // finally block.
                    for (int i = 0; i < 3; i++) {
                        int count = mContentsBoxManager.updateAppWidgetInfo(values, where, whereArgs);

                        if (Logger.isDebugEnabled()) {
                            Logger.d(KafContentsBoxManager.class, new StringBuilder(String.valueOf(i + 1)).append(
                                    ". KAF AppWidgetInfo Table Update Count: ").append(count).toString());
                        }

                        if (count > -1) {
                            id = cursor.getInt(cursor.getColumnIndexOrThrow("_ID"));

                            if (Logger.isInfoEnabled()) {
                                Logger.i(KafContentsBoxManager.class, "KAF AppWidgetInfo Table Update ID: " + id);
                            }

                            // The icon is copied only for a non-empty path. setIconFile's result
                            // is ignored, so a failed icon write still returns true.
                            if (iconPath != null && !"".equals(iconPath)) {
                                setIconFile(id, iconPath);
                            }

                            return true;
                        } else {
                            Config.threadSleep();
                        }
                    }
                } else {
                    if (Logger.isVerboseEnabled())
                        Logger.v(KafContentsBoxManager.class, "KAF AppWidgetInfo Table Insert..");

                    // Insert path: SERVICE_CATEGORY and SERVICE_TYPE both take mServiceType, and
                    // CATEGORY_PATH takes mMimeType.
                    values = new ContentValues();
                    values.put("CONTENT_ID", contentsInfo.mContentsId);
                    values.put("SERVICE_CATEGORY", contentsInfo.mServiceType);
                    values.put("SERVICE_TYPE", contentsInfo.mServiceType);
                    values.put("CONTENT_TYPE", contentsInfo.mContentsType);
                    values.put("APP_ID", contentsInfo.mAppId);
                    values.put("APP_NAME", contentsInfo.mContentsName);
                    values.put("PACKAGE_NAME", contentsInfo.mPackageName);
                    values.put("APP_VERSION", contentsInfo.mVersion);
                    values.put("APP_UPDATE_VERSION", contentsInfo.mUpdateVersion);
                    values.put("DOWNLOAD_TYPE", contentsInfo.mDownloadType);
                    values.put("INSTALL_FLAG", Integer.valueOf(contentsInfo.mInstallFlag));
                    values.put("CONTENT_ADULT", Integer.valueOf(contentsInfo.mAdultFlag));
                    values.put("LASTMOD", Long.valueOf(contentsInfo.mLastUpdate));
                    values.put("CATEGORY_PATH", contentsInfo.mMimeType);
                    values.put("CONTENT_BREND_TYPE", Integer.valueOf(contentsInfo.mBrendType));
                    values.put("NSCREEN_SUPPORT", Integer.valueOf(contentsInfo.mNscreenSupport));
                    values.put("DESCRIPTION", contentsInfo.mDescripton);
                    values.put("COPYRIGHT", contentsInfo.mCopyright);

                    // The id returned by insertAppWidgetInfo becomes the key for the icon file,
                    // and -1 means the insert failed. This path logs nothing on failure before
                    // sleeping.
                    for (int i = 0; i < 3; i++) {
                        id = mContentsBoxManager.insertAppWidgetInfo(values);

                        if (id > -1) {
                            if (Logger.isInfoEnabled()) {
                                Logger.i(KafContentsBoxManager.class, "KAF AppWidgetInfo Table Insert ID: " + id);
                            }

                            if (iconPath != null && !"".equals(iconPath)) {
                                setIconFile(id, iconPath);
                            }

                            return true;
                        } else {
                            Config.threadSleep();
                        }
                    }
                }
            }
        } catch (Exception e) {
            if (Logger.isErrorEnabled()) {
                Logger.e(KafContentsBoxManager.class, e);
            }

            // The finally block still closes the cursor and disconnects after this return.
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }

            disconnectContentsBoxManager();

            if (swa != null) {
                if (Logger.isVerboseEnabled()) {
                    Logger.v(KafContentsBoxManager.class, "Set AppWidget Info End, Run Time: " + swa.getElapsedMS() + " ms");
                }
            }
        }

        // Reached when contentsInfo is null or when all three attempts on the chosen path failed.
        return false;
    }

    /**
     * <p>
     * Widget 정보를 삭제한다.
     * </p>
     * 
     * @param context Context
     * @param contentsId Contents ID
     * @return int Delete Count
     */
    public static int deleteAppWidgetInfo(Context context, String contentsId) {
        // Left at -1 when the connect throws or all three deletes fail.
        int count = -1;

        try {
            connectContentsBoxManager(context);

            for (int i = 0; i < 3; i++) {
                // Removes every widget row with this CONTENT_ID. The first count that is not -1 is
                // returned, 0 included.
                count = mContentsBoxManager.deleteAppWidgetInfo("CONTENT_ID = ?", new String[] { contentsId });

                if (Logger.isDebugEnabled())
                    Logger.d(KafContentsBoxManager.class, new StringBuilder(String.valueOf(i + 1)).append(
                            ". KAF AppWidget Info Table Delete Count: ").append(count).toString());

                if (count > -1)
                    return count;
                else
                    Config.threadSleep();
            }
        } catch (Exception e) {
            if (Logger.isErrorEnabled())
                Logger.e(KafContentsBoxManager.class, e);
        } finally {
            disconnectContentsBoxManager();
        }

        return count;
    }

    /**
     * <p>
     * Kaf 컨텐츠 기본 정보를 저장한다.
     * </p>
     * 
     * @param context Context
     * @param contentsInfo Contents Information
     * @param download Download File Information
     * @return Boolean
     */
    public static boolean setContentsInfo(Context context, ContentsInfo contentsInfo, FileInfo download) {
        // The lookup cursor is closed right after the id is read, so it is normally null by the
        // finally block.
        Cursor cursor = null;

        StopWatchAverage swa = null;

        try {
            connectContentsBoxManager(context);

            // A null contentsInfo skips all work, and the method returns false.
            if (contentsInfo != null) {
                if (Logger.isVerboseEnabled()) {
                    swa = new StopWatchAverage();
                    swa.start();

                    Logger.v(KafContentsBoxManager.class, "Set Contents Info Start, Contents ID: " + contentsInfo.mContentsId);
                }

                // Zero selects the insert path below. A row found by the lookup replaces it with
                // its _id and selects the update path.
                int id = 0;
                // Service category sent in the refresh broadcast. Book types replace it with EBOOK
                // below.
                String typeCode = contentsInfo.mServiceType;

                // Only the row id is needed, so the projection asks for that one column.
                cursor = mContentsBoxManager.getContentsInfo(new String[] { "_id" }, "CONTENT_ID = ?",
                        new String[] { contentsInfo.mContentsId }, null);

                if (cursor != null) {
                    if (cursor.moveToFirst())
                        id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));

                    cursor.close();
                    cursor = null;
                }

                ContentValues values = new ContentValues();

                // The four book service types are grouped under one category: SERVICE_CATEGORY,
                // CONTENT_CATEGORY and CONTENT_OWNER all become EBOOK. For any other type, for
                // example "MUSIC", both category columns take the service type itself and the
                // owner is MMP.
                if ("EPUB".equalsIgnoreCase(contentsInfo.mServiceType) || "COMIC".equalsIgnoreCase(contentsInfo.mServiceType)
                        || "VIDEOBOOK".equalsIgnoreCase(contentsInfo.mServiceType) || "AUDIOBOOK".equalsIgnoreCase(contentsInfo.mServiceType)) {

                    typeCode = "EBOOK";

                    values.put("SERVICE_CATEGORY", "EBOOK");
                    values.put("CONTENT_CATEGORY", "EBOOK");
                    values.put("CONTENT_OWNER", "EBOOK");
                } else {
                    values.put("SERVICE_CATEGORY", contentsInfo.mServiceType);
                    values.put("CONTENT_CATEGORY", contentsInfo.mServiceType);
                    values.put("CONTENT_OWNER", "MMP");
                }

                // SERVICE_TYPE always keeps the original type. A COMIC row therefore stores
                // SERVICE_CATEGORY EBOOK and SERVICE_TYPE COMIC.
                values.put("SERVICE_TYPE", contentsInfo.mServiceType);
                values.put("CONTENT_TYPE", contentsInfo.mMimeType);
                values.put("CONTENT_NAME", contentsInfo.mContentsName);
                values.put("CONTENT_SHARE", Integer.valueOf(contentsInfo.mContentsShare));
                values.put("CONTENT_BREND_TYPE", Integer.valueOf(contentsInfo.mBrendType));
                values.put("NSCREEN_SUPPORT", Integer.valueOf(contentsInfo.mNscreenSupport));
                values.put("CONTENT_ADULT", Integer.valueOf(contentsInfo.mAdultFlag));
                // FILE_OWNER_TYPE 1, VOL_SERIAL EXTERNAL, COPY_AVAILABILITY 0 and
                // FILE_WRITE_COMPLETE 1 are fixed for every row written here.
                values.put("FILE_OWNER_TYPE", Integer.valueOf(1));
                values.put("VOL_SERIAL", "EXTERNAL");

                // Without a download, the file columns are left out of the values. On update the
                // stored file columns keep their old values, and later no broadcast is sent.
                if (null != download) {
                    // FILE_PATH holds the full path: directory, "/", then file name. For example,
                    // mFilePath "/sdcard/x" and mFileName "a.epub" give "/sdcard/x/a.epub".
                    // notiContentsBox builds the same string for its Uri.
                    values.put("FILE_PATH", new StringBuilder(String.valueOf(download.mFilePath)).append("/").append(
                            download.mFileName).toString());
                    values.put("FILE_NAME", download.mFileName);
                    values.put("FILE_SIZE", Long.valueOf(download.mFileSize));
                }
                values.put("DESCRIPTION", contentsInfo.mDescripton);
                values.put("COPYRIGHT", contentsInfo.mCopyright);
                values.put("PLAY_COUNT", Integer.valueOf(contentsInfo.mPlayCount));
                values.put("EXPIRE_DATE", contentsInfo.mExpireDate);
                values.put("ITEM_ID", contentsInfo.mFileId);
                values.put("COPY_AVAILABILITY", Integer.valueOf(0));
                values.put("PLAY_TIME", Integer.valueOf(contentsInfo.mPlayTime));
                values.put("WIDTH", Integer.valueOf(contentsInfo.mWidth));
                values.put("HEIGHT", Integer.valueOf(contentsInfo.mHeight));
                values.put("FILE_WRITE_COMPLETE", Integer.valueOf(1));
                values.put("PLAY_POSITION", Integer.valueOf(contentsInfo.mContinuePlayTime));
                values.put("DRM_FLAG", Integer.valueOf(contentsInfo.mDRMFlag));
                values.put("ALBUM", contentsInfo.mAlbumName);
                values.put("ARTIST", contentsInfo.mArtistName);
                values.put("GNER", contentsInfo.mGenre);
                values.put("AUTHOR", contentsInfo.mAuthor);
                values.put("PUBLISHER", contentsInfo.mMakerName);

                // Both stay null unless the thumbnail download finishes. A null value later makes
                // the service create a default thumbnail.
                String thumbnailPath = null;
                String thumbnailName = null;

                // Thumbnails are fetched only for the four book types. Other types go straight to
                // the insert or update.
                if ("EPUB".equalsIgnoreCase(contentsInfo.mServiceType) || "COMIC".equalsIgnoreCase(contentsInfo.mServiceType)
                        || "VIDEOBOOK".equalsIgnoreCase(contentsInfo.mServiceType) || "AUDIOBOOK".equalsIgnoreCase(contentsInfo.mServiceType)) {
                    InputStream in = null;
                    FileOutputStream fos = null;
                    HttpClientManager client = null;

                    try {
                        // Every branch of this chain appends the same subdirectory. All four book
                        // types therefore share one thumbnail folder under external storage.
                        thumbnailPath = Environment.getExternalStorageDirectory().getAbsolutePath();
                        if ("EPUB".equalsIgnoreCase(contentsInfo.mServiceType)) {
                            thumbnailPath = new StringBuilder(String.valueOf(thumbnailPath)).append("/olleh_market/thumbnail/ebook").toString();
                        } else if ("COMIC".equalsIgnoreCase(contentsInfo.mServiceType)) {
                            thumbnailPath = new StringBuilder(String.valueOf(thumbnailPath)).append("/olleh_market/thumbnail/ebook").toString();
                        } else if ("AUDIOBOOK".equalsIgnoreCase(contentsInfo.mServiceType)) {
                            thumbnailPath = new StringBuilder(String.valueOf(thumbnailPath)).append("/olleh_market/thumbnail/ebook").toString();
                        } else if ("VIDEOBOOK".equalsIgnoreCase(contentsInfo.mServiceType)) {
                            thumbnailPath = new StringBuilder(String.valueOf(thumbnailPath)).append("/olleh_market/thumbnail/ebook").toString();
                        } else {
                            thumbnailPath = new StringBuilder(String.valueOf(thumbnailPath)).append("/olleh_market/thumbnail/ebook").toString();
                        }

                        // mkdirs also creates missing parent folders. Its result is not checked,
                        // and a failure shows up as an exception when the file is opened.
                        if (!new File(thumbnailPath).exists())
                            new File(thumbnailPath).mkdirs();

                        // One file per content id, so a repeated call for the same content
                        // overwrites the earlier thumbnail.
                        String fileName = "thumb_" + contentsInfo.mContentsId;

                        // The read buffer is 0x20000 bytes, which is 131072, matching the last
                        // argument passed to the client.
                        client = HttpClientManager.newInstance(context, 20000, 20000, 0x20000);
                        byte[] b = new byte[0x20000];
                        fos = null;

                        File toFile = new File(thumbnailPath, fileName);

                        HttpResponse res = client.sendGet(contentsInfo.mIconUrl);
                        in = res.getEntity().getContent();
                        // Opened without append, so any earlier thumbnail is truncated before the
                        // first chunk is written.
                        fos = new FileOutputStream(toFile, false);
                        // The status code is checked on every pass, before each read. Anything
                        // other than 200 throws an HttpException that is caught below. The
                        // thumbnail columns then stay unset, and a default thumbnail is created
                        // later.
                        while (true) {
                            if (res.getStatusLine().getStatusCode() == 200) {
                                int length = in.read(b);
                                if (length == -1)
                                    break;

                                // A failed write of one chunk is only logged, and the loop keeps
                                // reading.
                                try {
                                    if (fos == null)
                                        fos = new FileOutputStream(toFile, true);

                                    fos.write(b, 0, length);
                                } catch (IOException e) {
                                    if (Logger.isVerboseEnabled())
                                        Logger.v(KafContentsBoxManager.class, e);
                                }
                            } else {
                                throw new HttpException("HTTP Error: " + res.getStatusLine().getStatusCode());
                            }
                        }

                        // THUMBNAIL_PATH stores the folder plus "/" plus the file name, while
                        // THUMBNAIL_NAME stores the file name alone.
                        thumbnailPath = new StringBuilder(String.valueOf(thumbnailPath)).append("/").append(fileName).toString();
                        thumbnailName = fileName;

                        values.put("THUMBNAIL_PATH", thumbnailPath);
                        values.put("THUMBNAIL_NAME", thumbnailName);
                    } catch (Exception e) {
                        // A failed download does not stop the row from being written. It only
                        // leaves the thumbnail columns out.
                        if (Logger.isErrorEnabled())
                            Logger.e(KafContentsBoxManager.class, e);
                    } finally {
                        // The input stream, the file stream and the HTTP client are each closed
                        // separately, so a failure closing one does not skip the others.
                        if (in != null) {
                            try {
                                in.close();
                            } catch (Exception ex) {
                                if (Logger.isVerboseEnabled())
                                    Logger.v(KafContentsBoxManager.class, ex.toString());
                            }
                        }

                        if (fos != null) {
                            try {
                                fos.close();
                            } catch (Exception ex) {
                                if (Logger.isVerboseEnabled())
                                    Logger.v(KafContentsBoxManager.class, ex.toString());
                            }
                        }

                        if (client != null) {
                            client.close();
                        }
                    }
                }

                // CONTENT_ID is added only on insert because the update matches on it instead.
                // FILE_CREATION_TIME is set to an empty string.
                if (id == 0) {
                    if (Logger.isVerboseEnabled())
                        Logger.v(KafContentsBoxManager.class, "KAF Contents Info Table Insert..");

                    values.put("CONTENT_ID", contentsInfo.mContentsId);
                    values.put("FILE_CREATION_TIME", "");

                    // Three tries. The returned id replaces the zero and is used for the default
                    // thumbnail and the broadcast. An id of -1 is logged as a warning before the
                    // sleep.
                    for (int i = 0; i < 3; i++) {
                        id = mContentsBoxManager.insertContentsInfo(values);

                        if (Logger.isVerboseEnabled())
                            Logger.v(KafContentsBoxManager.class, new StringBuilder(String.valueOf(i + 1)).append(
                                    ". KAF Contents Info Table Insert ID: ").append(id).toString());

                        if (id > -1) {
                            /* 썸네일이 없는경우는 기본 아이콘을 생성하도록 한다. */
                            if (thumbnailPath == null || thumbnailName == null) {
                                // Asks the service to build a default thumbnail for the row. The
                                // result is only logged and does not change the return value.
                                boolean contentsBoxResult = mContentsBoxManager.createThumbnail(id);
                                if (contentsBoxResult) {
                                    if (Logger.isVerboseEnabled()) {
                                        Logger.v(KafContentsBoxManager.class, "Default Thumnail Image Create Sucess..");
                                    }
                                } else {
                                    if (Logger.isVerboseEnabled()) {
                                        Logger.v(KafContentsBoxManager.class, "Default Thumnail Image Create Failed..");
                                    }
                                }
                            }

                            if (download != null) {
                                // Broadcasts only when a downloaded file was described. typeCode
                                // is EBOOK for book types and the original service type otherwise.
                                notiContentsBox(context, download, id, typeCode);
                            }

                            return true;
                        } else {
                            if (Logger.isWarnEnabled())
                                Logger.w(KafContentsBoxManager.class, new StringBuilder(String.valueOf(i + 1)).append(
                                        ". KAF Contents Info Table Insert Failed..").toString());

                            Config.threadSleep();
                        }
                    }
                } else {
                    if (Logger.isInfoEnabled())
                        Logger.i(KafContentsBoxManager.class, "KAF Contents Info Table Update..");

                    // The update keeps the id found by the lookup for the thumbnail and the
                    // broadcast. FILE_UPDATE_TIME is set to an empty string.
                    values.put("FILE_UPDATE_TIME", "");

                    for (int i = 0; i < 3; i++) {
                        // Matches by CONTENT_ID. Any count other than -1, including 0, counts as
                        // success.
                        int count = mContentsBoxManager.updateContentsInfo(values, "CONTENT_ID = ?", new String[] { contentsInfo.mContentsId });

                        if (count > -1) {
                            if (Logger.isInfoEnabled())
                                Logger.i(KafContentsBoxManager.class, new StringBuilder("KAF Contents Info Table Update ID: ").append(id).toString());

                            /* 썸네일이 없는경우는 기본 아이콘을 생성하도록 한다. */
                            if (thumbnailPath == null || thumbnailName == null) {
                                boolean contentsBoxResult = mContentsBoxManager.createThumbnail(id);
                                if (contentsBoxResult) {
                                    if (Logger.isDebugEnabled()) {
                                        Logger.d(KafContentsBoxManager.class, "Default Thumnail Image Create Sucess..");
                                    }
                                } else {
                                    if (Logger.isDebugEnabled()) {
                                        Logger.d(KafContentsBoxManager.class, "Default Thumnail Image Create Failed..");
                                    }
                                }
                            }

                            if (download != null) {
                                notiContentsBox(context, download, id, typeCode);
                            }

                            return true;
                        } else {
                            if (Logger.isWarnEnabled())
                                Logger.w(KafContentsBoxManager.class, new StringBuilder(String.valueOf(i + 1)).append(
                                        ". KAF Contents Info Table Update Failed..").toString());

                            Config.threadSleep();
                        }
                    }
                }
            }
        } catch (Exception e) {
            if (Logger.isErrorEnabled())
                Logger.e(KafContentsBoxManager.class, e);

            // Exceptions outside the thumbnail block end here, for example from the lookup or the
            // service calls. The finally block still disconnects.
            return false;
        } finally {
            if (cursor != null)
                cursor.close();

            // Balances the connect at the top on every exit path.
            disconnectContentsBoxManager();

            if (null != swa)
                if (Logger.isVerboseEnabled())
                    Logger.v(KafContentsBoxManager.class, "Set Contents Info End, Run Time : " + swa.getElapsedMS() + " ms");
        }

        // Reached when contentsInfo is null or when all three insert or update attempts failed.
        return false;
    }

    /**
     * <p>
     * Kaf 컨텐츠 기본 정보 Table 자료를 삭제한다.
     * </p>
     * 
     * @param context Context
     * @param contentsId Contents ID
     * @return int Delete Count
     */
    public int deleteContentsInfo(Context context, String contentsId) {
        // Unlike the other operations, this is an instance method, but it uses the same static
        // connection and counters. It returns -1 when the connect throws or every attempt fails.
        int count = -1;

        try {
            connectContentsBoxManager(context);

            for (int i = 0; i < 3; i++) {
                // Removes every contents row with this CONTENT_ID. The first count that is not -1
                // is returned, including 0.
                count = mContentsBoxManager.deleteContentsInfo("CONTENT_ID = ?", new String[] { contentsId });

                if (Logger.isDebugEnabled())
                    Logger.d(KafContentsBoxManager.class, new StringBuilder(String.valueOf(i + 1)).append(
                            ". KAF Application Info Table Delete Count: ").append(count).toString());

                if (count > -1)
                    return count;
                else
                    Config.threadSleep();
            }
        } catch (Exception e) {
            if (Logger.isErrorEnabled())
                Logger.e(KafContentsBoxManager.class, e);
        } finally {
            disconnectContentsBoxManager();
        }

        return count;
    }

    /**
     * <p>
     * Kaf 애플리케이션 서비스에 접속한다.
     * </p>
     * 
     * @param context Context
     * @return boolean Kaf 애플리케이션 서비스 접속 유무
     * @throws Exception
     */
    private static boolean connectAppManager(Context context) throws Exception {

        // Counted before any check, so every call, successful or not, is matched by the decrement
        // in disconnectAppManager.
        AppServiceConnectCount++;

        if (Logger.isInfoEnabled()) {
            Logger.i(KafContentsBoxManager.class, "kafAppConnect - AppServiceConnectCount=" + AppServiceConnectCount);
        }

        // While an earlier caller holds a manager whose callback has arrived, the existing
        // connection is reused and no new bind starts.
        if (mAppManager != null && mIsAppServiceConnected) {
            return mIsAppServiceConnected;
        }

        // Runs each time a fresh manager is about to be built.
        Manager.init(context);

        // A new listener for each fresh connection. Its connected callback is the only signal the
        // wait loop below watches. The disconnected callback only logs and leaves the flag as it
        // is.
        mAppListener = new AppManager.ServiceConnectionListener() {

            /*
             * (non-Javadoc)
             * @see com.ixterix.app.AppManager.ServiceConnectionListener#onServiceConnected(java.lang.String)
             */
            @Override
            public void onServiceConnected(String sessionKey) {
                if (Logger.isInfoEnabled()) {
                    Logger.i(KafContentsBoxManager.class, "KAF AppManager Service Connected, Session Key: " + sessionKey);
                }

                mIsAppServiceConnected = true;
            }

            /*
             * (non-Javadoc)
             * @see com.ixterix.app.AppManager.ServiceConnectionListener#onServiceDisconnected()
             */
            @Override
            public void onServiceDisconnected() {
                if (Logger.isInfoEnabled()) {
                    Logger.i(KafContentsBoxManager.class, "KAF AppManager Service Disconnected..");
                }
            }
        };

        mAppManager = new AppManager(context, null, null, mAppListener);
        // connect() only starts the bind. Readiness arrives later through the listener's
        // onServiceConnected.
        boolean isConnect = mAppManager.connect();

        if (isConnect) {
            if (Logger.isInfoEnabled()) {
                Logger.i(KafContentsBoxManager.class, "KAF AppManager Connection Success..");
            }

            // Polls the ready flag and adds 100 to runTime after each sleep, whatever a sleep
            // actually lasts. After 200 sleeps runTime reaches 20000, and the method gives up and
            // returns the still-false flag.
            int runTime = 0;
            while (!mIsAppServiceConnected) {
                if (runTime >= 20000) {
                    if (Logger.isWarnEnabled()) {
                        Logger.w(KafContentsBoxManager.class, "KAF AppManager Bind Time Out..");
                    }
                    return mIsAppServiceConnected;
                }

                runTime += 100;
                Config.threadSleep();
            }
            return mIsAppServiceConnected;
        } else {
            if (Logger.isWarnEnabled()) {
                Logger.w(KafContentsBoxManager.class, "KAF AppManager Connection Failure..");
            }
        }

        // Reached when connect() reports failure. The new manager stays in mAppManager, and the
        // caller goes on to use it.
        return false;
    }

    /**
     * <p>
     * Kaf 애플리케이션 서비스 접속을 해제한다.
     * </p>
     */
    private static void disconnectAppManager() {
        // Lowered on every call, matching the increment in connectAppManager.
        AppServiceConnectCount--;

        if (Logger.isInfoEnabled()) {
            Logger.i(KafContentsBoxManager.class, "kafAppDisconnect - AppServiceConnectCount=" + AppServiceConnectCount);
        }

        // Only the last user tears the connection down. Earlier callers leave it open for calls
        // still in progress.
        if (AppServiceConnectCount <= 0) {
            if (mAppManager != null) {
                // Up to three disconnect attempts. The fields are cleared only after disconnect
                // returns without throwing. After three failures the manager and its ready flag
                // remain set.
                for (int i = 0; i < 3; i++) {
                    try {
                        mAppManager.disconnect();
                        mAppManager = null;
                        // Clearing the flag makes the next connect build a fresh manager and wait
                        // for that manager's own callback.
                        mIsAppServiceConnected = false;

                        if (Logger.isInfoEnabled()) {
                            Logger.i(KafContentsBoxManager.class, "KAF AppManager Disconnected..");
                        }
                        break;
                    } catch (Exception e) {
                        if (Logger.isErrorEnabled()) {
                            Logger.e(KafContentsBoxManager.class, e);
                        }
                    }
                }
            }
            // The listener is dropped once the count reaches zero, even if every disconnect
            // attempt threw.
            if (mAppListener != null)
                mAppListener = null;
        }
    }

    /**
     * <p>
     * Kaf 콘텐츠보관함 서비스에 접속한다.
     * </p>
     * 
     * @param context Context
     * @return boolean Kaf 콘텐츠보관함 서비스 접속 유무
     */
    private static boolean connectContentsBoxManager(Context context) throws Exception {

        // Counted before any check so the matching disconnectContentsBoxManager in each caller's
        // finally keeps it balanced.
        ContentsBoxServiceConnectCount++;

        if (Logger.isInfoEnabled()) {
            Logger.i(KafContentsBoxManager.class, "kafContentsBoxConnect - ContentsBoxServiceConnectCount=" + ContentsBoxServiceConnectCount);
        }

        // Reuses a manager whose connected callback has already arrived instead of binding again.
        if (mContentsBoxManager != null && mIsContentsBoxServiceConnected) {
            return mIsContentsBoxServiceConnected;
        }

        // Runs each time a fresh contents box manager is about to be built.
        Manager.init(context);

        // The connected callback sets the ready flag the wait loop below polls. The disconnected
        // callback only logs.
        mContentsBoxListener = new ContentsBoxManager.ServiceConnectionListener() {

            /*
             * (non-Javadoc)
             * @see com.ixterix.contentsbox.ContentsBoxManager$ServiceConnectionListener#onServiceConnected(java.lang.String)
             */
            @Override
            public void onServiceConnected(String sessionKey) {
                if (Logger.isInfoEnabled()) {
                    Logger.i(KafContentsBoxManager.class, "KAF ContentsBoxManager Service Connected, Session Key: " + sessionKey);
                }

                mIsContentsBoxServiceConnected = true;
            }

            /*
             * (non-Javadoc)
             * @see com.ixterix.contentsbox.ContentsBoxManager$ServiceConnectionListener#onServiceDisconnected()
             */
            @Override
            public void onServiceDisconnected() {
                if (Logger.isInfoEnabled()) {
                    Logger.i(KafContentsBoxManager.class, "KAF ContentsBoxManager Service Disconnected..");
                }
            }
        };

        mContentsBoxManager = new ContentsBoxManager(context, mContentsBoxListener);
        // connectService only starts the bind. The loop below waits for the listener to report
        // readiness.
        boolean isConnect = mContentsBoxManager.connectService();

        if (isConnect) {
            if (Logger.isInfoEnabled()) {
                Logger.i(KafContentsBoxManager.class, "KAF ContentsBoxManager Connection Success..");
            }

            // Adds 100 to runTime per sleep and gives up after 200 sleeps, when runTime reaches
            // 20000, returning the flag, which is still false.
            int runTime = 0;
            while (!mIsContentsBoxServiceConnected) {
                if (runTime >= 20000) {
                    if (Logger.isWarnEnabled()) {
                        Logger.w(KafContentsBoxManager.class, "KAF ContentsBoxManager Bind Time Out..");
                    }

                    return mIsContentsBoxServiceConnected;
                }

                runTime += 100;
                Config.threadSleep();
            }

            return mIsContentsBoxServiceConnected;
        } else {
            if (Logger.isWarnEnabled()) {
                Logger.w(KafContentsBoxManager.class, "KAF ContentsBoxManager Connection Failure..");
            }
        }

        // Reached when connectService reports failure. The manager object is kept, and callers
        // still use it.
        return false;
    }

    /**
     * <p>
     * Kaf 콘텐츠보관함 서비스 접속을 해제한다.
     * </p>
     */
    private static void disconnectContentsBoxManager() {
        // Lowered on every call, matching the increment in connectContentsBoxManager.
        ContentsBoxServiceConnectCount--;

        if (Logger.isInfoEnabled()) {
            Logger.i(KafContentsBoxManager.class, "kafContentsBoxDisconnect - ContentsBoxServiceConnectCount=" + ContentsBoxServiceConnectCount);
        }

        // Only the last user releases the service. Callers still between connect and disconnect
        // keep it alive.
        if (ContentsBoxServiceConnectCount <= 0) {
            if (mContentsBoxManager != null) {
                // Up to three attempts. The client and its ready flag are cleared only after
                // disconnectService returns without throwing.
                for (int i = 0; i < 3; i++) {
                    try {
                        mContentsBoxManager.disconnectService();
                        mContentsBoxManager = null;
                        mIsContentsBoxServiceConnected = false;

                        if (Logger.isInfoEnabled()) {
                            Logger.i(KafContentsBoxManager.class, "KAF ContentsBoxManager Disconnected..");
                        }
                        break;
                    } catch (Exception e) {
                        if (Logger.isErrorEnabled()) {
                            Logger.e(KafContentsBoxManager.class, e);
                        }
                    }
                }
            }
            // Dropped once the count reaches zero, whether or not the disconnect succeeded.
            if (mContentsBoxListener != null)
                mContentsBoxListener = null;
        }

    }

    /**
     * <p>
     * 콘텐츠보관함에 변경을 알린다.
     * </p>
     * 
     * @param context Context
     * @param download FileInfo
     * @param id KAF Table ID
     * @param sc Service Category
     */
    private static void notiContentsBox(Context context, FileInfo download, int id, String sc) {
        if (Logger.isVerboseEnabled()) {
            Logger.v(KafContentsBoxManager.class, "File Path: " + download.mFilePath + "/" + download.mFileName + ", ID: " + id
                    + ", Service Category: " + sc);
        }

        // Builds the file Uri from directory, "/" and file name, the same path stored in
        // FILE_PATH.
        Uri uri = Uri.fromFile(new File(new StringBuilder(String.valueOf(download.mFilePath)).append("/").append(download.mFileName).toString()));

        // Asks the media scanner to index the file. FLAG_INCLUDE_STOPPED_PACKAGES lets apps in the
        // stopped state receive the intent too.
        Intent i1 = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
        i1.setData(uri);
        i1.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        context.sendBroadcast(i1);

        // The second broadcast carries the same file Uri, the table row id as "_ID" and the
        // service category as "SVC_CATE".
        Intent i2 = new Intent("android.intent.action.OLLEH_MARKET_REFESH_CONTENT");
        i2.setData(uri);
        i2.putExtra("_ID", id);
        i2.putExtra("SVC_CATE", sc);
        i2.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);

        // 권한을 가진 앱만 받을 수 있도록 한다
        context.sendBroadcast(i2, BROADCAST_OLLEH_MARKET_REFESH_CONTENT);
    }

    /**
     * Returns the certificates that signed one jar entry, or null when the entry is unsigned or
     * reading it throws an IOException.
     */
    private static Certificate[] loadCertificates(JarFile jarFile, JarEntry jarEntry) {
        InputStream is = null;
        // A 131072-byte buffer reused for every read. Its contents are thrown away because only
        // the full read matters.
        byte[] readBuffer = new byte[0x20000];
        try {
            is = jarFile.getInputStream(jarEntry);
            // JarEntry.getCertificates reports signers only after the entry's stream has been read
            // to the end, so the data is drained first.
            while (is.read(readBuffer, 0, readBuffer.length) != -1) {
                // 인증서를 얻으려면 항목을 끝까지 읽어야 한다
            }

            // For an entry without a signature, getCertificates returns null.
            return (jarEntry != null) ? jarEntry.getCertificates() : null;
        } catch (IOException e) {
            if (Logger.isErrorEnabled())
                Logger.e(KafContentsBoxManager.class, "Exception Reading '" + jarEntry.getName() + "' In '" + jarFile.getName() + "'", e);
        } finally {
            // Errors while closing the stream are only logged and do not change the result.
            try {
                if (is != null) {
                    is.close();
                }
            } catch (Exception e) {
                if (Logger.isVerboseEnabled())
                    Logger.v(KafContentsBoxManager.class, e.toString());
            }
        }

        return null;
    }

    /**
     * Takes the certificates from the AndroidManifest.xml entry of an unsigned-or-signed package
     * file. Returns null when the file has no certificates, when reading fails, when the entry is
     * missing, or when any other entry outside META-INF lacks those same certificates.
     */
    private static Signature[] collectCertificates(String apkName) {
        // Stays null unless a non-empty, consistent certificate set is found.
        Signature[] signatures = null;
        JarFile jarFile = null;

        try {
            // JarFile opened by name verifies signatures as entries are read, which is what makes
            // getCertificates meaningful.
            jarFile = new JarFile(apkName);
            JarEntry jarEntry = jarFile.getJarEntry("AndroidManifest.xml");
            Certificate[] certs = loadCertificates(jarFile, jarEntry);
            // Every other entry outside META-INF must carry the same certificates as the manifest.
            Enumeration<JarEntry> entries = jarFile.entries();
            // The loop stops as soon as certs becomes null. Directories and META-INF entries,
            // which hold the signature files, are skipped.
            while (certs != null && entries.hasMoreElements()) {
                JarEntry entry = entries.nextElement();
                if (!entry.isDirectory() && !entry.getName().startsWith("META-INF/")) {
                    Certificate[] entryCerts = loadCertificates(jarFile, entry);
                    // The sets are compared, so order and duplicates do not matter. A manifest
                    // signed by {A, B} and an entry signed by {B, A} count as equal, while an
                    // entry signed by {A} alone rejects the file.
                    if (entryCerts == null || !new HashSet<Certificate>(Arrays.asList(certs)).equals(new HashSet<Certificate>(Arrays.asList(entryCerts)))) {
                        certs = null;
                    }
                }
            }
            // Covers an unsigned manifest, a read failure and an entry whose signers differ from
            // the manifest's. Null is returned in each case.
            if (certs == null) {
                if (Logger.isWarnEnabled())
                    Logger.w(KafContentsBoxManager.class, "File '" + apkName + "' Has No Certificates At Entry " + "'" + jarEntry.getName()
                            + "'; Ignoring..");
            } else if (certs.length > 0) {
                // Each certificate's encoded form becomes one Signature, in the order of the
                // manifest entry's certificate array.
                Signature[] collected = new Signature[certs.length];
                for (int i = 0; i < certs.length; i++) {
                    collected[i] = new Signature(certs[i].getEncoded());
                }
                signatures = collected;
            } else {
                if (Logger.isWarnEnabled())
                    Logger.w(KafContentsBoxManager.class, "File '" + apkName + "' Has No Certifica Tes; Ignoring!");
            }
        } catch (Exception e) {
            if (Logger.isErrorEnabled())
                Logger.e(KafContentsBoxManager.class, "Exception Reading " + apkName, e);
        } finally {
            // A failure closing the jar is only logged.
            try {
                if (null != jarFile) {
                    jarFile.close();
                }
            } catch (Exception e) {
                if (Logger.isVerboseEnabled())
                    Logger.v(KafContentsBoxManager.class, e.toString());
            }
        }

        return signatures;
    }

    /**
     * <p>
     * Icon 이미지 파일이 기록된다.
     * </p>
     */
    private static boolean setIconFile(int id, String iconPath) {
        // Copies the icon file at iconPath into the icon slot that the contents box service opens
        // for row id. It relies on mContentsBoxManager being connected, which the widget method
        // calling it ensures.
        InputStream is = null;
        OutputStream os = null;

        if (Logger.isVerboseEnabled())
            Logger.v(KafContentsBoxManager.class, "Set Icon File Create Start..");

        try {
            // The service opens the icon file for this row, and the mode number is passed through
            // as given. A null or invalid descriptor returns false before the source file is read.
            FileDescriptor fd = mContentsBoxManager.openIconFile(id, 939524096);

            if (fd == null || !fd.valid()) {
                if (Logger.isDebugEnabled())
                    Logger.d(KafContentsBoxManager.class, "Icon File Descriptor Is Unvalid..");

                return false;
            }

            is = new BufferedInputStream(new FileInputStream(iconPath));
            os = new BufferedOutputStream(new FileOutputStream(fd));

            // Copies in 4096-byte chunks and flushes after each one so the data reaches the
            // descriptor as it is written. The loop ends when read returns -1.
            byte[] buffer = new byte[4096];
            int cnt = 0;
            while ((cnt = is.read(buffer)) > 0) {
                if (Logger.isVerboseEnabled())
                    Logger.v(KafContentsBoxManager.class, "Length: " + cnt);

                os.write(buffer, 0, cnt);
                os.flush();
            }

            if (Logger.isDebugEnabled())
                Logger.d(KafContentsBoxManager.class, "Icon File Write Completed");

            // The service is told the write is finished only on the success path. When an
            // exception occurs this call is skipped.
            mContentsBoxManager.closeIconFile(id, fd);

            return true;
        } catch (Exception e) {
            if (Logger.isErrorEnabled())
                Logger.e(KafContentsBoxManager.class, e);
        } finally {
            // Both streams are closed here whatever happened above. Each close is guarded
            // separately so one failure does not skip the other.
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    if (Logger.isVerboseEnabled())
                        Logger.v(KafContentsBoxManager.class, e.toString());
                }
            }

            if (os != null) {
                try {
                    os.close();
                } catch (Exception e) {
                    if (Logger.isVerboseEnabled())
                        Logger.v(KafContentsBoxManager.class, e.toString());
                }
            }
        }

        // Reached only after an exception during the open or the copy.
        return false;
    }
}
