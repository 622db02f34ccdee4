/*
 * Robolectric test that starts the movie viewer on an empty temporary file. It then checks, in
 * order, the title, the video path and start state, how the navigation bar follows the media
 * controller, the favorite toggle and the back button.
 */
package com.mirilor.storage_phincom.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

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
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class FileViewerMovieACTTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void playsTheMovieWithControlsFavoriteAndBack() throws Exception {
        // An empty file is enough because only the path handed to the VideoView and its recorded
        // state are checked, never real playback.
        java.io.File movie = tmp.newFile("clip.mp4");
        // These extras have the shape HomeACTTest sees the browser send to a viewer: the row
        // index, the absolute path and the display name shown as title.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileViewerMovieACT.class)
                .putExtra("current_idx", 0).putExtra("file_url", movie.getAbsolutePath()).putExtra("file_name", "clip.mp4");
        FileViewerMovieACT viewer = Robolectric.buildActivity(FileViewerMovieACT.class, intent).setup().get();
        assertEquals("clip.mp4", ((TextView) viewer.findViewById(R.id.nav_title)).getText().toString());

        VideoView video = viewer.findViewById(R.id.vv_movie);
        assertEquals(movie.getAbsolutePath(), shadowOf(video).getVideoPath());
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        // mMediaController is a private field of VideoView, read by reflection because VideoView
        // offers no getter for the controller the viewer attached.
        MediaController controller = ReflectionHelpers.getField(video, "mMediaController");
        View bar = viewer.findViewById(R.id.navigationbar_layer);
        // Hiding the controller must hide the navigation bar as well, so the bar's visibility
        // follows the controller's.
        controller.hide();
        assertEquals(View.GONE, bar.getVisibility());
        // as VideoView does once its player is open
        controller.setMediaPlayer(video);
        // Attaching the player shows the controller, and the bar returns with it; the second hide
        // proves the link still holds after a show.
        assertEquals(View.VISIBLE, bar.getVisibility());
        controller.hide();
        assertEquals(View.GONE, bar.getVisibility());

        View favorite = viewer.findViewById(R.id.b_favorite);
        // A model File bound to the same path is what Favorite.is is asked about, so the stored
        // favorite is checked by file and not only by the button's state.
        File file = new File();
        file.bind(movie);
        favorite.performClick();
        // The button's selected state and the stored favorite must change together; the second
        // click must clear both.
        assertTrue(favorite.isSelected() && new Favorite(viewer).is(file));
        favorite.performClick();
        assertFalse(favorite.isSelected() || new Favorite(viewer).is(file));

        viewer.findViewById(R.id.b_back).performClick();
        assertTrue(viewer.isFinishing());
    }
}
