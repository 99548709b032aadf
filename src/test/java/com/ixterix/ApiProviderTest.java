/*
 * Tests the app's API content provider through the application's content resolver, each query a
 * URI naming a method and its parameters. api builds and runs the query. answer reads the first
 * row, requires its ResultCode column to be "0", and returns the asked column. setUp calls
 * Phone.boot so each test starts with reset statics, no cached device info and freshly created
 * manifest providers.
 */
package com.ixterix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.kt.olleh.Phone;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApiProviderTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Phone.boot();
    }

    /**
     * Parameters follow the method name with "&", as in "getMSISDN&encMode=0", because the method
     * name opens the query string.
     */
    private Cursor api(String query) {
        return app.getContentResolver().query(Uri.parse(ApiProvider.CONTENT_URI + "/API?method=" + query),
                null, null, null, null);
    }

    private String answer(String query, String column) {
        Cursor c = api(query);
        c.moveToFirst();
        assertEquals("0", c.getString(c.getColumnIndex("ResultCode")));
        String value = c.getString(c.getColumnIndex(column));
        c.close();
        return value;
    }

    @Test
    public void answersDeviceInfoFromTheShippedAssetAndTheLineNumber() {
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
        // The line number carries the country code. The assertions below expect MSISDN
        // "821012345678", the plus dropped, and MDN "01012345678", the leading 82 replaced by 0.
        shadowOf(tm).setLine1Number("+821012345678");

        // no device file on this host: the asset's default entry, filled with this device, is copied
        assertEquals(Build.MANUFACTURER, answer("getManufacturer", "Manufacturer"));
        // The file appearing in the app's data directory under kafcache shows that the first query
        // copied the asset's entry there.
        assertTrue(new File(app.getApplicationInfo().dataDir, "kafcache/device_info.xml").exists());
        assertEquals(Build.MODEL, answer("getModelName", "ModelName"));
        assertEquals("821012345678", answer("getMSISDN&encMode=0", "MSISDN"));
        assertEquals("01012345678", answer("getMDN&encMode=0", "MDN"));
    }

    @Test
    public void answersVerifyAppAndRefusesForeignPackagesUnsignedCallersAndUnknownMethods() {
        // this app's own package has no carrier signature, but the store stands on the preload list
        assertEquals("0", answer("verifyApp&copyRight=1&packageName=" + app.getPackageName(), "AuthResult"));
        // a package that is not the caller's own
        assertNull(api("verifyApp&copyRight=1&packageName=com.example.other"));
        // A refused call and an unknown method look the same to the caller: the query returns no
        // cursor at all.
        assertNull(api("getShowAccountInfo&packageName=" + app.getPackageName()));
        assertNull(api("getUnknown"));
    }
}
