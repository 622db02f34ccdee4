/*
 * Tests FileList against a temporary folder. Each test selects the folder through select, which
 * waits on a queue that the FileListDelegate callbacks fill, and then reads the listing back as a
 * string of first letters through names. The callbacks may arrive on another thread, so the
 * blocking queue with a timeout lets the test wait for them. Sorting is checked ascending and then
 * descending.
 */
package com.mirilor.storage_phincom.file_api;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class FileListTest implements FileListDelegate {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Each delegate callback adds one entry: "selected", "sorted", or the failure cause passed to
     * fileListSelectFail.
     */
    private final BlockingQueue<String> events = new LinkedBlockingQueue<>();
    private final FileList list = new FileList();

    public void fileListSelectSuccess(FileList fileList) {
        events.add("selected");
    }

    public void fileListSelectFail(FileList fileList, String cause) {
        events.add(cause);
    }

    public void fileListSortSuccess(FileList fileList) {
        events.add("sorted");
    }

    private String select(String path, boolean onlyDirectory) throws InterruptedException {
        events.clear();
        list.setDelegate(this);
        list.select(path, onlyDirectory);
        // If no callback arrives within 10 seconds, poll returns null, and the caller's equality
        // check fails.
        return events.poll(10, TimeUnit.SECONDS);
    }

    private String names() {
        List<String> names = new ArrayList<>();
        for (File f : list.getFileList()) {
            // Only the first character of each name is kept, so test entries need distinct first
            // letters; "dir" and "e.txt" read as "de".
            names.add(f.getName().substring(0, 1));
        }
        return String.join("", names);
    }

    private void sort(SortType type, String asc) throws InterruptedException {
        events.clear();
        list.sort(type, SortOrder.ASC);
        // This poll has no timeout, so the sorted callback must already be queued when sort
        // returns.
        assertEquals("sorted", events.poll());
        assertEquals(type.name(), asc, names());
        list.sort(type, SortOrder.DESC);
        // Descending must be the exact reverse of ascending, so "bac" becomes "cab".
        assertEquals(new StringBuilder(asc).reverse().toString(), names());
    }

    @Test
    public void selectListsVisibleEntriesAndReportsErrors() throws Exception {
        tmp.newFolder("dir");
        tmp.newFolder(".hidden");
        tmp.newFile("e.txt");
        tmp.newFile(".h.txt");

        assertEquals("selected", select(tmp.getRoot().getPath(), false));
        list.sort(SortType.FileName, SortOrder.ASC);
        // The hidden ".hidden" folder and ".h.txt" file are left out, so only "dir" and "e.txt"
        // remain.
        assertEquals("de", names());
        assertEquals("selected", select(tmp.getRoot().getPath(), true));
        assertEquals("d", names());
        // After the directory-only select holds just "dir", appending the root makes two entries.
        list.addFile(tmp.getRoot());
        assertEquals(2, list.count());

        events.clear();
        // A blank path is reported as InvalidParameterException, and the directory selected
        // earlier stays current.
        list.select(" ", false);
        assertEquals("InvalidParameterException", events.poll());
        assertEquals(tmp.getRoot().getPath(), list.getDirectoryPath());
        assertEquals("DirectoryNotExistException", select(tmp.getRoot() + "/missing", false));
    }

    @Test
    public void sortsByEachTypeInBothOrders() throws Exception {
        String[] names = {"a.pdf", "b.jpg", "c.TXT"};
        int[] sizes = {10, 30, 20};
        int[] minutes = {2, 3, 1};
        for (int i = 0; i < 3; i++) {
            File f = tmp.newFile(names[i]);
            Files.write(f.toPath(), new byte[sizes[i]]);
            // Modification times of 2, 3 and 1 minutes after the epoch give CreateDate order c(1),
            // a(2), b(3), which is "cab".
            f.setLastModified(minutes[i] * 60000L);
        }
        assertEquals("selected", select(tmp.getRoot().getPath(), false));

        sort(SortType.FileName, "abc");
        // Extensions jpg, pdf and TXT sort as b, a, c. A case-sensitive compare would put "TXT"
        // before "jpg", so the comparison ignores case.
        sort(SortType.FileExt, "bac");
        sort(SortType.CreateDate, "cab");
        // Sizes of 10, 30 and 20 bytes give a(10), c(20), b(30), which is "acb".
        sort(SortType.FileSize, "acb");
    }
}
