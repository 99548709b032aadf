/*
 * Defines the SQLite database, version 1, that holds the app's media-content records. It creates
 * twelve tables covering contents, MIME handlers, download URLs, categories, access sessions,
 * certificates, applications, widgets, playlists, external memory and accounts. On the same first
 * open it seeds fifteen category rows and twenty-two MIME rows. Callers get the database through
 * the inherited getWritableDatabase or getReadableDatabase. The first such call on a device with
 * no file runs onCreate. A later increase of DATABASE_VERSION routes existing files through
 * onUpgrade, whose version loop has no migration steps.
 */
package com.kt.olleh.manager.mediainfo;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opening, creating and versioning all follow SQLiteOpenHelper's lifecycle. This class only
 * supplies the schema, the seed rows and the upgrade walk, and holds no state beyond what the
 * superclass keeps.
 */
public class ContentsBoxHelper extends SQLiteOpenHelper {
    /**
     * Stored in the file's user_version after onCreate succeeds. onCreate runs only for a file
     * with no version yet, so schema edits there reach fresh installs only. Existing version-1
     * files change only through steps added to onUpgrade when this number is raised.
     */
    private static final int DATABASE_VERSION = 1;
    /**
     * A plain file name, so the helper resolves it under the app's private databases directory
     * through the Context. Changing it makes the helper create and seed a new empty file and leave
     * the old one in place.
     */
    private static final String DATABASE_NAME = "mediaInfo.db";

    /**
     * Only records the context, name and version. Nothing is opened or created until the first
     * getWritableDatabase or getReadableDatabase call, so a failing schema shows up there and not
     * here.
     */
    public ContentsBoxHelper(Context ctx) {
        // The null factory makes queries use the default cursor. The version passed here is the
        // target that onUpgrade is measured against.
        super(ctx, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Called once by the helper, inside a transaction it opens itself, when the file has no stored
     * version. Every CREATE and INSERT below therefore lands together or not at all, and the seed
     * rows always see their tables already created.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        // Every statement below sits in one try block, so a failure stops all remaining tables and
        // seed rows. The exception is printed and rethrown, so the helper rolls back what ran and
        // records no version, and onCreate runs again on the next open.
        try {
            ///////////////////////////////////////////////////////////////////
            // TBL_CONTENTS_INFO
            ///////////////////////////////////////////////////////////////////
            db.execSQL( "CREATE TABLE TBL_CONTENTS_INFO ("
                    + "_ID INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "CONTENT_ID TEXT,"
                    + "SERVICE_CATEGORY TEXT,"
                    + "CONTENT_CATEGORY TEXT,"
                    + "SERVICE_TYPE TEXT,"
                    + "CONTENT_TYPE TEXT,"
                    + "CATEGORY_PATH TEXT,"
                    + "CONTENT_NAME TEXT,"
                    + "CONTENT_SHARE INTEGER, "				/* Content sharing eligibility */
                    + "CONTENT_OWNER TEXT, "				/* Content owner Id */
                    + "CONTENT_BREND_TYPE INTEGER DEFAULT 1, "	/* Content brand type */
                    + "NSCREEN_SUPPORT INTEGER, "				/* Support or not on the NScreen service */
                    + "CONTENT_ADULT INTEGER, "				/* Adult content check */
                    + "FILE_OWNER_TYPE INTEGER, "				/* File owner type */
                    + "FILE_PATH TEXT,"
                    + "FILE_NAME TEXT,"
                    + "FILE_SIZE INTEGER,"					/* File size */
                    + "FILE_CREATION_TIME TEXT,"			/* File create time */
                    + "FILE_UPDATE_TIME TEXT,"				/* File update time */
                    + "FILE_LAST_ACCESS_TIME TEXT,"			/* File last access time */
                    + "DESCRIPTION TEXT,"					/* Content description */
                    + "LENGTH INTEGER,"
                    + "COPYRIGHT TEXT,"
                    + "CHARGE INTEGER DEFAULT 0,"
                    + "PLAY_COUNT INTEGER,"					/* Play count */
                    + "EXPIRE_DATE TEXT,"					/* Expire date */
                    + "SERVICE_CODE TEXT,"
                    + "ITEM_ID TEXT,"
                    + "SOUND_CODE TEXT,"
                    + "COPY_AVAILABILITY INTEGER DEFAULT 0,"
                    + "PLAY_TIME INTEGER DEFAULT 0,"
                    + "USE_BACKGROUND INTEGER DEFAULT 0,"
                    + "WIDTH INTEGER,"
                    + "HEIGHT INTEGER,"
                    + "FILE_WRITE_COMPLETE INTEGER DEFAULT 0,"
                    + "THUMBNAIL_PATH TEXT,"
                    + "THUMBNAIL_NAME TEXT,"
                    + "VOL_SERIAL TEXT DEFAULT INTERNAL,"
                    + "PLAY_POSITION INTEGER DEFAULT 0,"
                    + "DRM_FLAG INTEGER DEFAULT 0,"
                    + "RINGTONE_PATH TEXT,"
                    + "NOTIFICATION_PATH TEXT,"
                    + "ALBUM TEXT,"
                    + "ARTIST TEXT,"
                    + "GNER TEXT,"
                    + "AUTHOR TEXT,"
                    + "PUBLISHER TEXT,"
                    + "EXT_DATA1 TEXT,"
                    + "EXT_DATA2 TEXT,"
                    + "EXT_DATA3 TEXT"
                    + " );" );

            ///////////////////////////////////////////////////////////////////
            // TBL_MIME_TYPE
            ///////////////////////////////////////////////////////////////////
            db.execSQL( "CREATE TABLE TBL_MIME_TYPE ("
                    + "_ID INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "CONTENT_TYPE TEXT,"
                    + "ACTION_NAME TEXT, "
                    + "MIME_TYPE TEXT"
                    + " );" );

            ///////////////////////////////////////////////////////////////////
            // TBL_DOWNLOAD_URL
            ///////////////////////////////////////////////////////////////////
            db.execSQL( "CREATE TABLE TBL_DOWNLOAD_URL ("
                    + "_ID INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "SERVICE_CATEGORY TEXT,"
                    + "SERVICE_TYPE TEXT,"
                    + "DOWNLOAD_URL TEXT"
                    + " );" );

            ///////////////////////////////////////////////////////////////////
            // TBL_CATEGORY_INFO
            ///////////////////////////////////////////////////////////////////
            db.execSQL( "CREATE TABLE TBL_CATEGORY_INFO ("		// 콘텐츠분류 위치정보 저장용
                    + "_ID INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "CATEGORY_TYPE TEXT,"						// 0: Mobile, 1: Grace
                    + "CONTENTS_BOX_NAME TEXT"
                    + " );" );

            ///////////////////////////////////////////////////////////////////
            // TBL_ACCESS_INFO
            ///////////////////////////////////////////////////////////////////
            db.execSQL( "CREATE TABLE TBL_ACCESS_INFO ("
                    + "_ID INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "APP_ID TEXT,"
                    + "SESSION_ID TEXT,"
                    + "LAST_ACCESS_TIME TEXT"
                    + " );" );

            ///////////////////////////////////////////////////////////////////
            // TBL_CERT_INFO
            ///////////////////////////////////////////////////////////////////
            db.execSQL( "CREATE TABLE TBL_CERT_INFO ("
                    + "_ID INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "CONTENT_ID TEXT,"
                    + "CERT_TYPE TEXT,"
                    + "CATEGORY_PATH TEXT,"
                    + "FILE_PATH TEXT,"
                    + "FILE_NAME TEXT,"
                    + "FILE_SIZE INTEGER,"
                    + "FILE_CREATION_TIME TEXT,"
                    + "LAST_ACCESS_TIME TEXT,"
                    + "DESCRIPTION TEXT"
                    + " );" );

            ///////////////////////////////////////////////////////////////////
            // TBL_APPLICATION_INFO
            ///////////////////////////////////////////////////////////////////
            db.execSQL( "CREATE TABLE TBL_APPLICATION_INFO ("		// 응용프로그램정보
                    + "_ID INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "APP_ID TEXT,"							/* 응용프로그램ID */
                    + "APP_PKG_NAME TEXT,"						/* 응용프로그램 패키지명 */
                    + "APP_PKG_VERSION TEXT,"					/* 응용프로그램 버전 */
                    + "APP_PKG_SIGNATURE TEXT,"					/* 응용프로그램 서명 */
                    + "APP_API_LEVEL TEXT,"						/* 응용프로그램 API LEVEL */
                    + "APP_PRELOAD INTEGER DEFAULT 0,"			/* 응용프로그램 사전설치여부 */
                    + "APP_ENC_VERSION INTEGER DEFAULT 0"		/* 설치된 응용프로그램의 암호화 버전 */
                    + " );" );

            ///////////////////////////////////////////////////////////////////
            // TBL_APP_WIDGET_INFO
            ///////////////////////////////////////////////////////////////////
            db.execSQL( "CREATE TABLE TBL_APP_WIDGET_INFO ("		// 부가서비스 위젯정보
                    + "_ID INTEGER PRIMARY KEY AUTOINCREMENT, "				/* 시스템에서 정의한 프라이머리 키(AutoIncrement필드) */
                    + "CONTENT_ID TEXT,"									/* 콘텐츠ID */
                    + "SERVICE_CATEGORY TEXT, "				/* 서비스 분류 */
                    + "SERVICE_TYPE TEXT, "					/* 서비스 요청 타입(0:파일, 1:다운로드링크, 2:스트리밍URL, 3:App Wrapper URL, 4:HTML Wrapper) */
                    + "CONTENT_TYPE TEXT, "					/* 콘텐츠 유형(0:Audio, 1:Video, 2:Image, 3:Text, 4:EBook, 5:HTML, 6:Web, 7:Appl.) */
                    + "APP_ID TEXT, "										/* 콘텐츠 Application ID */
                    + "APP_NAME TEXT, "										/* 응용프로그램이름 */
                    + "DOWNLOAD_NAME INTEGER, "								/* 콘텐츠다운로드명칭  */
                    + "PACKAGE_NAME TEXT,"									/* 응용프로그램 패키지명(Application Type Package Name) */
                    + "APP_VERSION TEXT, "									/* 응용프로그램 버전(Application Type Version) */
                    + "APP_UPDATE_VERSION TEXT, "							/* 응용프로그램 변경된 버전 */
                    + "SES_PERMISSION TEXT, "								/* SES 퍼미션 설정정보 */
                    + "SDK_MIN_VERSION INTEGER, "							/* SDK 최소 버전 (SDK_VERSION <ANDROID VERSION>) */
                    + "SDK_MAX_VERSION INTEGER, "							/* SDK Max 버전 (SDK_VERSION <ANDROID VERSION>) */
                    + "DOWNLOAD_TYPE TEXT, "    								/* 다운로드 DB Type 정보(D(Download:기등록DB/ 다운로드된상태), S(Store: 콘텐츠 상세 또는 APK 다운로드)*/

                    /* 콘텐츠박스테이블의 정보와 주요속성 동일하게 유지 */
                    + "INSTALL_FLAG INT, "									/* 설치여부 */
                    + "CONTENT_ADULT INT, "									/* 성인여부( 0:전체관람가, 1:12세, 2:15세, 3:19세) */
                    + "LASTMOD BIGINT, "									/* 마지막 수정시간 */
                    + "CATEGORY_PATH TEXT, "   								/* PATH */
                    + "CONTENT_BREND_TYPE INTEGER, "						/* Content brand type */
                    + "NSCREEN_SUPPORT INTEGER, "							/* Support or not on the NScreen service */
                    + "FILE_SIZE INTEGER, " 								/* 파일사이즈  */
                    + "FILE_CREATION_TIME TEXT, "  							/* 파일생성시간 */
                    + "FILE_UPDATE_TIME TEXT, " 							/* 파일갱신시간 */
                    + "FILE_LAST_ACCESS_TIME TEXT, "   						/* 파일최종엑세스시간 */
                    + "DESCRIPTION TEXT, "									/* 콘텐츠 기설명 */
                    + "COPYRIGHT TEXT, "									/* 콘텐츠의 카피라이터 */
                    + "CP_ID TEXT, " 										/* CP ID  */
                    + "CP_NAME TEXT, " 										/* CP명  */
                    + "EXPIRE_DATE TEXT, "  								/*만료시간일자 */
                    + "ICON_PATH TEXT, " 									/* 콘텐츠 아이콘이미지경로 */
                    + "ICON_NAME TEXT"  									/* 콘텐츠 아이콘이미지 이름 */
                    + " );" );

            ///////////////////////////////////////////////////////////////////
            // TBL_PLAYLIST_INFO
            ///////////////////////////////////////////////////////////////////
            db.execSQL( "CREATE TABLE TBL_PLAYLIST_INFO ("		// 재생리스트 정보저장용
                    + "_ID INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "PLAYLIST_NAME TEXT,"
                    + "CONTENT_CATEGORY TEXT, "
                    + "SYNC_ID TEXT, "
                    + "CREATION_TIME TEXT,"
                    + "UPDATE_TIME TEXT,"
                    + "VOL_SERIAL TEXT DEFAULT INTERNAL,"
                    + "UPDATE_FLAG TEXT DEFAULT N"
                    + ");" );

            ///////////////////////////////////////////////////////////////////
            // TBL_PLAYLIST_CONTS
            ///////////////////////////////////////////////////////////////////
            db.execSQL( "CREATE TABLE TBL_PLAYLIST_CONTS ("		// 재생리스트 상세정보 저장용
                    + "_ID INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "PLAYLIST_ID INTEGER,"
                    + "CTNT_ID INTEGER, "
                    + "CONTENT_NAME TEXT, "
                    + "FILE_PATH TEXT, "
                    + "FILE_NAME TEXT, "
                    + "PLAY_ORDER INTEGER,"
                    + "MEDIA_LOCATION INTEGER,"
                    + "CONTENT_OWNER INTEGER,"
                    + "PLAY_TIME INTEGER DEFAULT 0,"
                    + "FILE_SIZE INTEGER,"
                    + "CREATION_TIME TEXT,"
                    + "UPDATE_TIME TEXT,"
                    + "CONTENT_TYPE TEXT"
                    + " );" );

            ///////////////////////////////////////////////////////////////////
            // TBL_EXTERNAL_MEMORY
            ///////////////////////////////////////////////////////////////////
            db.execSQL( "CREATE TABLE TBL_EXTERNAL_MEMORY ("	// External Memory
                    + "_ID INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "LAST_ACCESS_TIME TEXT,"
                    + "VOL_SERIAL TEXT DEFAULT INTERNAL"
                    + " );" );

            ///////////////////////////////////////////////////////////////////
            // TBL_SHOW_ACCOUNT_INFO
            ///////////////////////////////////////////////////////////////////
            db.execSQL( " CREATE TABLE TBL_SHOW_ACCOUNT_INFO (" // 테이블 계정 정보 정의
                    + "_ID INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "ID TEXT NOT NULL, "              // id
                    + "PASSWORD TEXT NOT NULL, "        // password
                    + "TYPE TEXT,"                       // 계정 타입 : 추가(Add)/변경(Change)/삭제(Delete)/갱신(Refresh)/초기화(Reset)
                    + "APP_ENC_VERSION INTEGER DEFAULT 0"
                    + " );" );

            ///////////////////////////////////////////////////////////////////
            // TBL_CATEGORY_INFO Insert
            ///////////////////////////////////////////////////////////////////
            db.execSQL( "INSERT INTO TBL_CATEGORY_INFO( CATEGORY_TYPE, CONTENTS_BOX_NAME ) VALUES (  '0', 'AUDIO' ); " );
            // Each seed row is a separate execSQL call, because execSQL runs a single statement.
            // AUTOINCREMENT starts at 1 on the new table, so the seven type '0' rows (AUDIO
            // through APP, including TEXT) receive _ID 1 to 7 in this order. CATEGORY_TYPE is
            // stored as the text '0', not the integer 0, so lookups should compare against a
            // string.
            db.execSQL( "INSERT INTO TBL_CATEGORY_INFO( CATEGORY_TYPE, CONTENTS_BOX_NAME ) VALUES (  '0', 'VIDEO' ); " );
            db.execSQL( "INSERT INTO TBL_CATEGORY_INFO( CATEGORY_TYPE, CONTENTS_BOX_NAME ) VALUES (  '0', 'IMAGE' ); " );
            db.execSQL( "INSERT INTO TBL_CATEGORY_INFO( CATEGORY_TYPE, CONTENTS_BOX_NAME ) VALUES (  '0', 'EBOOK' ); " );
            db.execSQL( "INSERT INTO TBL_CATEGORY_INFO( CATEGORY_TYPE, CONTENTS_BOX_NAME ) VALUES (  '0', 'TEXT' ); " );
            db.execSQL( "INSERT INTO TBL_CATEGORY_INFO( CATEGORY_TYPE, CONTENTS_BOX_NAME ) VALUES (  '0', 'WEBAPP' ); " );
            db.execSQL( "INSERT INTO TBL_CATEGORY_INFO( CATEGORY_TYPE, CONTENTS_BOX_NAME ) VALUES (  '0', 'APP' ); " );

            // The type '1' set has eight rows, _ID 8 to 15 on a fresh file. It lacks TEXT but adds
            // MMSPLUS and MULTIMAGAZINE, so the two types do not share a row count and a name
            // cannot be assumed to exist under both.
            db.execSQL( "INSERT INTO TBL_CATEGORY_INFO( CATEGORY_TYPE, CONTENTS_BOX_NAME ) VALUES (  '1', 'AUDIO' ); " );
            db.execSQL( "INSERT INTO TBL_CATEGORY_INFO( CATEGORY_TYPE, CONTENTS_BOX_NAME ) VALUES (  '1', 'VIDEO' ); " );
            db.execSQL( "INSERT INTO TBL_CATEGORY_INFO( CATEGORY_TYPE, CONTENTS_BOX_NAME ) VALUES (  '1', 'IMAGE' ); " );
            db.execSQL( "INSERT INTO TBL_CATEGORY_INFO( CATEGORY_TYPE, CONTENTS_BOX_NAME ) VALUES (  '1', 'EBOOK' ); " );
            db.execSQL( "INSERT INTO TBL_CATEGORY_INFO( CATEGORY_TYPE, CONTENTS_BOX_NAME ) VALUES (  '1', 'WEBAPP' ); " );
            db.execSQL( "INSERT INTO TBL_CATEGORY_INFO( CATEGORY_TYPE, CONTENTS_BOX_NAME ) VALUES (  '1', 'APP' ); " );
            db.execSQL( "INSERT INTO TBL_CATEGORY_INFO( CATEGORY_TYPE, CONTENTS_BOX_NAME ) VALUES (  '1', 'MMSPLUS' ); " );
            db.execSQL( "INSERT INTO TBL_CATEGORY_INFO( CATEGORY_TYPE, CONTENTS_BOX_NAME ) VALUES (  '1', 'MULTIMAGAZINE' ); " );

            ///////////////////////////////////////////////////////////////////
            // TBL_MIME_TYPE Insert
            ///////////////////////////////////////////////////////////////////
            // Image 형식 Insert
            db.execSQL( "INSERT INTO TBL_MIME_TYPE( CONTENT_TYPE, ACTION_NAME, MIME_TYPE ) VALUES (  'image/jpeg', \t\t\t\t\t'intent.ACTION_VIEW', \t\t\t'vnd.kaf.application.galley/app' ); " );
            // The \t escapes sit between the quoted values, not inside them, so SQLite treats them
            // as whitespace and the stored CONTENT_TYPE is exactly 'image/gif' with no tabs.
            // CONTENT_TYPE has no UNIQUE constraint, so each value appears once only because the
            // seed lists it once. A later insert of the same value would add a second row.
            db.execSQL( "INSERT INTO TBL_MIME_TYPE( CONTENT_TYPE, ACTION_NAME, MIME_TYPE ) VALUES (  'image/gif', \t\t\t\t\t\t'intent.ACTION_VIEW', \t\t\t'vnd.kaf.application.galley/app' ); " );
            // The image rows all share one ACTION_NAME and MIME_TYPE value except image/x-mm-dmf
            // on the last line, so a caller reading by CONTENT_TYPE gets a different MIME_TYPE
            // only for that entry.
            db.execSQL( "INSERT INTO TBL_MIME_TYPE( CONTENT_TYPE, ACTION_NAME, MIME_TYPE ) VALUES (  'image/bmp', \t\t\t\t\t'intent.ACTION_VIEW', \t\t\t'vnd.kaf.application.galley/app' ); " );
            // Values are inserted as literal strings, so the quoting and commas must stay
            // balanced. A stray quote here aborts the whole onCreate and leaves no tables behind.
            db.execSQL( "INSERT INTO TBL_MIME_TYPE( CONTENT_TYPE, ACTION_NAME, MIME_TYPE ) VALUES (  'image/png', \t\t\t\t\t'intent.ACTION_VIEW', \t\t\t'vnd.kaf.application.galley/app' ); " );
            // The fifth image row closes the image group. At this point TBL_MIME_TYPE holds _ID 1
            // to 5 on a fresh file.
            db.execSQL( "INSERT INTO TBL_MIME_TYPE( CONTENT_TYPE, ACTION_NAME, MIME_TYPE ) VALUES (  'image/x-mm-dmf', \t\t\t'intent.ACTION_VIEW', \t\t\t'vnd.kaf.application.mmsclient/app' ); " );

            // Audio 형식 Insert
            db.execSQL( "INSERT INTO TBL_MIME_TYPE( CONTENT_TYPE, ACTION_NAME, MIME_TYPE ) VALUES (  'audio/AMR', \t\t\t\t\t'intent.ACTION_MEDIA_VIEW', \t'vnd.kaf.application.showmediaplayer/app' ); " );
            // SQLite compares text with BINARY collation by default, so a lookup for 'audio/amr'
            // does not match 'audio/AMR' or 'audio/AMR-WB'. Callers must pass the same case stored
            // here, or use COLLATE NOCASE or lower().
            db.execSQL( "INSERT INTO TBL_MIME_TYPE( CONTENT_TYPE, ACTION_NAME, MIME_TYPE ) VALUES (  'audio/AMR-WB', \t\t\t\t'intent.ACTION_MEDIA_VIEW', \t'vnd.kaf.application.showmediaplayer/app' ); " );
            // The audio rows pair ACTION_NAME 'intent.ACTION_MEDIA_VIEW' with the player value,
            // while the image, web and ebook rows use 'intent.ACTION_VIEW'. The action therefore
            // varies with the content type and is read per row.
            db.execSQL( "INSERT INTO TBL_MIME_TYPE( CONTENT_TYPE, ACTION_NAME, MIME_TYPE ) VALUES (  'audio/k3g', \t\t\t\t\t'intent.ACTION_MEDIA_VIEW', \t'vnd.kaf.application.showmediaplayer/app' ); " );
            // Audio rows take _ID 6 to 11 on a fresh file, in the order written, since each
            // execSQL appends one row.
            db.execSQL( "INSERT INTO TBL_MIME_TYPE( CONTENT_TYPE, ACTION_NAME, MIME_TYPE ) VALUES (  'audio/ak3g', \t\t\t\t\t'intent.ACTION_MEDIA_VIEW', \t'vnd.kaf.application.showmediaplayer/app' ); " );
            // 'audio/mp3' and 'audio/mpeg' are separate rows with identical mappings, so either
            // string resolves to the same MIME_TYPE.
            db.execSQL( "INSERT INTO TBL_MIME_TYPE( CONTENT_TYPE, ACTION_NAME, MIME_TYPE ) VALUES (  'audio/mp3', \t\t\t\t\t'intent.ACTION_MEDIA_VIEW', \t'vnd.kaf.application.showmediaplayer/app' ); " );
            // Last of six audio rows. Later groups reuse some subtypes under other top-level
            // types, so lookups must use the full string.
            db.execSQL( "INSERT INTO TBL_MIME_TYPE( CONTENT_TYPE, ACTION_NAME, MIME_TYPE ) VALUES (  'audio/mpeg', \t\t\t\t\t'intent.ACTION_MEDIA_VIEW', \t'vnd.kaf.application.showmediaplayer/app' ); " );

            // Video 형식 Insert
            db.execSQL( "INSERT INTO TBL_MIME_TYPE( CONTENT_TYPE, ACTION_NAME, MIME_TYPE ) VALUES (  'video/k3g', \t\t\t\t\t\t'intent.ACTION_MEDIA_VIEW', \t'vnd.kaf.application.showmediaplayer/app' ); " );
            // 'video/k3g' and 'video/ak3g' are distinct from the audio rows of the same subtype,
            // so a k3g file resolves only when the caller passes the matching top-level type. Both
            // rows still map to the same player value.
            db.execSQL( "INSERT INTO TBL_MIME_TYPE( CONTENT_TYPE, ACTION_NAME, MIME_TYPE ) VALUES (  'video/ak3g', \t\t\t\t\t'intent.ACTION_MEDIA_VIEW', \t'vnd.kaf.application.showmediaplayer/app' ); " );
            // The three video rows bring the table to _ID 14 on a fresh file. The web row then
            // follows as _ID 15.
            db.execSQL( "INSERT INTO TBL_MIME_TYPE( CONTENT_TYPE, ACTION_NAME, MIME_TYPE ) VALUES (  'video/mpeg', \t\t\t\t\t'intent.ACTION_MEDIA_VIEW', \t'vnd.kaf.application.showmediaplayer/app' ); " );

            // Web Page 형식 Insert
            db.execSQL( "INSERT INTO TBL_MIME_TYPE( CONTENT_TYPE, ACTION_NAME, MIME_TYPE ) VALUES (  'application/webcontents', \t'intent.ACTION_VIEW', \t\t\t'vnd.kaf.application.wcm/app' ); " );

            // Ebook 형식 Insert
            db.execSQL( "INSERT INTO TBL_MIME_TYPE( CONTENT_TYPE, ACTION_NAME, MIME_TYPE ) VALUES (  'application/x-font-mdf', \t'intent.ACTION_VIEW', \t\t\t'vnd.kaf.application.ebook/app' ); " );
            // The seven ebook rows all store one MIME_TYPE value, so every type in this group,
            // from application/x-font-mdf to application/comic, resolves to the same target.
            db.execSQL( "INSERT INTO TBL_MIME_TYPE( CONTENT_TYPE, ACTION_NAME, MIME_TYPE ) VALUES (  'application/epub', \t\t\t'intent.ACTION_VIEW', \t\t\t'vnd.kaf.application.ebook/app' ); " );
            // Rows go in one at a time in this order. A failure partway through is caught below
            // and undoes all earlier tables and rows in the helper's transaction.
            db.execSQL( "INSERT INTO TBL_MIME_TYPE( CONTENT_TYPE, ACTION_NAME, MIME_TYPE ) VALUES (  'application/pdf', \t\t\t'intent.ACTION_VIEW', \t\t\t'vnd.kaf.application.ebook/app' ); " );
            // 'application/xml' is mapped here like the other ebook rows. Because CONTENT_TYPE is
            // not unique, adding the same string under another group would create two rows, and
            // the match a caller gets would depend on its query.
            db.execSQL( "INSERT INTO TBL_MIME_TYPE( CONTENT_TYPE, ACTION_NAME, MIME_TYPE ) VALUES (  'application/xml', \t\t\t'intent.ACTION_VIEW', \t\t\t'vnd.kaf.application.ebook/app' ); " );
            // 'application/mp3' is a separate key from 'audio/mp3' above and maps to the ebook
            // value. The two rows coexist because only the exact string is compared.
            db.execSQL( "INSERT INTO TBL_MIME_TYPE( CONTENT_TYPE, ACTION_NAME, MIME_TYPE ) VALUES (  'application/mp3', \t\t\t'intent.ACTION_VIEW', \t\t\t'vnd.kaf.application.ebook/app' ); " );
            // Sixth ebook row. On a fresh file the table now runs to _ID 21.
            db.execSQL( "INSERT INTO TBL_MIME_TYPE( CONTENT_TYPE, ACTION_NAME, MIME_TYPE ) VALUES (  'application/dcf', \t\t\t'intent.ACTION_VIEW', \t\t\t'vnd.kaf.application.ebook/app' ); " );
            // Final seed row, _ID 22 on a fresh file. After it, onCreate returns and the helper
            // stores DATABASE_VERSION in the file.
            db.execSQL( "INSERT INTO TBL_MIME_TYPE( CONTENT_TYPE, ACTION_NAME, MIME_TYPE ) VALUES (  'application/comic', \t\t\t'intent.ACTION_VIEW', \t\t\t'vnd.kaf.application.ebook/app' ); " );

        } catch (Exception e) {
            // Writes the trace to standard error, which reaches logcat on Android, before the
            // exception is wrapped.
            e.printStackTrace();
            // onCreate cannot declare checked exceptions, so any exception is wrapped as
            // unchecked. The caller of getWritableDatabase then receives a RuntimeException whose
            // cause is the original SQL error.
            throw new RuntimeException(e);
        }


    }

    /**
     * The helper calls this when the stored version is lower than DATABASE_VERSION, inside its own
     * transaction. With DATABASE_VERSION at 1, no file has yet reached it.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The helper calls this only when newVersion is greater, so those calls take this branch.
        // A direct call with equal or lower numbers does nothing.
        if(newVersion > oldVersion) {
            // This nests inside the helper's upgrade transaction. The actual commit happens when
            // the outer transaction ends, and a nested end without success makes the outer one
            // roll back as well.
            db.beginTransaction();
            // Controls both the loop condition and the commit. It starts true, and nothing in the
            // loop changes it.
            boolean _success = true;
            // Each pass stands for one version step, from upgradeTo to upgradeTo + 1. For
            // oldVersion 1 and newVersion 3 the passes run with upgradeTo 1 and 2. Once _success
            // is false, later steps are not run.
            for(int upgradeTo = oldVersion; upgradeTo < newVersion && _success; upgradeTo++) {
                // no per-version migration steps
            }
            // Marking the nested transaction successful before endTransaction is what lets its
            // changes reach the outer commit. Without this call, endTransaction rolls back the
            // whole upgrade.
            if(_success)
                db.setTransactionSuccessful();
            // Must pair with beginTransaction above, because Android counts nesting levels and the
            // helper's own commit waits on this level closing.
            db.endTransaction();
        }

    }

}
