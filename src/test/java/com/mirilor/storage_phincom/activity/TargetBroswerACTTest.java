package com.mirilor.storage_phincom.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.mirilor.storage_phincom.R;
import com.mirilor.storage_phincom.TestSupport;
import com.mirilor.storage_phincom.application.MuCloudApplication;
import com.mirilor.storage_phincom.file_api.FileManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TargetBroswerACTTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File usb, x, a, sub, b;

    @Before
    public void setUp() throws Exception {
        // The root serves as both the USB path and the current path, each with a trailing slash,
        // so the browser's root list shows it next to /mnt/sdcard/.
        usb = tmp.getRoot().getAbsoluteFile();
        x = tmp.newFile("x.txt");
        a = tmp.newFolder("a");
        sub = tmp.newFolder("a", "sub");
        b = tmp.newFolder("b");
        new File(sub, "y.txt").createNewFile();
        MuCloudApplication.setUsbPath(usb + "/");
        MuCloudApplication.setCurrentPath(usb + "/");
    }

    private static TargetBroswerACT open(boolean move, String path, File... items) {
        List<String> paths = new ArrayList<>();
        for (File f : items) {
            paths.add(f.getPath());
        }
        // Target items travel through the shared application state, not the intent, so they must
        // be set before the activity is built.
        MuCloudApplication.setTargetItems(paths);
        // A null current_path opens the browser at its storage list.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TargetBroswerACT.class)
                .putExtra("is_move", move).putExtra("current_path", path);
        return Robolectric.buildActivity(TargetBroswerACT.class, intent).setup().get();
    }

    private static TargetBroswerACT submit(boolean move, String path, File... items) {
        TargetBroswerACT act = open(move, path, items);
        act.findViewById(R.id.b_submit).performClick();
        return act;
    }

    private static List<String> shown(ListView list) {
        List<String> paths = new ArrayList<>();
        // Returns each row's model File path, so folders appear as full paths such as a.getPath().
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            paths.add(((com.mirilor.storage_phincom.model.File) list.getAdapter().getItem(i)).getPath());
        }
        return paths;
    }

    private static void finishCopy(Activity act) {
        // Advances the main looper one second to release delayed work, then waits for the activity
        // to finish, which it must do with RESULT_OK.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        TestSupport.waitFor(act::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
    }

    private static boolean refused(Activity act) {
        // A refusal is detected from the latest alert's message. The assertion ties the two
        // outcomes together: a refusal leaves the progress panel hidden, while an accepted request
        // shows it.
        boolean alert = act.getString(R.string.message_cannot_move_same_folder)
                .equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertEquals(alert, act.findViewById(R.id.rl_progress).getVisibility() == View.GONE);
        return alert;
    }

    @Test
    public void picksAFolderAndCopiesIntoIt() {
        TargetBroswerACT act = open(false, null, x);
        ListView list = act.findViewById(R.id.list_files);
        // The root level lists the sd card and then the USB root.
        assertEquals(Arrays.asList("/mnt/sdcard/", usb + "/"), shown(list));
        // Position 1 opens the USB root. Only folders a and b are shown, so x.txt is left out of
        // the target list.
        list.performItemClick(null, 1, 1);
        TestSupport.waitFor(() -> shown(list).equals(Arrays.asList(a.getPath(), b.getPath())));
        list.performItemClick(null, 0, 0);
        TestSupport.waitFor(() -> shown(list).equals(Arrays.asList(sub.getPath())));
        // Back steps up one level at a time: from a to the USB root, then to the storage list.
        act.findViewById(R.id.b_back).performClick();
        TestSupport.waitFor(() -> shown(list).size() == 2);
        act.findViewById(R.id.b_back).performClick();
        assertEquals(Arrays.asList("/mnt/sdcard/", usb + "/"), shown(list));
        list.performItemClick(null, 1, 1);
        TestSupport.waitFor(() -> shown(list).equals(Arrays.asList(a.getPath(), b.getPath())));
        list.performItemClick(null, 1, 1);
        // b is empty, so the list is empty, and submitting copies into b.
        TestSupport.waitFor(() -> shown(list).isEmpty());
        act.findViewById(R.id.b_submit).performClick();
        assertEquals(View.VISIBLE, act.findViewById(R.id.rl_progress).getVisibility());
        finishCopy(act);
        // A copy leaves the source in place.
        assertTrue(new File(b, "x.txt").exists() && x.exists());

        act = open(false, null, x);
        // At the storage list, back finishes the activity, and the back button is hidden there.
        act.onBackPressed();
        assertTrue(act.isFinishing());
        assertEquals(View.GONE, act.findViewById(R.id.b_back).getVisibility());

        act = open(false, a.getPath(), x);
        ListView inA = act.findViewById(R.id.list_files);
        TestSupport.waitFor(() -> shown(inA).size() == 1);
        // Deleting sub after it is listed makes the tap open a folder that no longer exists. The
        // test only waits for the latest dialog to close before closing the screen.
        new File(sub, "y.txt").delete();
        sub.delete();
        inA.performItemClick(null, 0, 0);
        TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // Closing without submitting gives RESULT_CANCELED.
        act.findViewById(R.id.b_close).performClick();
        assertTrue(act.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(act).getResultCode());

        act = submit(false, a.getPath(), x);
        // Cancelling during the copy finishes the screen, unhooks it as FileManager's delegate,
        // and leaves no x.txt in a.
        act.findViewById(R.id.ib_cancel).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(act.isFinishing());
        assertNotSame(act, FileManager.sharedInstance().getDelegate());
        assertFalse(new File(a, "x.txt").exists());
    }

    @Test
    public void refusesToMoveIntoTheItemsOwnFolderOrAMovedFolder() throws Exception {
        // Refused cases: moving x or a into the root that holds them, moving a into itself, and
        // moving a into its own subfolder sub.
        assertTrue(refused(submit(true, usb + "/", x)));
        assertTrue(refused(submit(true, usb + "/", a)));
        assertTrue(refused(submit(true, a.getPath(), a)));
        assertTrue(refused(submit(true, sub.getPath(), a)));
        // The same target is accepted for a copy, which is then cancelled.
        TargetBroswerACT copy = submit(false, usb + "/", x);
        assertFalse(refused(copy));
        copy.findViewById(R.id.ib_cancel).performClick();

        // The name ab begins with a, but ab is a sibling folder, so moving x and a into it must be
        // accepted.
        File ab = tmp.newFolder("ab");
        TargetBroswerACT move = submit(true, ab.getPath(), x, a);
        assertFalse(refused(move));
        finishCopy(move);
        assertTrue(new File(ab, "x.txt").exists() && new File(ab, "a/sub/y.txt").exists());
        // A move removes the sources, including all of a's tree.
        assertFalse(x.exists() || a.exists());

        // A folder named y.txt already in b makes the copy of the file y.txt fail. The failure
        // still finishes the screen, hides the progress panel and returns RESULT_CANCELED.
        new File(b, "y.txt").mkdir();
        TargetBroswerACT failed = submit(false, b.getPath(), new File(ab, "a/sub/y.txt"));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        TestSupport.waitFor(failed::isFinishing);
        assertEquals(View.GONE, failed.findViewById(R.id.rl_progress).getVisibility());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(failed).getResultCode());
    }
}
