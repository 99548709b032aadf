package com.kt.olleh.istore;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import com.kt.olleh.storefront.framework.CanvasHome;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command (mvn -B test -Dtest=Start ...; its name is outside the test run's
 * default includes): the app started from the launcher against the stand-in servers, with the
 * catalogue of -Dstore.data; it prints what the home screen shows and saves it as
 * target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		Host host = new Host();
		try {
			CanvasHome home = host.startApp();
			if (home == null) {
				throw new AssertionError("no home screen; last screen: "
						+ (host.activities.isEmpty() ? "none" : Host.describe(host.activities.get(host.activities.size() - 1))));
			}
			// the images arrive on the app's loader threads; the menu and the banner the home opens close again
			host.loadedHome(home);
			host.runUntil(() -> !home.isMenuExpend() && !home.isVisiblePromotionBanner(), 10000);
			System.out.println("catalogue: " + System.getProperty("store.data", "stubs/data/store"));
			System.out.println(Host.describe(home));
			System.out.println("requests to the store server: " + host.store.requests());
			png(home.getWindow().getDecorView(), new File("target/start.png"));
		} finally {
			host.close();
		}
	}

	private static void png(View view, File file) {
		try {
			Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
			view.draw(new Canvas(bitmap));
			try (OutputStream out = new FileOutputStream(file)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("screen saved: " + file + " (" + view.getWidth() + "x" + view.getHeight() + ")");
		} catch (Throwable e) {
			System.out.println("no PNG: the native graphics do not draw on this machine (" + e + ")");
		}
	}
}
