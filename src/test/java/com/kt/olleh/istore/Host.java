package com.kt.olleh.istore;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.HandlerThread;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.regex.Pattern;

import localserver.DownloadServer;
import localserver.PasServer;
import localserver.PushRegistrationServer;
import localserver.SamRelay;
import localserver.StoreServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowService;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import com.kt.olleh.Phone;
import com.kt.olleh.manager.net.HttpClientManager;
import com.kt.olleh.storefront.dao.CommonDao;
import com.kt.olleh.storefront.framework.CanvasHome;
import com.kt.olleh.storefront.io.Cache;
import com.kt.olleh.storefront.network.NetworkManager;
import com.kt.olleh.storefront.screen.TutorialScreen;

/**
 * The host's part of a run, played as a phone plays it: the stand-in servers on this machine (the
 * istore.server setting points every server host of the code at them), a phone with the carrier's
 * SIM, the manifest's launcher activity, and the main looper run while the app's own threads
 * work. The activities and services the app starts are created here as the platform creates
 * them; everything they do is the app's own code.
 */
public class Host {

	/** The statistics relay's port that Canvas and CanvasHome hand to the statistics client. */
	private static final int SAM_PORT = 38003;
	/** A class of the app's own code. */
	private static final Pattern APP_CODE = Pattern.compile("com\\.(kt|ixterix|garridex)\\..*");

	public final StoreServer store;
	public final DownloadServer download;
	/** The statistics relay, or null when another run holds its port (the client then fails quietly). */
	public final SamRelay sam;
	public final Application app = RuntimeEnvironment.getApplication();
	/** Every activity created, the newest last. */
	public final List<Activity> activities = new ArrayList<Activity>();
	private final List<ActivityController<? extends Activity>> controllers = new ArrayList<ActivityController<? extends Activity>>();
	private final Map<String, ServiceController<? extends Service>> services = new HashMap<String, ServiceController<? extends Service>>();
	/** Each service's last start id. */
	private final Map<Service, Integer> lastStart = new HashMap<Service, Integer>();
	private int startId;
	/** The threads at work in the app's code when this run began: this one and those of earlier runs that work on. */
	private final Set<Thread> workingAtStart = new HashSet<Thread>();
	{
		for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
			if (inAppCode(thread.getKey(), thread.getValue())) {
				workingAtStart.add(thread.getKey());
			}
		}
	}

	/** Starts the servers with the catalogue of the data folder (system property store.data, else stubs/data/store). */
	public Host() throws IOException {
		this(new File(System.getProperty("store.data", "stubs/data/store")));
	}

	public Host(File data) throws IOException {
		// the run's one port: the app keeps server addresses it read once (manager/common/Server)
		store = StoreServer.start(LocalServers.port(), data);
		download = DownloadServer.attach(store, data);
		PasServer.attach(store);
		PushRegistrationServer.attach(store);
		SamRelay relay = null;
		try {
			relay = SamRelay.start(SAM_PORT);
		} catch (IOException e) {
			// port taken: the statistics connect is refused and the client drops its packet
		}
		sam = relay;
		newProcess();
		System.setProperty("robolectric.bindRealServices", "true");
		TargetSdkContextImpl.started.clear();
		phone("01012345678", "450081234567890", true);
	}

	/**
	 * The device as a phone with a SIM: line number, subscriber id (45008 is the carrier's), IMEI, SIM
	 * ready, network operator, mobile data up or down, a model name, internal storage, and the
	 * permissions that an app of the manifest's target (19) holds once installed.
	 */
	public void phone(String line, String imsi, boolean networkUp) {
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setLine1Number(line);
		shadowOf(tm).setSubscriberId(imsi);
		shadowOf(tm).setDeviceId("351234567890123");
		shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
		shadowOf(tm).setSimOperator(imsi.substring(0, 5));
		shadowOf(tm).setNetworkOperator(imsi.substring(0, 5));
		shadowOf(tm).setNetworkOperatorName("olleh");
		connect(networkUp);
		ShadowBuild.setModel("SHW-M250K");
		// 1 GB of internal storage, half of it free
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 262144, 131072, 131072);
		try {
			String[] requested = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
			shadowOf(app).grantPermissions(requested);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Mobile data goes up or down; the platform broadcasts the change, received at once. */
	public void network(boolean up) {
		connect(up);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void connect(boolean up) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobile = ShadowNetworkInfo.newInstance(up ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_HSPA, true, up ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
		shadowOf(cm).setActiveNetworkInfo(up ? mobile : null);
	}

	/**
	 * The app's process ends, and the next run is a new one: what a run in this JVM leaves in the
	 * app's statics (the store front's state and carrier and sign-in flags, network client, cache,
	 * network status and auth type, statistics client) and in the process's proxy
	 * setting is dropped.
	 */
	private void newProcess() throws IOException {
		Phone.boot();
		NetworkManager.getInstance(app).release();
		CommonDao.close();
		CommonDao.CHECK_KT = true;
		CommonDao.CTN_LOGIN = false;
		ReflectionHelpers.setStaticField(Cache.class, "mInstance", null);
		com.kt.olleh.manager.common.Config.AUTH_TYPE = 2;
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	/**
	 * Ends the app's activities, lets the threads the app started in this run finish, then ends its
	 * services and the servers, as when its process ends.
	 */
	public void close() throws IOException {
		for (int i = controllers.size() - 1; i >= 0; i--) {
			if (!controllers.get(i).get().isDestroyed()) {
				controllers.get(i).pause().stop().destroy();
			}
		}
		// no thread may work on this run's work into the next run, or hold the key lock there: the looper
		// runs and the services asked for start until, on two turns in a row, each thread that was not
		// at work when the run began has ended or waits for work with none due, and none waits for a
		// PAS key; the app's longest wait, for the key, bounds this
		int[] idle = new int[1];
		runUntil(() -> (TargetSdkContextImpl.started.isEmpty() && !appWorking() ? ++idle[0] : (idle[0] = 0)) >= 2,
				HttpClientManager.AUTH_KEY_DELAY_TIME);
		for (ServiceController<? extends Service> service : services.values()) {
			service.destroy();
		}
		newProcess();
		store.stop();
		if (sam != null) {
			sam.close();
		}
		System.clearProperty("robolectric.bindRealServices");
	}

	/**
	 * A thread that was not at work when the run began (new, or a pool or looper thread that took
	 * this run's work) is in the app's code and does not wait for work there, or is a looper thread
	 * that does not wait or has a message due; or some thread waits in HttpClientManager.getAuthKey,
	 * which holds the class's lock until a token request brings the key.
	 */
	private boolean appWorking() {
		for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
			Thread t = thread.getKey();
			if (!workingAtStart.contains(t)) {
				Looper looper = t instanceof HandlerThread ? ((HandlerThread) t).getLooper() : null;
				boolean waits = t.getState() == Thread.State.WAITING || t.getState() == Thread.State.TIMED_WAITING;
				if (inAppCode(t, thread.getValue()) || looper != null && (!waits || !looper.getQueue().isIdle())) {
					return true;
				}
			}
			for (StackTraceElement frame : thread.getValue()) {
				if (frame.getClassName().equals(HttpClientManager.class.getName()) && frame.getMethodName().equals("getAuthKey")) {
					return true;
				}
			}
		}
		return false;
	}

	/** The thread runs, sleeps or waits for a lock in the app's code (its host's included). */
	private static boolean inAppCode(Thread thread, StackTraceElement[] stack) {
		for (StackTraceElement frame : stack) {
			if (APP_CODE.matcher(frame.getClassName()).matches()) {
				return thread.getState() != Thread.State.WAITING;
			}
		}
		return false;
	}

	/** The user taps the launcher icon: the manifest's MAIN/LAUNCHER activity starts. */
	public Activity launch() {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		return start(main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	/** The user taps the entry named so in the home's left menu, which list_cue_n opened. */
	public static void tapMenu(CanvasHome home, String entry) {
		shadowOf((ListView) home.findViewById(R.id.list)).performItemClick(
				Arrays.asList(home.getResources().getStringArray(R.array.left_menu_category)).indexOf(entry));
	}

	/**
	 * Launches the app and runs it until the home screen shows; on a first start the user leaves
	 * the tutorial with its stop button. Null when no home screen came within the time.
	 */
	public CanvasHome startApp() {
		launch();
		long end = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < end) {
			Activity a = runUntilStarted(end - System.currentTimeMillis());
			if (a instanceof CanvasHome) {
				return (CanvasHome) a;
			}
			if (a instanceof TutorialScreen) {
				a.findViewById(R.id.stop_btn).performClick();
			} else if (a == null) {
				return null;
			}
		}
		return null;
	}

	/** Runs the looper until the app starts an activity, and starts it; null if none came. */
	public Activity runUntilStarted(long timeoutMs) {
		final Intent[] next = new Intent[1];
		if (!runUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null, timeoutMs)) {
			return null;
		}
		return start(next[0]);
	}

	/** The activities that finished leave the screen: the platform destroys them. */
	public void destroyFinished() {
		for (ActivityController<? extends Activity> controller : controllers) {
			if (controller.get().isFinishing() && !controller.get().isDestroyed()) {
				controller.pause().stop().destroy();
			}
		}
	}

	/** The next activity the app asked for, as an intent, without starting it; null if none. */
	public Intent nextStarted() {
		return shadowOf(app).getNextStartedActivity();
	}

	/** Starts the activity that the intent resolves to, as the platform would, through onResume. */
	public Activity start(Intent intent) {
		ResolveInfo ri = app.getPackageManager().resolveActivity(intent, 0);
		if (ri == null) {
			throw new IllegalStateException("no activity for " + intent);
		}
		Class<? extends Activity> cls;
		try {
			cls = Class.forName(ri.activityInfo.name).asSubclass(Activity.class);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
		Intent explicit = new Intent(intent).setComponent(new ComponentName(app, cls));
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, explicit).setup();
		controllers.add(controller);
		activities.add(controller.get());
		return controller.get();
	}

	/**
	 * Runs the main looper (its clock moving 50 ms a turn) and starts the services the app asks
	 * for, until the condition holds; false when the time ran out first.
	 */
	public boolean runUntil(BooleanSupplier condition, long timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			startServices();
			if (condition.getAsBoolean()) {
				return true;
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				return false;
			}
		}
	}

	/**
	 * The services the app started, given their start as the platform does: created once, while
	 * they run each start reaches the same instance. (Binds reach real services through the
	 * host's own switch, robolectric.bindRealServices.)
	 */
	private void startServices() {
		while (!TargetSdkContextImpl.started.isEmpty()) {
			startService(TargetSdkContextImpl.started.remove(0));
		}
	}

	/** One start of the service that the intent resolves to (none: nowhere), as the platform gives it. */
	public void startService(Intent intent) {
		ResolveInfo ri = app.getPackageManager().resolveService(intent, 0);
		if (ri == null) {
			return;
		}
		ServiceController<? extends Service> running = services.get(ri.serviceInfo.name);
		if (running == null || stopped(running.get())) {
			try {
				running = Robolectric.buildService(Class.forName(ri.serviceInfo.name).asSubclass(Service.class), intent).create();
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
			services.put(ri.serviceInfo.name, running);
		}
		lastStart.put(running.get(), ++startId);
		running.withIntent(intent).startCommand(0, startId);
	}

	/** As on a phone: stopSelf() stops a service, stopSelf(id) only when id is the last start id it was given. */
	private boolean stopped(Service service) {
		ShadowService s = shadowOf(service);
		return s.isStoppedBySelf() && (s.getStopSelfId() == 0 || s.getStopSelfId() == lastStart.get(service));
	}

	/** The home once its items and their images came: no item's thumbnail shows the 48-pixel placeholder. */
	public String loadedHome(CanvasHome home) {
		runUntil(() -> describe(home).contains("thumb_big_title")
				&& !describe(home).matches("(?s).*thumb_big_image: 48x[^\n]*\n(  image list_age[^\n]*\n)?  text thumb_big_title.*"), 10000);
		return describe(home);
	}

	/** The values of the lines "kind id: value" of a description, in order: shown(screen, "text home_noti_1_text"). */
	public static List<String> shown(String screen, String kindAndId) {
		List<String> values = new ArrayList<String>();
		for (String line : screen.split("\n")) {
			if (line.trim().startsWith(kindAndId + ": ")) {
				values.add(line.substring(line.indexOf(": ") + 2));
			}
		}
		return values;
	}

	/** What the screen shows: the activity, then each visible text and image by its id name. */
	public static String describe(Activity a) {
		return describe(a.getClass().getSimpleName(), a.getWindow());
	}

	/** What the dialog on the screen shows, as for an activity; null when none shows. */
	public static String describeDialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d == null || !d.isShowing() ? null : describe(d.getClass().getSimpleName(), d.getWindow());
	}

	private static String describe(String name, Window window) {
		StringBuilder sb = new StringBuilder(name).append('\n');
		describe(window.getDecorView(), sb);
		return sb.toString();
	}

	private static void describe(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		String id = v.getId() > 0 && (v.getId() >>> 24) == 0x7f ? v.getResources().getResourceEntryName(v.getId()) : "-";
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append("  text ").append(id).append(": ").append(((TextView) v).getText()).append('\n');
		} else if (v instanceof ImageView && ((ImageView) v).getDrawable() != null && !"-".equals(id)) {
			Drawable d = ((ImageView) v).getDrawable();
			Bitmap b = d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
			sb.append("  image ").append(id).append(": ").append(b != null ? b.getWidth() + "x" + b.getHeight() : d.getClass().getSimpleName()).append('\n');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				describe(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}
}
