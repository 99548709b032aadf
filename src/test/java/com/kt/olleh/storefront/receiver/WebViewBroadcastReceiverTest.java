/*
 * Checks the path a link from another app takes into the store front. The link resolves to the
 * relay screen ActWebViewBroadcast, whose broadcast WebViewBroadcastReceiver turns into an intent
 * for Canvas. Canvas starts the screen the link names once the local store server has answered its
 * start-up request. relay performs these hops in order, each one consuming the intent the previous
 * one recorded, and the tests inspect the final intent.
 */
package com.kt.olleh.storefront.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.kt.olleh.Phone;
import com.kt.olleh.istore.Host;
import com.kt.olleh.storefront.framework.ActivityExtention;
import com.kt.olleh.storefront.framework.Canvas;
import com.kt.olleh.storefront.screen.ActWebViewBroadcast;
import com.kt.olleh.storefront.screen.WebViewMainScreen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebViewBroadcastReceiverTest {

    private Host host;

    @Before
    public void setUp() throws Exception {
        host = new Host();
    }

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    /**
     * Gives the activity class the package manager would launch for the intent, or null when none
     * matches.
     */
    private static String resolve(Intent intent) {
        ResolveInfo info = Phone.app().getPackageManager().resolveActivity(intent, 0);
        return info == null ? null : info.activityInfo.name;
    }

    /**
     * Another app's link reaches the relay screen, whose broadcast the receiver turns into Canvas's
     * intent; Canvas routes it once the store answered its start-up request.
     */
    private Intent relay(Intent link) {
        assertEquals(ActWebViewBroadcast.class, host.start(link).getClass());
        // The relay screen's first recorded broadcast is handed straight to the receiver, as the
        // platform would deliver it.
        Phone.deliver(shadowOf(Phone.app()).getBroadcastIntents().get(0), WebViewBroadcastReceiver.class);
        assertEquals(Canvas.class, host.start(host.nextStarted()).getClass());
        Intent[] next = new Intent[1];
        // Canvas routes only after the store's answer, so this polls up to 20 s for its next
        // start.
        assertTrue(host.runUntil(() -> (next[0] = host.nextStarted()) != null, 20000));
        return next[0];
    }

    @Test
    public void detailLinkReachesTheWebScreenThroughCanvas() {
        Intent link = new Intent(Intent.ACTION_VIEW).setType("vnd.kt.olleh.storefront/detail.kt.olleh.storefront").putExtra("P_ID", "51200000000001");
        Intent web = relay(link);
        // The forwarded type gains the _webmain suffix, so the intent resolves to the web screen
        // instead of back to the relay screen.
        assertEquals("vnd.kt.olleh.storefront/detail.kt.olleh.storefront_webmain", web.getType());
        assertEquals("51200000000001", web.getStringExtra("P_ID"));
        assertEquals(WebViewMainScreen.class.getName(), resolve(web));
    }

    @Test
    public void openBrowserLinkIsOpenedWhenTheWebScreenAsks() {
        String page = host.store.getBaseUrl() + "/event?id=7";
        // the link's address is encoded twice: the query is read decoded, and the receiver decodes it again
        Intent web = relay(new Intent(Intent.ACTION_VIEW, Uri.parse("cstore://openbrowser?url=" + Uri.encode(Uri.encode(page)))));
        assertEquals(WebViewMainScreen.class.getName(), web.getComponent().getClassName());
        // An openbrowser link opens the web screen at its HOME menu, not at the page.
        assertEquals("HOME", web.getStringExtra("GO_MENU"));

        // the web screen, once shown, asks for the page to be opened
        Phone.deliver(new Intent("com.kt.olleh.intent.action.OPENBROWSER_URL"), OpenBrowserBroadcastReceiver.class);
        Intent browser = shadowOf(Phone.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(page, browser.getDataString());
        // Opening the page empties the stored address, so the second request below starts nothing.
        assertEquals("", ActivityExtention.openBrower_Url);
        Phone.deliver(new Intent("com.kt.olleh.intent.action.OPENBROWSER_URL"), OpenBrowserBroadcastReceiver.class);
        assertNull(shadowOf(Phone.app()).getNextStartedActivity());
    }
}
