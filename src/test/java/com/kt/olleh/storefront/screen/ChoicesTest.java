package com.kt.olleh.storefront.screen;

import static com.kt.olleh.storefront.Screens.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.kt.olleh.istore.Host;
import com.kt.olleh.istore.R;
import com.kt.olleh.storefront.Screens;
import com.kt.olleh.storefront.dao.CommonDao;
import com.kt.olleh.storefront.framework.CanvasHome;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * What the user chooses outside the pages: the favourite categories (kept in the preferences and
 * listed in the right menu), the first run's tutorial, and the writer a page opens for a text.
 */
@RunWith(RobolectricTestRunner.class)
public class ChoicesTest {

	private Host host;

	@After
	public void tearDown() throws Exception {
		host.close();
	}

	/** The categories' cells, section after section, as grid and position. */
	private static List<Object[]> cells(View v, List<Object[]> found) {
		for (int i = 0; v instanceof GridView && i < ((GridView) v).getAdapter().getCount(); i++) {
			found.add(new Object[] {v, i});
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			cells(((ViewGroup) v).getChildAt(i), found);
		}
		return found;
	}

	private static View view(Object[] cell) {
		return ((GridView) cell[0]).getAdapter().getView((Integer) cell[1], null, (GridView) cell[0]);
	}

	/** The user taps the cell; whether its star shows afterwards. */
	private static boolean tap(Object[] cell) {
		((GridView) cell[0]).performItemClick(view(cell), (Integer) cell[1], (Integer) cell[1]);
		return view(cell).findViewById(R.id.favorite_star).getVisibility() == View.VISIBLE;
	}

	/** The titles the right menu lists. */
	private static List<String> favourites(Activity a) {
		ListView list = a.findViewById(R.id.favorite_menu_main_list);
		List<String> titles = new ArrayList<String>();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			titles.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.favorite_main_text)).getText().toString());
		}
		return titles;
	}

	private static MotionEvent touch(int action, float x) {
		return MotionEvent.obtain(0, 0, action, x, 100, 0);
	}

	@Test
	public void theFavouriteCategoriesChosenAreListedInTheRightMenu() throws Exception {
		host = new Host();
		// the help screen's right menu: the seven default favourites, and its settings link
		// the menu's list is built on a worker thread as the screen opens; the user taps once it stands
		Activity help = host.start(new Intent(host.app, WebViewHelpScreen.class));
		assertTrue(host.runUntil(() -> favourites(help).size() == 7, 30000));
		help.findViewById(R.id.header_btn_favorit).performClick();
		help.findViewById(R.id.favorite_setting).performClick();
		Activity choose = host.runUntilStarted(5000);
		assertTrue(choose instanceof FavoritCategoryActivity);

		// all seven starred; the user keeps only the last, and cannot clear that one too
		List<Object[]> cells = cells(choose.getWindow().getDecorView(), new ArrayList<Object[]>());
		assertEquals(7, cells.size());
		for (int i = 0; i < 6; i++) {
			assertTrue(!tap(cells.get(i)));
		}
		assertTrue(tap(cells.get(6)));
		press(Screens.dialog(host, R.string.favorit_category_one), R.string.confirm);
		String kept = ((TextView) view(cells.get(6)).findViewById(R.id.favorite_text)).getText().toString();
		choose.findViewById(R.id.favorit_top_submit_btn).performClick();
		assertTrue(choose.isFinishing());
		assertEquals("", CommonDao.getPreference(choose, "FAVORIT_CATEGORY_SCRIPT_2"));

		Activity again = host.start(new Intent(host.app, WebViewHelpScreen.class));
		host.runUntil(() -> favourites(again).size() > 0, 30000);
		again.findViewById(R.id.header_btn_favorit).performClick();
		assertEquals(Arrays.asList(kept), favourites(again));
	}

	@Test
	public void theTutorialShowsOnTheFirstRunOnly() throws Exception {
		host = new Host();
		host.launch();
		Activity tutorial = null;
		for (Activity a; tutorial == null && (a = host.runUntilStarted(30000)) != null;) {
			tutorial = a instanceof TutorialScreen ? a : null;
		}
		// three swipes to the last page, where the finish button takes the stop button's place
		View pages = tutorial.findViewById(R.id.tutorial_flipper);
		for (int i = 0; i < 3; i++) {
			pages.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 300));
			pages.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 50));
		}
		assertEquals(View.GONE, tutorial.findViewById(R.id.stop_btn).getVisibility());
		tutorial.findViewById(R.id.next_btn).performClick();
		assertTrue(host.runUntilStarted(5000) instanceof CanvasHome);
		host.close();

		host = new Host();
		assertTrue(host.startApp() instanceof CanvasHome);
		assertTrue(host.activities.stream().noneMatch(a -> a instanceof TutorialScreen));
	}

	@Test
	public void theWriterHandsItsTextBackToThePage() throws Exception {
		host = new Host();
		host.startApp();
		// as a page asks WebViewMainScreen.openWriter for a text of at most 10 characters
		Intent writer = new Intent(host.app, ReportScreen.class).putExtra("W_TYPE", "01").putExtra("W_TITLE", "한줄평")
				.putExtra("W_LENGTH", "10").putExtra("W_MSG", "재미있어요").putExtra("W_ID", "review1");
		Activity report = host.start(writer);
		TextView text = report.findViewById(R.id.report_desc_edit);
		assertEquals("재미있어요", text.getText().toString());
		text.setText("정말 재미있어요! 추천합니다");
		assertEquals("재미있어요", text.getText().toString());
		text.setText("정말 재미있어요");
		report.findViewById(R.id.submitBtn).dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 1));
		assertTrue(report.isFinishing());
		ShadowActivity result = shadowOf(report);
		assertEquals(70007, result.getResultCode());
		assertEquals("정말 재미있어요", result.getResultIntent().getStringExtra("REPORT"));
		assertEquals("review1", result.getResultIntent().getStringExtra("ID"));

		// a page that names no length: every keystroke is undone
		Activity none = host.start(new Intent(host.app, ReportScreen.class).putExtra("W_TYPE", "01"));
		TextView empty = none.findViewById(R.id.report_desc_edit);
		empty.setText("가");
		assertEquals("", empty.getText().toString());
	}
}
