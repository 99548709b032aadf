/*
 * Checks that ContentsBoxManager, bound to the real ContentsBoxService, gets no session for an app
 * without the carrier's system signature, and that its data calls then fail. The test initialises
 * KafManager, registers the service's binder for the bind intent, connects, and idles the main
 * looper so the connection callback runs before the assertions. Each data call is then checked for
 * its failure value: -1 for the insert, null for the others.
 */
package com.ixterix.contentsbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.ixterix.KafManager;
import com.kt.olleh.Phone;
import com.kt.olleh.manager.mediainfo.ContentsBoxService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContentsBoxManagerTest {

    /**
     * The same action builds both the intent given to onBind and the intent the shadow application
     * matches binds against, so the manager's bind must use it to receive the binder.
     */
    private static final String ACTION = "com.kt.olleh.storefront.mediainfo.IContentsBoxService";

    @Before
    public void setUp() throws Exception {
        Phone.boot();
    }

    @Test
    public void serviceRefusesASessionToAnAppWithoutTheCarriersSystemSignature() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        KafManager.getInstance().Initialize(app, 0);
        // the host starts no service on bind: hand the bind the binder of the real service
        IBinder binder = Robolectric.setupService(ContentsBoxService.class).onBind(new Intent(ACTION));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(ACTION),
                new ComponentName(app, ContentsBoxService.class), binder);

        // The session starts as "none", not null, so a null afterwards proves the callback ran and
        // passed null rather than never running.
        final String[] session = {"none"};
        ContentsBoxManager manager = new ContentsBoxManager(app, new ContentsBoxManager.ServiceConnectionListener() {
            public void onServiceConnected(String sessionId) {
                session[0] = sessionId;
            }

            public void onServiceDisconnected() {
            }
        });
        assertTrue(manager.connectService());
        // The connection callback is posted to the main looper, so it only runs once the looper is
        // idled.
        shadowOf(Looper.getMainLooper()).idle();

        // connectService reached the service through the client proxy, which gave no session
        assertNull(session[0]);
        ContentValues values = new ContentValues();
        values.put("CONTENT_ID", "C1");
        values.put("VOL_SERIAL", "INTERNAL");
        assertEquals(-1, manager.insertContentsInfo(values));
        assertNull(manager.openContentFile(1, ContentsBoxConstants.MODE_CREATE));
        assertNull(manager.getContentsBoxName(0));
        assertNull(manager.getContentsInfo(null, null, null, null));
    }
}
