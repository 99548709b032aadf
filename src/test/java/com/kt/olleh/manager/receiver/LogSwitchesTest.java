/*
 * Tests three broadcast receivers that switch log levels: the manager's own, which sets Logger's
 * level from the "level" extra, and two store-front ones that also set the front's Config.DEBUG
 * from "isLogOpen". Each intent is handed straight to its receiver with Phone.deliver, and later
 * deliveries override earlier ones, so the order of the three steps matters.
 */
package com.kt.olleh.manager.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.util.Log;

import com.kt.olleh.Phone;
import com.kt.olleh.manager.util.Logger;
import com.kt.olleh.storefront.config.Config;
import com.kt.olleh.storefront.receiver.FrontGCMLogLevelChangeReceiver;
import com.kt.olleh.storefront.receiver.FrontLogLevelChangeReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LogSwitchesTest {

    @Before
    public void setUp() throws Exception {
        Phone.boot();
    }

    @After
    public void tearDown() {
        // A static flag, reset after each test so a value left by one test does not carry into the
        // next in the same JVM.
        com.kt.olleh.manager.mediainfo.Log.debuggable = false;
    }

    @Test
    public void eachSwitchSetsTheLevelItsActionCarries() {
        // At DEBUG, debug is on and verbose off, so of the two calls below only the d call reaches
        // the log for this class's tag.
        Phone.deliver(new Intent("com.kt.olleh.intent.action.LOG_LEVEL_CHANGE").putExtra("level", Log.DEBUG), LogLevelChangeReceiver.class);
        assertTrue(Logger.isDebugEnabled());
        assertFalse(Logger.isVerboseEnabled());
        Logger.d(getClass(), "written");
        Logger.v(getClass(), "left out");
        assertEquals(1, ShadowLog.getLogsForTag("LogSwitchesTest").size());

        // ERROR with isLogOpen true turns Config.DEBUG on and enables errors while warnings stay
        // off.
        Phone.deliver(new Intent("com.kt.olleh.intent.action.FRONT_LOG_LEVEL_CHANGE").putExtra("level", Log.ERROR).putExtra("isLogOpen", true),
                FrontLogLevelChangeReceiver.class);
        assertTrue(Config.DEBUG);
        assertTrue(Logger.isErrorEnabled());
        assertFalse(Logger.isWarnEnabled());

        // level 0 and no isLogOpen: everything off again
        Phone.deliver(new Intent("com.kt.olleh.intent.action.FRONT_GCM_LOG_LEVEL_CHANGE"), FrontGCMLogLevelChangeReceiver.class);
        assertFalse(Config.DEBUG);
        assertFalse(Logger.isErrorEnabled());
    }
}
