/*
 * Drives the multi-select edit screen opened from the browser. It covers select-all toggling,
 * ticking rows, deleting, handing the checked paths to the move or copy target browser, and a
 * failed delete. It also covers reloading on that browser's result, including after the folder has
 * vanished. Each step that finishes on an app thread is awaited with TestSupport.waitFor.
 */
package com.mirilor.storage_phincom.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.mirilor.storage_phincom.R;
import com.mirilor.storage_phincom.TestSupport;
import com.mirilor.storage_phincom.application.MuCloudApplication;
import com.mirilor.storage_phincom.file_api.FileManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class EditFileListACTTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The checkbox of each shown row, once the rows are drawn again. */
    static List<Boolean> ticks(ListView list) {
        // Idling up to a second lets the list lay out its rows again after a check change; only
        // rows currently attached are read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        List<Boolean> ticks = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            ticks.add(((CheckBox) list.getChildAt(i).findViewById(R.id.cb_select)).isChecked());
        }
        return ticks;
    }

    @Test
    public void editsTheListShownInTheBrowser() throws Exception {
        // Folder w holds a.txt, b.txt and d, with d/e/f.txt nested, so the browser lists 3
        // entries.
        File dir = tmp.newFolder("w").getAbsoluteFile(), b = new File(dir, "b.txt");
        new File(dir, "a.txt").createNewFile();
        b.createNewFile();
        new File(dir, "d/e").mkdirs();
        new File(dir, "d/e/f.txt").createNewFile();
        MuCloudApplication.setCurrentPath(dir + "/");
        MuCloudApplication.setHistories(new ArrayList<>());
        HomeACT home = Robolectric.buildActivity(HomeACT.class).setup().get();
        TestSupport.waitFor(() -> MuCloudApplication.getFileList().size() == 3);
        // Dialog item 1 of this button opens the edit screen for a result, and that intent builds
        // the screen below.
        home.findViewById(R.id.b_uplaod).performClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        Intent intent = shadowOf(home).getNextStartedActivityForResult().intent;
        ActivityController<EditFileListACT> controller = Robolectric.buildActivity(EditFileListACT.class, intent).setup();
        EditFileListACT edit = controller.get();
        ListView list = edit.findViewById(R.id.list_files);
        View selectAll = edit.findViewById(R.id.b_select_all), delete = edit.findViewById(R.id.b_delete);
        assertEquals(3, list.getCount());

        selectAll.performClick();
        assertEquals(3, list.getCheckedItemCount());
        // A second select-all clears every check, and with none checked, delete is disabled.
        selectAll.performClick();
        assertEquals(0, list.getCheckedItemCount());
        assertFalse(delete.isEnabled());
        assertEquals(Arrays.asList(false, false, false), ticks(list));
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 2, 2);
        assertEquals(Arrays.asList(true, false, true), ticks(list));
        // Rows 0 and 2 are a.txt and d. Only b.txt is left afterwards, so d went with its nested
        // content.
        delete.performClick();
        TestSupport.waitFor(() -> list.getCount() == 1);
        assertEquals("[b.txt]", Arrays.toString(dir.list()));

        // b.txt is now row 0.
        list.performItemClick(null, 0, 0);
        edit.findViewById(R.id.b_move).performClick();
        intent = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(TargetBroswerACT.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("is_move", false));
        assertEquals(Collections.singletonList(b.getPath()), MuCloudApplication.getTargetItems());
        // Clearing the shared target list proves the copy button sets it again.
        MuCloudApplication.setTargetItems(null);
        edit.findViewById(R.id.b_copy).performClick();
        assertFalse(shadowOf(edit).getNextStartedActivityForResult().intent.getBooleanExtra("is_move", true));
        assertEquals(Collections.singletonList(b.getPath()), MuCloudApplication.getTargetItems());

        // The file is removed outside the screen, so the delete fails and shows the delete error.
        b.delete();
        delete.performClick();
        assertEquals(edit.getString(R.string.error_file_delete),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        // The target browser covers this screen, and its result reloads the list.
        controller.pause();
        // Pausing doesn't finish the screen, so it is still there to receive the result.
        assertFalse(edit.isFinishing());
        new File(dir, "c.txt").createNewFile();
        shadowOf(edit).receiveResult(intent, Activity.RESULT_OK, new Intent());
        // The reload shows the folder's current contents: b.txt is gone and c.txt is new.
        TestSupport.waitFor(() -> list.getCount() == 1 && "c.txt".equals(((com.mirilor.storage_phincom.model.File) list.getItemAtPosition(0)).getName()));
        // A folder that has gone, as with a drive taken out, fails to reload and frees the screen.
        FileManager.sharedInstance().removeFile(dir.getPath());
        shadowOf(edit).receiveResult(intent, Activity.RESULT_OK, new Intent());
        // The failing reload still dismisses its dialog, leaving complete usable.
        TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        edit.findViewById(R.id.b_complete).performClick();
        assertTrue(edit.isFinishing());
    }
}
