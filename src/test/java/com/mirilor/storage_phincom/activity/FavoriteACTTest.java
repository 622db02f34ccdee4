/*
 * Checks the favorites tab. Stored favorites whose files are gone are left out, and names are
 * sorted ascending until the sort button reverses them. The complete button opens the editor, and
 * back asks before exiting.
 */
package com.mirilor.storage_phincom.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FavoriteACTTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Binds each new temp file to a model File and adds it through a fresh Favorite instance; the
     * entries persist, since the screens read them back through their own instances.
     */
    static void storeFavorites(TemporaryFolder tmp, String... names) throws Exception {
        for (String name : names) {
            File f = new File();
            f.bind(tmp.newFile(name));
            new Favorite(RuntimeEnvironment.getApplication()).add(f);
        }
    }

    @Test
    public void showsExistingFavoritesSortedAndOpensEdit() throws Exception {
        storeFavorites(tmp, "b.txt", "gone.txt", "a.txt");
        // Deleted after storing, so only the screen's existence check can drop it.
        new java.io.File(tmp.getRoot(), "gone.txt").delete();

        FavoriteACT a = Robolectric.setupActivity(FavoriteACT.class);
        ListView list = a.findViewById(R.id.list_files);
        assertEquals(Arrays.asList("a.txt", "b.txt"), MediaACTTest.names(list));
        // TabHost.render puts one TableRow in the bar, and its second cell is this screen's tab.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) a.findViewById(R.id.tabbar_layer)).getChildAt(0);
        assertTrue(tabs.getChildAt(1).isSelected());
        a.findViewById(R.id.b_sort_name).performClick();
        assertEquals(Arrays.asList("b.txt", "a.txt"), MediaACTTest.names(list));

        a.findViewById(R.id.b_complete).performClick();
        assertEquals(FavoriteEditACT.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.onBackPressed();
        // Back shows the exit confirmation instead of finishing.
        assertEquals(a.getString(R.string.message_exit), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }
}
