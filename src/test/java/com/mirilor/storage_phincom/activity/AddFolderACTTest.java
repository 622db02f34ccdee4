/*
 * Covers the new-folder screen, both opened from the browser menu and on its own. A new name
 * creates the folder under the current path and closes the screen. A taken name raises an alert
 * and keeps the screen, and an empty name closes without creating anything.
 */
package com.mirilor.storage_phincom.activity;

import static com.mirilor.storage_phincom.activity.HomeACTTest.loaded;
import static com.mirilor.storage_phincom.activity.HomeACTTest.row;
import static com.mirilor.storage_phincom.activity.HomeACTTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import com.mirilor.storage_phincom.R;
import com.mirilor.storage_phincom.application.MuCloudApplication;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AddFolderACTTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static void submit(AddFolderACT add, String name) {
        ((EditText) add.findViewById(R.id.et_name)).setText(name);
        add.findViewById(R.id.b_complete).performClick();
    }

    @Test
    public void namedFolderIsMadeAndBrowserReloads() {
        File root = tmp.getRoot();
        HomeACT home = HomeACTTest.browse(root);
        // Menu item 2 of the browser opens this screen.
        HomeACTTest.menu(home, 2);
        Intent intent = HomeACTTest.next(home);
        AddFolderACT add = Robolectric.buildActivity(AddFolderACT.class, intent).setup().get();
        assertEquals(add.getString(R.string.add_folder), text(add.getWindow().getDecorView(), R.id.nav_title));
        submit(add, "new");
        assertTrue(new File(root, "new").isDirectory());
        assertTrue(add.isFinishing());
        // The browser reloads even on RESULT_CANCELED, so the new folder appears as its first row.
        shadowOf(home).receiveResult(intent, Activity.RESULT_CANCELED, null);
        loaded(home);
        assertEquals("new", text(row(home, 0), R.id.name));
        // History still holds the single browsed root: creating a folder doesn't enter it.
        assertEquals(1, MuCloudApplication.getHistories().size());
    }

    @Test
    public void existingNameAlertsAndEmptyNameCloses() throws Exception {
        tmp.newFolder("old");
        // Set directly, with a trailing separator, instead of going through the browser.
        MuCloudApplication.setCurrentPath(tmp.getRoot() + "/");
        AddFolderACT add = Robolectric.setupActivity(AddFolderACT.class);
        submit(add, "old");
        assertEquals(add.getString(R.string.add_folder_already_exists),
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
        assertFalse(add.isFinishing());
        submit(add, "");
        assertTrue(add.isFinishing());
        // Only "old" remains, so neither submit created anything.
        assertEquals(1, tmp.getRoot().list().length);
    }
}
