/*
 * Tests the Favorite store and the favorite button in FileViewerACT. storedCount reads the raw
 * JSON array kept under "list" in the "mucloud" shared preferences. file binds a model File to a
 * java.io.File; the java.io name is written out in full because this package has its own File. The
 * last test clears the in-memory favorites and reruns the application's onCreate to act as a
 * restart.
 */
package com.mirilor.storage_phincom.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.mirilor.storage_phincom.R;
import com.mirilor.storage_phincom.activity.FileViewerACT;
import com.mirilor.storage_phincom.application.MuCloudApplication;

import org.json.JSONArray;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FavoriteTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Context app = RuntimeEnvironment.getApplication();

    private static File file(java.io.File f) {
        File file = new File();
        file.bind(f);
        return file;
    }

    private int storedCount() throws Exception {
        return new JSONArray(app.getSharedPreferences("mucloud", Context.MODE_PRIVATE).getString("list", "[]")).length();
    }

    private View viewerFavoriteButton(java.io.File f) {
        // The viewer is opened with the "file_name" and "file_url" extras, and its b_favorite view
        // is returned.
        Intent open = new Intent(app, FileViewerACT.class).putExtra("file_name", f.getName()).putExtra("file_url", f.getPath());
        return Robolectric.buildActivity(FileViewerACT.class, open).setup().get().findViewById(R.id.b_favorite);
    }

    @Test
    public void addRemoveIsAndListDropsMissingFiles() throws Exception {
        Favorite favorite = new Favorite(app);
        java.io.File a = tmp.newFile("a.txt");
        java.io.File b = tmp.newFile("b.txt");
        favorite.add(file(a));
        favorite.add(file(b));
        // Adding the same file again leaves two stored entries, so duplicates are ignored.
        favorite.add(file(a));
        assertEquals(2, storedCount());
        assertTrue(favorite.is(file(a)));

        b.delete();
        // list leaves out b because its file is gone, yet the later stored count of 1 shows that
        // b's entry is still kept in preferences.
        List<File> listed = favorite.list();
        assertEquals(1, listed.size());
        assertEquals(a.getPath(), listed.get(0).getUrl());

        favorite.remove(file(a));
        assertFalse(favorite.is(file(a)));
        assertEquals(1, storedCount());
    }

    @Test
    public void viewerFavoriteButtonTogglesStore() throws Exception {
        View button = viewerFavoriteButton(tmp.newFile("a.txt"));
        button.performClick();
        // The button's selected state follows the store: one click adds the file and selects the
        // button, and a second click removes the file and clears the selection.
        assertTrue(button.isSelected());
        assertEquals(1, storedCount());
        button.performClick();
        assertFalse(button.isSelected());
        assertEquals(0, storedCount());
    }

    @Test
    public void storedFavoriteSurvivesRestartWhenAnotherIsMarked() throws Exception {
        java.io.File a = tmp.newFile("a.txt");
        java.io.File b = tmp.newFile("b.txt");
        viewerFavoriteButton(a).performClick();
        // Emptying the in-memory list and rerunning onCreate makes the application reload
        // favorites from preferences.
        MuCloudApplication.setFavorite(new ArrayList<>());
        ((MuCloudApplication) app).onCreate();
        viewerFavoriteButton(b).performClick();

        List<File> listed = new Favorite(app).list();
        // Marking b after the restart keeps a, so the stored list is reloaded rather than
        // overwritten, and entries come back in the order they were added.
        assertEquals(2, listed.size());
        assertEquals(a.getPath(), listed.get(0).getUrl());
        assertEquals(b.getPath(), listed.get(1).getUrl());
        assertTrue(viewerFavoriteButton(a).isSelected());
    }
}
