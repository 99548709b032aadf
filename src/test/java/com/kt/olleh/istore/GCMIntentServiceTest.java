/*
 * Tests the app's push handling end to end. A GCM registration or message is handed to
 * GCMBroadcastReceiver, the services it started are run, and the test waits for the outcome: the
 * stored registration id, a notification, or the popup screen. setUp gives the phone a SIM and a
 * loopback store server whose recorded requests the tests inspect. tearDown stops the server and
 * forgets processes marked killed, so one test's kill cannot satisfy the next test's check.
 */
package com.kt.olleh.istore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

import com.google.android.gcm.GCMBroadcastReceiver;
import com.kt.olleh.Phone;
import com.kt.olleh.storefront.dao.CommonDao;
import com.kt.olleh.storefront.popup.GCMPopupScreen;
import com.kt.olleh.storefront.popup.PNSPopupAlert;
import com.kt.olleh.storefront.util.PushOPGConnect;

import java.net.URLEncoder;
import java.util.Collections;

import localserver.PushRegistrationServer;
import localserver.StoreServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class GCMIntentServiceTest {

    private StoreServer store;
    private NotificationManager nm;

    @Before
    public void setUp() throws Exception {
        store = Phone.start();
        nm = (NotificationManager) Phone.app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @After
    public void tearDown() {
        store.stop();
        ShadowProcess.clearKilledProcesses();
    }

    /** The push library hands a message to the app: the broadcast its receiver takes, then the service it starts. */
    private void push(String... fields) throws Exception {
        // Fields come in name/value pairs, each written as "name=value/" with the value
        // URL-encoded: push("pnsType", "coupon") gives "pnsType=coupon/". An odd count fails at
        // fields[i + 1].
        StringBuilder data = new StringBuilder();
        for (int i = 0; i < fields.length; i += 2) {
            data.append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8")).append('/');
        }
        Intent receive = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory("com.kt.olleh.istore").putExtra("ollehmarket", data.toString());
        Phone.deliver(receive, GCMBroadcastReceiver.class);
        // The receiver only starts the push service; runServices creates it and hands it the
        // start, so the message is handled from here on.
        Phone.runServices();
    }

    private Notification awaitNotification() throws Exception {
        // Notifications appear from the service's own threads, so the test polls instead of
        // checking once.
        assertTrue(Phone.await(() -> shadowOf(nm).getNotification(GCMIntentService.NotiIndex) != null));
        Notification n = shadowOf(nm).getNotification(GCMIntentService.NotiIndex);
        // Cancelling after reading ensures a later call in the same test finds only a newer
        // notification under the same index.
        nm.cancelAll();
        return n;
    }

    @Test
    public void registrationIdGoesToThePushRegistrationServerOnce() throws Exception {
        PushRegistrationServer opg = PushRegistrationServer.attach(store);
        Phone.deliver(new Intent("com.google.android.c2dm.intent.REGISTRATION").addCategory("com.kt.olleh.istore")
                .putExtra("registration_id", "APA91-reg-0001"), GCMBroadcastReceiver.class);
        Phone.runServices();
        // The registration id reaches CommonDao asynchronously, so the test waits for it.
        assertTrue(Phone.await(() -> "APA91-reg-0001".equals(CommonDao.GCM_REG_ID)));

        // the start screens hand themselves to it once the store's start-up answer is in
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(new PushOPGConnect().apl_OPGConnect(screen));
        assertEquals("APA91-reg-0001", opg.registered(Phone.NUMBER));
        // The second connect must send no request, since the id is already registered: the
        // server's request count stays the same.
        int requests = store.requests().size();
        assertTrue(new PushOPGConnect().apl_OPGConnect(screen));
        assertEquals(requests, store.requests().size());
    }

    @Test
    public void webPushIsNotifiedAndShownInThePopupWithItsImage() throws Exception {
        String page = store.getBaseUrl() + "/event/1";
        // the platform lists the running processes: the push service's own, as the manifest names it; the store's is not among them
        ActivityManager.RunningAppProcessInfo other = new ActivityManager.RunningAppProcessInfo();
        // The process name is taken from the manifest's entry for the push service rather than
        // written out, so it follows any change there.
        other.processName = Phone.app().getPackageManager().getServiceInfo(new ComponentName(Phone.app(), GCMIntentService.class), 0).processName;
        ActivityManager am = (ActivityManager) Phone.app().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(Collections.singletonList(other));
        push("pnsType", "webpage", "webUrl", page, "userMsg", "오늘만 할인", "msgType", "0", "imgUrl", store.getBaseUrl() + "/img/event.png");

        Notification n = awaitNotification();
        assertEquals("오늘만 할인", shadowOf(n).getContentTitle());
        assertEquals(page, shadowOf(n.contentIntent).getSavedIntent().getDataString());

        assertTrue(Phone.await(() -> shadowOf(Phone.app()).peekNextStartedActivity() != null));
        Intent popup = shadowOf(Phone.app()).getNextStartedActivity();
        assertEquals(GCMPopupScreen.class.getName(), popup.getComponent().getClassName());
        GCMPopupScreen screen = Robolectric.buildActivity(GCMPopupScreen.class, popup).setup().get();
        // The dialog only appears after its image has been fetched from the store server, hence
        // the wait.
        assertTrue(Phone.await(() -> ShadowDialog.getLatestDialog() instanceof PNSPopupAlert));
        PNSPopupAlert alert = (PNSPopupAlert) ShadowDialog.getLatestDialog();
        assertNotNull(alert.getBitMap());
        assertTrue(store.requests().contains("GET /img/event.png"));

        alert.getBtnView().performClick();
        assertEquals(page, shadowOf(screen).getNextStartedActivity().getDataString());
        // Tapping the button opens the page and then ends the app's process.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void detailAndCouponPushesOpenTheirScreensAndConsentOffShowsNothing() throws Exception {
        push("pnsType", "detail", "pType", "APP", "pId", "51200000000001", "nId", "G100", "isUpdate", "0", "userMsg", "새 버전", "msgType", "2");
        // Detail and coupon pushes open their screens by MIME type, not by class. The detail
        // intent also carries the pushed pId as P_ID.
        Intent detail = shadowOf(awaitNotification().contentIntent).getSavedIntent();
        assertEquals("vnd.kt.olleh.storefront/detail.kt.olleh.storefront", detail.getType());
        assertEquals("51200000000001", detail.getStringExtra("P_ID"));

        push("pnsType", "coupon", "webUrl", "coupon", "userMsg", "쿠폰 도착", "msgType", "2");
        assertEquals("vnd.kt.olleh.storefront/coupon.kt.olleh.storefront", shadowOf(awaitNotification().contentIntent).getSavedIntent().getType());

        // With push consent off, the same coupon push must produce neither a notification nor a
        // process kill.
        CommonDao.setPreferenceBoolean(Phone.app(), "PUSH_AGREE", false);
        push("pnsType", "coupon", "webUrl", "coupon", "userMsg", "쿠폰 도착", "msgType", "2");
        // The absence of a notification cannot be awaited, so a fixed pause gives the service time
        // to act before the checks.
        Thread.sleep(500);
        assertEquals(0, shadowOf(nm).size());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
    }
}
