/*
 * Runs two console mains with System.out redirected into a buffer, then checks what they printed.
 * The document search builds a fixed folder tree under the volume path, and cleanup removes only
 * what this run created.
 */
package com.mirilor.storage_phincom;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.talrero.core.network.http.test.HttpRequestTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

/** Both harnesses run on a plain JVM, so this test does too. */
public class ConsoleHarnessTest {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private final PrintStream console = System.out;
    private File made;

    @Before
    public void captureOutput() {
        // Autoflush makes each println reach the buffer at once.
        System.setOut(new PrintStream(out, true));
    }

    @After
    public void restore() throws Exception {
        System.setOut(console);
        if (made != null) {
            try (Stream<Path> paths = Files.walk(made.toPath())) {
                // Reverse path order visits children before parents, so each directory is empty
                // when deleted.
                paths.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
            }
        }
    }

    private String printed(String text) throws InterruptedException {
        // Polls every 10 ms for up to 500 rounds, about 5 s, in case output comes after main
        // returns. It returns the buffer either way, so a failed assertion shows it.
        for (int i = 0; i < 500 && !out.toString().contains(text); i++) {
            Thread.sleep(10);
        }
        return out.toString();
    }

    @Test
    public void documentSearchPrintsTheDocumentsUnderTheVolume() throws Exception {
        File dir = new File("/Volumes/Macintosh HDD/harness/a");
        // Walks up to the highest missing ancestor. With only the volume present, made becomes
        // .../harness.
        for (made = dir; !made.getParentFile().exists(); made = made.getParentFile()) {
        }
        File pdf = new File(dir, "report.pdf");
        dir.mkdirs();
        pdf.createNewFile();
        new File(dir, "photo.jpg").createNewFile();

        com.mirilor.storage_phincom.Test.main();

        String output = printed(pdf.getPath());
        assertTrue(output, output.contains(pdf.getPath()));
        // The jpg beside the pdf must not be listed.
        assertFalse(output.contains(".jpg"));
    }

    @Test
    public void httpHarnessPrintsTestStart() throws Exception {
        HttpRequestTest.main(new String[0]);
        assertTrue(out.toString().startsWith("Test Start"));
    }
}
