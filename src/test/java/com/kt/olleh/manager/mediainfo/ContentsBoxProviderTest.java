/*
 * Exercises the contents-box provider through the content resolver. Rows of the application table
 * are inserted, updated, queried and deleted through a URI that carries a session id built for
 * this process, and the database created on first use is then opened directly to check its seeded
 * tables. A second test expects refusals for three cases: a write to the contents table, a session
 * id made for another process id, and a row changed outside the provider.
 */
package com.kt.olleh.manager.mediainfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Binder;

import com.ixterix.auth.NewKafDataEncrypt;
import com.kt.olleh.Phone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContentsBoxProviderTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = app.getContentResolver();

    @Before
    public void setUp() throws Exception {
        Phone.boot();
    }

    /** The application table's URI with the session id KafSecurity makes for this process. */
    private Uri applicationInfo(int pid) throws Exception {
        // The plain text joins a fixed access key, the calling uid and the given pid, and is
        // encrypted with the app's key; any pid other than the caller's yields a session the
        // provider must reject.
        String session = NewKafDataEncrypt.encrypt(NewKafDataEncrypt.getKeyValue(app),
                "access_key_1@mediaInfo.applicationInfo" + Binder.getCallingUid() + pid);
        return Uri.parse(ContentsBoxConstants.CONTENT_URI + "/TBL_APPLICATION_INFO?sessionId=" + session);
    }

    private Uri insertApplication(Uri uri) throws Exception {
        ContentValues values = new ContentValues();
        values.put("APP_ID", "A1");
        values.put("APP_PKG_NAME", "com.example.app");
        values.put("APP_PKG_VERSION", "1");
        // The signature value is encrypted with the same app key as the session id.
        values.put("APP_PKG_SIGNATURE", NewKafDataEncrypt.encrypt(NewKafDataEncrypt.getKeyValue(app), "signature-bytes"));
        values.put("APP_API_LEVEL", "3");
        values.put("APP_PRELOAD", "0");
        return resolver.insert(uri, values);
    }

    @Test
    public void firstUseSeedsTheDatabaseAndApplicationRowsPassTheSessionPath() throws Exception {
        Uri uri = applicationInfo(Binder.getCallingPid());
        insertApplication(uri);
        String[] pkg = {"com.example.app"};
        ContentValues update = new ContentValues();
        update.put("APP_PKG_VERSION", "2");
        // The update must touch exactly one row, the one just inserted.
        assertEquals(1, resolver.update(uri, update, "APP_PKG_NAME=?", pkg));
        Cursor c = resolver.query(uri, null, "APP_PKG_NAME=?", pkg, null);
        c.moveToFirst();
        assertEquals("2", c.getString(c.getColumnIndex("APP_PKG_VERSION")));
        c.close();
        assertEquals(1, resolver.delete(uri, "APP_PKG_NAME=?", pkg));
        // After the delete, the test expects the provider to answer the same query with null
        // rather than an empty cursor.
        assertNull(resolver.query(uri, null, "APP_PKG_NAME=?", pkg, null));

        // the provider's first use created the database with its seeded categories and MIME types
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("mediaInfo.db").getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        // The database is opened read-only and directly: 15 category rows and one audio/mp3 MIME
        // row must already be there.
        assertEquals(15, DatabaseUtils.queryNumEntries(db, "TBL_CATEGORY_INFO"));
        assertEquals(1, DatabaseUtils.queryNumEntries(db, "TBL_MIME_TYPE", "CONTENT_TYPE = ?", new String[] {"audio/mp3"}));
        db.close();
    }

    @Test
    public void refusesUnsignedCallersOtherProcessesAndAlteredRows() throws Exception {
        ContentValues contents = new ContentValues();
        contents.put("CONTENT_ID", "C1");
        try {
            // This URI has no session id, and the insert must fail with IllegalArgumentException.
            resolver.insert(Uri.parse(ContentsBoxConstants.CONTENT_URI + "/TBL_CONTENTS_INFO"), contents);
            fail("an app without the carrier's system signature wrote contents rows");
        } catch (IllegalArgumentException expected) {
        }
        try {
            // The session id is built for pid + 1, so it belongs to another process and the query
            // must be refused.
            resolver.query(applicationInfo(Binder.getCallingPid() + 1), null, null, null, null);
            fail("a session id of another process was taken");
        } catch (IllegalArgumentException expected) {
        }

        Uri row = insertApplication(applicationInfo(Binder.getCallingPid()));
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("mediaInfo.db").getPath(), null,
                SQLiteDatabase.OPEN_READWRITE);
        // The row is changed directly in SQLite, outside the provider, and the provider's next
        // query for it must then return null.
        db.execSQL("UPDATE TBL_APPLICATION_INFO SET APP_API_LEVEL = '9' WHERE _ID = ?", new Object[] {ContentUris.parseId(row)});
        db.close();
        assertNull(resolver.query(applicationInfo(Binder.getCallingPid()), null, "APP_PKG_NAME=?",
                new String[] {"com.example.app"}, null));
    }
}
