/*
 * Tests CommonUI.makePathNavigation, which builds one button per path element with the cumulative
 * path as its tag. bar checks each button's "text=tag" pair and that the last button is disabled.
 * tap clicks a button and returns the class of the activity Robolectric records as started next.
 * The tests cover plain paths, "/search:/" and "/media:/" paths.
 */
package com.mirilor.storage_phincom.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.Button;

import com.mirilor.storage_phincom.R;
import com.mirilor.storage_phincom.activity.HomeACT;
import com.mirilor.storage_phincom.activity.MediaSelectACT;
import com.mirilor.storage_phincom.activity.MediaStorageSelectACT;
import com.mirilor.storage_phincom.activity.StorageSearchACT;
import com.mirilor.storage_phincom.application.MuCloudApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommonUITest {

    /** Makes the bar for url and checks each button's "title=tag"; the last one is disabled. */
    private static List<Button> bar(Activity a, String url, String... buttons) {
        List<Button> views = CommonUI.makePathNavigation(a, url, 0)._views;
        assertEquals(buttons.length, views.size());
        for (int i = 0; i < buttons.length; i++) {
            assertEquals(buttons[i], views.get(i).getText() + "=" + views.get(i).getTag());
        }
        // The last button is disabled, presumably because it stands for the current location.
        assertFalse(views.get(buttons.length - 1).isEnabled());
        return views;
    }

    private static String tap(Activity a, Button b) {
        b.performClick();
        // getNextStartedActivity takes the intent off Robolectric's record, so each call sees only
        // the latest click.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void plainAndSearchPathsGiveOneButtonPerElement() {
        Activity a = Robolectric.setupActivity(Activity.class);
        a.setContentView(R.layout.bar_path);
        // "/a/b" gives Home, then "a" and "b", with tags "/", "/a/" and "/a/b/", each ending in a
        // slash.
        List<Button> b = bar(a, "/a/b", "Home=/", "a=/a/", "b=/a/b/");
        assertEquals(HomeACT.class.getName(), tap(a, b.get(1)));
        // Tapping a middle button opens HomeACT and stores its tag as the current path.
        assertEquals("/a/", MuCloudApplication.getCurrentPath());
        // On a plain path the Home button opens StorageSearchACT.
        assertEquals(StorageSearchACT.class.getName(), tap(a, b.get(0)));
        bar(a, "/search:/", "Home=/", "Search=/search:/");
    }

    @Test
    public void mediaPathsNameTheStorageAndType() {
        MuCloudApplication.setUsbPath("/usb/");
        MuCloudApplication.setMediaSearchPath("/usb/");
        MediaSelectACT m = Robolectric.setupActivity(MediaSelectACT.class);
        // With the media search path equal to the USB path the storage button is named "USB
        // Storage", and "photo" is shown as "Photos".
        List<Button> b = bar(m, "/media:/photo", "Media=/", "USB Storage=/media:/", "Photos=/media:/photo/");
        // Tapping the storage button opens MediaSelectACT, and tapping the Media button opens
        // MediaStorageSelectACT.
        assertEquals(MediaSelectACT.class.getName(), tap(m, b.get(1)));
        assertEquals(MediaStorageSelectACT.class.getName(), tap(m, b.get(0)));
        MuCloudApplication.setMediaSearchPath("/sd/");
        // With search path "/sd/" and USB path "/usb/", the storage is named "Built-in Storage".
        bar(m, "/media:/music", "Media=/", "Built-in Storage=/media:/", "Music=/media:/music/");
    }
}
