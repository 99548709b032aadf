package com.kt.drm;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.kt.olleh.istore.R;

@RunWith(RobolectricTestRunner.class)
public class DRMErrorTest {

    @Test
    public void codesMapBackToTheirErrorAndGroup() {
        DRMError expired = DRMError.getDRMError(0xf0000818);
        assertEquals(0xf0000818, expired.toInt());
        assertEquals(DRMError.DRM_SUCCESS, DRMError.getDRMError(0));
        assertEquals(DRMError.ERR_UNKNOWN, DRMError.getDRMError(12345));
        assertEquals(DRMErrorGroup.ECD_Unknown, DRMErrorGroup.getErrorGroup(99));
        // the app's resources reach the host through the aapt pipeline
        assertEquals("스토어", RuntimeEnvironment.getApplication().getString(R.string.app_name));
    }
}
