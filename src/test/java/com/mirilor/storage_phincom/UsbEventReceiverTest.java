/*
 * Checks the media receiver declared in the manifest. A mount sets the application's mounted flag.
 * An unmount clears the USB path and media history and resets both current paths; only when a
 * screen is in front does it also finish that screen and start the splash screen. Application
 * state is static, so each test sets what it reads.
 */
package com.mirilor.storage_phincom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import com.mirilor.storage_phincom.activity.SplashACT;
import com.mirilor.storage_phincom.activity.StorageSearchACT;
import com.mirilor.storage_phincom.application.MuCloudApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UsbEventReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Delivers the broadcast to the receiver the manifest registers for it. */
    private void send(String action) throws Exception {
        Intent intent = new Intent(action, Uri.parse("file:///mnt/usb"));
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(intent, 0);
        // Exactly one receiver must match, so a missing or duplicate manifest entry fails here.
        assertEquals(1, receivers.size());
        ((BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).newInstance()).onReceive(app, intent);
        // Runs work the receiver posted to the main looper before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void mountSetsFlagAndUnmountOnScreenRestartsSplash() throws Exception {
        MuCloudApplication.setMounted(false);
        send(Intent.ACTION_MEDIA_MOUNTED);
        assertTrue(MuCloudApplication.isMounted());

        // setupActivity takes the screen through onResume, so it counts as showing when the
        // unmount arrives.
        StorageSearchACT screen = Robolectric.setupActivity(StorageSearchACT.class);
        MuCloudApplication.setUsbPath("/mnt/usb/");
        MuCloudApplication.setMediaHistories(new ArrayList<>(Arrays.asList("/media:/photo/")));
        MuCloudApplication.setCurrentMediaPath("/media:/photo/");
        send(Intent.ACTION_MEDIA_UNMOUNTED);

        assertFalse(MuCloudApplication.isMounted());
        assertNull(MuCloudApplication.getUsbPath());
        assertTrue(MuCloudApplication.getMediaHistories().isEmpty());
        // The media path falls back to its root, so "/media:/photo/" becomes "/media:/", and the
        // file path becomes "/".
        assertEquals("/media:/", MuCloudApplication.getCurrentMediaPath());
        assertEquals("/", MuCloudApplication.getCurrentPath());
        assertTrue(screen.isFinishing());
        assertEquals(SplashACT.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unmountWithoutScreenOnlyResets() throws Exception {
        // Pausing reports that no screen is in front, so the unmount must start nothing.
        MuCloudApplication.activityPaused();
        MuCloudApplication.setUsbPath("/mnt/usb/");
        send(Intent.ACTION_MEDIA_UNMOUNTED);
        assertNull(MuCloudApplication.getUsbPath());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
