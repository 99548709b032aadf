package com.ixterix.sys;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.ixterix.KafManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PropertyTest {

    @Test
    public void accountInfoIsKeptFromAnAppWithoutTheCarriersSystemSignature() throws Exception {
        KafManager.getInstance().Initialize(RuntimeEnvironment.getApplication(), 0);
        Property property = new Property();

        // the contents box provider admits only carrier system-signed callers, which this host has not
        assertFalse(property.setShowAccountInfo("user01", "secret"));
        assertNull(property.getShowAccountInfo());
    }
}
