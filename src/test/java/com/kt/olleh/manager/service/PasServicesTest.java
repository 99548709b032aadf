/*
 * Tests the PAS services: fetching a token when a request finds no key, the daily check that
 * fetches the next token, a key requested and delivered by SMS, and a key offered by an app
 * without the carrier's signature. Phone.start runs a local store server with a PAS server
 * attached, and the host only records services, so each test runs them through Phone.runServices
 * and polls with Phone.await for work done on other threads. key() reads the stored key back after
 * each step.
 */
package com.kt.olleh.manager.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.kt.olleh.Phone;
import com.kt.olleh.manager.net.HttpClientManager;
import com.kt.olleh.manager.net.PasAuthKeyUtil;
import com.kt.olleh.manager.receiver.ManagerBroadcastReceiver;
import com.kt.olleh.storefront.dao.CommonDao;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import localserver.PasServer;
import localserver.StoreServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PasServicesTest {

    /**
     * Both are set before each test; stopping the store in tearDown is the only cleanup.
     */
    private StoreServer store;
    private PasServer pas;

    @Before
    public void setUp() throws Exception {
        store = Phone.start();
        pas = PasServer.attach(store);
    }

    @After
    public void tearDown() {
        store.stop();
    }

    private static String key() {
        // Decrypts and returns the key currently stored, so each call sees the latest write.
        return new PasAuthKeyUtil(Phone.app(), "test").getAuthKey().mAuthKey;
    }

    @Test
    public void aRequestWithoutAKeyFetchesATokenAndTheDailyCheckFetchesTheNext() throws Exception {
        ExecutorService worker = Executors.newSingleThreadExecutor();
        // newInstance waits for a key, so it runs on a worker thread while this thread runs the
        // token service that the wait started.
        Future<HttpClientManager> request = worker.submit(() -> HttpClientManager.newInstance(Phone.app()));
        assertTrue(Phone.await(() -> shadowOf(Phone.app()).peekNextStartedService() != null));
        assertEquals(PasTokenRequestService.class.getName(), Phone.runServices().get(0).getComponent().getClassName());
        // The request must finish within 25 seconds once the token service has run.
        request.get(25, TimeUnit.SECONDS).close();

        String token = pas.token(Phone.NUMBER);
        assertNotNull(token);
        // The token the PAS server issued for the number is held both by HttpClientManager and in
        // the stored key.
        assertEquals(token, HttpClientManager.getAuthKey());
        assertEquals(token, key());

        // the token set the daily check; a day later the platform fires it, the web screens shown last
        AlarmManager am = (AlarmManager) Phone.app().getSystemService(Context.ALARM_SERVICE);
        assertTrue(Phone.await(() -> shadowOf(am).peekNextScheduledAlarm() != null));
        ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();
        // The check repeats every 86,400,000 ms, that is 24 × 60 × 60 × 1000.
        assertEquals(24 * 60 * 60 * 1000L, alarm.getIntervalMs());
        // The preference is set before the alarm fires, so the check runs with it in place.
        CommonDao.setPreference(Phone.app(), "IS_WEBVIEW", "Y");
        // Sending the alarm's PendingIntent starts the check service, which in turn starts another
        // service that must also be run.
        alarm.operation.send();
        assertEquals(PasTokenExpireCheckService.class.getName(), Phone.runServices().get(0).getComponent().getClassName());
        assertTrue(Phone.await(() -> shadowOf(Phone.app()).peekNextStartedService() != null));
        Phone.runServices();
        assertTrue(Phone.await(() -> !token.equals(key())));
        // The new stored key is the token the server issued last.
        assertEquals(pas.token(Phone.NUMBER), key());
        worker.shutdown();
    }

    @Test
    public void authKeyRequestIsAnswered210AndTheKeyArrivesBySms() throws Exception {
        Phone.app().startService(new Intent(Phone.app(), PasAuthKeyRequestService.class));
        // Runs the started service, whose gateway call leads the PAS server to record one key
        // sent.
        Phone.runServices();
        assertTrue(Phone.await(() -> pas.keysSent().size() == 1));

        // the carrier's SMS network brings the key the gateway sent
        String sent = pas.keysSent().get(0).split(":")[1];
        // The SMS body pairs a number prefix with the key, and it goes to
        // ManagerBroadcastReceiver; running the started services then stores the key.
        Phone.deliver(Phone.pushSms(49690, "", "81000001:" + sent), ManagerBroadcastReceiver.class);
        Phone.runServices();
        assertTrue(Phone.await(() -> sent.equals(key())));
        // 210 ended the requests: one key was asked for
        assertEquals(1, pas.keysSent().size());
    }

    @Test
    public void aKeyFromAnAppWithoutTheCarriersSignatureIsNotStored() throws Exception {
        // Type 1 with a key, sent from this test's own app rather than one signed by the carrier.
        Intent ask = new Intent(Phone.app(), AskPasAuthKeyService.class).putExtra("type", 1).putExtra("authKey", "KEY0000001");
        AskPasAuthKeyService service = Robolectric.buildService(AskPasAuthKeyService.class, ask).create().startCommand(0, 1).get();
        // its thread has handled the start
        shadowOf(ReflectionHelpers.<Looper>getField(service, "mServiceLooper")).idle();
        assertNotEquals("KEY0000001", key());
    }
}
