package com.garridex.sam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;

import java.net.Socket;
import java.util.List;

import com.kt.olleh.Phone;

import localserver.SamRelay;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class SamTest {

    private SamRelay relay;

    @Before
    public void setUp() throws Exception {
        Phone.boot();
    }

    @After
    public void tearDown() throws Exception {
        relay.close();
    }

    private List<String> awaitPackets(int count) throws InterruptedException {
        for (int i = 0; i < 100 && relay.getPackets().size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return relay.getPackets();
    }

    /**
     * The relay on this machine (the relay host of the code resolves here, by the setting boot made),
     * and the client of a subscriber on mobile data whose network gives this operator name, on a
     * model whose name fits the packet's ten characters.
     */
    private Sam sam(String operatorName) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        relay = SamRelay.start(0);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperatorName(operatorName);
        ShadowBuild.setModel("SHW-M250K");
        return Sam.getInstance(app, "0000000001", "1.0", "1", String.valueOf(relay.getPort()));
    }

    @Test
    public void initAndMenuOpenReachTheRelay() throws Exception {
        Sam sam = sam("olleh");
        sam.init();
        assertEquals(1, awaitPackets(1).size());
        sam.openMenu("101");
        List<String> packets = awaitPackets(2);
        assertEquals(2, packets.size());

        // first start: registration (00) with the device's OS, model, market and carrier codes
        String init = packets.get(0);
        assertEquals(146, init.length());
        assertEquals("146", init.substring(0, 3));
        assertEquals("00", init.substring(62, 64));
        assertTrue(init.endsWith("11"));
        // menu open (20), sequence advanced to 0001, with the menu id
        String menu = packets.get(1);
        assertEquals("126", menu.substring(0, 3));
        assertEquals("20", menu.substring(62, 64));
        assertEquals("0001", menu.substring(102, 106));
        assertTrue(menu.endsWith("101"));
        assertEquals(init.substring(5, 41), menu.substring(5, 41));

        // the relay's result: success for the packet as the client built it, an error for one that is not
        assertEquals("00", reply(menu).substring(62, 64));
        assertEquals("99", reply("127" + menu.substring(3) + "1").substring(62, 64));
    }

    @Test
    public void aTwoLetterOperatorNameIsTheCarriersOnMobileData() throws Exception {
        // some networks report the carrier by its two-letter name
        sam("KT").init();
        // the carrier's subscriber reports on mobile data, with the carrier's code (1) last
        List<String> packets = awaitPackets(1);
        assertEquals(1, packets.size());
        assertTrue(packets.get(0).endsWith("11"));
    }

    private String reply(String packet) throws Exception {
        try (Socket socket = new Socket("127.0.0.1", relay.getPort())) {
            socket.getOutputStream().write(packet.getBytes("UTF-8"));
            return new String(socket.getInputStream().readAllBytes(), "UTF-8");
        }
    }
}
