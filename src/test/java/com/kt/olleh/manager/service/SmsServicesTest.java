/*
 * Drives the manager's SMS handling end to end under Robolectric, against a local store server
 * started for each test. A push SMS is built, delivered to ManagerBroadcastReceiver, and the
 * services it queues are run by hand with Phone.runServices. One test follows an auth key into the
 * key table, its broadcast and the request headers. The other follows a gift SMS into the SMS list
 * and a notification, then follows the notification's tap into the store's detail screen. Checks
 * on work that finishes off the test thread are polled with Phone.await first.
 */
package com.kt.olleh.manager.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.kt.olleh.Phone;
import com.kt.olleh.manager.database.PlatformSmsAdapter;
import com.kt.olleh.manager.net.PasAuthKeyUtil;
import com.kt.olleh.manager.provider.PasAuthKeyProvider;
import com.kt.olleh.manager.receiver.ManagerBroadcastReceiver;

import localserver.StoreServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmsServicesTest {

    /**
     * Started before each test and stopped after it; the gift test reads the requests it recorded.
     */
    private StoreServer store;

    @Before
    public void setUp() throws Exception {
        store = Phone.start();
    }

    @After
    public void tearDown() {
        store.stop();
    }

    private static String storedKey() {
        // Reads the auth_key column of the provider's first row. It is called only after a key was
        // received, so a row is expected.
        Cursor c = Phone.app().getContentResolver().query(PasAuthKeyProvider.CONTENT_URI, null, null, null, null);
        c.moveToFirst();
        String key = c.getString(c.getColumnIndexOrThrow("auth_key"));
        c.close();
        return key;
    }

    private void receiveKey(int port, String body) throws Exception {
        Phone.deliver(Phone.pushSms(port, "", body), ManagerBroadcastReceiver.class);
        // Delivering a key SMS must queue exactly two services; runServices runs them, and the
        // size of what it returns is checked.
        assertEquals(2, Phone.runServices().size());
        // The key broadcast is recorded only after the services have worked, so this polls until
        // one appears.
        Phone.await(() -> !shadowOf(Phone.app()).getBroadcastIntents().isEmpty());
    }

    @Test
    public void authKeySmsIsStoredEncryptedAndGoesIntoTheHeaders() throws Exception {
        receiveKey(49690, "81000001:KEY4969001");

        String stored = storedKey();
        // The raw column must differ from the plain key, while PasAuthKeyUtil below hands back the
        // plain one, so the table holds the key in another form.
        assertNotEquals("KEY4969001", stored);
        assertEquals("KEY4969001", new PasAuthKeyUtil(Phone.app(), "test").getAuthKey().mAuthKey);
        Intent noti = shadowOf(Phone.app()).getBroadcastIntents().get(0);
        assertEquals("com.kt.olleh.intent.action.FRONT_AUTH_KEY_NOTI", noti.getAction());
        assertEquals("KEY4969001", noti.getStringExtra("smsAuthKey"));
        // what the store front's SMSAuthBroadcastReceiver sets on its next requests, read back from the table
        assertEquals("KEY4969001", new PasAuthKeyUtil(Phone.app(), "test").getHeaderMap().get("HTTP_TOKEN_INFO"));
        // a key is no push: nothing is opened for it
        assertNull(shadowOf(Phone.app()).getNextStartedActivity());

        // the same key in a push SMS's payload
        shadowOf(Phone.app()).clearBroadcastIntents();
        // Port 49680 carries a push payload whose smsapkey marker makes it a key. The cleared
        // broadcast list lets receiveKey wait for this SMS's own broadcast.
        receiveKey(49680, "81000001:smsapkey:KEY4968002");
        assertEquals("KEY4968002", new PasAuthKeyUtil(Phone.app(), "test").getAuthKey().mAuthKey);
        // Unlike the gift SMS, a key leaves no row in the SMS list.
        assertEquals(0, new PlatformSmsAdapter(Phone.app()).count(null));
    }

    @Test
    public void giftSmsIsListedNotifiedAndItsTapOpensTheItemInTheStore() throws Exception {
        Phone.receiveAuthKey("KEY4969001");

        // The title's .apk suffix is dropped in the listed row checked below.
        Phone.deliver(Phone.pushSms(49680, "별빛 퍼즐.apk", "81000001:51200000000001"), ManagerBroadcastReceiver.class);
        Phone.runServices();
        NotificationManager nm = (NotificationManager) Phone.app().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is posted after the queued services finish, so this polls for it.
        assertTrue(Phone.await(() -> shadowOf(nm).size() == 1));

        PlatformSmsAdapter sms = new PlatformSmsAdapter(Phone.app());
        Cursor row = sms.query(null, null, null, null);
        assertTrue(row.moveToFirst());
        int id = row.getInt(row.getColumnIndexOrThrow("_id"));
        assertEquals("별빛 퍼즐", row.getString(row.getColumnIndexOrThrow("title")));
        assertEquals("51200000000001", row.getString(row.getColumnIndexOrThrow("payload")));
        assertEquals(0, row.getInt(row.getColumnIndexOrThrow("read")));
        row.close();
        // Receiving the gift also makes the manager send the store a request with command 40001.
        assertTrue(store.requests().toString().contains("c=40001"));

        // the user taps it: the platform sends its SMS_OPEN to the manager's receiver
        Notification n = shadowOf(nm).getNotification(5000000 + id);
        assertEquals("별빛 퍼즐", shadowOf(n).getContentText());
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals("com.kt.olleh.intent.action.SMS_OPEN", open.getAction());
        Phone.deliver(open, ManagerBroadcastReceiver.class);

        // the app is not installed, so the store opens its detail
        Intent detail = shadowOf(Phone.app()).getNextStartedActivity();
        assertEquals("vnd.kt.olleh.storefront/detail.kt.olleh.storefront", detail.getType());
        assertEquals("51200000000001", detail.getStringExtra("P_ID"));
        // Opening the notification sets the row's read flag from 0 to 1.
        assertEquals(1, sms.count("read = 1"));
        sms.close();
    }
}
