/*
 * Tests how ManagerBroadcastReceiver handles its broadcasts: toast actions are sent normally and
 * shown, while package changes are handed to the receiver directly and checked as the
 * ApplicationService intents they start. The package intents carry package: data, which the host's
 * sendBroadcast would not match, so deliver looks the receiver up for the intent and calls
 * onReceive itself.
 */
package com.kt.olleh.manager.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.kt.olleh.Phone;
import com.kt.olleh.manager.service.ApplicationService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ManagerBroadcastReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Phone.boot();
    }

    /**
     * Idling the main looper runs the receiver before the caller asserts.
     */
    private void broadcast(Intent intent) {
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Hands the platform's broadcast to the manifest's receiver. The host keeps only the actions of
     * manifest filters, so its sendBroadcast misses an intent with package: data.
     */
    private void deliver(Intent intent) {
        // Calls onReceive on the first matching ManagerBroadcastReceiver only, and fails the test
        // when none is declared for the action.
        for (BroadcastReceiver declared : shadowOf(app).getReceiversForIntent(intent)) {
            if (declared instanceof ManagerBroadcastReceiver) {
                declared.onReceive(app, intent);
                return;
            }
        }
        fail("no receiver for " + intent.getAction());
    }

    /**
     * The ko qualifier makes the success toast use the Korean resource string.
     */
    @Test
    @Config(qualifiers = "ko")
    public void toastsTheManagersMessagesButLeavesTheInstallOnesToTheStoreFront() {
        broadcast(new Intent("com.kt.olleh.intent.action.DOWNLOAD_SUCCESS_TOAST"));
        assertEquals("다운로드가 완료되었습니다.", ShadowToast.getTextOfLatestToast());
        broadcast(new Intent("com.kt.olleh.intent.action.MSG_TOAST").putExtra("message", "점검 중입니다."));
        assertEquals("점검 중입니다.", ShadowToast.getTextOfLatestToast());
        // the store's own package shows the install states on its screens
        broadcast(new Intent("com.kt.olleh.intent.action.INSTALL_SUCCESS_TOAST"));
        // The count stays at 2 from the two earlier toasts, so the install-success broadcast
        // showed none.
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void packageChangesGoToTheApplicationService() {
        Uri game = Uri.parse("package:com.example.starpuzzle");
        // An added package with a uid is passed on as an ApplicationService intent with the same
        // action, data and uid.
        deliver(new Intent(Intent.ACTION_PACKAGE_ADDED, game).putExtra(Intent.EXTRA_UID, 10123));
        Intent added = shadowOf(app).getNextStartedService();
        assertEquals(ApplicationService.class.getName(), added.getComponent().getClassName());
        assertEquals(Intent.ACTION_PACKAGE_ADDED, added.getAction());
        assertEquals(game, added.getData());
        assertEquals(10123, added.getIntExtra(Intent.EXTRA_UID, 0));

        // an update's added half: PACKAGE_REPLACED brings it
        deliver(new Intent(Intent.ACTION_PACKAGE_ADDED, game).putExtra(Intent.EXTRA_REPLACING, true));
        assertNull(shadowOf(app).getNextStartedService());

        // A removal is passed on with its data copied into the dataString, isDataRemoved and
        // isReplace extras.
        deliver(new Intent(Intent.ACTION_PACKAGE_REMOVED, game).putExtra(Intent.EXTRA_UID, 10123)
                .putExtra(Intent.EXTRA_DATA_REMOVED, false));
        Intent removed = shadowOf(app).getNextStartedService();
        assertEquals(ApplicationService.class.getName(), removed.getComponent().getClassName());
        assertEquals(Intent.ACTION_PACKAGE_REMOVED, removed.getAction());
        assertEquals(game.toString(), removed.getStringExtra("dataString"));
        // The defaults passed here are true, so false shows each extra was set to false.
        assertFalse(removed.getBooleanExtra("isDataRemoved", true));
        assertFalse(removed.getBooleanExtra("isReplace", true));
    }
}
