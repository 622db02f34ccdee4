/*
 * Tests the shared FileManager instance: copy and move of files and nested folders, failure,
 * cancel, the free-space check, and mkdirs and removeFile. setUp builds a small tree under the
 * temporary root and registers the test as delegate again, because the singleton outlives each
 * test. The copy helper prefixes sources with the root, copies into root/dst/ and waits for one
 * delegate event: "success" or the message given to copyDidfail.
 */
package com.mirilor.storage_phincom.file_api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class FileManagerTest implements FileManagerDelegate {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final BlockingQueue<String> events = new LinkedBlockingQueue<>();
    private final FileManager fm = FileManager.sharedInstance();
    /**
     * When true, every progress callback asks the manager to cancel the copy that is running.
     */
    private boolean cancelOnProgress;
    private String root;

    public void copyDidSuccess(FileManager fileManager) {
        events.add("success");
    }

    public void copyDidfail(FileManager fileManager, String msg) {
        events.add(msg);
    }

    public void copyProgress(FileManager fileManager, int totalCount, int currentIndex, float progress) {
        if (cancelOnProgress) {
            fm.copyCancel();
        }
    }

    @Before
    public void setUp() throws Exception {
        fm.setDelegate(this);
        root = tmp.getRoot().getPath();
        write("A/b/c.txt", "deep");
        write("A/top.txt", "top");
        write("x.txt", "x");
        // The empty folder checks that folders with no files are still recreated at the
        // destination.
        new File(root, "A/b/empty").mkdir();
    }

    private void write(String path, String text) throws Exception {
        File f = new File(root, path);
        // This creates any missing parent folders, such as A/b for A/b/c.txt.
        f.getParentFile().mkdirs();
        Files.writeString(f.toPath(), text);
    }

    private String read(String path) throws Exception {
        return Files.readString(new File(root, path).toPath());
    }

    private String copy(boolean move, String... srcs) throws InterruptedException {
        ArrayList<String> paths = new ArrayList<>();
        for (String src : srcs) {
            paths.add(root + "/" + src);
        }
        fm.copy(paths, root + "/dst/", move);
        // The helper returns null if no delegate event arrives within 10 seconds.
        return events.poll(10, TimeUnit.SECONDS);
    }

    @Test
    public void copiesFilesAndNestedFolders() throws Exception {
        // The old target is longer than the new content, so reading back exactly "x" shows that
        // the file is replaced whole and keeps no trailing bytes of the old one.
        write("dst/x.txt", "OLD-OLD-OLD");
        assertEquals("success", copy(false, "A", "x.txt"));
        assertEquals("deep", read("dst/A/b/c.txt"));
        assertEquals("top", read("dst/A/top.txt"));
        assertEquals("x", read("dst/x.txt"));
        assertTrue(new File(root, "dst/A/b/empty").isDirectory());
        assertTrue(new File(root, "A/b/c.txt").exists());

        // Copying x.txt into its own folder must still report success and leave the content
        // unchanged.
        fm.copy(new ArrayList<>(Arrays.asList(root + "/x.txt")), root + "/", false);
        assertEquals("success", events.poll(10, TimeUnit.SECONDS));
        assertEquals("x", read("x.txt"));
    }

    @Test
    public void moveRemovesTheSourcesAfterCopying() throws Exception {
        assertEquals("success", copy(true, "A", "x.txt"));
        assertEquals("deep", read("dst/A/b/c.txt"));
        assertTrue(new File(root, "dst/A/b/empty").isDirectory());
        assertFalse(new File(root, "A").exists());
        assertFalse(new File(root, "x.txt").exists());
    }

    @Test
    public void aFailedFileEndsTheMoveAndRemovesOnlyWhatItWrote() throws Exception {
        // Making dst/x.txt a folder that holds a file means writing the file x.txt there must
        // fail.
        write("dst/x.txt/precious.txt", "keep");
        // The failure message begins with the target path that could not be written.
        assertTrue(copy(true, "x.txt", "A").startsWith(root + "/dst/x.txt"));
        // No second event within one second means the failure ends the move and A is never
        // started.
        assertNull(events.poll(1, TimeUnit.SECONDS));
        assertEquals("keep", read("dst/x.txt/precious.txt"));
        // Both sources survive because a move deletes its sources only after every copy succeeds.
        assertTrue(new File(root, "x.txt").exists() && new File(root, "A").exists());
    }

    @Test
    public void cancelStopsTheCopyAndKeepsTheSources() throws Exception {
        write("y.txt", "y");
        cancelOnProgress = true;
        // Cancelling from the progress callback stops the move after the first file: x is written,
        // y never is, and the sources stay.
        assertEquals("CopyInterruptException", copy(true, "x.txt", "y.txt"));
        assertEquals("x", read("dst/x.txt"));
        assertFalse(new File(root, "dst/y.txt").exists());
        assertTrue(new File(root, "x.txt").exists());
    }

    @Test
    public void refusesCopiesLargerThanTheFreeSpaceAndBadArguments() throws Exception {
        try (RandomAccessFile huge = new RandomAccessFile(root + "/huge.bin", "rw")) {
            // The file's length exceeds the free space by 2^30 bytes, so the copy must be refused
            // before any data is written.
            huge.setLength(tmp.getRoot().getFreeSpace() + (1L << 30));
        }
        assertEquals("NotEnoughDiskSpaceException", copy(false, "huge.bin"));

        fm.copy(null, root, false);
        // Invalid arguments are reported before copy returns, so poll needs no timeout here.
        assertEquals("InvalidParameterException", events.poll());
        fm.copy(new ArrayList<>(Arrays.asList(root + "/x.txt")), null, false);
        assertEquals("InvalidParameterException", events.poll());
    }

    @Test
    public void makesAndRemovesFoldersRecursively() throws Exception {
        assertTrue(fm.mkdirs(root + "/n/m/"));
        assertTrue(new File(root, "n/m").isDirectory());
        // Calling mkdirs on a folder that already exists still returns true.
        assertTrue(fm.mkdirs(root + "/n"));
        assertFalse(fm.mkdirs(null));

        assertTrue(fm.removeFile(root + "/A"));
        assertFalse(new File(root, "A").exists());
        assertTrue(fm.removeFile(root + "/x.txt"));
        // A second removal of the same path returns false because nothing is left to delete.
        assertFalse(fm.removeFile(root + "/x.txt"));
        assertFalse(fm.removeFile(null));
    }
}
