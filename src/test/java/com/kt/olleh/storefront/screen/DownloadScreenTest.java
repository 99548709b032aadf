package com.kt.olleh.storefront.screen;

import static com.kt.olleh.storefront.Screens.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.kt.olleh.Phone;
import com.kt.olleh.istore.R;
import com.kt.olleh.manager.controller.ContentsController;
import com.kt.olleh.manager.domain.ContentsInfo;
import com.kt.olleh.manager.provider.downloads.Downloads;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The download list as the download notification opens it: the running downloads of the
 * downloads table, one cancelled from its row, the rest from the menu's cancel-all.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadScreenTest {

	/** Runs the main looper while the screen's worker refreshes the rows, at most 10 s. */
	private static void runUntil(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
	}

	private static List<String> rows(ListView list) {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; list.getVisibility() == View.VISIBLE && i < list.getAdapter().getCount(); i++) {
			titles.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.download_item_title)).getText().toString());
		}
		return titles;
	}

	private static int cancelled() {
		Cursor c = Phone.app().getContentResolver().query(Downloads.CONTENT_URI, null, "status = 490", null, null);
		int n = c.getCount();
		c.close();
		return n;
	}

	@Test
	public void runningDownloadsAreListedAndCancelledOneThenAll() throws Exception {
		// three downloads queued by the manager, as a download request queues them; the engine
		// that would run them is not started here, so they stay running
		ContentsController controller = new ContentsController(Phone.app());
		String[][] items = {{"51200000000001", "별빛 퍼즐"}, {"51200000000003", "날씨 알리미"}, {"51200000000006", "바람 소리"}};
		for (String[] item : items) {
			ContentsInfo info = new ContentsInfo();
			info.mContentsId = item[0];
			info.mContentsName = item[1];
			assertTrue(controller.setDownloadInfo(info, 0, false) > 0);
		}
		// the engine has received half of the first, a 3 GB file
		ContentValues progress = new ContentValues();
		progress.put("total_bytes", 3221225472L);
		progress.put("current_bytes", 1610612736L);
		assertEquals(1, Phone.app().getContentResolver().update(Downloads.CONTENT_URI, progress, "notificationextras = ?", new String[] { items[0][0] }));

		// the download notification's tap, as DownloadCompletedReceiver opens the list
		Intent open = new Intent(Intent.ACTION_VIEW).setType("vnd.kt.olleh.storefront/canceldownload.kt.olleh.storefront")
				.putExtra("PACKAGE_NAME", Phone.app().getPackageName());
		assertEquals(DownloadScreen.class.getName(), Phone.app().getPackageManager().resolveActivity(open, 0).activityInfo.name);
		DownloadScreen screen = Robolectric.buildActivity(DownloadScreen.class, open).setup().get();
		ListView list = screen.findViewById(R.id.download_list);
		runUntil(() -> rows(list).size() == 3);
		assertEquals("[별빛 퍼즐, 날씨 알리미, 바람 소리]", rows(list).toString());
		assertEquals("1536mb/ 3072mb", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.download_item_size)).getText().toString());

		list.getAdapter().getView(1, null, list).findViewById(R.id.download_item_del).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		press(confirm, R.string.yes);
		runUntil(() -> rows(list).size() == 2);
		assertEquals("[별빛 퍼즐, 바람 소리]", rows(list).toString());
		assertEquals(1, cancelled());

		shadowOf(screen).clickMenuItem(R.id.update);
		press(ShadowDialog.getLatestDialog(), R.string.yes);
		runUntil(() -> rows(list).isEmpty());
		assertEquals(3, cancelled());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.download_no_item_body).getVisibility());
	}
}
