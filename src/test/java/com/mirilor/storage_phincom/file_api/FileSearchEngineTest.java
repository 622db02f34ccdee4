/*
 * Tests FileSearchEngine searches by name and by media type over a temporary tree. The engine
 * reports through delegate callbacks that feed a queue. found runs a search, requires the
 * "complete" event, and returns the matched names sorted and joined by spaces, so the result does
 * not depend on walk order. The other tests check that an explicit cancel, or a second search,
 * ends a running search with the "cancel" event.
 */
package com.mirilor.storage_phincom.file_api;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.TreeSet;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class FileSearchEngineTest implements FileSearchEngineDelegate {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final BlockingQueue<String> events = new LinkedBlockingQueue<>();
    private final FileSearchEngine engine = new FileSearchEngine();
    private String root;

    public void searchDidComplete(FileSearchEngine engine) {
        events.add("complete");
    }

    public void searchDidCancel(FileSearchEngine engine) {
        events.add("cancel");
    }

    @Before
    public void setUp() throws Exception {
        engine.setDelegate(this);
        root = tmp.getRoot().getPath();
        // The tree mixes upper- and lower-case extensions, nested folders, a hidden folder and a
        // hidden file, so the tests can check case handling and that hidden entries are skipped.
        for (String name : new String[] {"Report.pdf", "sub/report2.txt", "sub/deep/myReport.doc", ".hid/Report3.txt",
                ".Report.txt", "p.JPG", "sub/q.png", "s.mp3", "sub/v.MOV", "notes.md"}) {
            File f = new File(root, name);
            f.getParentFile().mkdirs();
            f.createNewFile();
        }
    }

    private String found(SearchType type, String... params) throws InterruptedException {
        engine.search(type, params);
        assertEquals("complete", events.poll(10, TimeUnit.SECONDS));
        TreeSet<String> names = new TreeSet<>();
        for (File f : engine.getSearchResult().getFileList()) {
            names.add(f.getName());
        }
        return String.join(" ", names);
    }

    @Test
    public void findsVisibleFilesByNameAndMediaByExtension() throws Exception {
        // Name search is case-sensitive and skips hidden entries: "Report" matches Report.pdf and
        // myReport.doc, but not report2.txt, .Report.txt or .hid/Report3.txt.
        assertEquals("Report.pdf myReport.doc", found(SearchType.FILE, root, "Report"));
        // Extension matching ignores case, so p.JPG counts as a photo.
        assertEquals("p.JPG q.png", found(SearchType.PHOTO, root));
        assertEquals("s.mp3", found(SearchType.MUSIC, root));
        assertEquals("v.MOV", found(SearchType.VIDEO, root));
        // Documents here are pdf, doc and txt files; notes.md is not one.
        assertEquals("Report.pdf myReport.doc report2.txt", found(SearchType.DOCUMENT, root));
    }

    @Test
    public void cancelEndsTheSearch() throws Exception {
        for (int i = 0; i < 1000; i++) {
            // This gives 1000 folders under many/ in 34 groups, since i / 30 runs from 0 to 33,
            // and none of them holds a document.
            new File(root, "many/" + i / 30 + "/" + i).mkdirs();
        }
        engine.search(SearchType.DOCUMENT, root);
        engine.searchCancel();
        assertEquals("cancel", events.poll(10, TimeUnit.SECONDS));
    }

    @Test
    public void aNewSearchCancelsTheOneStillRunning() throws Exception {
        for (int i = 0; i < 300; i++) {
            new File(root, "many/" + i + ".jpg").getParentFile().mkdirs();
            new File(root, "many/" + i + ".jpg").createNewFile();
        }
        engine.search(SearchType.PHOTO, root + "/many");
        // The second search starts while the first may still run. Exactly one "cancel" and one
        // "complete" must follow, and the TreeSet makes their arrival order irrelevant.
        engine.search(SearchType.PHOTO, root + "/sub");
        TreeSet<String> ended = new TreeSet<>();
        ended.add(events.poll(10, TimeUnit.SECONDS));
        ended.add(events.poll(10, TimeUnit.SECONDS));
        assertEquals("[cancel, complete]", ended.toString());
        // The result holds only what the second search found under sub.
        assertEquals("[" + root + "/sub/q.png]", engine.getSearchResult().getFileList().toString());
    }
}
