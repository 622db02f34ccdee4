/*
 * Tests the model File: extension checks against a fixed set of names, binding from a java.io.File
 * and from its own JSON, the folder flag and URL form, and equality.
 */
package com.mirilor.storage_phincom.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.function.Predicate;

@RunWith(RobolectricTestRunner.class)
public class FileTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static File named(String name) {
        File f = new File();
        f.setName(name);
        return f;
    }

    /**
     * Each name in the fixed set is tested, and the check must hold exactly for the names given.
     * For example "mp4" has no dot and must not count as MP4, and "a.txt" matches no check. The
     * name is the assertion message.
     */
    private static void assertOnly(Predicate<File> check, String... names) {
        for (String name : new String[] {"a.JPG", "a.jpeg", "a.png", "a.Mp3", "a.ppt", "a.PPTX", "a.doc", "a.docx",
                "a.xls", "a.xlsx", "a.pdf", "a.pages", "a.numbers", "a.KEY", "a.hwp", "a.MP4", "mp4", "a.txt"}) {
            assertEquals(name, Arrays.asList(names).contains(name), check.test(named(name)));
        }
    }

    @Test
    public void typesFolderFlagJsonAndEquality() throws Exception {
        assertOnly(File::isImageType, "a.JPG", "a.jpeg", "a.png");
        assertOnly(File::isMP3, "a.Mp3");
        assertOnly(File::isPPT, "a.ppt", "a.PPTX");
        assertOnly(File::isDOC, "a.doc", "a.docx");
        assertOnly(File::isXLS, "a.xls", "a.xlsx");
        assertOnly(File::isPDF, "a.pdf");
        assertOnly(File::isPages, "a.pages");
        assertOnly(File::isNumbers, "a.numbers");
        assertOnly(File::isKeynote, "a.KEY");
        assertOnly(File::isHWP, "a.hwp");
        assertOnly(File::isMP4, "a.MP4");

        File folder = new File();
        folder.bind(tmp.newFolder("docs"));
        File file = new File();
        file.bind(tmp.newFile("a.txt"));
        // getType returns "D" for a folder and "F" for a file.
        assertEquals("D", folder.getType());
        assertEquals("F", file.getType());
        assertEquals(tmp.getRoot() + "/docs", folder.getUrl());
        assertEquals(folder.getUrl(), folder.getPath());
        // The folder URL has no trailing slash and is the same as getPath.
        assertFalse(folder.getUrl().endsWith("/"));

        File copy = new File();
        copy.bind(file.toJSON());
        // Binding from toJSON round-trips, so a second toJSON gives identical text.
        assertEquals(file.toJSON().toString(), copy.toJSON().toString());
        assertEquals(file, copy);
        assertEquals(file.hashCode(), copy.hashCode());
        copy.setName("b.txt");
        // The copy stays equal after being renamed, so equality does not depend on the name; the
        // folder, which has a different URL, is not equal.
        assertEquals(file, copy);
        assertNotEquals(file, folder);
    }
}
