package com.mirilor.storage_phincom.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Environment;
import android.view.View;

import com.mirilor.storage_phincom.R;
import com.mirilor.storage_phincom.TestSupport;
import com.mirilor.storage_phincom.application.MuCloudApplication;
import com.mirilor.storage_phincom.application.MuCloudApplicationTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowUsbManager;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SplashACTTest {

    @Before
    public void setUp() {
        MuCloudApplication.setMounted(false);
        MuCloudApplication.setUsbPath(null);
    }

    /** A UsbDevice with one interface, as SplashACT reads it. */
    static UsbDevice device(int vendorId, int productId) {
        // The interface, configuration and device are built in that order because each constructor
        // or setter takes the object built before it. The interface gets an empty endpoint array,
        // and the configuration holds that single interface.
        UsbInterface usbInterface = ReflectionHelpers.callConstructor(UsbInterface.class,
                ClassParameter.from(int.class, 0), ClassParameter.from(int.class, 0),
                ClassParameter.from(String.class, "storage"), ClassParameter.from(int.class, 8),
                ClassParameter.from(int.class, 6), ClassParameter.from(int.class, 80));
        ReflectionHelpers.callInstanceMethod(usbInterface, "setEndpoints",
                ClassParameter.from(android.os.Parcelable[].class, new android.os.Parcelable[0]));
        UsbConfiguration configuration = ReflectionHelpers.callConstructor(UsbConfiguration.class,
                ClassParameter.from(int.class, 1), ClassParameter.from(String.class, "config"),
                ClassParameter.from(int.class, 0), ClassParameter.from(int.class, 0));
        ReflectionHelpers.callInstanceMethod(configuration, "setInterfaces",
                ClassParameter.from(android.os.Parcelable[].class, new android.os.Parcelable[] {usbInterface}));
        // The device name becomes part of UsbDevice's string form, which MediaStorageSelectACTTest
        // matches. The serial reader stub returns a fixed serial, and the trailing booleans are
        // all false.
        UsbDevice usbDevice = ReflectionHelpers.callConstructor(UsbDevice.class,
                ClassParameter.from(String.class, "/dev/bus/usb/001/002"),
                ClassParameter.from(int.class, vendorId), ClassParameter.from(int.class, productId),
                ClassParameter.from(int.class, 0), ClassParameter.from(int.class, 0), ClassParameter.from(int.class, 0),
                ClassParameter.from(String.class, "maker"), ClassParameter.from(String.class, "disk"),
                ClassParameter.from(String.class, "1.0"),
                ClassParameter.from(UsbConfiguration[].class, new UsbConfiguration[] {configuration}),
                ClassParameter.from(IUsbSerialReader.class, new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "1";
                    }
                }),
                ClassParameter.from(boolean.class, false), ClassParameter.from(boolean.class, false),
                ClassParameter.from(boolean.class, false), ClassParameter.from(boolean.class, false),
                ClassParameter.from(boolean.class, false));
        return usbDevice;
    }

    private static void attach(UsbDevice usbDevice) {
        // Passing true to addOrUpdateUsbDevice both lists the device and grants permission to it.
        UsbManager manager = (UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE);
        shadowOf(manager).addOrUpdateUsbDevice(usbDevice, true);
    }

    @Test
    public void withoutUsbDeviceOpensStoragePickerAfterOneSecond() {
        // The storage state is set to mounted before the splash runs, and the img folder under
        // /sdcard is checked afterwards.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Context app = RuntimeEnvironment.getApplication();
        // Launching through the package's launch intent also checks that SplashACT is the launcher
        // activity.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashACT.class.getName(), launch.getComponent().getClassName());
        SplashACT splash = Robolectric.buildActivity(SplashACT.class, launch).setup().get();
        String img = "/sdcard/" + splash.getPackageName() + "/img";

        // Nothing starts at once. Advancing the main looper by exactly 1000 ms releases the
        // delayed start.
        assertNull(shadowOf(splash).getNextStartedActivity());
        ShadowLooper.idleMainLooper(1000, java.util.concurrent.TimeUnit.MILLISECONDS);

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(StorageSearchACT.class.getName(), next.getComponent().getClassName());
        assertTrue(new File(img).isDirectory());
    }

    @Test
    public void supportedDeviceIsMountedAndShownOnTheStoragePicker() {
        // The public usb directory is created so that mounting finds it. The expected USB path is
        // its absolute path with a trailing slash.
        File usb = Environment.getExternalStoragePublicDirectory("usb");
        usb.mkdirs();
        attach(device(0x1f75, 0x621));

        SplashACT splash = Robolectric.setupActivity(SplashACT.class);
        // The USB path is polled until it is set rather than checked right after setup.
        TestSupport.waitFor(() -> MuCloudApplication.getUsbPath() != null);

        assertEquals(usb.getAbsolutePath() + "/", MuCloudApplication.getUsbPath());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(StorageSearchACT.class.getName(), next.getComponent().getClassName());
        // A picker built from the splash's intent shows the USB button because the path is now
        // set.
        StorageSearchACT picker = Robolectric.buildActivity(StorageSearchACT.class, next).setup().get();
        assertEquals(View.VISIBLE, picker.findViewById(R.id.b_usb).getVisibility());
    }

    /** As on a device, opening a device that the user has not allowed throws. */
    @Implements(UsbManager.class)
    public static class DeviceUsbManager extends ShadowUsbManager {
        /**
         * hasPermission reads the grant given through addOrUpdateUsbDevice, so the second argument
         * passed there decides whether this throws.
         */
        @Implementation
        protected UsbDeviceConnection openDevice(UsbDevice device) {
            if (!hasPermission(device)) {
                throw new SecurityException("User has not given permission to device " + device);
            }
            return super.openDevice(device);
        }
    }

    @Test
    @Config(shadows = {MuCloudApplicationTest.DeviceEnvironment.class, DeviceUsbManager.class})
    public void supportedDeviceNotAllowedOrNotMountedStillOpensStoragePicker() {
        // DeviceEnvironment does not create public directories, and this cache folder has no usb
        // subfolder, so the public usb folder is absent.
        MuCloudApplicationTest.DeviceEnvironment.publicRoot = RuntimeEnvironment.getApplication().getCacheDir();
        UsbDevice usbDevice = device(0x1f75, 0x621);
        ShadowUsbManager usb = shadowOf((UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE));
        usb.addOrUpdateUsbDevice(usbDevice, false);
        // Run 0 has no permission, so opening the device throws. Run 1 grants permission but has
        // no public usb folder. Both runs must still reach StorageSearchACT with a null USB path.
        for (int run = 0; run < 2; run++) {
            SplashACT splash = Robolectric.setupActivity(SplashACT.class);
            TestSupport.waitFor(() -> {
                // The looper is advanced 100 ms per poll so that a delayed start can run. peek
                // leaves the intent in place for the get below.
                ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
                return shadowOf(splash).peekNextStartedActivity() != null;
            });
            Intent next = shadowOf(splash).getNextStartedActivity();
            assertEquals(StorageSearchACT.class.getName(), next.getComponent().getClassName());
            assertNull(MuCloudApplication.getUsbPath());
            usb.addOrUpdateUsbDevice(usbDevice, true);
        }
    }

    @Test
    public void unsupportedDeviceShowsToast() {
        // Only the vendor id differs from the supported device, and that difference alone is
        // enough for the device to be rejected here.
        attach(device(0x1234, 0x621));

        Robolectric.setupActivity(SplashACT.class);

        // The latest toast must carry the not-supported message.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.message_not_support_device),
                ShadowToast.getTextOfLatestToast());
    }
}
