/*
 * Delivers media intents for the external storage to ContentsBoxMediaReceiver and checks the
 * market folder tree. After an unmount no folder appears; after a mount six folders exist: three
 * thumbnail folders plus music, video and ebook.
 */
package com.kt.olleh.manager.mediainfo;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.kt.olleh.Phone;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContentsBoxReceiversTest {

    @Before
    public void setUp() throws Exception {
        Phone.boot();
    }

    @Test
    public void mountBuildsTheMarketFolders() {
        File card = Environment.getExternalStorageDirectory();
        File market = new File(card, "olleh_market");

        Phone.deliver(new Intent(Intent.ACTION_MEDIA_UNMOUNTED, Uri.fromFile(card)), ContentsBoxMediaReceiver.class);
        // An unmount alone must not create the olleh_market folder.
        assertFalse(market.exists());

        Phone.deliver(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(card)), ContentsBoxMediaReceiver.class);
        for (String dir : new String[] {"thumbnail/music", "thumbnail/video", "thumbnail/ebook", "music", "video", "ebook"}) {
            assertTrue(dir, new File(market, dir).isDirectory());
        }
    }
}
