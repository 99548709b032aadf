/*
 * Parses an XML response body into a MenuInfo and, for each record element in it, reconciles a row
 * in the contents provider with what is installed on the device. Both parse methods walk the
 * document with a pull parser and copy top-level tags into MenuInfo. They hand every finished
 * record with a non-empty contents id to isChangeApplicationInfo, which chooses between insert,
 * full update and version-only update, then registers installed packages with
 * KafContentsBoxManager. The full variant also pushes localUpdateTimeCheck into Config and the
 * settings provider, while the one-contents variant only returns it. Both leave the last
 * updateTimeCheck in mUpdateTimeCheck for subclasses.
 */
package com.kt.olleh.manager.service;

import android.app.Service;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.IBinder;

import com.kt.olleh.manager.common.Config;
import com.kt.olleh.manager.domain.MenuInfo;
import com.kt.olleh.manager.domain.MenuResultInfo;
import com.kt.olleh.manager.kaf.KafContentsBoxManager;
import com.kt.olleh.manager.provider.ContentsProvider;
import com.kt.olleh.manager.provider.SettingProvider;
import com.kt.olleh.manager.util.Logger;
import org.apache.commons.lang3.math.NumberUtils;
import com.kt.olleh.manager.util.PackageUtils;
import com.kt.olleh.manager.util.StringUtils;

import org.apache.http.HttpEntity;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Subclasses supply onBind and call the protected parse methods with a response entity; every
 * database write below goes through mContext's content resolver.
 */
public abstract class BaseService extends Service {
	
	/**
	 * The service instance itself, used as the Context for every content-resolver call and for the
	 * KafContentsBoxManager and StringUtils.appVersion calls.
	 */
	protected final Context mContext = this; 
	
	/**
	 * 서버로부터 수신한 updateTimeCheck 값 (밀리초)
	 */
	protected long mUpdateTimeCheck = 0L;

	/**
	 * Intent 개체로 부터 Type 또는 Action 을 Log 처리를 한다.
	 * @param intent Intent 개체
	 * @return Intent Action 또는 Uri Type
	 */
	protected String getAction(Intent intent) {
		// The action takes precedence; the MIME type is read only when the action is empty, so an
		// intent carrying both returns the action.
		String action = StringUtils.defaultString(intent.getAction());
		
		if(action == null || "".equals(action)) {
			action = StringUtils.defaultString(intent.getType());
			
			if(Logger.isVerboseEnabled()) {
				Logger.v(getClass(), "Mime-Type: " + ((action == null || "".equals(action)) ? " Null.." : action));
			}
		} else {
			if(Logger.isVerboseEnabled()) {
				Logger.v(getClass(), "Action: " + ((action == null || "".equals(action)) ? " Null.." : action));
			}
		}
		
		// When no action was set this is the MIME type, so the returned value alone does not show
		// which of the two it came from.
		return action;
	}
	
	/**
	 * Response XML을 파싱하여 각 패키지 정보를 DB에 저장한다.
	 * @return MenuInfo
	 */
	protected MenuInfo getApplicationVersionInfo(HttpEntity httpEntity) {
		MenuInfo menuInfo = null;
		XmlPullParser parser = null;
		XmlPullParserFactory factory = null;
		MenuResultInfo menuResultInfo = null;

		// Everything, including the per-record database work, sits in one try, so any parse or I/O
		// failure is logged and the partly filled menuInfo is returned rather than thrown; fields
		// not yet reached keep their MenuInfo defaults.
		try {
			menuInfo = new MenuInfo();
			
			factory = XmlPullParserFactory.newInstance();
			parser = factory.newPullParser();
			// A null encoding lets the parser detect it from the stream; the entity's content
			// stream is consumed here and is not closed by this method.
			parser.setInput(httpEntity.getContent(), null);

			// Each branch matches a start tag by case-insensitive name and calls nextText, which
			// reads the element text and leaves the parser on its end tag; the loop's next() then
			// moves past it, while text and end events match no branch.
			for(int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
				if("phone".equalsIgnoreCase(parser.getName()) && eventType == XmlPullParser.START_TAG) {
					menuInfo.mPhone = parser.nextText();
				} else if("cmd".equalsIgnoreCase(parser.getName()) && eventType == XmlPullParser.START_TAG) {
					// NumberUtils.toInt returns the given default when the text is not an integer,
					// so a bad cmd becomes 0 instead of throwing.
					menuInfo.mCommand = NumberUtils.toInt(parser.nextText(), 0);
				} else if("description".equalsIgnoreCase(parser.getName()) && eventType == XmlPullParser.START_TAG) {
					menuInfo.mDescription = parser.nextText();
				} else if("screenType".equalsIgnoreCase(parser.getName()) && eventType == XmlPullParser.START_TAG) {
					menuInfo.mScreenType = parser.nextText();
				} else if("resultCode".equalsIgnoreCase(parser.getName()) && eventType == XmlPullParser.START_TAG) {
					// A non-numeric resultCode becomes -1, unlike the other numeric tags, which
					// fall back to 0.
					menuInfo.mResultCode = NumberUtils.toInt(parser.nextText(), -1);
				} else if("resultMessage".equalsIgnoreCase(parser.getName()) && eventType == XmlPullParser.START_TAG) {
					menuInfo.mResultMessage = parser.nextText();
				} else if("transaction".equalsIgnoreCase(parser.getName()) && eventType == XmlPullParser.START_TAG) {
					menuInfo.mTransaction = parser.nextText();
				} else if("noticeid".equalsIgnoreCase(parser.getName()) && eventType == XmlPullParser.START_TAG) {
					menuInfo.mNoticeId = NumberUtils.toInt(parser.nextText(), 0);
				} else if("programEnd".equalsIgnoreCase(parser.getName()) && eventType == XmlPullParser.START_TAG) {
					menuInfo.mProgramEnd = NumberUtils.toInt(parser.nextText(), 0);
				} else if("blackUserGrade".equalsIgnoreCase(parser.getName()) && eventType == XmlPullParser.START_TAG) {
					menuInfo.mBlackUserGrade = NumberUtils.toInt(parser.nextText(), 0);
				} else if("memberGrade".equalsIgnoreCase(parser.getName()) && eventType == XmlPullParser.START_TAG) {
					menuInfo.mMemberGrade = NumberUtils.toInt(parser.nextText(), 0);
				} else if("deviceId".equalsIgnoreCase(parser.getName()) && eventType == XmlPullParser.START_TAG) {
					menuInfo.mDeviceId = NumberUtils.toInt(parser.nextText(), 0);
					// The device id goes into Config as soon as it is read, so Config changes even
					// if parsing fails later in the document.
					Config.setDeviceInfo(menuInfo.mDeviceId);
				} else if("updateTimeCheck".equalsIgnoreCase(parser.getName()) && eventType == XmlPullParser.START_TAG) {
					// 초 단위 값을 밀리초로 변환한다.
					mUpdateTimeCheck = NumberUtils.toLong(parser.nextText(), 0) * 1000L;
					// Example: text "600" gives 600 * 1000 = 600000 ms, and non-numeric text gives
					// 0. The value stays in mUpdateTimeCheck until a later response carries the
					// tag again; a response without it leaves the old value.
					menuInfo.mUpdateTimeCheck = mUpdateTimeCheck;
					if(Logger.isInfoEnabled()) Logger.i(getClass(), "menuInfo.mUpdateTimeCheck: " + menuInfo.mUpdateTimeCheck);
				} else if("localUpdateTimeCheck".equalsIgnoreCase(parser.getName()) && eventType == XmlPullParser.START_TAG) {
					// The seconds value is converted to milliseconds and stored in Config first;
					// menuInfo then reads it back from Config, so it reflects whatever Config
					// keeps.
					Config.setUpdateCheckDelayTime((NumberUtils.toLong(parser.nextText(), 0) * 1000L));
					menuInfo.mLocalUpdateTimeCheck = Config.getUpdateCheckDelayTime();
					if(Logger.isInfoEnabled()) Logger.i(getClass(), "menuInfo.mLocalUpdateTimeCheck: " + menuInfo.mLocalUpdateTimeCheck);
					// localUpdateTimeCheck 파라미터를 내려 받을 경우 설정 데이터베이스에 저장한다.
					if(menuInfo.mLocalUpdateTimeCheck > 0L) {
						// Only positive values reach the settings provider, so a 0 or non-numeric
						// value changes Config but leaves the stored setting untouched.
						updateUpdateDelayTime(menuInfo.mLocalUpdateTimeCheck);
					}
				} else if("page".equalsIgnoreCase(parser.getName()) && eventType == XmlPullParser.START_TAG) {
					menuInfo.mPage = NumberUtils.toInt(parser.nextText(), 0);
				} else if("pageSize".equalsIgnoreCase(parser.getName()) && eventType == XmlPullParser.START_TAG) {
					menuInfo.mPageSize = NumberUtils.toInt(parser.nextText(), 0);
				} else if("totalCount".equalsIgnoreCase(parser.getName()) && eventType == XmlPullParser.START_TAG) {
					menuInfo.mTotalCount = NumberUtils.toInt(parser.nextText(), 0);
				} else if("record".equalsIgnoreCase(parser.getName()) && eventType == XmlPullParser.START_TAG) {
					// A fresh MenuResultInfo is made per record. The inner loop consumes every
					// event up to this record's end tag and shares eventType with the outer loop,
					// so the outer for resumes after the record.
					menuResultInfo = new MenuResultInfo();

					// Unlike the outer loop, child tags here are matched by name without checking
					// the event type. This works because nextText leaves the parser on the
					// matching end tag, which the next() at the bottom steps over before the name
					// is checked again.
					while(true) {
						if("contentsId".equalsIgnoreCase(parser.getName())) {
							menuResultInfo.mContentsId = StringUtils.defaultString(parser.nextText());
						}
						
						// contentsName is read only in this method;
						// getApplicationVersionInfoForOneContents does not read it.
						if("contentsName".equalsIgnoreCase(parser.getName())) {
							menuResultInfo.mContentsName = StringUtils.defaultString(parser.nextText());
						}
						
						if("appId".equalsIgnoreCase(parser.getName())) {
							menuResultInfo.mAppId = StringUtils.defaultString(parser.nextText());
						} else if("NewAppVer".equalsIgnoreCase(parser.getName())) {
							menuResultInfo.mVersion = StringUtils.defaultString(parser.nextText());
						} else if("packageName".equalsIgnoreCase(parser.getName())) {
							menuResultInfo.mPackageName = StringUtils.defaultString(parser.nextText());
						} else if("systemYn".equalsIgnoreCase(parser.getName())) {
							menuResultInfo.mSysgtemYn = StringUtils.defaultString(parser.nextText());
						} else if("displayYn".equalsIgnoreCase(parser.getName())) {
							menuResultInfo.mDisplayYn = StringUtils.defaultString(parser.nextText());
						} else if("record".equalsIgnoreCase(parser.getName()) && eventType == XmlPullParser.END_TAG) {
							// Records without a contents id are skipped, since the database row is
							// looked up by contents id.
							if(menuResultInfo != null && menuResultInfo.mContentsId != null && !"".equals(menuResultInfo.mContentsId)) {
								if(Logger.isDebugEnabled()) Logger.d(getClass(), "menuResultInfo : " + menuResultInfo.toString());

								// 설치 상태 변화를 DB에 반영하고 App-Signature 등록을 수행한다.
								isChangeApplicationInfo(menuResultInfo);
							}
							// Breaking leaves the parser on the record end tag; the outer for's
							// next() then continues with the following element.
							break;
						}
						
						eventType = parser.next();
					}
				}
			}
		} catch(Exception e) {
			if(Logger.isErrorEnabled()) Logger.e(getClass(), e);
		}
		
		// menuInfo is created before anything else in the try, so the caller receives an object
		// even when parsing stopped partway.
		return menuInfo;
	}
	
	/**
	 * Response XML을 파싱하여 각 패키지 정보를 DB에 저장한다.
	 * localUpdateTimeCheck 값은 설정에 저장하지 않는다.
	 * @return MenuInfo
	 */
	protected MenuInfo getApplicationVersionInfoForOneContents(HttpEntity httpEntity) {
		// Same walk as getApplicationVersionInfo, with two differences: localUpdateTimeCheck stays
		// in menuInfo only, and each record's contentsName is not read.
		MenuInfo menuInfo = null;
		XmlPullParser parser = null;
		XmlPullParserFactory factory = null;
		MenuResultInfo menuResultInfo = null;

		try {
			menuInfo = new MenuInfo();
			
			factory = XmlPullParserFactory.newInstance();
			parser = factory.newPullParser();
			parser.setInput(httpEntity.getContent(), null);

			for(int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
				if("phone".equalsIgnoreCase(parser.getName()) && eventType == XmlPullParser.START_TAG) {
					menuInfo.mPhone = parser.nextText();
				} else if("cmd".equalsIgnoreCase(parser.getName()) && eventType == XmlPullParser.START_TAG) {
					menuInfo.mCommand = NumberUtils.toInt(parser.nextText(), 0);
				} else if("description".equalsIgnoreCase(parser.getName()) && eventType == XmlPullParser.START_TAG) {
					menuInfo.mDescription = parser.nextText();
				} else if("screenType".equalsIgnoreCase(parser.getName()) && eventType == XmlPullParser.START_TAG) {
					menuInfo.mScreenType = parser.nextText();
				} else if("resultCode".equalsIgnoreCase(parser.getName()) && eventType == XmlPullParser.START_TAG) {
					menuInfo.mResultCode = NumberUtils.toInt(parser.nextText(), -1);
				} else if("resultMessage".equalsIgnoreCase(parser.getName()) && eventType == XmlPullParser.START_TAG) {
					menuInfo.mResultMessage = parser.nextText();
				} else if("transaction".equalsIgnoreCase(parser.getName()) && eventType == XmlPullParser.START_TAG) {
					menuInfo.mTransaction = parser.nextText();
				} else if("noticeid".equalsIgnoreCase(parser.getName()) && eventType == XmlPullParser.START_TAG) {
					menuInfo.mNoticeId = NumberUtils.toInt(parser.nextText(), 0);
				} else if("programEnd".equalsIgnoreCase(parser.getName()) && eventType == XmlPullParser.START_TAG) {
					menuInfo.mProgramEnd = NumberUtils.toInt(parser.nextText(), 0);
				} else if("blackUserGrade".equalsIgnoreCase(parser.getName()) && eventType == XmlPullParser.START_TAG) {
					menuInfo.mBlackUserGrade = NumberUtils.toInt(parser.nextText(), 0);
				} else if("memberGrade".equalsIgnoreCase(parser.getName()) && eventType == XmlPullParser.START_TAG) {
					menuInfo.mMemberGrade = NumberUtils.toInt(parser.nextText(), 0);
				} else if("deviceId".equalsIgnoreCase(parser.getName()) && eventType == XmlPullParser.START_TAG) {
					menuInfo.mDeviceId = NumberUtils.toInt(parser.nextText(), 0);
					// As in the full parse, deviceId still goes into Config and updateTimeCheck
					// still goes into mUpdateTimeCheck here.
					Config.setDeviceInfo(menuInfo.mDeviceId);
				} else if("updateTimeCheck".equalsIgnoreCase(parser.getName()) && eventType == XmlPullParser.START_TAG) {
					// 초 단위 값을 밀리초로 변환한다.
					mUpdateTimeCheck = NumberUtils.toLong(parser.nextText(), 0) * 1000L;
					menuInfo.mUpdateTimeCheck = mUpdateTimeCheck;
					if(Logger.isInfoEnabled()) Logger.i(getClass(), "menuInfo.mUpdateTimeCheck: " + menuInfo.mUpdateTimeCheck);
				} else if("localUpdateTimeCheck".equalsIgnoreCase(parser.getName()) && eventType == XmlPullParser.START_TAG) {
					// Converted from seconds to milliseconds like updateTimeCheck, e.g. "30" gives
					// 30000, but neither Config nor the settings provider is touched.
					menuInfo.mLocalUpdateTimeCheck = (NumberUtils.toLong(parser.nextText(), 0) * 1000L);
					if(Logger.isInfoEnabled()) Logger.i(getClass(), "menuInfo.mLocalUpdateTimeCheck: " + menuInfo.mLocalUpdateTimeCheck);
				} else if("page".equalsIgnoreCase(parser.getName()) && eventType == XmlPullParser.START_TAG) {
					menuInfo.mPage = NumberUtils.toInt(parser.nextText(), 0);
				} else if("pageSize".equalsIgnoreCase(parser.getName()) && eventType == XmlPullParser.START_TAG) {
					menuInfo.mPageSize = NumberUtils.toInt(parser.nextText(), 0);
				} else if("totalCount".equalsIgnoreCase(parser.getName()) && eventType == XmlPullParser.START_TAG) {
					menuInfo.mTotalCount = NumberUtils.toInt(parser.nextText(), 0);
				} else if("record".equalsIgnoreCase(parser.getName()) && eventType == XmlPullParser.START_TAG) {
					// Records are reconciled with the database exactly as in the full parse,
					// through isChangeApplicationInfo.
					menuResultInfo = new MenuResultInfo();

					while(true) {
						if("contentsId".equalsIgnoreCase(parser.getName())) {
							menuResultInfo.mContentsId = StringUtils.defaultString(parser.nextText());
						}
						
						if("appId".equalsIgnoreCase(parser.getName())) {
							menuResultInfo.mAppId = StringUtils.defaultString(parser.nextText());
						} else if("NewAppVer".equalsIgnoreCase(parser.getName())) {
							menuResultInfo.mVersion = StringUtils.defaultString(parser.nextText());
						} else if("packageName".equalsIgnoreCase(parser.getName())) {
							menuResultInfo.mPackageName = StringUtils.defaultString(parser.nextText());
						} else if("systemYn".equalsIgnoreCase(parser.getName())) {
							menuResultInfo.mSysgtemYn = StringUtils.defaultString(parser.nextText());
						} else if("displayYn".equalsIgnoreCase(parser.getName())) {
							menuResultInfo.mDisplayYn = StringUtils.defaultString(parser.nextText());
						} else if("record".equalsIgnoreCase(parser.getName()) && eventType == XmlPullParser.END_TAG) {
							if(menuResultInfo != null && menuResultInfo.mContentsId != null && !"".equals(menuResultInfo.mContentsId)) {
								if(Logger.isDebugEnabled()) Logger.d(getClass(), "menuResultInfo : " + menuResultInfo.toString());

								// 설치 상태 변화를 DB에 반영하고 App-Signature 등록을 수행한다.
								isChangeApplicationInfo(menuResultInfo);
							}
							break;
						}
						
						eventType = parser.next();
					}
				}
			}
		} catch(Exception e) {
			if(Logger.isErrorEnabled()) Logger.e(getClass(), e);
		}
		
		return menuInfo;
	}
	
	/**
	 * Update Delay Data를 Update한다.
	 * @param updateDelayTime
	 */
	private void updateUpdateDelayTime(long updateDelayTime) {
		ContentValues values = null;
		
		if(Logger.isInfoEnabled()) Logger.i(getClass(), "Settings UpdateDelayTime: " + updateDelayTime);
		
		try {
			values = new ContentValues();
			
			values.put("update_delay_time", updateDelayTime);
			
			// No selection is passed, so every row of the settings provider gets the new
			// update_delay_time; the count is only logged.
			long updateCount = mContext.getContentResolver().update(SettingProvider.CONTENT_URI, values, null, null);
			
			if(Logger.isInfoEnabled()) Logger.i(getClass(), "Settings UpdateDelayTime Update Count: " + updateCount);
		} catch(Exception e) {
			// Failures are logged and swallowed, so the caller's parse continues with the next
			// tag.
			if(Logger.isErrorEnabled()) Logger.e(getClass(), e);
		}
	}
	
	/**
	 * 네트워크로 부터 수신한 ContentsBox 상태 정보가 DB와의 차이가 있는 경우 저장한다.
	 * @param menuResultInfo
	 * @return
	 */
	private boolean isChangeApplicationInfo(MenuResultInfo menuResultInfo) {
		Cursor cursor = null;
		
		try {
			if(Logger.isDebugEnabled()) Logger.d(getClass(), menuResultInfo.toString());
			
			// Looks up the stored row by contents id; only the first matching row is used.
			cursor = mContext.getContentResolver().query(ContentsProvider.CONTENT_URI, 
					null, "contents_id = ?", new String[] { menuResultInfo.mContentsId }, null);

			PackageInfo packageInfo = null;

			if(cursor != null && cursor.moveToFirst()) {
				long 	id 				= cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
				String 	contentsId 		= cursor.getString(cursor.getColumnIndexOrThrow("contents_id"));
				String 	downloadType 	= cursor.getString(cursor.getColumnIndexOrThrow("download_type"));
				String 	version 		= cursor.getString(cursor.getColumnIndexOrThrow("version"));
				
				// The cursor is closed and cleared as soon as its columns are copied, so the
				// finally block does not close it a second time.
				cursor.close();
				cursor = null;
				
				// A null PackageInfo is treated as not installed, which means no row update, no
				// insert and no registration below.
				packageInfo = PackageUtils.packageInfo(getPackageManager(), menuResultInfo.mPackageName, 0);
				
				// Version 코드가 목록과 다른 경우 업데이트를 수행한다.
				if(packageInfo != null && (version == null || !version.equals(menuResultInfo.mVersion))) {
					// Runs only when the package is installed and the stored version is missing or
					// differs from the server's NewAppVer. For example, stored "1.0" and server
					// "1.1" triggers it, while "1.1" and "1.1" does not; label and uid come from
					// the installed package.
					updateApplicationInfo(menuResultInfo, 
							id, 
							contentsId, 
							version, 
							downloadType, 
							(String)packageInfo.applicationInfo.loadLabel(getPackageManager()),
							packageInfo.applicationInfo.uid);
				}
				
				// displayYn 값이 N이면 현재 버전을 유지한다.
				if(menuResultInfo.mDisplayYn != null && menuResultInfo.mDisplayYn.equalsIgnoreCase("N")) {
					// Runs whether or not the package is installed, and after any update above, so
					// for displayYn N the stored version ends up written back into all three
					// version columns.
					updateApplicationVersionInfo(menuResultInfo, id, contentsId, version);
				}
			} else {
				// With no stored row, a row is created only for installed packages; uninstalled
				// ones are logged and get no row.
				packageInfo = PackageUtils.packageInfo(getPackageManager(), menuResultInfo.mPackageName, 0);
				
				if(packageInfo != null) {
					if(Logger.isVerboseEnabled()) Logger.v(getClass(), menuResultInfo.mContentsId + " Installed..");

					insertApplicationInfo(menuResultInfo, 
							(String)packageInfo.applicationInfo.loadLabel(getPackageManager()), 
							packageInfo.applicationInfo.uid);
				} else {
					if(Logger.isVerboseEnabled()) Logger.v(getClass(), menuResultInfo.mContentsId + " Not Installed..");
				}
			}
			
			// 서버로 부터 수신한 App. 정보를 등록한다.
			if(packageInfo != null) {
				// Registration happens for every installed package in the response, whether or not
				// the database changed; its boolean result is only logged.
				boolean isResult = KafContentsBoxManager.setApplicationInfo(mContext, menuResultInfo.mAppId, menuResultInfo.mPackageName, menuResultInfo.mVersion);
				
				if(Logger.isVerboseEnabled()) Logger.v(getClass(), menuResultInfo.mPackageName + " - Set application signature result: " + (isResult ? "success.." : "fail.."));
			}
		} catch(Exception e) {
			if(Logger.isErrorEnabled()) Logger.e(getClass(), e);
			
			// The return value reports only whether an exception occurred, and the parse methods
			// ignore it.
			return false;
		} finally {
			// Covers exceptions thrown before the early close above.
			if(cursor != null) {
				cursor.close();
			}
		}
		
		return true;
	}
	
	/**
	 * Application Info를 Insert한다.
	 * @param menuResultInfo
	 * @param contentsName
	 * @param uid
	 * @return
	 */
	private long insertApplicationInfo(MenuResultInfo menuResultInfo, String contentsName, int uid) {
		ContentValues values 	= null;
		Uri tempUri 			= null;
		long id 				= -1L;
		
		if(Logger.isVerboseEnabled()) Logger.v(getClass(), "Contents Info Insert Start, ContentsName: " + contentsName + ", UID: " + uid);
		
		values = new ContentValues();
		
		values.put("contents_id", StringUtils.defaultString(menuResultInfo.mContentsId));
		values.put("app_id", StringUtils.defaultString(menuResultInfo.mAppId));
		values.put("uid", uid);
		values.put("package_name", StringUtils.defaultString(menuResultInfo.mPackageName));
		values.put("contents_name", contentsName);
		
		// 이 컨텐츠는 서버의 버전 대신 현재 설치된 앱의 버전으로 저장한다.
		if("20000002600323".equals(menuResultInfo.mContentsId)) {
			// For this one contents id the three version columns get StringUtils.appVersion for
			// this service's context instead of the server version.
			String appVersion = StringUtils.appVersion(mContext);
			
			values.put("version", appVersion);
			values.put("update_version", appVersion);
			values.put("backup_version", appVersion);
		} else {
			// Otherwise the version columns are written only when the server sent a non-empty
			// NewAppVer; with none, they are left out of the insert.
			if(menuResultInfo.mVersion != null && !"".equals(StringUtils.defaultString(menuResultInfo.mVersion))) {
				values.put("version", StringUtils.defaultString(menuResultInfo.mVersion));
				values.put("update_version", StringUtils.defaultString(menuResultInfo.mVersion));
				values.put("backup_version", StringUtils.defaultString(menuResultInfo.mVersion));
			}
		}
		
		// Download type: this contents id gets PL, systemYn Y in any case gets S, and everything
		// else gets R.
		if("20000002600323".equalsIgnoreCase(menuResultInfo.mContentsId)) {
			values.put("download_type", "PL");
		} else if("Y".equalsIgnoreCase(menuResultInfo.mSysgtemYn)) {
			values.put("download_type", "S");
		} else {
			values.put("download_type", "R");
		}
		// New rows start with install_flag, contents_status and adult_flag at 0, service_type APP,
		// and update_check_time set to the current time in milliseconds.
		values.put("install_flag", 0);
		values.put("contents_status", 0);
		values.put("service_type", "APP");
		
		values.put("adult_flag", 0);
		
		values.put("update_check_time", System.currentTimeMillis());

		tempUri = mContext.getContentResolver().insert(ContentsProvider.CONTENT_URI, values);

		if(tempUri != null) {
			// parseId reads the row id from the end of the returned URI; if insert returns null,
			// -1 is returned. isChangeApplicationInfo does not use the result.
			id = ContentUris.parseId(tempUri);
		}
		
		if(Logger.isVerboseEnabled()) {
			Logger.v(getClass(), menuResultInfo.mPackageName + " - Contents Info Insert ID: " + id + ", Contents ID: " + menuResultInfo.mContentsId);
			Logger.v(getClass(), "ContentsInfo Insert Values: " + values.toString());
		}
		
		return id;
	}
	
	/**
	 * Application Info를 Update한다.
	 * @param menuResultInfo
	 * @param id
	 * @param contentsId
	 * @param currentVersion
	 * @return
	 */
	private int updateApplicationInfo(MenuResultInfo menuResultInfo, long id, String contentsId, String currentVersion, String downloadType, String contentsName, int uid) {
		ContentValues values 	= null;
		int count 				= -1;

		if(Logger.isVerboseEnabled()) Logger.v(getClass(), "Contents Info Update Start, ContentsName: " + contentsName + ", UID: " + uid);
		
		values = new ContentValues();
		
		// uid is always refreshed from the installed package; contentsName is only logged and is
		// not written.
		values.put("uid", uid);
		
		// With a non-empty server version and a stored version, only update_version changes:
		// stored "1.0" and server "1.1" leave version at 1.0 and set update_version to 1.1. With
		// no stored version, all three columns take the server version.
		if(menuResultInfo.mVersion != null && !"".equals(menuResultInfo.mVersion)) {
			// 현재 버전이 있으면 업데이트 버전만 갱신한다.
			if(currentVersion != null && !"".equals(StringUtils.defaultString(currentVersion))) {
				values.put("update_version", StringUtils.defaultString(menuResultInfo.mVersion));
			} else {
				values.put("version", StringUtils.defaultString(menuResultInfo.mVersion));
				values.put("update_version", StringUtils.defaultString(menuResultInfo.mVersion));
				values.put("backup_version", StringUtils.defaultString(menuResultInfo.mVersion));
			}
		}
		
		// displayYn 값이 N이면 현재 버전을 유지한다.
		if(menuResultInfo.mDisplayYn != null && menuResultInfo.mDisplayYn.equalsIgnoreCase("N")) {
			// ContentValues.put replaces earlier keys, so for displayYn N these puts override the
			// version choices above with the stored version, which may be null.
			values.put("version", currentVersion);
			values.put("update_version", currentVersion);
			values.put("backup_version", currentVersion);
		}
		
		// 다운 로드 타입을 갱신한다.
		if("20000002600323".equalsIgnoreCase(menuResultInfo.mContentsId)) {
			// Precedence runs from this contents id, to an existing PL row, to systemYn Y, to any
			// other non-empty stored type becoming R. When none applies, download_type is not
			// written and keeps its stored value.
			values.put("download_type", "PL");
		} else if("PL".equalsIgnoreCase(downloadType)) {
			// 이미 PL로 등록된 App.은 PL을 유지한다.
			values.put("download_type", "PL");
		} else if("Y".equalsIgnoreCase(menuResultInfo.mSysgtemYn)) {
			values.put("download_type", "S");
		} else if(downloadType != null && !"".equals(downloadType)) {
			values.put("download_type", "R");
		}
		
		// Every update resets install_flag and contents_status to 0 and stamps update_check_time.
		values.put("install_flag", 0);
		values.put("contents_status", 0);
		values.put("update_check_time", System.currentTimeMillis());

		// The selection uses the server's contents id, not the _id passed in; id and contentsId
		// appear only in the log.
		count = mContext.getContentResolver().update(ContentsProvider.CONTENT_URI, values, "contents_id = ?", new String[] { menuResultInfo.mContentsId });
		
		if(Logger.isVerboseEnabled()) {
			Logger.v(getClass(), "Application Info Update ID: " + id + ", Update Count: " + count + ", ContentsID: " + contentsId);
			Logger.v(getClass(), "ContentsInfo Update Values: " + values.toString());
		}
		
		// count is the number of rows the provider reports as changed; the caller ignores it.
		return count;
	}
	
	/**
	 * Application Info에서 Version 정보만 업데이트한다.
	 * @param menuResultInfo  
	 * @param id
	 * @param contentsId
	 * @param currentVersion
	 * @return
	 */
	private int updateApplicationVersionInfo(MenuResultInfo menuResultInfo, long id, String contentsId, String currentVersion) {
		ContentValues values 	= null;
		int count 				= -1;
		
		if(Logger.isVerboseEnabled()) Logger.v(getClass(), "Contents Version Info Update Start, ContentsId: " + contentsId + ", CurrentVersion: " + currentVersion);
		
		values = new ContentValues();
		
		// Writes the stored version back into version, update_version and backup_version,
		// overriding any server version written by updateApplicationInfo in the same pass; a null
		// currentVersion writes null into all three.
		values.put("version", currentVersion);
		values.put("update_version", currentVersion);
		values.put("backup_version", currentVersion);
		// The check time is refreshed even though only version columns change.
		values.put("update_check_time", System.currentTimeMillis());

		// 컨텐츠 아이디로 갱신할 데이터를 결정한다.
		count = mContext.getContentResolver().update(ContentsProvider.CONTENT_URI, values, "contents_id = ?", new String[] { menuResultInfo.mContentsId });

		if(Logger.isVerboseEnabled()) {
			Logger.v(getClass(), "Application Version Info Update ID: " + id + ", Update Count: " + count + ", ContentsID: " + contentsId);
			Logger.v(getClass(), "ContentsVersionInfo Update Values: " + values.toString());
		}
		
		// Returns the affected row count, which isChangeApplicationInfo ignores.
		return count;
	}
	
	/**
	 * Binding is left to each subclass; this class defines no binder of its own.
	 */
	@Override
	public abstract IBinder onBind(Intent intent);
}
