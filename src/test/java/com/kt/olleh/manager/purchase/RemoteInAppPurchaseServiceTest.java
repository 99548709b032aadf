/*
 * Tests the in-app purchase service the way another app would reach it: through a binder whose
 * calls cross as parcels, with the item id encrypted under an AES key built from the caller's
 * package name and an iv. The service looks up the caller's package among the contents the store
 * recorded, sends a request to the local store server for a known one and answers with the code
 * the server gives. The reply map carries its own iv and an encrypted result, which the helper
 * decrypts the same way. Server requests are counted to show that an unknown package never reaches
 * the server.
 */
package com.kt.olleh.manager.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.telephony.TelephonyManager;

import com.kt.olleh.Phone;
import com.kt.olleh.istore.LocalServers;
import com.kt.olleh.manager.common.Config;
import com.kt.olleh.manager.controller.ContentsController;
import com.kt.olleh.manager.crypt.AES;
import com.kt.olleh.manager.domain.ContentsInfo;
import com.kt.olleh.manager.provider.PasAuthKeyProvider;

import java.util.List;
import java.util.Map;

import localserver.StoreServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RemoteInAppPurchaseServiceTest {

    /**
     * The package name the store recorded; other names are compared against it.
     */
    private static final String GAME = "com.example.starpuzzle";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Assigned inside the test and replaced once; tearDown stops it without a null check, so each
     * test must assign it.
     */
    private StoreServer server;

    @Before
    public void setUp() throws Exception {
        Phone.boot();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The gateway stand-in after this test's purchase: its one place that answers paid. */
    private static class PaidGateway extends StoreServer {
        /**
         * Listens where LocalServers.port() says and serves STORE_DATA, the same arguments the
         * test hands to the default server.
         */
        PaidGateway() throws Exception {
            super(LocalServers.port(), LocalServers.STORE_DATA);
        }

        /**
         * Ignores the request parameters and answers 0 for every in-app request.
         */
        @Override
        protected int inAppResult(Map<String, String> p) {
            return 0;
        }
    }

    /** The other app's part: it binds the service, asks for its item and decrypts the answer. */
    private String purchase(String packageName, String itemId) throws Exception {
        // onBind with an empty intent returns the service's binder inside this process.
        final IBinder service = Robolectric.setupService(RemoteInAppPurchaseService.class).onBind(new Intent());
        // the platform's binder between two apps: each call and answer goes through parcels
        IBinder remote = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                return service.transact(code, data, reply, flags);
            }
        };
        // A different iv for each item, for example "iv-ITEM-7".
        String iv = "iv-" + itemId;
        Map<?, ?> answer = IRemoteInAppPurchaseService.Stub.asInterface(remote)
                .purchase(packageName, iv, new AES(packageName, iv).encrypt(itemId));
        // The answer's own iv, not the request's, is used to decrypt its result.
        return new AES(packageName, (String) answer.get("iv")).decrypt((String) answer.get("result"));
    }

    @Test
    public void answersTheGatewaysCodeForAnAppTheStoreInstalledAnd800ForAnyOther() throws Exception {
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // A ready SIM and a line number let the request carry phone=01012345678.
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(tm).setLine1Number("01012345678");
        // the store recorded the game when it installed it, and holds the PAS key an SMS brought
        ContentsInfo game = new ContentsInfo();
        game.mContentsId = "51200000000001";
        game.mAppId = "82000001";
        game.mPackageName = GAME;
        game.mVersion = "1.0.2";
        // This row ties the package to app id 82000001, which appears as appid in the server
        // request.
        assertTrue(new ContentsController(app).setContentsInfo(game, 0, null, null));
        ContentValues key = new ContentValues();
        key.put("auth_key", new AES(Config.getDeviceId(app)).encrypt("PAS-KEY"));
        key.put("auth_key_status", 1);
        assertEquals(1, app.getContentResolver().update(PasAuthKeyProvider.CONTENT_URI, key, null, null));

        server = LocalServers.store();
        // The default server answers "200" for the recorded game.
        assertEquals("200", purchase(GAME, "ITEM-7"));
        List<String> requests = server.requests();
        assertEquals(1, requests.size());
        // The whole request is used as the failure message, so a mismatch shows what was actually
        // sent.
        assertTrue(requests.get(0), requests.get(0).startsWith("opcode=C&iid=ITEM-7&appid=82000001&phone=01012345678"));
        // An unrecorded package gets "800" and the request count stays at 1, so the server was
        // never asked.
        assertEquals("800", purchase("com.example.other", "ITEM-7"));
        assertEquals(1, server.requests().size());

        // Stopped first so the replacement server can take the same port.
        server.stop();
        server = new PaidGateway();
        // "0" is the value PaidGateway's inAppResult returns, passed through unchanged.
        assertEquals("0", purchase(GAME, "ITEM-7"));
    }
}
