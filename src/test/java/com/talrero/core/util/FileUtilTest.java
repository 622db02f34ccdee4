/*
 * Checks FileUtil.fileExist and FileUtil.copyFile inside a temp folder. It copies a file of 5000
 * seeded random bytes and confirms the target matches byte for byte. Copying a missing source must
 * return false and leave no target file.
 */
package com.talrero.core.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class FileUtilTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void copiesExistingFilesWholeAndRefusesMissingOnes() throws Exception {
        byte[] data = new byte[5000];
        // Seed 1 makes the bytes the same on every run, so a failure can be repeated.
        new Random(1).nextBytes(data);
        File src = tmp.newFile("a.bin");
        Files.write(src.toPath(), data);
        String dst = tmp.getRoot() + "/b.bin";

        assertTrue(FileUtil.fileExist(src.getPath()));
        assertFalse(FileUtil.fileExist(dst));
        assertTrue(FileUtil.copyFile(src.getPath(), dst));
        assertArrayEquals(data, Files.readAllBytes(new File(dst).toPath()));

        String copy = tmp.getRoot() + "/c.bin";
        assertFalse(FileUtil.copyFile(tmp.getRoot() + "/missing", copy));
        // Confirms the failed copy left no partly written target behind.
        assertFalse(FileUtil.fileExist(copy));
    }
}
