/*
 * Robolectric tests that drive the manager's content providers through the application's
 * ContentResolver: the settings row and PAS key, contents rows, the download queue with its file
 * records, and a read of that queue from another calling process. Each test writes rows with
 * update or insert and reads them back through the resolver or through ContentsController,
 * SettingInitialize and PasAuthKeyUtil, so both the provider and its readers are checked. Config
 * holds static values that SettingInitialize.init copies from the settings row, so a test calls
 * init again after each settings change before asserting on Config.
 */
package com.kt.olleh.manager.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.kt.olleh.Phone;
import com.kt.olleh.manager.common.Config;
import com.kt.olleh.manager.controller.ContentsController;
import com.kt.olleh.manager.crypt.AES;
import com.kt.olleh.manager.domain.ContentsInfo;
import com.kt.olleh.manager.net.PasAuthKeyUtil;
import com.kt.olleh.manager.net.SettingInitialize;
import com.kt.olleh.manager.provider.downloads.DownloadService;
import com.kt.olleh.manager.provider.downloads.Downloads;
import com.kt.olleh.manager.receiver.DownloadCompletedReceiver;
import com.kt.olleh.manager.service.ApplicationService;
import com.kt.olleh.manager.service.InitializeService;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ManagerProvidersTest {

    /**
     * Shared by the helper and all four tests; every provider call below goes through this
     * resolver.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = app.getContentResolver();

    @Before
    public void setUp() throws Exception {
        Phone.boot();
    }

    /**
     * Writes one column of the settings row as its string form, so settings("auth_type", 1) stores
     * "1". Asserting exactly one changed row makes an unknown column or a missing row fail the
     * test here rather than in a later read.
     */
    private void settings(String column, Object value) {
        ContentValues values = new ContentValues();
        values.put(column, String.valueOf(value));
        assertEquals(1, resolver.update(SettingProvider.CONTENT_URI, values, null, null));
    }

    /**
     * Builds the smallest ContentsInfo the tests need. The fixed version "1.0.2" is the installed
     * version that the update check in the second test expects to keep.
     */
    private static ContentsInfo item(String contentsId, String appId, String packageName) {
        ContentsInfo info = new ContentsInfo();
        info.mContentsId = contentsId;
        info.mAppId = appId;
        info.mPackageName = packageName;
        info.mVersion = "1.0.2";
        return info;
    }

    @Test
    public void settingsKeepTheServerStatesAndThePasKeyEncryptedWithTheDeviceId() throws Exception {
        // Stored state is encrypted with a key made from this device's id, so the same AES
        // instance both writes the values here and checks the PAS key later.
        AES device = new AES(Config.getDeviceId(app));
        settings("menu_server_status", device.encrypt("2"));
        settings("auth_type", 1);
        settings("user_id", "hong");
        // init returns 0 here and copies the row into Config. The down server status was never
        // written, yet it reads 1, which shows the value init leaves for it.
        assertEquals(0, SettingInitialize.init(app));
        assertEquals(2, Config.mMenuServerStatus);
        assertEquals(1, Config.mDownServerStatus);
        assertEquals(1, Config.getAuthType());
        assertEquals("hong", Config.getUserId());

        // a state written under another device id reads as nothing: every server back to 1
        settings("menu_server_status", new AES("350000000000001").encrypt("2"));
        // Config still holds the value from the previous init, so init must run again before the
        // changed row shows.
        SettingInitialize.init(app);
        assertEquals(1, Config.mMenuServerStatus);

        // Only the key itself is encrypted; its status is stored as a plain number, and
        // PasAuthKeyUtil returns the decrypted "PAS-KEY" with status 1.
        ContentValues key = new ContentValues();
        key.put("auth_key", device.encrypt("PAS-KEY"));
        key.put("auth_key_status", 1);
        assertEquals(1, resolver.update(PasAuthKeyProvider.CONTENT_URI, key, null, null));
        PasAuthKeyUtil.PasAuthKeyInfo info = new PasAuthKeyUtil(app, "test").getAuthKey();
        assertEquals("PAS-KEY", info.mAuthKey);
        assertEquals(1, info.mAuthKeyStatus);
    }

    @Test
    public void contentsRowsBelongToTheDeviceAndTheSignedInUser() throws Exception {
        // The shadow TelephonyManager supplies the line number that the new contents row records
        // as phone_num.
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setLine1Number("01012345678");
        settings("user_id", "hong");
        // init loads the user id into Config before the row is written, so the row is stamped with
        // it.
        SettingInitialize.init(app);
        ContentsController controller = new ContentsController(app);
        // Mode 0 with no versions stores a new row, and the call returns true on success.
        assertTrue(controller.setContentsInfo(item("51200000000001", "82000001", "com.example.starpuzzle"), 0, null, null));

        // Looked up by package name alone, with both id arguments null.
        ContentsInfo game = controller.getContentsInfo(null, null, "com.example.starpuzzle");
        assertEquals("82000001", game.mAppId);
        assertEquals(3, game.mInstallFlag);
        // The owner columns are not fields of ContentsInfo, so they are read straight from the
        // provider by the row's _id.
        Cursor owner = resolver.query(ContentsProvider.CONTENT_URI, new String[] { "phone_num", "login_id" }, "_id = ?",
                new String[] { String.valueOf(game.mId) }, null);
        assertTrue(owner.moveToFirst());
        assertEquals("01012345678", owner.getString(0));
        assertEquals("hong", owner.getString(1));
        owner.close();

        // an update found later: the installed version stays, the new one is offered
        game.mVersion = "1.0.3";
        // Mode 1 carries the installed and offered versions; the read-back keeps mVersion at
        // "1.0.2", puts "1.0.3" in mUpdateVersion and sets mContentsStatus to 1.
        assertTrue(controller.setContentsInfo(game, 1, "1.0.2", "1.0.3"));
        game = controller.getContentsInfo("51200000000001", null, null, 3);
        assertEquals("1.0.2", game.mVersion);
        assertEquals("1.0.3", game.mUpdateVersion);
        assertEquals(1, game.mContentsStatus);

        // another user signs in: the first one's rows go at the next update check
        settings("user_id", "kim");
        SettingInitialize.init(app);
        assertTrue(controller.setContentsInfo(item("51200000000003", "82000003", "com.example.weather"), 0, null, null));
        // delete() returns the number of rows it removed: exactly one, the first user's row, while
        // the row written under the second user stays.
        assertEquals(1, Robolectric.setupService(InitializeService.class).delete());
        assertNull(controller.getContentsInfo("51200000000001", null, null));
        assertNotNull(controller.getContentsInfo("51200000000003", null, null));
    }

    @Test
    public void aDownloadIsQueuedOnceAndItsFileFoundWhileItsSizeHolds() throws Exception {
        ContentsController controller = new ContentsController(app);
        ContentsInfo game = item("51200000000001", "82000001", "com.example.starpuzzle");
        game.mReferer = "1000";
        // Returns the new Downloads row id, which must be positive, and asks for DownloadService
        // to be started.
        long id = controller.setDownloadInfo(game, 0, false);
        assertTrue(id > 0);
        // The host records the service start without running it, so the start is checked through
        // the shadow application.
        assertEquals(DownloadService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // The same request while the first row is still pending returns -1 and queues nothing new.
        assertEquals(-1, controller.setDownloadInfo(game, 0, false));
        Uri row = ContentUris.withAppendedId(Downloads.CONTENT_URI, id);
        Cursor download = resolver.query(row, null, null, null, null);
        assertTrue(download.moveToFirst());
        assertEquals(Downloads.Impl.STATUS_PENDING, download.getInt(download.getColumnIndexOrThrow("status")));
        // The queued row names DownloadCompletedReceiver in its notificationclass column.
        assertEquals(DownloadCompletedReceiver.class.getName(), download.getString(download.getColumnIndexOrThrow("notificationclass")));
        download.close();
        // cancelled by the user, the same request may be made again
        ContentValues cancelled = new ContentValues();
        // Status 490 is written straight into the row, which the comment above describes as the
        // user's cancel.
        cancelled.put("status", 490);
        assertEquals(1, resolver.update(row, cancelled, null, null));
        // After that status the same request is accepted again and returns 0 instead of -1.
        assertEquals(0, controller.setDownloadInfo(game, 0, false));

        // the engine records the file it wrote
        File apk = new File(app.getFilesDir(), "starpuzzle.apk");
        FileOutputStream out = new FileOutputStream(apk);
        // 631 zero bytes, the same count recorded as file_size below.
        out.write(new byte[631]);
        out.close();
        ContentValues file = new ContentValues();
        file.put("contents_id", "51200000000001");
        // The record splits the path: file_path holds the directory and file_name the name, and
        // localFilePath joins them back into the full path.
        file.put("file_path", apk.getParent());
        file.put("file_name", apk.getName());
        file.put("file_type", "APK");
        file.put("file_size", 631);
        assertNotNull(resolver.insert(FileProvider.CONTENT_URI, file));
        assertEquals(apk.getName(), controller.getFileInfo("51200000000001", "APK").mFileName);
        assertEquals(apk.toString(), controller.localFilePath("51200000000001", "APK"));
        // Appending one byte makes the file 632 bytes against the 631 recorded, so localFilePath
        // returns null for it.
        out = new FileOutputStream(apk, true);
        out.write(1);
        out.close();
        assertNull(controller.localFilePath("51200000000001", "APK"));
    }

    @Test
    public void theDevicePlatformReadsTheAgentDownloadItAskedFor() throws Exception {
        // the platform asks the manager for its service agent, which the manager queues
        ApplicationService service = Robolectric.buildService(ApplicationService.class,
                new Intent("com.kt.olleh.intent.action.SYSTEM_APP_INSTALL")).create().startCommand(0, 1).get();
        shadowOf(ReflectionHelpers.<Looper>getField(service, "mServiceLooper")).idle();

        // the platform's process reads the queue by the columns it names: only while it holds SEE_ALL_EXTERNAL
        ShadowBinder.setCallingUid(10200);
        ShadowBinder.setCallingPid(4321);
        Uri kaf = Uri.parse("content://com.kt.olleh.market.kafdownload/kafdownload");
        String[] columns = { "title", "status" };
        // Without the permission the query returns an empty cursor rather than throwing.
        assertEquals(0, resolver.query(kaf, columns, null, null, null).getCount());
        shadowOf(app).grantPermissions("android.permission.SEE_ALL_EXTERNAL");
        Cursor agent = resolver.query(kaf, columns, null, null, null);
        assertTrue(agent.moveToFirst());
        // The queued row's title and pending status come back through the two named columns.
        assertEquals("올레 service agent", agent.getString(0));
        assertEquals(Downloads.Impl.STATUS_PENDING, agent.getInt(1));
        agent.close();
    }
}
