/*
 * Checks that a JPEG row in the browser opens the photo viewer, which shows the file name as its
 * title, loads the picture into its ImageView after setup and finishes on back. HomeACTTest's
 * helpers browse the temp folder and catch the intent the row starts.
 */
package com.mirilor.storage_phincom.activity;

import static com.mirilor.storage_phincom.activity.HomeACTTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.mirilor.storage_phincom.R;
import com.mirilor.storage_phincom.TestSupport;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class FileViewerPhotoACTTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void jpgRowOpensThePictureWithItsTitle() throws Exception {
        File jpg = new File(tmp.getRoot(), "p.jpg");
        try (FileOutputStream out = new FileOutputStream(jpg)) {
            // A real 8 by 6 JPEG is written so the viewer has something to decode; width 8 later
            // proves the bitmap came from this file.
            Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        HomeACT home = HomeACTTest.browse(tmp.getRoot());
        HomeACTTest.row(home, 0).performClick();
        Intent intent = HomeACTTest.next(home);
        FileViewerPhotoACT viewer = Robolectric.buildActivity(FileViewerPhotoACT.class, intent).setup().get();

        assertEquals("p.jpg", text(viewer.getWindow().getDecorView(), R.id.nav_title));
        ImageView image = viewer.findViewById(R.id.image);
        // The drawable appears only after setup has returned, so the test polls until it is set.
        TestSupport.waitFor(() -> image.getDrawable() != null);
        assertEquals(8, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        viewer.findViewById(R.id.b_back).performClick();
        assertTrue(viewer.isFinishing());
    }
}
