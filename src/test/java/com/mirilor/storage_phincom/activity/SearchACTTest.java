package com.mirilor.storage_phincom.activity;

import static com.mirilor.storage_phincom.activity.HomeACTTest.loaded;
import static com.mirilor.storage_phincom.activity.HomeACTTest.next;
import static com.mirilor.storage_phincom.activity.HomeACTTest.row;
import static com.mirilor.storage_phincom.activity.HomeACTTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import com.mirilor.storage_phincom.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Comparator;

@RunWith(RobolectricTestRunner.class)
public class SearchACTTest {
    /**
     * nanoTime makes the keyword unique, so files left under /mnt by other runs do not match.
     */
    private final String keyword = "kw" + System.nanoTime();
    private final File dir = new File("/mnt/phincom-test-" + keyword);

    @After
    public void tearDown() throws Exception {
        if (dir.exists()) {
            // Paths are deleted deepest first (reverse order) because a folder can only be deleted
            // once it is empty.
            Files.walk(dir.toPath()).sorted(Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(File::delete);
        }
    }

    /**
     * Creates any missing parent folders and writes size zero bytes, which lets the test control
     * the sort by size.
     */
    private void file(String name, int size) throws Exception {
        File f = new File(dir, name);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), new byte[size]);
    }

    private SearchACT search() {
        return loaded(Robolectric.buildActivity(SearchACT.class, StorageSearchACTTest.search(keyword)).setup().get());
    }

    private static int background(View v) {
        // Robolectric records which drawable resource built the background, and that is how the
        // selected sort direction is observed.
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    @Test
    public void findsFilesUnderMntSortedAndReloads() throws Exception {
        file("b" + keyword + ".txt", 1);
        file("sub/a" + keyword + ".mp3", 3);
        file("other.txt", 5);
        SearchACT s = search();
        ListView lv = s.findViewById(R.id.list_files);
        // other.txt lacks the keyword, so two of the three files match. The match reaches into
        // sub, and ascending name order puts the a file first.
        assertEquals(2, lv.getAdapter().getCount());
        assertEquals("a" + keyword + ".mp3", text(row(s, 0), R.id.name));
        assertEquals(R.drawable.name_on_ascending, background(s.findViewById(R.id.b_sort_name)));

        file("c" + keyword, 2);
        // c (2 bytes) is created before sorting so that the new query sees it. Descending size
        // gives a (3), c (2), b (1), which puts c at row 1.
        s.findViewById(R.id.b_sort_size).performClick();
        loaded(s);
        assertEquals(R.drawable.size_on_descending, background(s.findViewById(R.id.b_sort_size)));
        assertEquals(R.drawable.name_off, background(s.findViewById(R.id.b_sort_name)));
        assertEquals("c" + keyword, text(row(s, 1), R.id.name));

        file("d" + keyword, 0);
        // Reload picks up d (0 bytes): all four keyword files are listed and the no-result text
        // stays hidden.
        s.findViewById(R.id.b_uplaod).performClick();
        loaded(s);
        assertEquals(4, lv.getAdapter().getCount());
        assertEquals(View.GONE, s.findViewById(R.id.tv_not_result).getVisibility());

        s.onBackPressed();
        assertEquals(StorageSearchACT.class.getName(), next(s).getComponent().getClassName());
    }

    @Test
    public void noMatchShowsNotResult() {
        SearchACT s = search();
        // With no files written nothing matches, so the no-result view is shown.
        assertEquals(View.VISIBLE, s.findViewById(R.id.tv_not_result).getVisibility());
    }
}
