package com.mirilor.storage_phincom.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.hardware.usb.UsbManager;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirilor.storage_phincom.R;
import com.mirilor.storage_phincom.application.MuCloudApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MediaStorageSelectACTTest {

    /**
     * Sets the USB path first because the screen reads it during setup; null means there is no USB
     * storage.
     */
    private static MediaStorageSelectACT start(String usbPath) {
        MuCloudApplication.setUsbPath(usbPath);
        return Robolectric.setupActivity(MediaStorageSelectACT.class);
    }

    private static void assertOpensTypeChooserAt(MediaStorageSelectACT a, int button, String path) {
        a.findViewById(button).performClick();
        assertEquals(MediaSelectACT.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals(path, MuCloudApplication.getMediaSearchPath());
    }

    @Test
    public void offersSdCardAndUsbAndConfirmsExit() {
        MediaStorageSelectACT a = start(null);
        // The tabs are the first child of tabbar_layer. The third tab (index 2) is expected to be
        // selected on this screen.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) a.findViewById(R.id.tabbar_layer)).getChildAt(0);
        assertTrue(tabs.getChildAt(2).isSelected());
        assertEquals(View.GONE, a.findViewById(R.id.b_usb).getVisibility());

        a.onBackPressed();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getString(R.string.message_exit), shadowOf(exit).getMessage());
        // The main looper is idled before isFinishing is checked, so that work posted by the click
        // has run.
        exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(a.isFinishing());
        // The same instance is reused after finishing to check that the sd card button sets the
        // search path to Environment's external storage directory.
        assertOpensTypeChooserAt(a, R.id.b_sdcard, Environment.getExternalStorageDirectory().getPath());

        // A non-null path, kept with its trailing slash, makes the USB button visible and is
        // passed through unchanged as the search path.
        a = start("/mnt/usb_storage/");
        assertEquals(View.VISIBLE, a.findViewById(R.id.b_usb).getVisibility());
        assertOpensTypeChooserAt(a, R.id.b_usb, "/mnt/usb_storage/");
    }

    @Test
    public void deniedUsbPermissionIsShown() {
        MediaStorageSelectACT a = start(null);
        // The action string must match the one the activity listens for. Setting granted to false,
        // with a device built by SplashACTTest.device, drives the denied branch.
        a.sendBroadcast(new Intent("com.mirilor.mucloud.USB_PERMISSION")
                .putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)
                .putExtra(UsbManager.EXTRA_DEVICE, SplashACTTest.device(0x1f75, 0x621)));
        ShadowLooper.idleMainLooper();

        String info = ((TextView) a.findViewById(R.id.txtInfo)).getText().toString();
        // Only the prefix is compared. The device name comes from the device helper and appears at
        // the start of UsbDevice's string form.
        assertTrue(info, info.startsWith("permission denied for device UsbDevice[mName=/dev/bus/usb/001/002"));
    }
}
