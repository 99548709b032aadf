package com.kt.olleh;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.function.BooleanSupplier;

import localserver.StoreServer;

import com.garridex.sam.Sam;
import com.ixterix.DeviceInfoParser;
import com.ixterix.KafManager;
import com.kt.olleh.istore.LocalServers;
import com.kt.olleh.manager.common.Config;
import com.kt.olleh.manager.kaf.Manager;
import com.kt.olleh.manager.kaf.PropertyUtils;
import com.kt.olleh.manager.net.HttpClientManager;
import com.kt.olleh.storefront.dao.CommonDao;
import com.kt.olleh.storefront.framework.ActivityExtention;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.util.ReflectionHelpers;

/**
 * What a phone's platform does for the app that the host leaves out, for the tests: a SIM, a
 * server setting pointing at a store server stand-in, handing a broadcast to the receiver the
 * manifest names, running the services the app started, and data SMS as the modem hands them up.
 */
public final class Phone {

    public static final String NUMBER = "01012345678";

    private Phone() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * The app's process as a phone starts it, for each test's setup. The host keeps the app's classes
     * from test to test, their statics with them, but makes a new application each time: so the
     * statics that hold the last test's application or what it learnt (the device platform bound to
     * that application and the SIM and device values read through it, the network status, the auth
     * key, the statistics library, the web screens' shared web views and bridges, the terms shown, the
     * device info read, the push registration id) go back to their start values, and the server setting
     * names the run's port before any class reads it. As on a phone, the manifest's providers are
     * created at the start, before any service.
     */
    public static void boot() throws IOException {
        LocalServers.port();
        ReflectionHelpers.setStaticField(KafManager.class, "instance", null);
        Manager.mKafInstance = null;
        Manager.mInitResult = -999;
        PropertyUtils.clear();
        Config.mNetworkStatus = -1;
        HttpClientManager.setAuthKey(null, 0L);
        ReflectionHelpers.setStaticField(Sam.class, "instance", null);
        ActivityExtention.wvMain = null;
        ActivityExtention.mainScreen = null;
        ActivityExtention.wvSearch = null;
        ActivityExtention.searchScreen = null;
        CommonDao.bStartAgree = false;
        CommonDao.GCM_REG_ID = "";
        CommonDao.mPhoneModel = null;
        ReflectionHelpers.<Hashtable<?, ?>>getStaticField(DeviceInfoParser.class, "deviceInfoMap").clear();
        for (ProviderInfo provider : shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).providers) {
            ShadowContentResolver.getProvider(Uri.parse("content://" + provider.authority));
        }
        // the contents box's migration, which its provider starts, is left to its own test
        shadowOf(app()).clearStartedServices();
    }

    /** A subscriber's SIM, and a store server on loopback that every server of the code reaches. */
    public static StoreServer start() throws Exception {
        boot();
        TelephonyManager tm = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setLine1Number(NUMBER);
        shadowOf(tm).setSubscriberId("450081234567890");
        shadowOf(tm).setDeviceId("351234567890123");
        return LocalServers.store();
    }

    /**
     * The last broadcast of this action (of this content, when cid is given). The app's threads add
     * to the host's list while it is read, so it is read under its lock.
     */
    public static Intent broadcast(String action, String cid) {
        Intent found = null;
        List<Intent> sent = shadowOf(app()).getBroadcastIntents();
        synchronized (sent) {
            for (Intent i : sent) {
                if (action.equals(i.getAction()) && (cid == null || cid.equals(i.getStringExtra("contents_id")))) {
                    found = i;
                }
            }
        }
        return found;
    }

    /** The host keeps only the actions of manifest filters, so the test hands the intent over itself. */
    public static void deliver(Intent intent, Class<? extends BroadcastReceiver> receiver) {
        for (BroadcastReceiver declared : shadowOf(app()).getReceiversForIntent(intent)) {
            if (declared.getClass() == receiver) {
                declared.onReceive(app(), intent);
                return;
            }
        }
        fail(receiver + " takes no " + intent.getAction());
    }

    /**
     * Creates and starts each service the app asked for by name since the last call, as the platform
     * does; the intents asked for. One that these services ask for meanwhile, from any thread, waits for the next call.
     */
    @SuppressWarnings("unchecked")
    public static List<Intent> runServices() throws Exception {
        List<Intent> started = new ArrayList<Intent>();
        for (Intent intent; (intent = shadowOf(app()).getNextStartedService()) != null;) {
            started.add(intent);
        }
        for (int i = 0; i < started.size(); i++) {
            Intent intent = started.get(i);
            if (intent.getComponent() == null) {
                continue;
            }
            Class<? extends Service> service = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            Robolectric.buildService(service, intent).create().startCommand(0, i + 1);
        }
        return started;
    }

    /** Runs the main thread's messages until the condition holds, at most 25 s. */
    public static boolean await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    /** A carrier's push SMS: title length (2 hex digits), title, type (2 hex digits), body. */
    public static Intent pushSms(int port, String title, String body) throws Exception {
        byte[] t = title.getBytes("KSC5601");
        return dataSms(port, (String.format("%02X", t.length) + title + "00" + body).getBytes("KSC5601"));
    }

    /** The carrier's auth key arrives by SMS on the key port and the manager stores it. */
    public static void receiveAuthKey(String key) throws Exception {
        deliver(pushSms(49690, "", "81000001:" + key), com.kt.olleh.manager.receiver.ManagerBroadcastReceiver.class);
        runServices();
        await(() -> key.equals(com.kt.olleh.manager.net.HttpClientManager.getAuthKey()));
    }

    /**
     * The DATA_SMS_RECEIVED broadcast of a data SMS to this port: a 3GPP SMS-DELIVER PDU from
     * 1600 with 8-bit user data behind a port addressing header, as the platform delivers it.
     */
    public static Intent dataSms(int port, byte[] data) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0x00); // no service centre address
        pdu.write(0x40); // SMS-DELIVER, user data header present
        pdu.writeBytes(new byte[] {4, (byte) 0x81, 0x61, 0x00}); // originator 1600
        pdu.write(0x00); // protocol identifier
        pdu.write(0x04); // 8-bit data
        pdu.writeBytes(new byte[] {0x52, 0x10, 0x11, 0x21, 0x43, 0x05, 0x63}); // 2025-01-11 12:34:50 +09
        pdu.write(7 + data.length);
        pdu.writeBytes(new byte[] {6, 5, 4, (byte) (port >> 8), (byte) port, 0, 0});
        pdu.writeBytes(data);
        Intent intent = new Intent("android.intent.action.DATA_SMS_RECEIVED", Uri.parse("sms://localhost:" + port));
        intent.putExtra("pdus", new Object[] {pdu.toByteArray()});
        return intent;
    }
}
