package com.kt.olleh.storefront.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.kt.olleh.istore.Host;
import com.kt.olleh.istore.R;
import com.kt.olleh.storefront.dao.CommonDao;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The notices of the start-up chain (the store front's InitializeService after 40002): the event
 * popup with the notice's image and its don't-show-again button, the text notice (40003) and the
 * restriction notice (60002); then the exit and self-update notices as the chain opens them.
 */
@RunWith(RobolectricTestRunner.class)
public class StartNoticesTest {

	private Host host;

	@After
	public void tearDown() throws Exception {
		host.close();
	}

	/** The screen once the app has opened it; the screens it opens meanwhile are opened too. */
	private <T extends Activity> T shown(Class<T> screen) {
		while (host.activities.stream().noneMatch(screen::isInstance) && host.runUntilStarted(30000) != null) {
		}
		return screen.cast(host.activities.stream().filter(screen::isInstance).findFirst().orElse(null));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void theStartShowsTheEventTheNoticeAndTheRestriction() throws Exception {
		host = new Host(new File("src/test/resources/store/notices"));
		assertNotNull(host.startApp());

		EventNoticeScreen event = shown(EventNoticeScreen.class);
		ImageView image = event.findViewById(R.id.event_image);
		host.runUntil(() -> image.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) image.getDrawable()).getBitmap().getHeight() == 100, 10000);
		assertEquals(320, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
		event.findViewById(R.id.reViewBtn).performClick();
		assertTrue(event.isFinishing());
		assertEquals("9003", CommonDao.getPreference(event, "EVENT_REVIEW"));

		NoticeScreen notice = shown(NoticeScreen.class);
		assertEquals("3월 10일 02시부터 04시까지 서비스 점검이 있습니다.", text(notice, R.id.noticecontent));
		notice.findViewById(R.id.submitBtn).performClick();
		assertTrue(notice.isFinishing());

		CautionScreen caution = shown(CautionScreen.class);
		assertEquals("구매 기능이 제한되었습니다.", text(caution, R.id.bodyText));
		assertEquals("20250301 ∼ 20250331", text(caution, R.id.period_layout1));
		assertEquals("고객센터로 문의해 주세요.", text(caution, R.id.reason_layout1));
		caution.findViewById(R.id.submitBtn).performClick();
		assertTrue(caution.isFinishing());

		// an exit notice ends the market; a self-update notice installs the store's new version
		Activity exit = host.start(new Intent(host.app, NoticeScreen.class).putExtra("notice_type", "1").putExtra("notice", "서비스를 종료합니다."));
		exit.findViewById(R.id.submitBtn).performClick();
		assertTrue(exit.isFinishing());
		assertEquals("com.kt.olleh.intent.action.OLLEH_MARKET_KILL_PROCESS", service("com.kt.olleh.intent.action.OLLEH_MARKET_KILL_PROCESS").getAction());
		Activity update = host.start(new Intent(host.app, NoticeScreen.class).putExtra("notice_type", "2").putExtra("notice", "새 버전이 있습니다."));
		assertEquals(host.app.getString(R.string.notice_update_title), text(update, R.id.notice_header));
		update.findViewById(R.id.submitBtn).performClick();
		assertTrue(update.isFinishing());
		assertEquals("20000002600323", service("com.kt.olleh.intent.action.INSTALL").getStringExtra("contents_id"));
	}

	/** The next service the app started with this action, or null. */
	private Intent service(String action) {
		for (Intent i; (i = shadowOf(host.app).getNextStartedService()) != null;) {
			if (action.equals(i.getAction())) {
				return i;
			}
		}
		return null;
	}
}
