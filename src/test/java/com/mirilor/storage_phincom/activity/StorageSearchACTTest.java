package com.mirilor.storage_phincom.activity;

import static com.mirilor.storage_phincom.activity.HomeACTTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.mirilor.storage_phincom.R;
import com.mirilor.storage_phincom.application.MuCloudApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StorageSearchACTTest {

    /**
     * The USB path must be set before setup because the picker decides the USB button's visibility
     * then.
     */
    private static StorageSearchACT picker(String usbPath) {
        MuCloudApplication.setUsbPath(usbPath);
        return Robolectric.setupActivity(StorageSearchACT.class);
    }

    private static CharSequence alert() {
        // Reads the message of the newest dialog, which must be an AlertDialog.
        return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage();
    }

    /** Types the keyword and taps search; returns the started intent. */
    public static Intent search(String keyword) {
        StorageSearchACT picker = picker(null);
        ((EditText) picker.findViewById(R.id.et_search)).setText(keyword);
        picker.findViewById(R.id.b_search).performClick();
        // next returns null when the click started nothing, as happens with an empty keyword.
        return next(picker);
    }

    @Test
    public void opensStoragesAndSearch() {
        // The sd card path is set explicitly, so clicking b_sdcard must copy exactly this value
        // into the current path.
        MuCloudApplication.setSdcardPath("/sd/");
        StorageSearchACT picker = picker(null);
        ViewGroup tabs = (ViewGroup) ((ViewGroup) picker.findViewById(R.id.tabbar_layer)).getChildAt(0);
        for (int i = 0; i < 4; i++) {
            // Only the first of the four tabs is selected.
            assertEquals(i == 0, tabs.getChildAt(i).isSelected());
        }
        ViewGroup bar = picker.findViewById(R.id.folder_list);
        // On this root screen the path bar holds a single Home crumb.
        assertEquals(1, bar.getChildCount());
        assertEquals("Home", ((Button) bar.getChildAt(0)).getText().toString());
        assertEquals(View.GONE, picker.findViewById(R.id.b_usb).getVisibility());
        picker.findViewById(R.id.b_sdcard).performClick();
        assertEquals(HomeACT.class.getName(), next(picker).getComponent().getClassName());
        assertEquals("/sd/", MuCloudApplication.getCurrentPath());

        // With a USB path set, the USB button is usable and passes that path on as the current
        // path.
        picker = picker("/usb/");
        picker.findViewById(R.id.b_usb).performClick();
        assertEquals(HomeACT.class.getName(), next(picker).getComponent().getClassName());
        assertEquals("/usb/", MuCloudApplication.getCurrentPath());

        Intent search = search("word");
        assertEquals(SearchACT.class.getName(), search.getComponent().getClassName());
        assertEquals("word", search.getStringExtra("keyword"));
    }

    @Test
    public void emptyKeywordAlertsAndBackAsksToExit() {
        StorageSearchACT picker = picker(null);
        picker.findViewById(R.id.b_search).performClick();
        assertEquals(picker.getString(R.string.message_input_keyword), alert());
        // No activity starts when the keyword is empty.
        assertNull(next(picker));
        picker.onBackPressed();
        assertEquals(picker.getString(R.string.message_exit), alert());
        // Back on its own only shows the dialog. The activity finishes after the positive button
        // is pressed and the main looper is idled.
        assertFalse(picker.isFinishing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(picker.isFinishing());
    }
}
