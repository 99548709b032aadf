/*
 * Drives the app's notifiers and reads back what the notification manager holds. The update-count
 * notification is switched by the UPDATE_NOTI broadcast, gift notifications come from rows of the
 * platform SMS table, and download notifications come from rows of the downloads provider. Each
 * test seeds rows, triggers the notifier, and drains the main looper before it checks titles,
 * texts, progress values and the broadcasts sent; where the work runs on another thread, it polls
 * first.
 */
package com.kt.olleh.manager.noti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import com.kt.olleh.Phone;
import com.kt.olleh.istore.R;
import com.kt.olleh.manager.controller.ContentsController;
import com.kt.olleh.manager.database.PlatformSmsAdapter;
import com.kt.olleh.manager.domain.ContentsInfo;
import com.kt.olleh.manager.provider.downloads.Downloads;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The shadow of the app's notification manager lets any notification the app posts be read
     * back by id.
     */
    private final ShadowNotificationManager notifications =
            shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

    @Before
    public void setUp() throws Exception {
        Phone.boot();
    }

    private void idle() {
        // Runs the main looper's pending work, where broadcasts are delivered and the notifiers
        // post.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String title(Notification n) {
        // String.valueOf turns a missing title into the text "null" instead of throwing, so a
        // failed assertion shows the mismatch.
        return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE));
    }

    private static String text(Notification n) {
        return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    /**
     * Stores a contents row with state 0 and fails at once if storing it fails.
     */
    private ContentsInfo game(String contentsId, String appId, String packageName, String version) {
        ContentsInfo info = new ContentsInfo();
        info.mContentsId = contentsId;
        info.mAppId = appId;
        info.mPackageName = packageName;
        info.mVersion = version;
        assertTrue(new ContentsController(app).setContentsInfo(info, 0, null, null));
        return info;
    }

    @Test
    public void updateCountFromTheStoredVersionsShownAndWithdrawnByTheSettingsSwitch() {
        ContentsController controller = new ContentsController(app);
        ContentsInfo puzzle = game("51200000000001", "82000001", "com.example.starpuzzle", "1.0.2");
        // The stored row's id is copied back so that the next setContentsInfo saves that same row
        // again, now with state 1 and an old and a new version.
        puzzle.mId = controller.getContentsInfo(puzzle.mContentsId, null, null).mId;
        assertTrue(controller.setContentsInfo(puzzle, 1, "1.0.2", "1.0.3"));
        ContentsInfo weather = game("51200000000003", "82000003", "com.example.weather", "3.0.1");
        weather.mId = controller.getContentsInfo(weather.mContentsId, null, null).mId;
        assertTrue(controller.setContentsInfo(weather, 1, "3.0.1", "3.0.2"));
        // The third game keeps state 0, so the count expected below is 2: the puzzle and the
        // weather game.
        game("51200000000005", "82000005", "com.example.toon", "1.0.0");

        // With UPDATE_NOTI_STATE true the count notification is posted under id Integer.MAX_VALUE,
        // and with false it is removed again.
        app.sendBroadcast(new Intent("com.kt.olleh.intent.action.UPDATE_NOTI").putExtra("UPDATE_NOTI_STATE", true));
        idle();
        Notification n = notifications.getNotification(Integer.MAX_VALUE);
        assertNotNull(n);
        assertEquals(app.getString(R.string.notification_update_count_message, 2), text(n));

        app.sendBroadcast(new Intent("com.kt.olleh.intent.action.UPDATE_NOTI").putExtra("UPDATE_NOTI_STATE", false));
        idle();
        assertNull(notifications.getNotification(Integer.MAX_VALUE));
    }

    @Test
    public void aGiftSmsRowIsNotifiedOpenedAndHidden() throws Exception {
        game("51200000000001", "82000001", "com.example.starpuzzle", "1.0.2");
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.starpuzzle";
        // the platform's part: the game is installed
        shadowOf(app.getPackageManager()).installPackage(installed);
        // Two identical rows give two row ids; only the first gets a title when notified.
        PlatformSmsAdapter sms = new PlatformSmsAdapter(app);
        ContentValues row = new ContentValues();
        row.put("port_address", 49680);
        row.put("title", "선물 도착");
        row.put("app_id", "82000001");
        row.put("payload", "gift=7");
        row.put("date", 1000L);
        int gift = (int) sms.insert(row);
        int other = (int) sms.insert(row);
        sms.close();

        new SMSNotification(app).updateNotification(gift, 1000L, "선물 도착", null);
        new SMSNotification(app).updateNotification(other, 1000L, null, null);
        // Gift notifications use 5000000 plus the SMS row id as their id; row 1, for example,
        // gives 5000001.
        Notification n = notifications.getNotification(5000000 + gift);
        assertEquals("선물 도착", text(n));
        // With a null title, the text falls back to the gift_message string.
        assertEquals(app.getString(R.string.gift_message), text(notifications.getNotification(5000000 + other)));

        // the user opens the first: the game gets its payload
        n.contentIntent.send();
        idle();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Opening sends two broadcasts last, both with the game's package as action prefix: the
        // payload with its extra, then the run request.
        Intent payload = sent.get(sent.size() - 2);
        assertEquals("com.example.starpuzzle.intent.action.PAYLOAD_RECEIVED", payload.getAction());
        assertEquals("gift=7", payload.getStringExtra("payload"));
        assertEquals("com.example.starpuzzle.intent.action.RUN_PAYLOAD", sent.get(sent.size() - 1).getAction());
        // and clears the second
        notifications.getNotification(5000000 + other).deleteIntent.send();
        idle();
        sms = new PlatformSmsAdapter(app);
        // After the first is opened and the second cleared, both rows must be marked read.
        Cursor read = sms.query(new String[] { "_id", "read" }, null, "_id", null);
        assertEquals(2, read.getCount());
        while (read.moveToNext()) {
            assertEquals(read.getInt(0) + " read", 1, read.getInt(1));
        }
        read.close();
        sms.close();
    }

    /** The download row of the store's own game, shown, running, 300 of 1000 bytes received. */
    private ContentValues runningPuzzle() {
        ContentValues running = new ContentValues();
        running.put("title", "별빛 퍼즐");
        running.put("notificationpackage", app.getPackageName());
        // The notification extras carry the contents id, which the progress broadcast reports as
        // contents_id.
        running.put("notificationextras", "51200000000001");
        running.put("status", 192);
        running.put("visibility", 1);
        running.put("current_bytes", 300L);
        // 300 of 1000 bytes is the 30% that the progress test expects.
        running.put("total_bytes", 1000L);
        return running;
    }

    @Test
    public void downloadProgressFromTheDownloadRows() throws Exception {
        ContentValues running = runningPuzzle();
        Uri puzzle = app.getContentResolver().insert(Downloads.CONTENT_URI, running);
        // The finished row copies the running one, so it keeps the package and visibility and
        // differs in title, contents id, status and bytes received, a full 1000 of 1000.
        ContentValues done = new ContentValues(running);
        done.put("title", "바람 소리");
        done.put("notificationextras", "51200000000006");
        done.put("status", 200);
        done.put("current_bytes", 1000L);
        Uri wind = app.getContentResolver().insert(Downloads.CONTENT_URI, done);

        new DownloadNotification(app).updateNotification();
        // its work runs after an empty background step
        for (int i = 0; i < 100 && notifications.size() < 2; i++) {
            // Each round waits 10 ms for the background step, then drains the main looper; at most
            // 100 rounds, until both notifications exist.
            Thread.sleep(10);
            idle();
        }
        // Notification ids are the download row ids; 300 of 1000 bytes gives 30, shown in the
        // title prefix and stored as EXTRA_PROGRESS.
        Notification progress = notifications.getNotification((int) ContentUris.parseId(puzzle));
        assertEquals("[30%]별빛 퍼즐", title(progress));
        assertEquals(30, progress.extras.getInt(Notification.EXTRA_PROGRESS));
        Notification complete = notifications.getNotification((int) ContentUris.parseId(wind));
        assertEquals("바람 소리", title(complete));
        // The finished row shows its plain title and the download_complete text.
        assertEquals(app.getString(R.string.notification_download_complete), text(complete));
        // the front hears of the step once
        Intent step = shadowOf(app).getBroadcastIntents().get(0);
        // The first broadcast the app sent must be STATUS_RECEIVED, with progress "25" and the
        // running row's contents id.
        assertEquals("com.kt.olleh.intent.action.STATUS_RECEIVED", step.getAction());
        assertEquals("25", step.getStringExtra("progress"));
        assertEquals("51200000000001", step.getStringExtra("contents_id"));
    }

    @Test
    public void twoDownloadsOfOneAppShareOneProgress() throws Exception {
        ContentValues row = runningPuzzle();
        // The values are reused for all three rows, so they share status, visibility and a total
        // of 1000 bytes.
        app.getContentResolver().insert(Downloads.CONTENT_URI, row);
        // and two for another app, a tenth and nine tenths done
        row.put("notificationpackage", "com.example.weather");
        row.put("title", "날씨");
        row.put("notificationextras", "51200000000003");
        row.put("current_bytes", 100L);
        Uri weather = app.getContentResolver().insert(Downloads.CONTENT_URI, row);
        row.put("title", "바람 소리");
        row.put("notificationextras", "51200000000006");
        row.put("current_bytes", 900L);
        app.getContentResolver().insert(Downloads.CONTENT_URI, row);

        new DownloadNotification(app).updateNotification();
        // The weather app's notification is looked up by the id of its first row.
        int id = (int) ContentUris.parseId(weather);
        for (int i = 0; i < 100 && notifications.getNotification(id) == null; i++) {
            Thread.sleep(10);
            idle();
        }
        // that app's notification, posted last, so it stays: its own two titles and half of their bytes
        Notification group = notifications.getNotification(id);
        // The two titles are joined by the separator string; 100 plus 900 bytes of 2000 makes 50%.
        assertEquals("[50%]날씨" + app.getString(R.string.notification_filename_separator) + "바람 소리", title(group));
        assertEquals(50, group.extras.getInt(Notification.EXTRA_PROGRESS));
    }
}
