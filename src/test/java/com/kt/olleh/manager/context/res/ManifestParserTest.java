package com.kt.olleh.manager.context.res;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ManifestParserTest {

    @Test
    public void readsTheDownloadedPackagesNameAndVersions() {
        // an APK that aapt built here, as the download engine leaves it
        ManifestParser parser = new ManifestParser(new File("stubs/data/store/starpuzzle.apk"));
        assertEquals(ManifestParser.SUCCESS, parser.getParseError());
        assertEquals("com.example.starpuzzle", parser.getPackageName());
        assertEquals(3, parser.getVersionCode());
        assertEquals("1.0.2", parser.getVersionName());

        // a file that is not a package
        parser = new ManifestParser(new File("stubs/data/store/wind.mp3"));
        assertEquals(ManifestParser.FAIL, parser.getParseError());
        assertEquals("", parser.getPackageName());
    }
}
