package com.mirilor.storage_phincom.application;

import static org.junit.Assert.assertEquals;

import android.os.Environment;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MuCloudApplicationTest.DeviceEnvironment.class)
public class MuCloudApplicationTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * otg and unlistable sit at fixed paths outside the temporary folder, so tearDown removes them
     * by hand.
     */
    private final File otg = new File("/mnt/otg-mucloud-test");
    /** A file, not a folder, where doMount lists a folder: its listing is null. */
    private final File unlistable = new File("/mnt/sdcard/usbStorage");

    /** Public directories as on a device: not made on request (Robolectric's shadow makes them). */
    @Implements(Environment.class)
    public static class DeviceEnvironment extends ShadowEnvironment {
        public static File publicRoot;

        @Implementation
        protected static File getExternalStoragePublicDirectory(String type) {
            // Builds the path under publicRoot without creating anything on disk.
            return new File(publicRoot, type);
        }
    }

    @After
    public void tearDown() {
        otg.delete();
        unlistable.delete();
        unlistable.getParentFile().delete();
    }

    @Test
    public void doMountPrefersPublicUsbDirectoryThenMntScanElseKeepsPath() throws Exception {
        DeviceEnvironment.publicRoot = tmp.getRoot();
        MuCloudApplication.setUsbPath("/previous/");
        unlistable.getParentFile().mkdirs();
        unlistable.createNewFile();
        // With only the unlistable file present, doMount finds nothing and keeps /previous/.
        MuCloudApplication.doMount();
        assertEquals("/previous/", MuCloudApplication.getUsbPath());

        otg.mkdir();
        // A folder under /mnt is picked, and its path gets a trailing slash.
        MuCloudApplication.doMount();
        assertEquals(otg.getPath() + "/", MuCloudApplication.getUsbPath());

        File usb = tmp.newFolder("usb");
        // Once the public usb folder exists, it wins over the /mnt folder that is still present.
        MuCloudApplication.doMount();
        assertEquals(usb.getAbsolutePath() + "/", MuCloudApplication.getUsbPath());
    }
}
