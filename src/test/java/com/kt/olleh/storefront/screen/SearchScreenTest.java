package com.kt.olleh.storefront.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.kt.olleh.istore.Host;
import com.kt.olleh.istore.R;
import com.kt.olleh.storefront.framework.CanvasHome;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/**
 * The search screen from the home's search button: popular keywords (10002), autocomplete as the
 * user types (10003), a keyword submitted to the web search screen and kept in the history
 * (SQLite), a blank search refused, and a spoken keyword searched.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchScreenTest {

	private Host host;

	@After
	public void tearDown() throws Exception {
		host.close();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The title of the list's first row, or null when no list shows. */
	private static String firstRow(Activity a) {
		ListView list = a.findViewById(R.id.ListView01);
		if (list.getVisibility() != android.view.View.VISIBLE || list.getAdapter() == null || list.getAdapter().getCount() == 0) {
			return null;
		}
		return ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.search_item_title)).getText().toString();
	}

	/** The search the screen hands to the web search screen. */
	private Intent submitted() {
		Intent[] next = new Intent[1];
		host.runUntil(() -> (next[0] = host.nextStarted()) != null, 5000);
		assertEquals(WebViewSearchScreen.class.getName(), host.app.getPackageManager().resolveActivity(next[0], 0).activityInfo.name);
		return next[0];
	}

	@Test
	public void keywordsAreSuggestedSearchedAndRemembered() throws Exception {
		host = new Host();
		CanvasHome home = host.startApp();
		home.findViewById(R.id.home_search_btn).performClick();
		Activity search = host.runUntilStarted(5000);
		assertTrue(search instanceof SearchBasicScreen);
		host.runUntil(() -> text(search, R.id.popularity_keyword3).length() > 0, 10000);
		assertEquals(Arrays.asList("퍼즐", "날씨", "하늘밴드"), Arrays.asList(text(search, R.id.popularity_keyword1),
				text(search, R.id.popularity_keyword2), text(search, R.id.popularity_keyword3)));
		assertNull(firstRow(search));

		TextView box = search.findViewById(R.id.search_box);
		box.setText("  ");
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		host.runUntil(() -> false, 1000);
		assertNull(host.nextStarted());

		// the keyboard went down with it; the user taps the box again and types
		box.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		box.setText("별빛");
		host.runUntil(() -> "별빛 퍼즐".equals(firstRow(search)), 10000);
		assertEquals("별빛 퍼즐", firstRow(search));
		ListView list = search.findViewById(R.id.ListView01);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		assertEquals("별빛 퍼즐", submitted().getStringExtra("SEARCH_WORD1"));

		// back on the search screen, the emptied box shows the history
		search.findViewById(R.id.search_del).performClick();
		host.runUntil(() -> "별빛 퍼즐".equals(firstRow(search)), 5000);
		assertEquals("별빛 퍼즐", firstRow(search));

		// the microphone: the platform's recognizer hands back what it heard
		search.findViewById(R.id.voice_search).performClick();
		IntentForResult voice = shadowOf(search).getNextStartedActivityForResult();
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, voice.intent.getAction());
		shadowOf(search).receiveResult(voice.intent, Activity.RESULT_OK,
				new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<String>(Arrays.asList("날씨 알리미", "날씨"))));
		assertEquals("날씨 알리미", submitted().getStringExtra("SEARCH_WORD1"));
	}
}
