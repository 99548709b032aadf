/*
 * Tests the popups raised when a download or an install fails and what each button answer starts.
 * A download refused by the local store's download server makes the engine leave a failed row and
 * start PassActivity; the helper opens that activity, clicks a dialog button and checks it
 * finishes, and the test then checks the service started, the dialog text or the broadcast sent.
 * The install test starts from a broadcast and needs no server, which is why tearDown tolerates a
 * null server.
 */
package com.kt.olleh.manager.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.kt.olleh.Phone;
import com.kt.olleh.istore.LocalServers;
import com.kt.olleh.istore.R;
import com.kt.olleh.manager.common.Config;
import com.kt.olleh.manager.controller.ContentsController;
import com.kt.olleh.manager.crypt.AES;
import com.kt.olleh.manager.domain.ContentsInfo;
import com.kt.olleh.manager.popup.PassActivity;
import com.kt.olleh.manager.provider.PasAuthKeyProvider;
import com.kt.olleh.manager.provider.downloads.DownloadService;
import com.kt.olleh.manager.provider.downloads.Downloads;

import localserver.DownloadServer;
import localserver.StoreServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DownloadCompletedReceiverTest {

    /**
     * Contents id shared by the stored row, the queued download and the extras checked on each
     * started service.
     */
    private static final String RACER = "51200000000002";

    private final Application app = RuntimeEnvironment.getApplication();
    private StoreServer server;

    @Before
    public void setUp() throws Exception {
        Phone.boot();
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Stores a paid entry (billing mode true) with file id "1" and referer "1000", asserts the
     * store accepted it and returns it for queueing.
     */
    private ContentsInfo racer() {
        ContentsInfo racer = new ContentsInfo();
        racer.mContentsId = RACER;
        racer.mAppId = "82000002";
        racer.mPackageName = "com.example.dragonracer";
        racer.mContentsName = "드래곤 레이서";
        racer.mFileId = "1";
        racer.mVersion = "2.1.0";
        racer.mReferer = "1000";
        racer.mBillingMode = true;
        assertTrue(new ContentsController(app).setContentsInfo(racer, 0, null, null));
        return racer;
    }

    /** Opens the popup activity the receiver started and answers its question. */
    private void answer(Intent popup, int button) {
        // setup() takes the activity through its start-up lifecycle so its dialog exists before
        // the latest one is read.
        Activity pass = Robolectric.buildActivity(PassActivity.class, popup).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(button).performClick();
        // Each button answer is expected to finish the activity.
        assertTrue(pass.isFinishing());
    }

    private String message() {
        // Reads the dialog shown after an answer, so it only makes sense after answer has run.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialogAlertMessageTextView)).getText().toString();
    }

    @Test
    public void aDownloadTheServerRefusesOffersARetryOrRecordsTheFailure() throws Exception {
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(tm).setLine1Number("01012345678");
        // The stored PAS key and line number give the engine's requests the device's credentials.
        ContentValues key = new ContentValues();
        key.put("auth_key", new AES(Config.getDeviceId(app)).encrypt("PAS-KEY"));
        key.put("auth_key_status", 1);
        app.getContentResolver().update(PasAuthKeyProvider.CONTENT_URI, key, null, null);
        server = LocalServers.store();
        // Downloads are served from the same store data the store server uses.
        DownloadServer.attach(server, LocalServers.STORE_DATA);

        // the paid game nobody bought, asked for by the store front
        long id = new ContentsController(app).setDownloadInfo(racer(), 0, false);
        // the host runs no service it was asked to start: start the engine as the platform would
        Robolectric.buildService(DownloadService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        Intent popup = null;
        // The download runs off the main thread, so the loop waits up to 100 polls of 50 ms, about
        // five seconds, idling the main looper each time so a started popup gets recorded.
        for (int i = 0; i < 100 && popup == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            popup = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull("no popup", popup);
        assertEquals(PassActivity.class.getName(), popup.getComponent().getClassName());
        Cursor row = app.getContentResolver().query(Downloads.CONTENT_URI, new String[] { "status", "visibility", "error_msg" },
                "_id = " + id, null, null);
        assertTrue(row.moveToFirst());
        // The failed row has status 400 and visibility 0; its error message is kept to check the
        // text shown after the second answer.
        assertEquals(400, row.getInt(0));
        assertEquals(0, row.getInt(1));
        String error = row.getString(2);
        row.close();

        // yes: the same content is asked for again
        answer(popup, R.id.dialogAlert2ButtonButton1);
        Intent retry = shadowOf(app).getNextStartedService();
        assertEquals("com.kt.olleh.intent.action.DOWNLOAD", retry.getAction());
        assertEquals(RACER, retry.getStringExtra("contents_id"));
        assertEquals("1", retry.getStringExtra("file_id"));

        // no: the content is marked failed and the store front told so
        answer(popup, R.id.dialogAlert2ButtonButton2);
        // The error text and the download_again string are joined with "\r\n".
        assertEquals(error + "\r\n" + app.getString(R.string.download_again), message());
        // The failure is recorded as install flag -1 on the contents row.
        assertEquals(-1, new ContentsController(app).getContentsInfo(RACER, null, null).mInstallFlag);
        // Only the latest broadcast is checked, so earlier broadcasts in this test do not matter.
        Intent status = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals("com.kt.olleh.intent.action.STATUS_RECEIVED", status.getAction());
        assertEquals(4, status.getIntExtra("status", 0));
    }

    @Test
    public void aFailedInstallOffersToInstallAgain() {
        racer();
        app.sendBroadcast(new Intent("com.kt.olleh.intent.action.INSTALL_FAIL_TOAST").putExtra("contents_id", RACER)
                .putExtra("file_id", "1").putExtra("appid", "82000002"));
        // Idling the main looper delivers the broadcast to its receiver before the started
        // activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent popup = shadowOf(app).getNextStartedActivity();
        assertEquals(PassActivity.class.getName(), popup.getComponent().getClassName());

        answer(popup, R.id.dialogAlert2ButtonButton1);
        // Answering yes shows the reinstall message and starts an INSTALL service intent with the
        // contents id and app id.
        assertEquals(app.getString(R.string.reinstall), message());
        Intent install = shadowOf(app).getNextStartedService();
        assertEquals("com.kt.olleh.intent.action.INSTALL", install.getAction());
        assertEquals(RACER, install.getStringExtra("contents_id"));
        assertEquals("82000002", install.getStringExtra("appid"));
    }
}
