/*
 * Defines the SQLite schema for contents.db, with five tables for contents, files, platform SMS,
 * settings and downloads, and exposes each table's column names both as arrays and as lookup sets
 * filled when the class loads. createTable builds every table and then calls insertInfo, which
 * seeds one settings row. updateTable copies selected columns of each contents row into its own
 * SharedPreferences file, drops and recreates all tables, and then calls restoreContentsTable to
 * read those files back into the new contents table. A shared preferences file,
 * CONTENTS_DB_BACKUP_STATUS, holds a "status" integer that decides whether updateTable runs the
 * backup step. The copy helpers move single typed values between ContentValues objects.
 */
package com.kt.olleh.manager.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.kt.olleh.manager.common.Config;
import com.kt.olleh.manager.crypt.AES;
import com.kt.olleh.manager.util.Logger;

import java.io.File;
import java.util.HashSet;

public class Database
{
    /**
     * Returned unchanged by getDBVersion; the schema shown here belongs to this version.
     */
    public static final int DB_VERSION = 3300;

    public static final String SETTINGS_TABLE = "settings";
    public static final String CONTENTS_TABLE = "contents";
    public static final String FILES_TABLE = "files";
    public static final String PLATFORM_SMS_TABLE = "platform_sms";
    public static final String DOWNLOADS_TABLE = "downloads";

    public static final String DB_NAME = "contents.db";

	/**
	 * All four server status values are 1. insertInfo stores each one AES-encrypted as the string
	 * "1" in the settings row.
	 */
	public static final int PROXY_SERVER_STATUS = 1;
	public static final int DOWN_SERVER_STATUS = 1;
	public static final int WEB_SERVER_STATUS = 1;
	public static final int MENU_SERVER_STATUS = 1;

	/**
	 * Follows the contents table in createTable but lists install_flag before contents_status and
	 * brend_type before contents_share, so code that needs column order should take it from the
	 * table, not from this array.
	 */
	public static final String[] sContentsColumnsArray = { "_id", "phone_num", "login_id",
		"contents_id", "app_id", "wac_id", "uid", "package_name", "file_id", "contents_name", "descripton",
		"maker_name", "copyright", "service_type", "version", "update_version", "backup_version",
		"mime_type", "download_type", "install_flag", "contents_status", "adult_flag", "expire_date",
		"last_update", "date", "file_count", "contents_type", "brend_type", "contents_share",
		"nscreen_support", "play_count", "width", "height", "drm_flag",
		"album_name", "artist_name", "genre", "author", "price", "play_time", "continue_play_time", "icon_url", "request_app", "update_check_time"};
	/**
	 * Filled from the array in the static block below, so membership checks by column name take
	 * constant time.
	 */
	public static HashSet<String> sContentsColumnsSet = new HashSet<String>();

	public static final String[] sFileColumnsArray = { "_id", "contents_id", "file_order",
			"file_path", "file_name", "file_type", "mime_type", "file_size", "date" };
	public static HashSet<String> sFileColumnsSet = new HashSet<String>();

	public static final String[] sPlatformSmsColumnsArray = { "_id", "protocol",
			"port_address", "address", "title", "read", "app_id", "payload", "date" };
	public static HashSet<String> sPlatformSmsColumnsSet = new HashSet<String>();

	public static final String[] sDownloadsColumnsArray = { "_id", "entity", "_data",
			"mimetype", "visibility", "destination", "control", "status", "lastmod",
			"notificationpackage", "notificationclass", "notificationextras", "total_bytes",
			"current_bytes", "title", "description", "error_msg", "billing_mode", "sec", "sec_sess_key" };
	/**
	 * A projection of only the id and status columns of the downloads table.
	 */
	public static final String[] sDownloadsColumnsArrayForKaf = { "_id", "status" };
	public static HashSet<String> sDownloadsColumnsSet = new HashSet<String>();

	/**
	 * Leaves out auth_key, auth_key_status and auth_keyupdate_time even though the settings table
	 * has them; those three are kept separately in sAuthkeyColumnsArray.
	 */
	public static final String[] sSettingsColumnsArray = { "menu_server_status",
			"web_server_status", "down_server_status", "proxy_server_status", "update_time", "update_delay_time",
			"osv", "oscd", "deviceId", "init_status", "sso_cookie", "login_password", "auth_type", "com_type", "user_id",
			"user_id_type", "sess_key", "phone_num", "enoph_rebmun", "isKwac", "isKwacCurrentOsv", "display_kwac_dialog", "display_genie_dialog" };
	public static HashSet<String> sSettingsColumnsSet = new HashSet<String>();

	/**
	 * Declared before its array but filled only in the static block, which runs after every field
	 * initializer, so the array is already set when it is read.
	 */
	public static HashSet<String> sAuthkeyColumnsSet = new HashSet<String>();
	public static final String[] sAuthkeyColumnsArray = { "auth_key", "auth_key_status", "auth_keyupdate_time" };

	// 컬럼 배열로 컬럼 셋 채우기
	static
	{
		for( String column : sContentsColumnsArray )
		{
			sContentsColumnsSet.add( column );
		}
		for( String column : sFileColumnsArray )
		{
			sFileColumnsSet.add( column );
		}
		for( String column : sPlatformSmsColumnsArray )
		{
			sPlatformSmsColumnsSet.add( column );
		}
		for( String column : sDownloadsColumnsArray )
		{
			sDownloadsColumnsSet.add( column );
		}
		for( String column : sSettingsColumnsArray )
		{
			sSettingsColumnsSet.add( column );
		}
		for( String column : sAuthkeyColumnsArray )
		{
			sAuthkeyColumnsSet.add( column );
		}
	}

	/**
	 * Ignores the context and always returns the constant.
	 */
	public static final int getDBVersion(Context context)
	{
	    return DB_VERSION;
	}

    /**
     * Runs the five CREATE TABLE statements in order and then seeds the settings row. Any execSQL
     * failure propagates to the caller before insertInfo runs.
     */
    public static void createTable( Context context, SQLiteDatabase db ) throws Exception
    {
        if( Logger.isInfoEnabled() )
        {
            Logger.i( Database.class, "Create tables start.." );
        }

        // UNIQUE(phone_num, contents_id) ON CONFLICT REPLACE means inserting a row whose phone
        // number and content id pair already exists deletes the old row and keeps the new one.
        // restoreContentsTable relies on plain inserts under this rule. phone_num, login_id and
        // contents_id are NOT NULL.
        db.execSQL( "CREATE TABLE contents(_id INTEGER PRIMARY KEY AUTOINCREMENT, phone_num TEXT NOT NULL, login_id TEXT NOT NULL, contents_id TEXT NOT NULL, app_id TEXT NULL, wac_id TEXT NULL, uid INTEGER DEFAULT 0, package_name TEXT, file_id TEXT, contents_name TEXT, descripton TEXT, maker_name TEXT, copyright TEXT, service_type TEXT, version TEXT, update_version TEXT, backup_version TEXT, mime_type TEXT, download_type TEXT DEFAULT 'R', contents_status INTEGER DEFAULT 0, install_flag INTEGER DEFAULT -1, adult_flag INTEGER, expire_date TEXT, last_update BIGINT, date BIGINT, file_count INTEGER DEFAULT 0, contents_type TEXT, contents_share INTEGER, brend_type INTEGER, nscreen_support INTEGER, play_count INTEGER, width INTEGER, height INTEGER, drm_flag INTEGER DEFAULT 0, album_name TEXT, artist_name TEXT, genre TEXT, author TEXT, price INTEGER DEFAULT 0, play_time INTEGER, continue_play_time INTEGER DEFAULT 0, icon_url TEXT, update_check_time BIGINT DEFAULT 0, request_app TEXT DEFAULT MARKET,  UNIQUE(phone_num, contents_id) ON CONFLICT REPLACE);" );
        // Files are tied to contents only through a matching contents_id text. No foreign key or
        // uniqueness rule is declared.
        db.execSQL( "CREATE TABLE files(_id INTEGER PRIMARY KEY AUTOINCREMENT, contents_id TEXT, file_order INTEGER, file_path TEXT, file_name TEXT, file_type TEXT, mime_type TEXT, file_size BIGINT, date BIGINT);" );
        db.execSQL( "CREATE TABLE platform_sms(_id INTEGER PRIMARY KEY AUTOINCREMENT, protocol TEXT, port_address INTEGER, address TEXT, title TEXT, read INTEGER DEFAULT 0, app_id TEXT, payload TEXT, date BIGINT);" );
        // Holds a single row, the one written by insertInfo. Defaults such as auth_type 2 and the
        // -1 flags apply because insertInfo does not set those columns.
        db.execSQL( "CREATE TABLE settings(menu_server_status TEXT, web_server_status TEXT, down_server_status TEXT, proxy_server_status TEXT, init_status BIGINT, update_time BIGINT, update_delay_time BIGINT DEFAULT 0, osv TEXT, oscd TEXT, deviceId INTEGER DEFAULT -1, auth_key TEXT, auth_key_status INTEGER DEFAULT 1, auth_keyupdate_time BIGINT, sso_cookie TEXT, login_password TEXT, auth_type INTEGER DEFAULT 2, com_type TEXT, user_id TEXT, user_id_type TEXT, sess_key TEXT, phone_num TEXT, enoph_rebmun TEXT, isKwac INTEGER DEFAULT -1, isKwacCurrentOsv INTEGER DEFAULT -1, display_kwac_dialog INTEGER DEFAULT 0, display_genie_dialog INTEGER DEFAULT 0);" );
        	
        // Has more columns than sDownloadsColumnsArray lists, for example uri, method, etag and
        // useragent.
        db.execSQL( "CREATE TABLE downloads(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "uri TEXT, method INTEGER, entity TEXT, no_integrity BOOLEAN, hint TEXT, otaupdate BOOLEAN, "
                    + "_data TEXT, mimetype TEXT, destination INTEGER, no_system BOOLEAN, "
                    + "visibility INTEGER, control INTEGER, status INTEGER, numfailed INTEGER, "
                    + "lastmod BIGINT, notificationpackage TEXT, notificationclass TEXT, notificationextras TEXT, "
                    + "cookiedata TEXT, useragent TEXT, referer TEXT, total_bytes BIGINT, "
                    + "current_bytes BIGINT, etag TEXT, uid INTEGER, otheruid INTEGER, "
                    + "sec TEXT, sec_sess_key TEXT, title TEXT, description TEXT, error_msg TEXT, billing_mode TEXT);" );

        // Runs on the same database handle right after the tables exist, so the settings table is
        // never left empty after createTable returns normally.
        insertInfo( context, db );

        if( Logger.isDebugEnabled() )
        {
            Logger.d( Database.class, "Create tables end.." );
        }
    }

	@SuppressWarnings("deprecation")
	public static void updateTable( Context context, SQLiteDatabase db ) throws Exception
	{
        if( Logger.isInfoEnabled() )
        {
            Logger.i( Database.class, "Update tables start.." );
        }
        
        // 기존 DB 정보 백업
        boolean isContainLoginId = true;
		// Status -1, or no stored value, means the backup has not finished. Status 0 is written
		// once every backed-up row has been saved or the backup query returns no cursor.
		SharedPreferences dataBackupPreference = context.getSharedPreferences("CONTENTS_DB_BACKUP_STATUS", 0);		// 백업중인지 여부를 저장하기 위한 preference
	    SharedPreferences.Editor preferencesEditor = dataBackupPreference.edit();
	    
	    int dataBackupStatus = dataBackupPreference.getInt("status", -1);
	    preferencesEditor.putInt("status", dataBackupStatus);
	    preferencesEditor.commit();
        
	    // Any stored status other than -1 skips the whole backup and goes straight to drop,
	    // recreate and restore. Backup files already written by an earlier run are what gets
	    // restored.
	    if(dataBackupStatus == -1)
	    {
	    	preferencesEditor.putInt("status", -1);
	        preferencesEditor.commit();

			// login id column 존재하는지 체크
	        Cursor backupCursor_ = null;
	        // Rows whose download_type is 'PL' are left out of the backup, so they are lost when
	        // the tables are dropped.
	        final String selection = "download_type != 'PL'"; // preload된 데이터는 백업 대상에서 제외
			try
			{
				// Only probes whether a login_id column exists. If it is missing, the query throws
				// and one of the catch blocks below records that. The cursor itself is never read.
				backupCursor_ = db.query( Database.CONTENTS_TABLE, new String[] {"login_id"}, selection, null, null, null, null );
			}
			catch(SQLiteException sEx)
			{
				// A missing column is one case, but any other SQLite failure also lands here and
				// is treated the same way as an absent login_id.
				isContainLoginId =false;
		        if( Logger.isErrorEnabled() )
		        {
		        	Logger.e( Database.class, "SQLiteException. LOGIN ID COLUMN 체크간 에러가 발생했습니다. LOGIN ID COLUMN NOT EXIST." );
		        }

		        sEx.printStackTrace();
			}
			catch(Exception e)
			{
				isContainLoginId =false;
		        if( Logger.isErrorEnabled() )
		        {
		        	Logger.e( Database.class, "NORMAL ERROR. LOGIN ID COLUMN 체크간 에러가 발생했습니다. LOGIN ID COLUMN NOT EXIST." );
		        }
			}
			finally{
				if(backupCursor_!=null){
					backupCursor_.close();
					backupCursor_ = null;
				}
			}
			
			// login_id 컬럼 존재 여부에 따라 백업할 컬럼을 구분함
			final String[] projectionIncludeLoginId = { "phone_num", "login_id", "contents_id", "app_id", "uid", "package_name", "file_id", 
			                                   "maker_name", "copyright", "service_type", "download_type", "adult_flag", "contents_name", "descripton",
			                                   "version", "update_version", "backup_version", "install_flag" };
			// Same list as above without login_id, for databases that do not have that column.
			final String[] projectionExcludeLoginId = { "phone_num", "contents_id", "app_id", "uid", "package_name", "file_id", 
                    "maker_name", "copyright", "service_type", "download_type", "adult_flag", "contents_name", "descripton",
                    "version", "update_version", "backup_version", "install_flag" };
			
			final String[] finalProjection;
			
			// The probe result picks the projection. Querying the included list on a table that
			// lacks login_id would fail the whole backup.
			if(isContainLoginId)
			{
		        if( Logger.isDebugEnabled() )
		        {	
		            Logger.d( Database.class, "데이터 백업간 사용될 최종 컬럼즈 = includeLoginId" );
		        }
				finalProjection = projectionIncludeLoginId;
			}
			else
			{
		        if( Logger.isDebugEnabled() )
		        {	
		            Logger.d( Database.class, "데이터 백업간 사용될 최종 컬럼즈 = includeLoginId" );
		        }
				finalProjection = projectionExcludeLoginId;
			}

			Cursor backupCursor = null;
			// 기존 정보 백업하기
			try
			{
				backupCursor = db.query( Database.CONTENTS_TABLE, finalProjection, selection, null, null, null, null );
				// A null cursor is treated as "nothing to back up" and marks the backup finished.
				if( backupCursor == null )
				{
					preferencesEditor.putInt("status", 0);
			        preferencesEditor.commit();
			        
			        if( Logger.isDebugEnabled() )
			        {
			            Logger.d( Database.class, "저장된 컨텐츠 정보가 없음" );
			        }
				}
				else
				{
					// If the cursor has no rows, moveToFirst leaves it after the last row, so the
					// loop does not run and status stays -1.
					backupCursor.moveToFirst();
					while(!backupCursor.isAfterLast())
					{
						final String phone_num = backupCursor.getString(backupCursor.getColumnIndexOrThrow( "phone_num" ));
						final String login_id;
						if(isContainLoginId)
						{
							login_id = backupCursor.getString(backupCursor.getColumnIndexOrThrow( "login_id" ));
						}
						else
						{
							// Older tables without the column are backed up with an empty
							// login_id. After restore this fills the NOT NULL login_id column with
							// an empty string.
							login_id ="";
						}
						final String contents_id = backupCursor.getString(backupCursor.getColumnIndexOrThrow( "contents_id" ));
						final String app_id = backupCursor.getString(backupCursor.getColumnIndexOrThrow( "app_id" ));
						// uid, adult_flag and install_flag are read with getInt, so a NULL in the
						// row is stored in the backup as 0.
						final int uid = backupCursor.getInt(backupCursor.getColumnIndexOrThrow( "uid" ));
						final String package_name = backupCursor.getString(backupCursor.getColumnIndexOrThrow( "package_name" ));
						final String file_id = backupCursor.getString(backupCursor.getColumnIndexOrThrow( "file_id" ));
						final String maker_name = backupCursor.getString(backupCursor.getColumnIndexOrThrow( "maker_name" ));
						final String copyright = backupCursor.getString(backupCursor.getColumnIndexOrThrow( "copyright" ));
						final String service_type = backupCursor.getString(backupCursor.getColumnIndexOrThrow( "service_type" ));
						final String download_type = backupCursor.getString(backupCursor.getColumnIndexOrThrow( "download_type" ));
						final int adult_flag = backupCursor.getInt(backupCursor.getColumnIndexOrThrow( "adult_flag" ));
						final String contents_name = backupCursor.getString(backupCursor.getColumnIndexOrThrow( "contents_name" ));
						final String descripton = backupCursor.getString(backupCursor.getColumnIndexOrThrow( "descripton" ));
						final String version = backupCursor.getString(backupCursor.getColumnIndexOrThrow( "version" ));
						final String update_version = backupCursor.getString(backupCursor.getColumnIndexOrThrow( "update_version" ));
						final String backup_version = backupCursor.getString(backupCursor.getColumnIndexOrThrow( "backup_version" ));
						final int install_flag = backupCursor.getInt(backupCursor.getColumnIndexOrThrow( "install_flag" ));
						 
						// Each row gets its own preferences file named "CONTENTS_DB_BACKUP+" plus
						// its phone_num and contents_id, e.g. "CONTENTS_DB_BACKUP+0101234+123".
						// Rows that share a contents_id under different phone numbers write to
						// different files.
						SharedPreferences dataBackupPreference_1 = context.getSharedPreferences("CONTENTS_DB_BACKUP+"+phone_num+"+"+contents_id, 0);
					    SharedPreferences.Editor preferencesEditor_1 = dataBackupPreference_1.edit();
				
					    preferencesEditor_1.putString("phone_num", phone_num);
					    preferencesEditor_1.putString("login_id", login_id);
					    preferencesEditor_1.putString("contents_id", contents_id);
					    preferencesEditor_1.putString("app_id", app_id);
					    preferencesEditor_1.putInt("uid", uid);
					    preferencesEditor_1.putString("package_name", package_name);
					    preferencesEditor_1.putString("file_id", file_id);
					    preferencesEditor_1.putString("maker_name", maker_name);
					    preferencesEditor_1.putString("copyright", copyright);
					    preferencesEditor_1.putString("service_type", service_type);
					    preferencesEditor_1.putString("download_type", download_type);
					    preferencesEditor_1.putInt("adult_flag", adult_flag);
					    preferencesEditor_1.putString("contents_name", contents_name);
					    preferencesEditor_1.putString("descripton", descripton);
					    preferencesEditor_1.putString("version", version);
					    preferencesEditor_1.putString("update_version", update_version);
					    preferencesEditor_1.putString("backup_version", backup_version);
					    preferencesEditor_1.putInt("install_flag", install_flag);
					    // commit writes synchronously, so each row's backup is on disk before the
					    // next row is read.
					    preferencesEditor_1.commit();

				        if( Logger.isDebugEnabled() )
				        {	
				            Logger.d( Database.class, "컨텐츠 정보 백업완료. contentsId="+contents_id );
				        }

						// Status becomes 0 only after the last row's file is committed. An
						// exception partway through leaves it at -1.
						if(backupCursor.isLast())
						{
							preferencesEditor.putInt("status", 0);
					        preferencesEditor.commit();
						}
						
					    backupCursor.moveToNext();
					}
				}
			}
			catch(Exception e)
			{
		        if( Logger.isErrorEnabled() )
		        {	
		            Logger.e( Database.class, "Contents DB 정보 백업간 에러가 발생했습니다. MSG=" + e.getMessage() );
		        }

		        e.printStackTrace();
			}
			finally
			{
				if(backupCursor != null)
				{
					backupCursor.close();
					backupCursor = null;
				}
			}
	    }
        
        // Runs whether or not the backup succeeded or was skipped. Every row in all five tables,
        // including settings and downloads, is discarded here.
        db.execSQL( "DROP TABLE IF EXISTS contents" );
        db.execSQL( "DROP TABLE IF EXISTS files" );
        db.execSQL( "DROP TABLE IF EXISTS platform_sms" );
        db.execSQL( "DROP TABLE IF EXISTS downloads" );
        db.execSQL( "DROP TABLE IF EXISTS settings" );
        
        // Recreates the empty schema and a fresh settings row, so the settings values from before
        // the upgrade are not carried over.
        createTable( context, db );
        
	    // Must follow createTable because it inserts into the new contents table.
	    restoreContentsTable(context, db);
	    
        if( Logger.isInfoEnabled() )
        {
            Logger.i( Database.class, "Update tables end.." );
        }
	}
	
	// Contents 정보 복원하기
	public static void restoreContentsTable(Context context, SQLiteDatabase db)throws Exception
	{
		File dir;
		
		// Backup files are found by listing this package's shared_prefs directory. The path
		// is taken from the running application's data directory.
		String root = context.getApplicationInfo().dataDir + "/";
		
		StringBuilder backupPathBuilder = new StringBuilder(root);
		backupPathBuilder.append("shared_prefs/");
		
		dir = new File(backupPathBuilder.toString());
		
		try 
		{
		    // File.listFiles returns null when the directory does not exist, and the
		    // NullPointerException that follows is caught below. bk_count counts every preferences
		    // file in the directory, not only the backup files.
		    int bk_count = dir.listFiles().length;

		    if(bk_count > 0)
		    {
		    	int count = 0;
		        if( Logger.isDebugEnabled() )
		        {	
		            Logger.d( Database.class, "백업된 컨텐츠 정보 개수="+bk_count );
		        }

		        for (File f : dir.listFiles())
		        {
		        	String fileName = f.getName();
		        	int end = 0;

		        	// Only per-row backup files carry the "+" after the prefix, so the status file
		        	// CONTENTS_DB_BACKUP_STATUS is not restored as a row.
		        	if(fileName.startsWith("CONTENTS_DB_BACKUP+"))
		        	{
		        		// Android stores each preferences file as the name plus ".xml". Cutting at
		        		// the first dot turns "CONTENTS_DB_BACKUP+0109876+55.xml" back into the
		        		// name that getSharedPreferences expects.
		        		end = fileName.indexOf(".");
		        		fileName = fileName.substring(0,end);
		        		SharedPreferences backupData = context.getSharedPreferences(fileName, 0);
		        		
						ContentValues values = new ContentValues();

						// Missing keys fall back to defaults: empty strings for text, 0 for uid
						// and adult_flag, and -1 for install_flag, which matches that column's own
						// default. Columns that were never backed up take their table defaults.
						values.put("phone_num", backupData.getString("phone_num", ""));
						values.put("login_id", backupData.getString("login_id", ""));
						values.put("contents_id", backupData.getString("contents_id", ""));
						values.put("app_id", backupData.getString("app_id", ""));
						values.put("uid", backupData.getInt("uid", 0));
						values.put("package_name", backupData.getString("package_name", ""));
						values.put("file_id", backupData.getString("file_id", ""));
						values.put("maker_name", backupData.getString("maker_name", ""));
						values.put("copyright", backupData.getString("copyright", ""));
						values.put("service_type", backupData.getString("service_type", ""));
						values.put("download_type", backupData.getString("download_type", ""));
						values.put("adult_flag", backupData.getInt("adult_flag", 0));
						values.put("contents_name", backupData.getString("contents_name", ""));
						values.put("descripton", backupData.getString("descripton", ""));
						values.put("version", backupData.getString("version", ""));
						values.put("update_version", backupData.getString("update_version", ""));
						values.put("backup_version", backupData.getString("backup_version", ""));
						values.put("install_flag", backupData.getInt("install_flag", -1));
						
						// Runs under the contents table's REPLACE rule. A file with the same phone
						// number and content id as an earlier one overwrites that row, and the
						// insert result is not checked.
						db.insert(CONTENTS_TABLE, null, values);
		        	}
		        	
		        	if(bk_count == count)
		        	{
			    		SharedPreferences dataBackupPreference = context.getSharedPreferences("CONTENTS_DB_BACKUP_STATUS", 0);
			    		SharedPreferences.Editor preferencesEditor = dataBackupPreference.edit();

						preferencesEditor.putInt("status", 0);
						preferencesEditor.commit();
				        if( Logger.isDebugEnabled() )
				        {	
				            Logger.d( Database.class, "백업된 컨텐츠 복원 완료." );
				        }
		        	}

		        	count++;
		        }
		        
		    	// The prefix also matches CONTENTS_DB_BACKUP_STATUS.xml, so the status file is
		    	// deleted along with the row backups.
		    	for (File f : dir.listFiles())
		    	{
		    		// The status file goes with the backups, so the next upgrade backs up again.
		    		if(f.getName().startsWith("CONTENTS_DB_BACKUP"))
		    		{
		    			f.delete();
		    		}
		    	}
		    }
		}
		catch(NullPointerException nEx)
		{
	        if( Logger.isErrorEnabled() )
	        {	
	            Logger.e( Database.class, "컨텐츠 정보 복원 중 에러가 발생하였습니다. MSG=" + nEx.getMessage() );
	        }
			
			nEx.printStackTrace();
		}
	}

    public static void insertInfo( Context context, SQLiteDatabase db ) throws Exception
    {
        if( Logger.isInfoEnabled() )
        {
            Logger.i( Database.class, "Insert initial date start.." );
        }

        // The device id from Config is the AES key, so the encrypted status values can be read
        // back only with the same device id.
        final AES crypter = new AES( Config.getDeviceId( context ) );
        final long now = System.currentTimeMillis();

        ContentValues values = new ContentValues();
        // Each status is stored as the encryption of its decimal string, for example
        // MENU_SERVER_STATUS 1 becomes encrypt("1").
        values.put( "menu_server_status", crypter.encrypt( String.valueOf( Database.MENU_SERVER_STATUS ) ) );
        values.put( "web_server_status", crypter.encrypt( String.valueOf( Database.WEB_SERVER_STATUS ) ) );
        values.put( "down_server_status", crypter.encrypt( String.valueOf( Database.DOWN_SERVER_STATUS ) ) );
        values.put( "proxy_server_status", crypter.encrypt( String.valueOf( Database.PROXY_SERVER_STATUS ) ) );
        // update_time and auth_keyupdate_time share the same timestamp in milliseconds since the
        // epoch.
        values.put( "update_time", now );
        values.put( "init_status", 0 );
        values.put( "auth_key", "" );
        values.put( "auth_key_status", 0 );
        values.put( "auth_keyupdate_time", now );
        // Inserts without checking the result, so calling this more than once adds more settings
        // rows.
        db.insert( SETTINGS_TABLE, null, values );

        if( Logger.isInfoEnabled() )
        {
            Logger.i( Database.class, "Insert initial date end.." );
        }
    }

    /**
     * Copies only when the source holds a value that getAsInteger can return. An absent or
     * non-convertible value leaves the target unchanged rather than writing null.
     */
    public static final void copyInteger( String columnName, ContentValues from, ContentValues to )
    {
        Integer value = from.getAsInteger( columnName );
        if( value != null )
        {
            to.put( columnName, value );
        }
    }

    /**
     * Same rule as copyInteger but for long values, so a missing key is skipped instead of
     * cleared.
     */
    public static final void copyLong( String columnName, ContentValues from, ContentValues to )
    {
        Long value = from.getAsLong( columnName );
        if( value != null )
        {
            to.put( columnName, value );
        }
    }

    /**
     * Same rule for booleans. A value that getAsBoolean cannot convert is skipped, and the target
     * keeps whatever it had.
     */
    public static final void copyBoolean( String columnName, ContentValues from, ContentValues to )
    {
        Boolean value = from.getAsBoolean( columnName );
        if( value != null )
        {
            to.put( columnName, value );
        }
    }

    /**
     * Skips absent or null values, so an explicit null in the source cannot clear a column in the
     * target.
     */
    public static final void copyString( String columnName, ContentValues from, ContentValues to )
    {
        String value = from.getAsString( columnName );
        if( value != null )
        {
            to.put( columnName, value );
        }
    }
}
