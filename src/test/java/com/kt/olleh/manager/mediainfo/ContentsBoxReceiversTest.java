package com.kt.olleh.manager.mediainfo;

import static org.junit.Assert.fail;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.kt.olleh.Phone;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContentsBoxReceiversTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Phone.boot();
    }

    /**
     * Hands the platform's broadcast to the receiver the manifest declares for it. The host keeps
     * only the actions of manifest filters, so its sendBroadcast misses a media intent's file: data.
     */
    private void deliver(Intent intent, Class<?> receiver) {
        for (BroadcastReceiver declared : shadowOf(app).getReceiversForIntent(intent)) {
            if (declared.getClass() == receiver) {
                declared.onReceive(app, intent);
                return;
            }
        }
        fail(receiver + " takes no " + intent.getAction());
    }

    @Test
    public void mountBuildsTheMarketFoldersAndBootReachesItsReceiver() {
        File card = Environment.getExternalStorageDirectory();
        File market = new File(card, "olleh_market");

        deliver(new Intent(Intent.ACTION_MEDIA_UNMOUNTED, Uri.fromFile(card)), ContentsBoxMediaReceiver.class);
        assertFalse(market.exists());

        deliver(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(card)), ContentsBoxMediaReceiver.class);
        for (String dir : new String[] {"thumbnail/music", "thumbnail/video", "thumbnail/ebook", "music", "video", "ebook"}) {
            assertTrue(dir, new File(market, dir).isDirectory());
        }

        // from API 19 the boot pass has no volume ids to compare, so it ends at once
        deliver(new Intent(Intent.ACTION_BOOT_COMPLETED), ContentsBoxStartReceiver.class);
    }
}
