package com.kt.olleh.storefront.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.kt.olleh.Phone;
import com.kt.olleh.istore.ExpatXml;
import com.kt.olleh.istore.Host;
import com.kt.olleh.istore.LocalServers;
import com.kt.olleh.istore.R;
import com.kt.olleh.manager.noti.DownloadNotification;
import com.kt.olleh.manager.popup.PassActivity;
import com.kt.olleh.manager.provider.FileProvider;
import com.kt.olleh.manager.provider.SettingProvider;
import com.kt.olleh.manager.receiver.ManagerBroadcastReceiver;
import com.kt.olleh.manager.service.ContentsService;
import com.kt.olleh.storefront.Screens;
import com.kt.olleh.storefront.framework.CanvasHome;
import com.kt.olleh.storefront.screen.DownloadScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/**
 * Buying, downloading, installing, updating and removing apps and contents: from the store front's
 * request (the home's long-press buy, or the intent the web page's bridge sends) through the
 * manager and the download engine to the install and the status the screens get. The app is
 * started from the launcher; from its home on, the test runs the services the app starts, as the
 * platform does. Where a phone's platform does more (its package installer and uninstaller, the
 * package broadcasts), the test plays that part.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ExpatXml.class)
public class AppsAndContentsTest {

    private static final String PUZZLE = "51200000000001";
    private static final String RACER = "51200000000002";
    private static final String WEATHER = "51200000000003";
    private static final String WIND = "51200000000006";

    private static final String ENGINE = com.kt.olleh.manager.provider.downloads.DownloadService.class.getName();

    private Host host;

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    /** The app launched and its home shown; the services it starts from here run when the test runs them. */
    private CanvasHome start() throws Exception {
        host = new Host();
        // the phone's SD card, mounted with room, where contents go
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 262144, 131072, 131072);
        CanvasHome home = host.startApp();
        host.loadedHome(home);
        host.runUntil(() -> !home.isMenuExpend() && !home.isVisiblePromotionBanner(), 10000);
        shadowOf(host.app).clearStartedServices();
        return home;
    }

    /** Starts each service the app asked for since the last call, through the host. One that these services ask for meanwhile, from any thread, waits for the next call. */
    private void runServices() throws Exception {
        List<Intent> started = new ArrayList<Intent>();
        for (Intent intent; (intent = shadowOf(Phone.app()).getNextStartedService()) != null;) {
            started.add(intent);
        }
        started.forEach(host::startService);
    }

    /** Runs the main looper (its clock moving 50 ms a turn) and the services the app starts until the condition holds, at most 25 s. */
    private boolean run(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            runServices();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    /** A long press on a home item, then its "buy now". */
    private void buyNow(CanvasHome home, int item) {
        home.findViewById(item).performLongClick();
        ViewGroup actions = (ViewGroup) shadowOf(home.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tracks);
        actions.getChildAt(0).performClick();
    }

    /** The home's "buy now": the store front's request, started. */
    private void buy(CanvasHome home, int item) throws Exception {
        buyNow(home, item);
        assertTrue(Phone.await(() -> shadowOf(Phone.app()).getAllStartedServices().stream()
                .anyMatch(i -> i.getComponent() != null && i.getComponent().getClassName().equals(ContentService.class.getName()))));
        storeFront();
    }

    /** The store front's request service, then the download service it hands the request to. */
    private void storeFront() throws Exception {
        runServices();
        runServices();
    }

    /**
     * The store front registers the download, which starts the download engine, and hands its
     * request to the manager. On a phone the manager is done with that request (status 3,
     * downloading) long before the file's bytes arrive over the network; here they would arrive at
     * once, so the engine starts when the manager is done.
     */
    private void engineLast(String cid) throws Exception {
        assertTrue(Phone.await(() -> shadowOf(Phone.app()).getAllStartedServices().stream()
                .anyMatch(i -> String.valueOf(i.getAction()).matches("com.kt.olleh.intent.action.(INSTALL|UPDATE)"))));
        Intent engine = null;
        for (Intent i : shadowOf(Phone.app()).getAllStartedServices()) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(ENGINE)) {
                engine = i;
            }
        }
        List<Intent> others = shadowOf(Phone.app()).getAllStartedServices();
        others.remove(engine);
        shadowOf(Phone.app()).clearStartedServices();
        for (Intent i : others) {
            Phone.app().startService(i);
        }
        assertTrue(run(() -> status(cid) == 3));
        Phone.app().startService(engine);
    }

    /** What the web page's bridge asks of the store front (wn_appDown: type 0 download, 1 update all). */
    private void bridge(String cid, int type) throws Exception {
        Intent request = new Intent(Phone.app(), ContentService.class).putExtra("TYPE", type);
        if (cid != null) {
            request.putExtra("CID", cid).putExtra("IS_MULTI_DOWNLOAD", false).putExtra("CONTENTS_TYPE", "A");
        }
        Phone.app().startService(request);
        storeFront();
    }

    private static String value(Uri uri, String column, String where, String... args) {
        Cursor c = Phone.app().getContentResolver().query(uri, new String[] { column }, where, args, null);
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    private static String contents(String cid, String column) {
        return value(DownloadNotification.CONTENTS_URI, column, "contents_id = ?", cid);
    }

    private static String download(String cid, String column) {
        return value(DownloadNotification.DOWNLOADS_URI, column, "notificationextras = ?", cid);
    }

    private static int status(String cid) {
        Intent status = Phone.broadcast("com.kt.olleh.intent.action.STATUS_RECEIVED", cid);
        return status == null ? -9 : status.getIntExtra("status", -9);
    }

    private Intent nextActivity() throws Exception {
        Intent[] next = new Intent[1];
        assertTrue(run(() -> (next[0] = shadowOf(Phone.app()).getNextStartedActivity()) != null));
        return next[0];
    }

    /**
     * The platform's package installer, as the phone runs it: installs the file and announces the
     * package, for an update as replaced (removed and added again, the data kept).
     */
    private PackageInfo installer(Intent install, boolean update) throws Exception {
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        PackageInfo pi = Phone.app().getPackageManager().getPackageArchiveInfo(install.getData().getPath(), 0);
        shadowOf(Phone.app().getPackageManager()).installPackage(pi);
        Uri pkg = Uri.parse("package:" + pi.packageName);
        if (update) {
            Phone.deliver(new Intent(Intent.ACTION_PACKAGE_REMOVED, pkg).putExtra(Intent.EXTRA_REPLACING, true)
                    .putExtra(Intent.EXTRA_DATA_REMOVED, false), ManagerBroadcastReceiver.class);
        }
        Phone.deliver(new Intent(Intent.ACTION_PACKAGE_ADDED, pkg).putExtra(Intent.EXTRA_UID, 10123).putExtra(Intent.EXTRA_REPLACING, update),
                ManagerBroadcastReceiver.class);
        if (update) {
            Phone.deliver(new Intent(Intent.ACTION_PACKAGE_REPLACED, pkg).putExtra(Intent.EXTRA_UID, 10123), ManagerBroadcastReceiver.class);
        }
        return pi;
    }

    private PackageInfo installer(Intent install) throws Exception {
        return installer(install, false);
    }

    /** The platform's uninstaller, as the phone runs it: removes the package and announces it. */
    private static void uninstaller(Intent delete) {
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        String pkg = delete.getData().getSchemeSpecificPart();
        shadowOf(Phone.app().getPackageManager()).removePackage(pkg);
        Phone.deliver(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + pkg)).putExtra(Intent.EXTRA_UID, 10123),
                ManagerBroadcastReceiver.class);
    }

    /**
     * Another app hands over the APK it holds, the older version of the game, for these contents
     * ("contents id, app id, package, name" each): the manager's INSTALL_RECEIVED.
     */
    private static void handOver(String... contents) throws Exception {
        handOver(new Intent("com.kt.olleh.intent.action.INSTALL_RECEIVED").putExtra("download_type", "DS"), contents);
    }

    /** The same hand-over, with the extras of this request (an app may leave out its download type). */
    private static void handOver(Intent request, String... contents) throws Exception {
        File apk = new File(Phone.app().getExternalFilesDir(null), "starpuzzle-old.apk");
        Files.copy(new File(LocalServers.STORE_DATA, "starpuzzle-old.apk").toPath(), apk.toPath());
        String[] info = new String[contents.length];
        for (int i = 0; i < contents.length; i++) {
            String[] c = contents[i].split(", ");
            info[i] = c[0] + "\n" + c[2] + "\n" + c[3] + "\n1.0.1\n" + apk + "\n" + c[1] + "\nAPP";
        }
        Phone.app().sendBroadcast(request.putExtra("contents_info", info));
    }

    @Test
    public void aFreeAppIsBoughtFromTheHomeDownloadedAndInstalled() throws Exception {
        buy(start(), R.id.home_contents_item01);
        // the download list shows it while it waits for the download engine
        downloadList(PUZZLE, "다운로드 중인 항목 총 1건");

        // downloaded, then the platform's installer is asked for the file
        engineLast(PUZZLE);
        installer(nextActivity());
        assertTrue(run(() -> status(PUZZLE) == 0));
        assertEquals("0", contents(PUZZLE, "install_flag"));
        assertEquals("1.0.2", contents(PUZZLE, "version"));
        assertTrue(host.store.boughtFree().contains(PUZZLE));
    }

    @Test
    public void otherAppsInstallCheckForUpdatesAndRemoveThroughTheManager() throws Exception {
        // the store not started: the manager answers with the carrier's key it got by SMS
        host = new Host();
        Phone.receiveAuthKey("PAS-KEY");
        // an app hands over an APK it holds
        handOver(PUZZLE + ", 82000001, com.example.starpuzzle, 별빛 퍼즐");
        PackageInfo pi = installer(nextActivity());
        assertEquals(2, pi.versionCode);
        assertTrue(run(() -> Phone.broadcast("com.kt.olleh.intent.action.INSTALL_RESPONSE_RECEIVED", PUZZLE) != null));
        assertEquals(-1, Phone.broadcast("com.kt.olleh.intent.action.INSTALL_RESPONSE_RECEIVED", PUZZLE).getIntExtra("result", 0));
        assertEquals("0", contents(PUZZLE, "install_flag"));

        // it asks whether the store has a newer version of itself
        Phone.app().startService(new Intent().setClassName(Phone.app(), ContentsService.class.getName())
                .setDataAndType(Uri.parse(pi.packageName), "vnd.olleh.app.store/vnd.update.check"));
        assertTrue(run(() -> Phone.broadcast("com.example.starpuzzle.intent.action.UPDATE_CHECK_RECEIVED", null) != null));
        Intent update = Phone.broadcast("com.example.starpuzzle.intent.action.UPDATE_CHECK_RECEIVED", null);
        assertTrue(update.getBooleanExtra("result", false));
        assertEquals("1.0.2", update.getStringExtra("updateVersion"));

        // an app opens the store's detail by link: the store asks the manager for the recent version first
        host.start(new Intent(Intent.ACTION_VIEW, Uri.parse("cstore_canvas://detail?P_ID=" + PUZZLE)));
        Intent detail = nextActivity();
        assertEquals(PUZZLE, detail.getStringExtra("P_ID"));
        assertTrue(Phone.broadcast("com.kt.olleh.intent.action.REQUEST_UPDATE_VERSION_RESULT", null).getBooleanExtra("RESULT", false));

        // the app asks for its removal: the platform's uninstaller is asked, and removes it
        Phone.app().sendBroadcast(new Intent("com.kt.olleh.intent.action.UNINSTALL_RECEIVED").putExtra("contents_id", PUZZLE));
        uninstaller(nextActivity());
        assertTrue(run(() -> Phone.broadcast("com.kt.olleh.intent.action.UNINSTALL_RESPONSE_RECEIVED", PUZZLE) != null));
        assertEquals(-1, Phone.broadcast("com.kt.olleh.intent.action.UNINSTALL_RESPONSE_RECEIVED", PUZZLE).getIntExtra("result", 0));
        assertEquals("-1", contents(PUZZLE, "install_flag"));

        // a device management client asks for the catalogue's version: bought, downloaded, installed
        Phone.app().sendBroadcast(new Intent("com.kt.olleh.intent.action.DOWNLOAD_RECEIVED").putExtra("download_type", "SCOMO")
                .putExtra("contents_id", PUZZLE));
        assertEquals(3, installer(nextActivity()).versionCode);
        assertTrue(run(() -> status(PUZZLE) == 0));
        assertEquals("1.0.2", contents(PUZZLE, "version"));
    }

    @Test
    public void anInstallHandedOverWithoutADownloadTypeIsInstalled() throws Exception {
        host = new Host();
        // an app hands over an APK it holds and names no download type: the platform's installer is asked
        handOver(new Intent("com.kt.olleh.intent.action.INSTALL_RECEIVED"), PUZZLE + ", 82000001, com.example.starpuzzle, 별빛 퍼즐");
        installer(nextActivity());
        // installed, and no failure sent back (only a DS, DM or SCOMO request gets a response)
        assertTrue(run(() -> status(PUZZLE) == 0));
        assertEquals("0", contents(PUZZLE, "install_flag"));
        assertNull(Phone.broadcast("com.kt.olleh.intent.action.INSTALL_RESPONSE_RECEIVED", PUZZLE));
    }

    @Test
    public void aPaidAppNotBoughtAndAnAppNotForSaleAreRefusedAndNothingIsDownloaded() throws Exception {
        CanvasHome home = start();
        bridge(RACER, 0);
        // the store refuses the download info of an item not paid for; the store front shows why
        Intent[] popup = new Intent[1];
        assertTrue(run(() -> (popup[0] = shadowOf(Phone.app()).getNextStartedActivity()) != null));
        assertEquals("99", popup[0].getStringExtra("popup_type"));
        assertEquals("구매하지 않은 유료 상품입니다.", popup[0].getStringExtra("error_msg"));
        assertNull(download(RACER, "_id"));

        // the store no longer sells the weather app: the home's buy shows the store's reason
        buyNow(home, R.id.home_contents_item02);
        assertTrue(run(() -> ShadowDialog.getLatestDialog() != null
                && Screens.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "판매가 중지된 상품입니다.") != null));
        assertNull(download(WEATHER, "_id"));
        assertTrue(host.store.boughtFree().isEmpty());
    }

    @Test
    public void contentsAreDownloadedToTheMusicFolder() throws Exception {
        buy(start(), R.id.home_contents_item05);
        assertTrue(run(() -> status(WIND) == 1));
        File mp3 = new File(Environment.getExternalStorageDirectory(), "olleh_market/ollehmarket_music/하늘밴드-바람 소리.mp3");
        assertTrue(mp3.isFile());
        assertEquals(mp3.getParent(), value(FileProvider.CONTENT_URI, "file_path", "contents_id = ?", WIND));
        assertEquals("0", contents(WIND, "install_flag"));
        assertEquals("AUDIO", contents(WIND, "service_type"));
    }

    /** The download list, opened while the download waits for the engine: its count line. */
    private DownloadScreen downloadList(String cid, String count) throws Exception {
        assertTrue(Phone.await(() -> download(cid, "_id") != null));
        DownloadScreen list = Robolectric.buildActivity(DownloadScreen.class).setup().get();
        assertEquals(count, ((TextView) list.findViewById(R.id.download_count)).getText().toString());
        return list;
    }

    @Test
    public void downloadsAreCancelledFromTheDownloadList() throws Exception {
        CanvasHome home = start();
        // one: the row's cancel, then yes
        buy(home, R.id.home_contents_item01);
        DownloadScreen list = downloadList(PUZZLE, "다운로드 중인 항목 총 1건");
        ListView rows = (ListView) list.findViewById(R.id.download_list);
        shadowOf(rows).populateItems();
        rows.getChildAt(0).findViewById(R.id.download_item_del).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogAlert2ButtonButton1).performClick();
        assertEquals("490", download(PUZZLE, "status"));
        assertEquals(0, status(PUZZLE));
        assertEquals("-1", contents(PUZZLE, "install_flag"));

        // all: the menu's cancel all, then yes
        buy(home, R.id.home_contents_item05);
        list = downloadList(WIND, "다운로드 중인 항목 총 1건");
        shadowOf(list).clickMenuItem(R.id.update);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogAlert2ButtonButton1).performClick();
        assertEquals("490", download(WIND, "status"));
        assertEquals("-1", contents(WIND, "install_flag"));
    }

    @Test
    public void anInstalledAppIsRemovedThroughTheManager() throws Exception {
        buy(start(), R.id.home_contents_item01);
        engineLast(PUZZLE);
        installer(nextActivity());
        assertTrue(run(() -> status(PUZZLE) == 0));

        Phone.app().startService(new Intent("com.kt.olleh.intent.action.UNINSTALL").putExtra("contents_id", PUZZLE));
        uninstaller(nextActivity());
        assertTrue(run(() -> status(PUZZLE) == -1));
        assertEquals("-1", contents(PUZZLE, "install_flag"));
        assertEquals("0", contents(PUZZLE, "uid"));
    }

    @Test
    public void aDownloadCutOffOffersARetryThatCompletes() throws Exception {
        CanvasHome home = start();
        host.download.failAfter(300);
        buy(home, R.id.home_contents_item01);
        Intent popup = nextActivity();
        assertEquals(PassActivity.class.getName(), popup.getComponent().getClassName());
        assertEquals("495", download(PUZZLE, "status"));

        // yes: the same content again, downloaded whole this time and installed
        Robolectric.buildActivity(PassActivity.class, popup).setup();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogAlert2ButtonButton1).performClick();
        assertEquals(3, installer(nextActivity()).versionCode);
        assertTrue(run(() -> status(PUZZLE) == 0));
    }

    @Test
    public void anOlderInstalledAppIsFoundAtTheStartAndUpdated() throws Exception {
        start();
        // the store's first check at the start (after the start's status pass) records the check
        assertTrue(run(() -> "1".equals(value(SettingProvider.CONTENT_URI, "init_status", null))));
        handOver(PUZZLE + ", 82000001, com.example.starpuzzle, 별빛 퍼즐");
        installer(nextActivity());
        assertTrue(run(() -> "0".equals(contents(PUZZLE, "install_flag"))));

        // the next start-up check asks for the installed apps' recent versions and notifies the update
        Phone.app().startService(new Intent(Phone.app(), com.kt.olleh.manager.service.InitializeService.class)
                .setAction("com.kt.olleh.intent.action.UPDATE_CHECK_ALARM_SERVICE"));
        NotificationManager nm = (NotificationManager) Phone.app().getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(run(() -> shadowOf(nm).getNotification(Integer.MAX_VALUE) != null));
        assertEquals(Phone.app().getString(R.string.notification_update_count_message, 1),
                String.valueOf(shadowOf(nm).getNotification(Integer.MAX_VALUE).extras.getCharSequence(Notification.EXTRA_TEXT)));
        assertEquals("1.0.2", contents(PUZZLE, "update_version"));

        // update all: downloaded, and the installer replaces the old version
        bridge(null, 10);
        engineLast(PUZZLE);
        assertEquals(3, installer(nextActivity(), true).versionCode);
        assertTrue(run(() -> status(PUZZLE) == 0 && "1.0.2".equals(contents(PUZZLE, "version"))));
        assertEquals("1.0.1", contents(PUZZLE, "backup_version"));
    }

    @Test
    public void eachInstallAnotherAppAskedForIsCheckedAnHourLater() throws Exception {
        host = new Host();
        handOver(PUZZLE + ", 82000001, com.example.starpuzzle, 별빛 퍼즐", WEATHER + ", 82000003, com.example.weather, 날씨 알리미");
        assertTrue(run(() -> "1".equals(contents(WEATHER, "install_flag"))));

        // the user leaves both installers; an hour later the platform fires the manager's checks
        AlarmManager alarms = (AlarmManager) Phone.app().getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            if ("com.kt.olleh.intent.action.SYNC_FAIL_ALARM".equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                alarm.operation.send();
            }
        }
        assertTrue(run(() -> Phone.broadcast("com.kt.olleh.intent.action.INSTALL_RESPONSE_RECEIVED", PUZZLE) != null
                && Phone.broadcast("com.kt.olleh.intent.action.INSTALL_RESPONSE_RECEIVED", WEATHER) != null));
        assertEquals(-2, Phone.broadcast("com.kt.olleh.intent.action.INSTALL_RESPONSE_RECEIVED", WEATHER).getIntExtra("result", 0));
        assertEquals("-1", contents(PUZZLE, "install_flag"));
        assertEquals("-1", contents(WEATHER, "install_flag"));
    }
}
