/*
 * Robolectric tests of the folder browser, whose static helpers the viewer tests share. browse
 * sets the application's SD card path and sort settings, opens the storage picker, presses its SD
 * card button, then opens the HomeACT intent it started and waits for the loading dialog to close.
 * Each test builds files in a temp folder, reads rows through the list adapter, clicks them and
 * inspects the next started intent for its target class and extras. Folder paths in the
 * application state end with a slash, so the expected values append one.
 */
package com.mirilor.storage_phincom.activity;

import static com.mirilor.storage_phincom.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mirilor.storage_phincom.R;
import com.mirilor.storage_phincom.adapter.FileListAdapter;
import com.mirilor.storage_phincom.application.MuCloudApplication;
import com.mirilor.storage_phincom.file_api.SortOrder;
import com.mirilor.storage_phincom.file_api.SortType;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeACTTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Opens the browser on dir as the storage picker's SD card button does. */
    public static HomeACT browse(File dir) {
        // These settings live in static application state, so they are reset here to give every
        // test the same start; name ascending is the order the assertions expect.
        MuCloudApplication.setSdcardPath(dir + "/");
        MuCloudApplication.setUsbPath(null);
        MuCloudApplication.setSortType(SortType.FileName);
        MuCloudApplication.setSortOrder(SortOrder.ASC);
        StorageSearchACT picker = Robolectric.setupActivity(StorageSearchACT.class);
        picker.findViewById(R.id.b_sdcard).performClick();
        return open(next(picker));
    }

    static HomeACT open(Intent intent) {
        return loaded(Robolectric.buildActivity(HomeACT.class, intent).setup().get());
    }

    /** Waits until the screen's loading dialog is gone. */
    public static <T> T loaded(T activity) {
        // Loading runs behind a dialog; this polls until the most recent dialog is no longer
        // showing.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        return activity;
    }

    public static Intent next(Activity a) {
        // The shadow hands out each started intent once, so successive calls see successive
        // starts.
        return shadowOf(a).getNextStartedActivity();
    }

    public static View row(Activity a, int i) {
        ListView lv = a.findViewById(R.id.list_files);
        // The row is built fresh from the adapter rather than read from laid-out children, so any
        // index can be checked and clicked.
        return lv.getAdapter().getView(i, null, lv);
    }

    public static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static int icon(View v) {
        return shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
    }

    /** Opens the b_uplaod menu and taps an item. */
    public static void menu(HomeACT home, int item) {
        home.findViewById(R.id.b_uplaod).performClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(item);
    }

    private File file(String name, int size) throws Exception {
        // The file holds size zero bytes, giving the size column a known value: 5 shows as "5 B".
        return Files.write(new File(tmp.getRoot(), name).toPath(), new byte[size]).toFile();
    }

    @Test
    public void listsFolderAndOpensRows() throws Exception {
        File root = tmp.getRoot();
        // .hidden is created but left out of the expected names, and the folder b sorts among the
        // files by name.
        for (String name : new String[] {"e.txt", "c.mp3", ".hidden", "a.jpg", "d.mp4"}) {
            file(name, 5);
        }
        new File(root, "b").mkdir();
        HomeACT home = browse(root);

        ListView lv = home.findViewById(R.id.list_files);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            names.add(text(row(home, i), R.id.name));
        }
        assertEquals(Arrays.asList("a.jpg", "b", "c.mp3", "d.mp4", "e.txt"), names);
        ((FileListAdapter) lv.getAdapter()).setMore(true);
        assertEquals(6, lv.getAdapter().getCount());
        lv.getAdapter().getView(5, null, lv);
        View folder = row(home, 1), mp3 = row(home, 2);
        assertEquals(R.drawable.icon_folder, icon(folder.findViewById(R.id.thumbnail)));
        assertEquals(R.drawable.icon_mp3, icon(mp3.findViewById(R.id.thumbnail)));
        // A folder shows an empty size, a 5-byte file shows "5 B", and the created time has a
        // yyyy-MM-dd HH:mm shape.
        assertEquals("", text(folder, R.id.tv_size));
        assertEquals("5 B", text(mp3, R.id.tv_size));
        assertTrue(text(mp3, R.id.tv_created).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));

        // Indexed like the listing: jpg opens the photo viewer, mp3 the music player, mp4 the
        // movie player and txt FileViewerACT; index 1 is the folder, checked separately.
        Class<?>[] viewers = {FileViewerPhotoACT.class, null, FileViewerMusicACT.class,
                FileViewerMovieACT.class, FileViewerACT.class};
        for (int i : new int[] {0, 2, 3, 4}) {
            row(home, i).performClick();
            Intent viewer = next(home);
            assertEquals(viewers[i].getName(), viewer.getComponent().getClassName());
            assertEquals(new File(root, names.get(i)).getPath(), viewer.getStringExtra("file_url"));
            assertEquals(names.get(i), viewer.getStringExtra("file_name"));
            // current_idx is the row's position in the whole listing, folder included.
            assertEquals(i, viewer.getIntExtra("current_idx", -1));
        }
        folder.performClick();
        assertEquals(HomeACT.class.getName(), next(home).getComponent().getClassName());
        // Opening a folder starts a new HomeACT and moves the current path into that folder.
        assertEquals(root + "/b/", MuCloudApplication.getCurrentPath());
    }

    @Test
    public void sortButtonsFlipTheirOwnDirectionAndLightTheirIcon() throws Exception {
        file("a.txt", 2).setLastModified(1000000000L);
        file("b.doc", 1);
        HomeACT home = browse(tmp.getRoot());
        int[][] buttons = {{R.id.b_sort_name, R.drawable.name_off, R.drawable.name_on_descending},
                {R.id.b_sort_date, R.drawable.date_off, R.drawable.date_on_descending},
                {R.id.b_sort_kind, R.drawable.kind_off, R.drawable.kind_on_descending},
                {R.id.b_sort_size, R.drawable.size_off, R.drawable.size_on_descending}};
        // First row after each button's first press, which sorts descending: by name b.doc leads;
        // by date b.doc leads because a.txt's time was set well before it was created; by kind txt
        // comes before doc; by size the 2-byte a.txt leads.
        String[] first = {"b.doc", "b.doc", "a.txt", "a.txt"};
        // Name ascending is lit at the start because browse chose that sort.
        assertEquals(R.drawable.name_on_ascending, icon(home.findViewById(R.id.b_sort_name)));
        for (int b = 0; b < 4; b++) {
            home.findViewById(buttons[b][0]).performClick();
            loaded(home);
            for (int[] other : buttons) {
                // Only the pressed button shows its descending icon, and every other button shows
                // off.
                assertEquals(other == buttons[b] ? other[2] : other[1], icon(home.findViewById(other[0])));
            }
            assertEquals(first[b], text(row(home, 0), R.id.name));
        }
        // Pressing name again flips it back to ascending, so each button keeps its own direction.
        home.findViewById(R.id.b_sort_name).performClick();
        loaded(home);
        assertEquals(R.drawable.name_on_ascending, icon(home.findViewById(R.id.b_sort_name)));
        assertEquals("a.txt", text(row(home, 0), R.id.name));
    }

    @Test
    public void pathCrumbsOpenTheirFolderAndRootOpensPicker() {
        File root = tmp.getRoot();
        HomeACT home = browse(root);
        ViewGroup bar = home.findViewById(R.id.folder_list);
        // Crumbs are found by ids equal to their index; the id one below the child count must open
        // the temp folder's parent, and id 1 goes back to the storage picker.
        bar.findViewById(bar.getChildCount() - 1).performClick();
        assertEquals(HomeACT.class.getName(), next(home).getComponent().getClassName());
        assertEquals(root.getParent() + "/", MuCloudApplication.getCurrentPath());
        bar.findViewById(1).performClick();
        assertEquals(StorageSearchACT.class.getName(), next(home).getComponent().getClassName());
    }

    @Test
    public void menuCapturesIntoTheFolderAndReloads() throws Exception {
        File root = tmp.getRoot();
        HomeACT home = browse(root);
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_not_result).getVisibility());
        // Menu items 3 and 4 start photo and video capture.
        String[] actions = {"android.media.action.IMAGE_CAPTURE", "android.media.action.VIDEO_CAPTURE"};
        for (int i = 0; i < 2; i++) {
            menu(home, 3 + i);
            Intent capture = next(home);
            assertEquals(actions[i], capture.getAction());
            Uri out = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            // The capture target lies in the current folder, named tmp_ plus digits plus the
            // media's extension.
            assertTrue(out.getPath().matches(root + "/tmp_\\d+\\." + (i == 0 ? "jpg" : "mp4")));
            // The camera is simulated by creating the file and returning RESULT_OK; the browser
            // must then reload and list it.
            new File(out.getPath()).createNewFile();
            shadowOf(home).receiveResult(capture, Activity.RESULT_OK, null);
            loaded(home);
            assertEquals(View.GONE, home.findViewById(R.id.tv_not_result).getVisibility());
            assertEquals(i + 1, ((ListView) home.findViewById(R.id.list_files)).getAdapter().getCount());
        }
        file("z", 1);
        // Item 0 reloads the folder and picks up z, written outside the app, which sorts after the
        // two tmp_ files; item 1 opens the editor.
        menu(home, 0);
        loaded(home);
        assertEquals("z", text(row(home, 2), R.id.name));
        menu(home, 1);
        assertEquals(EditFileListACT.class.getName(), next(home).getComponent().getClassName());
    }

    @Test
    public void anEmptyReloadAfterEditListsNoRows() throws Exception {
        file("one.txt", 1);
        file("two.txt", 1);
        HomeACT home = browse(tmp.getRoot());
        menu(home, 1);
        Intent intent = next(home);
        EditFileListACT edit = Robolectric.buildActivity(EditFileListACT.class, intent).setup().get();
        ListView list = edit.findViewById(R.id.list_files);
        edit.findViewById(R.id.b_select_all).performClick();
        edit.findViewById(R.id.b_delete).performClick();
        // Deletion finishes asynchronously, so the test waits for an empty edit list before
        // pressing complete.
        waitFor(() -> list.getCount() == 0);
        edit.findViewById(R.id.b_complete).performClick();
        // An OK result from the editor must reload to an empty folder that shows the no-result
        // text and no rows.
        shadowOf(home).receiveResult(intent, Activity.RESULT_OK, null);
        loaded(home);
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_not_result).getVisibility());
        assertEquals(0, ((ListView) home.findViewById(R.id.list_files)).getCount());
    }

    @Test
    public void backWalksUpTheHistoryThenOpensPicker() {
        File root = tmp.getRoot();
        // Two nested folders give a three-level history, and each loop pass opens row 0, the only
        // folder at its level.
        new File(root, "b/c").mkdirs();
        HomeACT home = browse(root);
        for (int level = 0; level < 2; level++) {
            row(home, 0).performClick();
            home = open(next(home));
        }
        // None of the following sort, reload, home tab or edit steps may add a history entry: the
        // history must still hold exactly three paths.
        home.findViewById(R.id.b_sort_date).performClick();
        menu(loaded(home), 0);
        loaded(home);
        // The home tab reopens this folder outside the history, and an edit there keeps it too.
        InfoACT info = Robolectric.setupActivity(InfoACT.class);
        ((ViewGroup) ((ViewGroup) info.findViewById(R.id.tabbar_layer)).getChildAt(0)).getChildAt(0).performClick();
        home = open(next(info));
        menu(home, 1);
        shadowOf(home).receiveResult(next(home), Activity.RESULT_OK, null);
        loaded(home);
        assertEquals(Arrays.asList(root + "/", root + "/b/", root + "/b/c/"), MuCloudApplication.getHistories());
        // Each back drops one level and starts a new HomeACT on the parent; at the root, with one
        // entry left, back opens the storage picker.
        home.onBackPressed();
        home = open(next(home));
        assertEquals(root + "/b/", MuCloudApplication.getCurrentPath());
        home.onBackPressed();
        home = open(next(home));
        assertEquals(root + "/", MuCloudApplication.getCurrentPath());
        assertEquals(Arrays.asList(root + "/"), MuCloudApplication.getHistories());
        home.onBackPressed();
        assertEquals(StorageSearchACT.class.getName(), next(home).getComponent().getClassName());
    }
}
