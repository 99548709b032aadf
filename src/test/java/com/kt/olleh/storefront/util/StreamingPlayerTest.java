/*
 * Robolectric tests of the music popup that the web main screen opens for a stream. setUp starts
 * the local store server and records the shadow of each media player as it is created. openPopup
 * builds the screen, brings its network up, calls the page's play through the script bridge and
 * waits for the MusicPopup dialog. Each test then moves the main looper's clock so the popup's
 * delayed start runs, and checks the player, its notification or its error. tearDown destroys the
 * screen before stopping the server.
 */
package com.kt.olleh.storefront.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.kt.olleh.Phone;
import com.kt.olleh.istore.R;
import com.kt.olleh.storefront.dao.CommonDao;
import com.kt.olleh.storefront.popup.MusicPopup;
import com.kt.olleh.storefront.screen.WebViewMainScreen;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import localserver.StoreServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StreamingPlayerTest {

    private StoreServer store;
    /**
     * Shadows in creation order; the tests take the last one as the popup's current player.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
    private ActivityController<WebViewMainScreen> screen;

    @Before
    public void setUp() throws Exception {
        store = Phone.start();
        // Registered before any screen is built, so no player created later is missed.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    @After
    public void tearDown() {
        // the user leaves the web screen, which stops its music
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        store.stop();
    }

    @Test
    public void webScreenPlaysTheStoresStreamInThePopupUntilTheNotificationStopsIt() throws Exception {
        // the host's media player plays no sound: it is told the stream's length (wind.mp3, 2 s)
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        openPopup();
        // The bridge call must already have reached the local store with this request parameter.
        assertTrue(store.requests().toString().contains("c=20030&"));
        // 100 ms moves the clock just far enough for the popup's delayed start to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ShadowMediaPlayer popupPlayer = players.get(players.size() - 1);
        assertEquals("/img/wind.mp3", popupPlayer.getSourceUri().getPath());
        assertTrue(popupPlayer.isReallyPlaying());

        NotificationManager nm = (NotificationManager) Phone.app().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up by the id StreamingPlayer keeps in NotiIndex.
        Notification n = shadowOf(nm).getNotification(StreamingPlayer.NotiIndex);
        assertEquals("바람 소리 - 하늘밴드", shadowOf(n).getContentTitle());

        // the user taps the notification: its broadcast stops the stream
        n.contentIntent.send();
        // Runs the broadcast that the sent pending intent queued on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ShadowMediaPlayer.State.END, popupPlayer.getState());
        assertNull(shadowOf(nm).getNotification(StreamingPlayer.NotiIndex));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aStreamThatCouldNotBeSetUpPlaysOnTheNextTap() throws Exception {
        // A one-element array so the provider's lambda sees the value flipped later in the test.
        boolean[] reachable = {true};
        // A null media info makes the shadow player's setup fail, which the popup reports as a
        // toast.
        ShadowMediaPlayer.setMediaInfoProvider(source -> reachable[0] ? new ShadowMediaPlayer.MediaInfo(2000, 0) : null);
        MusicPopup popup = openPopup();
        // the stream is lost just as the popup's player sets it up, then comes back
        reachable[0] = false;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The popup's toast text begins with "error : ".
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("error : "));

        reachable[0] = true;
        popup.findViewById(R.id.player_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Checked on the last created player, since the retry may set one up again.
        assertTrue(players.get(players.size() - 1).isReallyPlaying());
    }

    private MusicPopup openPopup() throws Exception {
        Phone.receiveAuthKey("KEY4969001");
        screen = Robolectric.buildActivity(WebViewMainScreen.class,
                new Intent(Intent.ACTION_VIEW).setType("vnd.kt.olleh.storefront/detail.kt.olleh.storefront_webmain")).setup();
        // Canvas's start has run before (the launcher's job): the network is up, its first request done
        screen.get().startNetwork();
        // A static flag, set here by hand in place of the first request Canvas's start would
        // complete.
        CommonDao.IS_FIRST_REQUEST_COMPLETE = true;
        // the page's play button, through the script bridge
        screen.get().musicStreaming("C", "51200000000006", "S100", "1", "play");

        // the popup starts playing 100 ms after it shows
        assertTrue(Phone.await(() -> ShadowDialog.getLatestDialog() instanceof MusicPopup));
        return (MusicPopup) ShadowDialog.getLatestDialog();
    }
}
