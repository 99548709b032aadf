/*
 * Checks that when the old contents-box service cannot be bound, the migration still records
 * itself as done. The test creates ContentsBoxService, takes the service intent it started, runs
 * MigrationService with that intent, and then polls the migration flag in the app's MediaInfo
 * preferences.
 */
package com.kt.olleh.manager.mediainfo.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;

import com.kt.olleh.Phone;
import com.kt.olleh.manager.mediainfo.ContentsBoxService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MigrationServiceTest {

    @Before
    public void setUp() throws Exception {
        Phone.boot();
    }

    @Test
    public void migrationWithNoOldContentsBoxMarksItselfDone() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // as on a phone without the old contents box app: its service cannot be bound
        shadowOf(app).declareActionUnbindable("com.ixterix.contentsbox.IContentsBoxService");
        // The preferences file name is the package name with a MediaInfo suffix; the test reads
        // the migration flag from it.
        SharedPreferences prefs = app.getSharedPreferences(app.getPackageName() + "_MediaInfo_preferences", 0);

        Robolectric.setupService(ContentsBoxService.class);
        // Creating ContentsBoxService must have started MigrationService, and its intent is reused
        // to build that service.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(MigrationService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(MigrationService.class, started).create().startCommand(0, 1);

        // The flag is set later than startCommand returns, so the test polls at most 100 times 50
        // ms, five seconds, before the final assertion.
        for (int i = 0; i < 100 && !prefs.getBoolean("migration", false); i++) {
            Thread.sleep(50);
        }
        assertTrue(prefs.getBoolean("migration", false));
    }
}
