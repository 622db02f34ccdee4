/*
 * Checks the favorites editor, opened with the intent the favorites screen starts. It covers
 * select-all toggling, delete becoming enabled once rows are checked, and removal of the checked
 * entries from both the store and the list. Complete and back both just finish the screen.
 */
package com.mirilor.storage_phincom.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.mirilor.storage_phincom.R;
import com.mirilor.storage_phincom.model.Favorite;
import com.mirilor.storage_phincom.model.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FavoriteEditACTTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void deletesCheckedFavorites() throws Exception {
        FavoriteACTTest.storeFavorites(tmp, "a.txt", "b.txt", "c.txt");
        FavoriteACT favorites = Robolectric.setupActivity(FavoriteACT.class);
        favorites.findViewById(R.id.b_complete).performClick();
        // The same intent builds a second editor at the end.
        Intent edit = shadowOf(favorites).getNextStartedActivity();
        FavoriteEditACT a = Robolectric.buildActivity(FavoriteEditACT.class, edit).setup().get();
        ListView list = a.findViewById(R.id.list_files);
        assertEquals(3, list.getCount());

        a.findViewById(R.id.b_select_all).performClick();
        assertEquals(3, list.getCheckedItemCount());
        a.findViewById(R.id.b_select_all).performClick();
        assertEquals(0, list.getCheckedItemCount());
        assertFalse(a.findViewById(R.id.b_delete).isEnabled());
        assertEquals(Arrays.asList(false, false, false), EditFileListACTTest.ticks(list));
        list.performItemClick(null, 0, 0);
        // Rows follow name order a, b, c, so positions 0 and 2 are a.txt and c.txt.
        list.performItemClick(null, 2, 2);
        assertEquals(Arrays.asList(true, false, true), EditFileListACTTest.ticks(list));
        assertTrue(a.findViewById(R.id.b_delete).isEnabled());
        a.findViewById(R.id.b_delete).performClick();

        // A new Favorite reads the persisted store, proving the delete reached storage and not
        // only the adapter.
        List<File> left = new Favorite(a).list();
        assertEquals(1, left.size());
        assertEquals("b.txt", left.get(0).getName());
        assertEquals(Arrays.asList("b.txt"), MediaACTTest.names(list));
        a.findViewById(R.id.b_complete).performClick();
        assertTrue(a.isFinishing());
        a = Robolectric.buildActivity(FavoriteEditACT.class, edit).setup().get();
        // Unlike the favorites screen, back here finishes at once with no confirmation.
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }
}
