/*
 * Drives the media browsing flow under Robolectric. Files are created in a temporary folder that
 * is set as the media search path, the photo button on MediaSelectACT produces the intent that
 * launches MediaACT, and the list adapter is polled until its File names match. The test depends
 * on MuCloudApplication's static paths, so setUsbPath(null) and setMediaSearchPath must run before
 * the chooser is set up.
 */
package com.mirilor.storage_phincom.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.ListView;

import com.mirilor.storage_phincom.R;
import com.mirilor.storage_phincom.TestSupport;
import com.mirilor.storage_phincom.application.MuCloudApplication;
import com.mirilor.storage_phincom.model.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MediaACTTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Collects the model File names in adapter order. A missing adapter yields an empty list, so a
     * poll made before the list loads fails its comparison instead of throwing.
     */
    static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            names.add(((File) list.getAdapter().getItem(i)).getName());
        }
        return names;
    }

    /**
     * The comparison is retried through TestSupport.waitFor rather than asserted once. It needs
     * the exact order, so it also checks sorting.
     */
    private static void waitForNames(MediaACT a, String... expected) {
        TestSupport.waitFor(() -> names(a.findViewById(R.id.list_files)).equals(Arrays.asList(expected)));
    }

    @Test
    public void listsPhotosUnderSearchPathSortedWithPathBar() throws Exception {
        tmp.newFolder("sub");
        tmp.newFile("sub/a.PNG");
        tmp.newFile("b.jpg");
        tmp.newFile("c.mp3");
        MuCloudApplication.setUsbPath(null);
        MuCloudApplication.setMediaSearchPath(tmp.getRoot().getPath());
        MediaSelectACT chooser = Robolectric.setupActivity(MediaSelectACT.class);
        chooser.findViewById(R.id.b_image).performClick();
        Intent intent = shadowOf(chooser).getNextStartedActivity();
        MediaACT a = Robolectric.buildActivity(MediaACT.class, intent).setup().get();

        // Only image files are expected: c.mp3 is left out, while a.PNG from the subfolder is
        // included, so the photo search reaches into subfolders and matches the extension
        // regardless of case.
        waitForNames(a, "a.PNG", "b.jpg");
        String[] crumbs = {a.getString(R.string.media), a.getString(R.string.built_in_storage), a.getString(R.string.photo)};
        for (int i = 0; i < crumbs.length; i++) {
            // Breadcrumb buttons are looked up by view id i + 1, so the path bar gives its crumbs
            // ids starting at 1, in the order media, built-in storage, photo.
            assertEquals(crumbs[i], ((Button) a.findViewById(R.id.folder_list).findViewById(i + 1)).getText());
        }

        // Tapping sort by name reverses the initial ascending order.
        a.findViewById(R.id.b_sort_name).performClick();
        waitForNames(a, "b.jpg", "a.PNG");
        tmp.newFile("c.jpeg");
        // b_uplaod reloads the listing and picks up c.jpeg, which was created after the first
        // load. It lands first because the descending name order stays in force.
        a.findViewById(R.id.b_uplaod).performClick();
        waitForNames(a, "c.jpeg", "b.jpg", "a.PNG");

        // Built again, as after a rotation, the screen keeps its path.
        String path = MuCloudApplication.getCurrentMediaPath();
        Robolectric.buildActivity(MediaACT.class, intent).setup();
        assertEquals(path, MuCloudApplication.getCurrentMediaPath());

        // Back returns to the type chooser instead of only finishing.
        a.onBackPressed();
        assertEquals(MediaSelectACT.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
