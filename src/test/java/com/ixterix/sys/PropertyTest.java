/*
 * Checks that Property neither stores nor returns show-account credentials when the app lacks the
 * carrier's system signature. KafManager is initialised with this test's fresh application, after
 * Phone.boot has reset the statics, before Property is used.
 */
package com.ixterix.sys;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.ixterix.KafManager;
import com.kt.olleh.Phone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PropertyTest {

    @Before
    public void setUp() throws Exception {
        Phone.boot();
    }

    @Test
    public void accountInfoIsKeptFromAnAppWithoutTheCarriersSystemSignature() throws Exception {
        KafManager.getInstance().Initialize(RuntimeEnvironment.getApplication(), 0);
        Property property = new Property();

        // the contents box provider admits only carrier system-signed callers, which this host has not
        assertFalse(property.setShowAccountInfo("user01", "secret"));
        // The read after the refused write must also come back empty.
        assertNull(property.getShowAccountInfo());
    }
}
