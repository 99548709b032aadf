package com.kt.olleh.manager.mediainfo;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Binder;
import android.text.TextUtils;

import com.ixterix.auth.KafSecurity;
import com.ixterix.auth.NewKafDataEncrypt;

import java.io.File;

/**
 * The four data methods share the same caller check, row-ID narrowing and per-table switch, so
 * adding a table needs a matcher code, an addURI pair and a case in each switch.
 */
public class ContentsBoxProvider extends ContentProvider {

    private static final String AUTHORITY = "com.kt.olleh.storefront.mediainfo.PROVIDER";

    // UriMatcher에서 사용할 Uri 패턴 제어자 정의
    private static final int URI_NODE_CONTENTS_INFO = 1;
    /**
     * Codes come in pairs: each odd value names a whole table and the next even value names the
     * same table addressed by a trailing numeric _ID, which is how the switches below tell the two
     * forms apart.
     */
    private static final int URI_NODE_CONTENTS_INFO_ID = 2;
    private static final int URI_NODE_MIME_TYPE = 3;
    private static final int URI_NODE_MIME_TYPE_ID = 4;
    private static final int URI_NODE_DOWNLOAD_URL = 5;
    private static final int URI_NODE_DOWNLOAD_URL_ID = 6;
    private static final int URI_NODE_ACCESS_INFO = 7;
    private static final int URI_NODE_ACCESS_INFO_ID = 8;
    private static final int URI_NODE_CATEGORY_INFO = 9;
    private static final int URI_NODE_CATEGORY_INFO_ID = 10;
    private static final int URI_NODE_CA_INFO = 11;
    private static final int URI_NODE_CA_INFO_ID = 12;
    private static final int URI_NODE_APPLICATION_INFO = 13;
    private static final int URI_NODE_APPLICATION_INFO_ID = 14;
    private static final int URI_NODE_APP_WIDGET_INFO = 15;
    private static final int URI_NODE_APP_WIDGET_INFO_ID = 16;
    private static final int URI_NODE_PLAYLIST_INFO = 17;
    private static final int URI_NODE_PLAYLIST_INFO_ID = 18;
    private static final int URI_NODE_PLAYLIST_CONTS = 19;
    private static final int URI_NODE_PLAYLIST_CONTS_ID = 20;
    private static final int URI_NODE_EXTERNAL_MEMORY = 21;
    private static final int URI_NODE_EXTERNAL_MEMORY_ID = 22;
    private static final int URI_NODE_SHOW_ACCOUNT_INFO = 23;
    private static final int URI_NODE_SHOW_ACCOUNT_INFO_ID = 24;

    /**
     * Static, so it is shared by every instance; it starts with NO_MATCH, so match returns -1 for
     * any URI not added in onCreate.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    /**
     * Set once in onCreate and used by every operation to open the readable or writable database.
     */
    private ContentsBoxHelper mDbHelper;

    /**
     * Runs before any other method of the provider; returning true reports a successful start.
     */
    public boolean onCreate() {

        // The helper must exist before any query, insert, update or delete runs, because each of
        // them dereferences it.
        this.mDbHelper = ContentsBoxService.init(getContext());
        // Records the app's private data directory through DataDirectoryPath.
        DataDirectoryPath.setDataDirectoryPath(getContext().getApplicationInfo().dataDir);

        // Each table gets a bare path and a '/#' path; '#' matches only digits, so
        // TBL_MIME_TYPE/abc matches neither and falls to the permission check and then the Unknown
        // URI branch.
        uriMatcher.addURI(AUTHORITY, "TBL_CONTENTS_INFO", URI_NODE_CONTENTS_INFO);
        uriMatcher.addURI(AUTHORITY, "TBL_CONTENTS_INFO/#", URI_NODE_CONTENTS_INFO_ID);
        uriMatcher.addURI(AUTHORITY, "TBL_MIME_TYPE", URI_NODE_MIME_TYPE);
        uriMatcher.addURI(AUTHORITY, "TBL_MIME_TYPE/#", URI_NODE_MIME_TYPE_ID);
        uriMatcher.addURI(AUTHORITY, "TBL_DOWNLOAD_URL", URI_NODE_DOWNLOAD_URL);
        uriMatcher.addURI(AUTHORITY, "TBL_DOWNLOAD_URL/#", URI_NODE_DOWNLOAD_URL_ID);
        uriMatcher.addURI(AUTHORITY, "TBL_ACCESS_INFO", URI_NODE_ACCESS_INFO);
        uriMatcher.addURI(AUTHORITY, "TBL_ACCESS_INFO/#", URI_NODE_ACCESS_INFO_ID);
        uriMatcher.addURI(AUTHORITY, "TBL_CATEGORY_INFO", URI_NODE_CATEGORY_INFO);
        uriMatcher.addURI(AUTHORITY, "TBL_CATEGORY_INFO/#", URI_NODE_CATEGORY_INFO_ID);
        uriMatcher.addURI(AUTHORITY, "TBL_CERT_INFO", URI_NODE_CA_INFO);
        uriMatcher.addURI(AUTHORITY, "TBL_CERT_INFO/#", URI_NODE_CA_INFO_ID);
        uriMatcher.addURI(AUTHORITY, "TBL_APPLICATION_INFO", URI_NODE_APPLICATION_INFO);
        uriMatcher.addURI(AUTHORITY, "TBL_APPLICATION_INFO/#", URI_NODE_APPLICATION_INFO_ID);
        uriMatcher.addURI(AUTHORITY, "TBL_APP_WIDGET_INFO", URI_NODE_APP_WIDGET_INFO);
        uriMatcher.addURI(AUTHORITY, "TBL_APP_WIDGET_INFO/#", URI_NODE_APP_WIDGET_INFO_ID);
        uriMatcher.addURI(AUTHORITY, "TBL_PLAYLIST_INFO", URI_NODE_PLAYLIST_INFO);
        uriMatcher.addURI(AUTHORITY, "TBL_PLAYLIST_INFO/#", URI_NODE_PLAYLIST_INFO_ID);
        uriMatcher.addURI(AUTHORITY, "TBL_PLAYLIST_CONTS", URI_NODE_PLAYLIST_CONTS);
        uriMatcher.addURI(AUTHORITY, "TBL_PLAYLIST_CONTS/#", URI_NODE_PLAYLIST_CONTS_ID);
        uriMatcher.addURI(AUTHORITY, "TBL_EXTERNAL_MEMORY", URI_NODE_EXTERNAL_MEMORY);
        uriMatcher.addURI(AUTHORITY, "TBL_EXTERNAL_MEMORY/#", URI_NODE_EXTERNAL_MEMORY_ID);
        uriMatcher.addURI(AUTHORITY, "TBL_SHOW_ACCOUNT_INFO", URI_NODE_SHOW_ACCOUNT_INFO);
        uriMatcher.addURI(AUTHORITY, "TBL_SHOW_ACCOUNT_INFO/#", URI_NODE_SHOW_ACCOUNT_INFO_ID);

        return true;
    }

    /**
     * No MIME type is reported for any URI; a caller that resolves a type through the resolver
     * receives null.
     */
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Returns a cursor over one table, or null when the application-table checksum fails, the URI
     * is unknown or the SQL fails; a refused caller gets an exception instead of null.
     */
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

        int uriType = uriMatcher.match(uri);
        // Only the two application-table codes use the session check; every other code, including
        // -1 for an unmatched URI, needs a package accepted by checkPermission.
        if (URI_NODE_APPLICATION_INFO != uriType && URI_NODE_APPLICATION_INFO_ID != uriType) {
            if (!checkPermission()) {
                 throw new IllegalArgumentException("Permission Denied " + uri);
            }
        } else {
            // Starts false, so any path that does not reach a successful comparison, including an
            // exception, ends in refusal.
            boolean isKtSecuredApp = false;
            // SessionId 검증
            // TBL_APPLICATION_INFO에만 적용 SecuredAppId
            String sessionId = uri.getQueryParameter("sessionId");
            try {
                // Binder reports the uid and pid of the process on the other side of the current
                // IPC call, so the expected string is tied to that exact process.
                int uid = android.os.Binder.getCallingUid();
                int callingPid = android.os.Binder.getCallingPid();
                // The numbers are joined without a separator: uid 10123 and pid 4567 give the
                // fixed prefix followed by 101234567.
                String authDataStr = "access_key_1@mediaInfo.applicationInfo" + uid + callingPid;
                // The sessionId parameter is decrypted with the key from
                // NewKafDataEncrypt.getKeyValue; if key lookup or decryption throws, the catch
                // leaves the flag false.
                String encoded = NewKafDataEncrypt.decrypt(NewKafDataEncrypt.getKeyValue(getContext()), sessionId);
                // Only an exact, case-sensitive match accepts the caller; equals on a null result
                // simply returns false.
                if(authDataStr.equals(encoded)){
                    isKtSecuredApp = true;
                }else{
                    isKtSecuredApp = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Refusal throws IllegalArgumentException before any database is opened.
            if(!isKtSecuredApp){
                throw new IllegalArgumentException("Permission Denied " + uri);
            }
        }


        Cursor c = null;
        // Opened only after the caller check, so a refused caller never reaches the database.
        SQLiteDatabase db = this.mDbHelper.getReadableDatabase();

        Log.d("[ContentsBoxProvider.query] URI  : "+uri.toString());

        // The fall-through is intended: every _ID code adds the row filter and then drops into
        // default's break, while bare-table codes go straight to default.
        switch (uriMatcher.match(uri)) {
        case URI_NODE_CONTENTS_INFO_ID:
        case URI_NODE_MIME_TYPE_ID:
        case URI_NODE_DOWNLOAD_URL_ID:
        case URI_NODE_ACCESS_INFO_ID:
        case URI_NODE_CATEGORY_INFO_ID:
        case URI_NODE_CA_INFO_ID:
        case URI_NODE_APPLICATION_INFO_ID:
        case URI_NODE_APP_WIDGET_INFO_ID:
        case URI_NODE_PLAYLIST_INFO_ID:
        case URI_NODE_PLAYLIST_CONTS_ID:
        case URI_NODE_EXTERNAL_MEMORY_ID:
        case URI_NODE_SHOW_ACCOUNT_INFO_ID:
            // parseId reads the last path segment as a number; the '#' pattern has already ensured
            // that the segment is all digits.
            long rowId = ContentUris.parseId(uri);
            // The incoming selection is replaced, so the per-table switch below sees the combined
            // filter.
            selection = appendRowId(selection, rowId);
        default:
            break;
        }

        // The URI is matched a second time because this switch picks the table, while the first
        // switch only decided whether to add the row filter.
        try {
            switch (uriMatcher.match(uri)) {
            case URI_NODE_CONTENTS_INFO:
            case URI_NODE_CONTENTS_INFO_ID:
                c = db.query("TBL_CONTENTS_INFO", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case URI_NODE_MIME_TYPE:
            case URI_NODE_MIME_TYPE_ID:
                c = db.query("TBL_MIME_TYPE", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case URI_NODE_DOWNLOAD_URL:
            case URI_NODE_DOWNLOAD_URL_ID:
                c = db.query("TBL_DOWNLOAD_URL", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case URI_NODE_ACCESS_INFO:
            case URI_NODE_ACCESS_INFO_ID:
                c = db.query("TBL_ACCESS_INFO", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case URI_NODE_CATEGORY_INFO:
            case URI_NODE_CATEGORY_INFO_ID:
                c = db.query("TBL_CATEGORY_INFO", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case URI_NODE_CA_INFO:
            case URI_NODE_CA_INFO_ID:
                c = db.query("TBL_CERT_INFO", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case URI_NODE_APPLICATION_INFO:
            case URI_NODE_APPLICATION_INFO_ID:
                // A new CheckSum wraps this request's context and database for the check below.
                CheckSum checkSum = new CheckSum(getContext(), db);
                // The query runs only when the checksum check accepts this table, selection and
                // arguments; otherwise the caller gets null rather than an empty cursor.
                if (checkSum.checkChecksum("TBL_APPLICATION_INFO", selection, selectionArgs))
                    c = db.query("TBL_APPLICATION_INFO", projection, selection, selectionArgs, null, null, sortOrder);
                else
                    c = null;
                break;
            case URI_NODE_APP_WIDGET_INFO:
            case URI_NODE_APP_WIDGET_INFO_ID:
                c = db.query("TBL_APP_WIDGET_INFO", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case URI_NODE_PLAYLIST_INFO:
            case URI_NODE_PLAYLIST_INFO_ID:
                c = db.query("TBL_PLAYLIST_INFO", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case URI_NODE_PLAYLIST_CONTS:
            case URI_NODE_PLAYLIST_CONTS_ID:
                c = db.query("TBL_PLAYLIST_CONTS", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case URI_NODE_EXTERNAL_MEMORY:
            case URI_NODE_EXTERNAL_MEMORY_ID:
                c = db.query("TBL_EXTERNAL_MEMORY", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case URI_NODE_SHOW_ACCOUNT_INFO:
            case URI_NODE_SHOW_ACCOUNT_INFO_ID:
                c = db.query("TBL_SHOW_ACCOUNT_INFO", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            // This exception is caught just below, so an unknown URI ends in a log line and a null
            // cursor.
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
            }
        }catch(Exception e){
            // Any SQL error is logged and swallowed; c keeps whatever it held, normally null.
            Log.d("[ContentsBoxProvider.query] " + e.toString());
        }

        // Registers the request URI, so observers notified by insert, update and delete learn that
        // this cursor may be stale.
        if (c != null) {
            c.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return c;
    }

    /**
     * Deletes the selected rows of one table in a transaction and returns how many were removed; a
     * refused checksum, an unknown URI or an SQL error returns 0.
     */
    public int delete(Uri uri, String selection, String[] selectionArgs) {

        // Same caller check as query: the application table needs a valid sessionId, and every
        // other code needs a permitted package.
        int uriType = uriMatcher.match(uri);
        if (URI_NODE_APPLICATION_INFO != uriType && URI_NODE_APPLICATION_INFO_ID != uriType) {
            if (!checkPermission()) {
                 throw new IllegalArgumentException("Permission Denied " + uri);
            }
        } else {
            boolean isKtSecuredApp = false;
            // SessionId 검증
            // TBL_APPLICATION_INFO에만 적용 SecuredAppId
            String sessionId = uri.getQueryParameter("sessionId");
            try {
                int uid = android.os.Binder.getCallingUid();
                int callingPid = android.os.Binder.getCallingPid();
                String authDataStr = "access_key_1@mediaInfo.applicationInfo" + uid + callingPid;
                String encoded = NewKafDataEncrypt.decrypt(NewKafDataEncrypt.getKeyValue(getContext()), sessionId);
                if(authDataStr.equals(encoded)){
                    isKtSecuredApp = true;
                }else{
                    isKtSecuredApp = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if(!isKtSecuredApp){
                throw new IllegalArgumentException("Permission Denied " + uri);
            }
        }

        // Writable because rows are removed; opened only after the caller check passes.
        SQLiteDatabase db = this.mDbHelper.getWritableDatabase();
        int result = 0;

        // For the '/#' forms, puts _ID = n in front of the caller's selection, as query does.
        switch (uriMatcher.match(uri)) {
        case URI_NODE_CONTENTS_INFO_ID:
        case URI_NODE_MIME_TYPE_ID:
        case URI_NODE_DOWNLOAD_URL_ID:
        case URI_NODE_ACCESS_INFO_ID:
        case URI_NODE_CATEGORY_INFO_ID:
        case URI_NODE_CA_INFO_ID:
        case URI_NODE_APPLICATION_INFO_ID:
        case URI_NODE_APP_WIDGET_INFO_ID:
        case URI_NODE_PLAYLIST_INFO_ID:
        case URI_NODE_PLAYLIST_CONTS_ID:
        case URI_NODE_EXTERNAL_MEMORY_ID:
        case URI_NODE_SHOW_ACCOUNT_INFO_ID:
            long rowId = ContentUris.parseId(uri);
            selection = appendRowId(selection, rowId);
        default:
            break;
        }
        Cursor cursor;
        // Everything below, including the queries that run before each delete, runs in one
        // transaction; endTransaction in finally commits only if setTransactionSuccessful was
        // reached.
        db.beginTransaction();
        try {

            switch (uriMatcher.match(uri)) {
            case URI_NODE_CONTENTS_INFO:
            case URI_NODE_CONTENTS_INFO_ID:
                // The matching rows are read first, with the same filter as the delete, so their
                // file paths are still available; file removal happens outside SQLite, so a
                // rollback restores rows but not files.
                cursor = db.query("TBL_CONTENTS_INFO", null, selection, selectionArgs, null, null, null);
                if (cursor != null && cursor.getCount() > 0)
                    this.deleteFiles("TBL_CONTENTS_INFO", cursor);
                if (cursor != null)
                    cursor.close();
                // Runs after the cursor is closed; this count is what the caller receives.
                result = db.delete("TBL_CONTENTS_INFO", selection, selectionArgs);
                break;
            case URI_NODE_MIME_TYPE:
            case URI_NODE_MIME_TYPE_ID:
                result = db.delete("TBL_MIME_TYPE", selection, selectionArgs);
                break;
            case URI_NODE_DOWNLOAD_URL:
            case URI_NODE_DOWNLOAD_URL_ID:
                result = db.delete("TBL_DOWNLOAD_URL", selection, selectionArgs);
                break;
            case URI_NODE_ACCESS_INFO:
            case URI_NODE_ACCESS_INFO_ID:
                result = db.delete("TBL_ACCESS_INFO", selection, selectionArgs);
                break;
            case URI_NODE_CATEGORY_INFO:
            case URI_NODE_CATEGORY_INFO_ID:
                result = db.delete("TBL_CATEGORY_INFO", selection, selectionArgs);
                break;
            case URI_NODE_CA_INFO:
            case URI_NODE_CA_INFO_ID:
                // Certificate rows name a file in FILE_PATH, which is removed before the rows
                // themselves.
                cursor = db.query("TBL_CERT_INFO", null, selection, selectionArgs, null, null, null);
                if (cursor != null && cursor.getCount() > 0)
                    this.deleteFiles("TBL_CERT_INFO", cursor);
                if (cursor != null)
                    cursor.close();
                result = db.delete("TBL_CERT_INFO", selection, selectionArgs);
                break;
            case URI_NODE_APPLICATION_INFO:
            case URI_NODE_APPLICATION_INFO_ID:
                // Application rows are deleted only when the checksum check passes for this
                // selection; otherwise nothing is removed and 0 is returned.
                CheckSum checkSum = new CheckSum(getContext(), db);
                if (checkSum.checkChecksum("TBL_APPLICATION_INFO", selection, selectionArgs))
                    result = db.delete("TBL_APPLICATION_INFO", selection, selectionArgs);
                else
                    result = 0;
                break;
            case URI_NODE_APP_WIDGET_INFO:
            case URI_NODE_APP_WIDGET_INFO_ID:
                // Widget rows name an icon file in ICON_PATH, which is removed before the rows.
                cursor = db.query("TBL_APP_WIDGET_INFO", null, selection, selectionArgs, null, null, null);
                if (cursor != null && cursor.getCount() > 0)
                    this.deleteFiles("TBL_APP_WIDGET_INFO", cursor);
                if (cursor != null)
                    cursor.close();
                result = db.delete("TBL_APP_WIDGET_INFO", selection, selectionArgs);
                break;
            case URI_NODE_PLAYLIST_INFO:
            case URI_NODE_PLAYLIST_INFO_ID:
                result = db.delete("TBL_PLAYLIST_INFO", selection, selectionArgs);
                break;
            case URI_NODE_PLAYLIST_CONTS:
            case URI_NODE_PLAYLIST_CONTS_ID:
                result = db.delete("TBL_PLAYLIST_CONTS", selection, selectionArgs);
                break;
            case URI_NODE_EXTERNAL_MEMORY:
            case URI_NODE_EXTERNAL_MEMORY_ID:
                result = db.delete("TBL_EXTERNAL_MEMORY", selection, selectionArgs);
                break;
            case URI_NODE_SHOW_ACCOUNT_INFO:
            case URI_NODE_SHOW_ACCOUNT_INFO_ID:
                result = db.delete("TBL_SHOW_ACCOUNT_INFO", selection, selectionArgs);
                break;
            // Caught below, so an unknown URI commits nothing and the method returns 0.
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
            }
            // Reached only when the switch finishes without throwing, which is the only case in
            // which the transaction commits.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.d("[ContentsBoxProvider.delete] " + e.toString());
        } finally {
            db.endTransaction();
        }
        // Observers of the request URI are notified even when nothing was deleted or the
        // transaction rolled back.
        getContext().getContentResolver().notifyChange(uri, null);
        return result;
    }

    /**
     * Inserts one row into the table named by a bare-table URI and returns that URI with the new
     * row ID appended; any failure surfaces as SQLException.
     */
    public Uri insert(Uri uri, ContentValues values) {

        int uriType = uriMatcher.match(uri);
        if (URI_NODE_APPLICATION_INFO != uriType && URI_NODE_APPLICATION_INFO_ID != uriType) {
            if (!checkPermission()) {
                 throw new IllegalArgumentException("Permission Denied " + uri);
            }
        } else {
            boolean isKtSecuredApp = false;
            // SessionId 검증
            // TBL_APPLICATION_INFO에만 적용 SecuredAppId
            String sessionId = uri.getQueryParameter("sessionId");
            try {
                int uid = android.os.Binder.getCallingUid();
                int callingPid = android.os.Binder.getCallingPid();
                String authDataStr = "access_key_1@mediaInfo.applicationInfo" + uid + callingPid;
                String encoded = NewKafDataEncrypt.decrypt(NewKafDataEncrypt.getKeyValue(getContext()), sessionId);
                if(authDataStr.equals(encoded)){
                    isKtSecuredApp = true;
                }else{
                    isKtSecuredApp = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if(!isKtSecuredApp){
                throw new IllegalArgumentException("Permission Denied " + uri);
            }
        }

        SQLiteDatabase db = this.mDbHelper.getWritableDatabase();
        // Starts at -1, the same value SQLiteDatabase.insert returns on failure, so the check
        // after the transaction catches both a failed insert and a swallowed exception.
        long result = -1L;
        db.beginTransaction();
        try {

            // Only bare-table codes have cases: a '/#' URI falls to default, its exception is
            // caught, result stays -1 and the SQLException below is thrown.
            switch (uriMatcher.match(uri)) {
            case URI_NODE_CONTENTS_INFO:
                result = db.insert("TBL_CONTENTS_INFO", null, values);
                break;
            case URI_NODE_MIME_TYPE:
                result = db.insert("TBL_MIME_TYPE", null, values);
                break;
            case URI_NODE_DOWNLOAD_URL:
                result = db.insert("TBL_DOWNLOAD_URL", null, values);
                break;
            case URI_NODE_ACCESS_INFO:
                result = db.insert("TBL_ACCESS_INFO", null, values);
                break;
            case URI_NODE_CATEGORY_INFO:
                result = db.insert("TBL_CATEGORY_INFO", null, values);
                break;
            case URI_NODE_CA_INFO:
                result = db.insert("TBL_CERT_INFO", null, values);
                break;
            case URI_NODE_APPLICATION_INFO:
                result = db.insert("TBL_APPLICATION_INFO", null, values);
                // The checksum is written for the new row ID inside the same transaction, so the
                // row and its checksum commit together; if insert failed, -1 is passed on.
                CheckSum checkSum = new CheckSum(getContext(), db);
                checkSum.insertChecksum(result, "TBL_APPLICATION_INFO");
                break;
            case URI_NODE_APP_WIDGET_INFO:
                result = db.insert("TBL_APP_WIDGET_INFO", null, values);
                break;
            case URI_NODE_PLAYLIST_INFO:
                result = db.insert("TBL_PLAYLIST_INFO", null, values);
                break;
            case URI_NODE_PLAYLIST_CONTS:
                result = db.insert("TBL_PLAYLIST_CONTS", null, values);
                break;
            case URI_NODE_EXTERNAL_MEMORY:
                result = db.insert("TBL_EXTERNAL_MEMORY", null, values);
                break;
            case URI_NODE_SHOW_ACCOUNT_INFO:
                result = db.insert("TBL_SHOW_ACCOUNT_INFO", null, values);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.d("[ContentsBoxProvider.insert] " + e.toString());
        } finally {
            db.endTransaction();
        }
        // Zero or less counts as failure, which covers insert's -1 and the initial value kept
        // after a caught exception.
        if (result <= 0L) {
            throw new SQLException("Failed to insert row into " + uri);
        }
        // For example, the TBL_MIME_TYPE URI with new ID 12 becomes .../TBL_MIME_TYPE/12, and only
        // that row URI is notified.
        Uri returnUri = ContentUris.withAppendedId(uri, result);
        getContext().getContentResolver().notifyChange(returnUri, null);
        return returnUri;
    }

    /**
     * Updates the selected rows of one table in a transaction and returns the count; it returns 0
     * when the application checksum refuses and -1 when the URI is unknown or the update throws.
     */
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {

        int uriType = uriMatcher.match(uri);
        if (URI_NODE_APPLICATION_INFO != uriType && URI_NODE_APPLICATION_INFO_ID != uriType) {
            if (!checkPermission()) {
                 throw new IllegalArgumentException("Permission Denied " + uri);
            }
        } else {
            boolean isKtSecuredApp = false;
            // SessionId 검증
            // TBL_APPLICATION_INFO에만 적용 SecuredAppId
            String sessionId = uri.getQueryParameter("sessionId");
            try {
                int uid = android.os.Binder.getCallingUid();
                int callingPid = android.os.Binder.getCallingPid();
                String authDataStr = "access_key_1@mediaInfo.applicationInfo" + uid + callingPid;
                String encoded = NewKafDataEncrypt.decrypt(NewKafDataEncrypt.getKeyValue(getContext()), sessionId);
                if(authDataStr.equals(encoded)){
                    isKtSecuredApp = true;
                }else{
                    isKtSecuredApp = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if(!isKtSecuredApp){
                throw new IllegalArgumentException("Permission Denied " + uri);
            }
        }

        SQLiteDatabase db = this.mDbHelper.getWritableDatabase();
        // -1 tells a failure inside the transaction apart from an update that matched no rows,
        // which returns 0.
        int result = -1;

        // Narrows '/#' URIs to one row in the same way as query and delete.
        switch (uriMatcher.match(uri)) {
        case URI_NODE_CONTENTS_INFO_ID:
        case URI_NODE_MIME_TYPE_ID:
        case URI_NODE_DOWNLOAD_URL_ID:
        case URI_NODE_ACCESS_INFO_ID:
        case URI_NODE_CATEGORY_INFO_ID:
        case URI_NODE_CA_INFO_ID:
        case URI_NODE_APPLICATION_INFO_ID:
        case URI_NODE_APP_WIDGET_INFO_ID:
        case URI_NODE_PLAYLIST_INFO_ID:
        case URI_NODE_PLAYLIST_CONTS_ID:
        case URI_NODE_EXTERNAL_MEMORY_ID:
        case URI_NODE_SHOW_ACCOUNT_INFO_ID:
            long rowId = ContentUris.parseId(uri);
            selection = appendRowId(selection, rowId);
        default:
            break;
        }

        // One transaction per call; nothing is committed unless the switch completes.
        db.beginTransaction();
        try {

            switch (uriMatcher.match(uri)) {
            case URI_NODE_CONTENTS_INFO:
            case URI_NODE_CONTENTS_INFO_ID:
                result = db.update("TBL_CONTENTS_INFO", values, selection, selectionArgs);
                break;
            case URI_NODE_MIME_TYPE:
            case URI_NODE_MIME_TYPE_ID:
                result = db.update("TBL_MIME_TYPE", values, selection, selectionArgs);
                break;
            case URI_NODE_DOWNLOAD_URL:
            case URI_NODE_DOWNLOAD_URL_ID:
                result = db.update("TBL_DOWNLOAD_URL", values, selection, selectionArgs);
                break;
            case URI_NODE_ACCESS_INFO:
            case URI_NODE_ACCESS_INFO_ID:
                result = db.update("TBL_ACCESS_INFO", values, selection, selectionArgs);
                break;
            case URI_NODE_CATEGORY_INFO:
            case URI_NODE_CATEGORY_INFO_ID:
                result = db.update("TBL_CATEGORY_INFO", values, selection, selectionArgs);
                break;
            case URI_NODE_CA_INFO:
            case URI_NODE_CA_INFO_ID:
                result = db.update("TBL_CERT_INFO", values, selection, selectionArgs);
                break;
            case URI_NODE_APPLICATION_INFO:
            case URI_NODE_APPLICATION_INFO_ID:
                CheckSum checkSum = new CheckSum(getContext(), db);
                // The update runs only when the checksum check passes for the rows that the
                // selection names.
                if (checkSum.checkChecksum("TBL_APPLICATION_INFO", selection, selectionArgs)) {
                    result = db.update("TBL_APPLICATION_INFO", values, selection, selectionArgs);
                    // After the rows change, the stored checksum is refreshed with the same
                    // selection and arguments inside the same transaction, so both commit or roll
                    // back together.
                    checkSum.updateChecksum("TBL_APPLICATION_INFO", selection, selectionArgs);
                } else
                    result = 0;
                break;
            case URI_NODE_APP_WIDGET_INFO:
            case URI_NODE_APP_WIDGET_INFO_ID:
                result = db.update("TBL_APP_WIDGET_INFO", values, selection, selectionArgs);
                break;
            case URI_NODE_PLAYLIST_INFO:
            case URI_NODE_PLAYLIST_INFO_ID:
                result = db.update("TBL_PLAYLIST_INFO", values, selection, selectionArgs);
                break;
            case URI_NODE_PLAYLIST_CONTS:
            case URI_NODE_PLAYLIST_CONTS_ID:
                result = db.update("TBL_PLAYLIST_CONTS", values, selection, selectionArgs);
                break;
            case URI_NODE_EXTERNAL_MEMORY:
            case URI_NODE_EXTERNAL_MEMORY_ID:
                result = db.update("TBL_EXTERNAL_MEMORY", values, selection, selectionArgs);
                break;
            case URI_NODE_SHOW_ACCOUNT_INFO:
            case URI_NODE_SHOW_ACCOUNT_INFO_ID:
                result = db.update("TBL_SHOW_ACCOUNT_INFO", values, selection, selectionArgs);
                break;
            // Caught below, so an unknown URI returns -1 rather than throwing to the caller.
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.d("[ContentsBoxProvider.update] " + e.toString());
        } finally {
            db.endTransaction();
        }

        // Sent whatever the outcome, including results of -1 and 0.
        getContext().getContentResolver().notifyChange(uri, null);
        return result;
    }

    /**
     * Builds the filter for '/#' URIs: rowId 5 with selection NAME = ? gives _ID = 5 AND (NAME =
     * ?), and a null or empty selection gives just _ID = 5.
     */
    private String appendRowId(String selection, long rowId) {
        // The parentheses keep an OR inside the caller's selection from escaping the row filter,
        // so A OR B becomes _ID = 5 AND (A OR B).
        return "_ID = " + rowId + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : "");
    }

    /**
     * Provider에 대한 권한을 체크 한다.
     */
    private boolean checkPermission() {

        // Several packages can share one uid, so every package behind the calling uid is tried; a
        // uid with no packages yields null and an immediate refusal.
        String[] callingPackages = getContext().getPackageManager().getPackagesForUid(Binder.getCallingUid());
        if (callingPackages == null) {
            return false;
        }

        // The first package accepted by checkKtSystemSigned grants access, and later packages are
        // not examined.
        for (String callingPackage : callingPackages) {
            try {
                // A context for the caller's package is handed to the signature check; a package
                // that cannot be found throws, and the catch skips it.
                Context callerContext = getContext().createPackageContext(callingPackage, 0);
                if (KafSecurity.getSecurityInstance().checkKtSystemSigned(callerContext)) {
                    return true;
                }
            } catch (Exception e) {
                Log.d("[ContentsBoxProvider.checkPermission] " + e.toString());
            }
        }

        // Reached when no package passed or every attempt threw.
        return false;
    }

    /**
     * Removes files named by path columns of the rows in cursor; only TBL_CONTENTS_INFO,
     * TBL_APP_WIDGET_INFO and TBL_CERT_INFO have branches, so any other table name walks the rows
     * and does nothing.
     */
    private void deleteFiles(String tableName, Cursor cursor) {
        try {
            // Rechecks the count so that a null or empty cursor does nothing.
            if (cursor != null && cursor.getCount() > 0) {
                // Walks the cursor from its first row and leaves it past the last row; the caller
                // closes it.
                cursor.moveToFirst();
                for (int i = 0; i < cursor.getCount(); i++) {
                    if (tableName.equals("TBL_CONTENTS_INFO")) {
                        // getColumnIndex returns -1 for a missing column, and reading that index
                        // throws, which the outer catch logs and which ends the loop.
                        String filePath = cursor.getString(cursor.getColumnIndex("FILE_PATH"));
                        Log.d("[ContentsBoxService.deleteFiles] FILE : " + filePath + " , TABLE : " + tableName);
                        if (filePath != null) {
                            File file = new File(filePath);
                            // Directories and paths that do not exist are skipped; File.delete's
                            // result is not checked, so the log line after it is written whether
                            // or not the file went away.
                            if (!file.isDirectory() && file.exists())
                                file.delete();
                            Log.d("[ContentsBoxService.deleteFiles] DELETE FILE : " + filePath + " , TABLE : " + tableName);
                        }
                        // Contents rows carry a second file, the thumbnail, which is handled the
                        // same way whether or not the first file existed.
                        filePath = cursor.getString(cursor.getColumnIndex("THUMBNAIL_PATH"));
                        Log.d("[ContentsBoxService.deleteFiles] DELETE THUMBNAIL FILE : " + filePath + " , TABLE : " + tableName);
                        if (filePath != null) {
                            File file = new File(filePath);
                            if (!file.isDirectory() && file.exists())
                                file.delete();
                            Log.d("[ContentsBoxService.deleteFiles] DELETED THUMBNAIL FILE : " + filePath + " , TABLE : " + tableName);
                        }
                    }

                    if (tableName.equals("TBL_APP_WIDGET_INFO")) {
                        String filePath = cursor.getString(cursor.getColumnIndex("ICON_PATH"));
                        Log.d("[ContentsBoxService.deleteFiles] FILE : " + filePath + " , TABLE : " + tableName);
                        if (filePath != null) {
                            File file = new File(filePath);
                            if (!file.isDirectory() && file.exists())
                                file.delete();
                            Log.d("[ContentsBoxService.deleteFiles] DELETE FILE : " + filePath + " , TABLE : " + tableName);
                        }

                    }

                    if (tableName.equals("TBL_CERT_INFO")) {
                        final String filePath = cursor.getString(cursor.getColumnIndex("FILE_PATH"));
                        Log.d("[ContentsBoxService.deleteFiles] FILE : " + filePath + " , TABLE : " + tableName);
                        if (filePath != null) {
                            File file = new File(filePath);
                            if (!file.isDirectory() && file.exists())
                                file.delete();
                            Log.d("[ContentsBoxService.deleteFiles] DELETE FILE : " + filePath + " , TABLE : " + tableName);
                        }
                    }

                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            // Any exception stops processing of the remaining rows, but the caller still deletes
            // every matched row, so files of later rows stay on disk.
            Log.e("[ContentsBoxService.deleteFiles] " + e.toString());
        }
    }
}
