/*
 * Checks that confirming the manage-space dialog empties the app's data folder but keeps its
 * databases folder, so a contents row written beforehand survives. The test fills the files
 * folder, the cache, the shared preferences and a loose file, then opens the activity and presses
 * the dialog's positive button. It waits for the deletion on its other thread, then drains the
 * main looper before it reads the folder listing and the database.
 */
package com.kt.olleh.manager.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;

import com.kt.olleh.Phone;
import com.kt.olleh.manager.controller.ContentsController;
import com.kt.olleh.manager.domain.ContentsInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ManageSpaceActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Phone.boot();
    }

    @Test
    public void clearsTheAppsDataButItsDatabases() throws Exception {
        ContentsInfo game = new ContentsInfo();
        game.mContentsId = "51200000000001";
        game.mPackageName = "com.example.starpuzzle";
        // A stored contents row, read again at the end to prove the databases folder was kept.
        assertTrue(new ContentsController(app).setContentsInfo(game, 0, null, null));
        new FileOutputStream(new File(app.getFilesDir(), "starpuzzle.apk")).close();
        new FileOutputStream(new File(app.getCacheDir(), "icon.png")).close();
        assertTrue(app.getSharedPreferences("setting", 0).edit().putBoolean("UPDATE_NOTI_STATE", false).commit());
        // The parent of the files folder is the app's data folder, whose listing the final
        // assertion compares.
        File data = app.getFilesDir().getParentFile();
        // and a plain file beside the folders
        new FileOutputStream(new File(data, "stray.txt")).close();

        // the platform's storage settings open the manifest's manage-space activity
        assertEquals(ManageSpaceActivity.class.getName(), app.getApplicationInfo().manageSpaceActivityName);
        Robolectric.buildActivity(ManageSpaceActivity.class).setup();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The latest dialog is the one the activity showed during setup; its positive button
        // starts the deletion.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // the deletion runs on its own thread
        for (int i = 0; i < 100 && data.list().length > 1; i++) {
            // Polls at most 100 times 20 ms, two seconds in all, and stops early once a single
            // entry is left.
            Thread.sleep(20);
        }
        // Runs whatever the deletion posted back to the main thread before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly one entry must remain, the databases folder.
        assertEquals("[databases]", Arrays.toString(data.list()));
        assertEquals("51200000000001", new ContentsController(app).getContentsInfo(null, null, "com.example.starpuzzle").mContentsId);
    }
}
