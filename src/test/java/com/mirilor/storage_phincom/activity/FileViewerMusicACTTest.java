/*
 * Robolectric tests of the music player, driven through its buttons and the shadow MediaPlayer.
 * setUp puts four temp files into the application's shared file list, and the first, cover.jpg, is
 * not a track, so the counter counts only the three mp3 files: row 1 (a.mp3) shows 1/3. Every
 * MediaPlayer the activity creates is captured in player, so playing and complete always act on
 * the newest one. Each test calls open first, then clicks buttons or fires completion to walk the
 * list.
 */
package com.mirilor.storage_phincom.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mirilor.storage_phincom.R;
import com.mirilor.storage_phincom.application.MuCloudApplication;
import com.mirilor.storage_phincom.model.Favorite;
import com.mirilor.storage_phincom.model.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.InvalidStateBehavior;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FileViewerMusicACTTest {
    /**
     * Track length in milliseconds: the seek bar max becomes 65000, and the total reads 01:05
     * because 65 s is 1 min 5 s.
     */
    private static final int LENGTH = 65000;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Handed to MuCloudApplication.setFileList; indexes passed to open point into this list, so
     * index 0 is the non-track cover.jpg.
     */
    private final List<File> shown = new ArrayList<>();
    private MediaPlayer player;
    /**
     * When true, the media info provider returns null, so players created after that have no media
     * info for their source.
     */
    private boolean unreadable;
    private FileViewerMusicACT music;

    @Before
    public void setUp() throws Exception {
        for (String name : new String[] {"cover.jpg", "a.mp3", "b.mp3", "c.mp3"}) {
            File file = new File();
            file.bind(tmp.newFile(name));
            shown.add(file);
        }
        MuCloudApplication.setFileList(shown);
        // The flag is read on each call rather than captured, so setting it in the middle of a
        // test affects only the sources looked up afterwards.
        ShadowMediaPlayer.setMediaInfoProvider(source -> unreadable ? null : new MediaInfo(LENGTH, 0));
        // As on a device, a call in a state that does not allow it throws.
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> {
            // Each new player replaces the one kept here, so tests save a reference before an
            // action whenever they need the old player's state afterwards.
            player = mp;
            shadow.setInvalidStateBehavior(InvalidStateBehavior.ASSERT);
        });
    }

    /** Opens the player on row idx of the shown list, as FileListAdapter.view does. */
    private void open(int idx) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileViewerMusicACT.class)
                .putExtra("current_idx", idx).putExtra("file_url", shown.get(idx).getUrl())
                .putExtra("file_name", shown.get(idx).getName());
        music = Robolectric.buildActivity(FileViewerMusicACT.class, intent).setup().get();
    }

    private String text(int id) {
        return ((TextView) music.findViewById(id)).getText().toString();
    }

    /**
     * Gives the resource id the view's drawable was created from, which is how icons are told
     * apart.
     */
    private int image(int id) {
        return shadowOf(((ImageView) music.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private void click(int id) {
        music.findViewById(id).performClick();
    }

    private boolean playing() {
        // The null check covers the time before any player has been created.
        return player != null && shadowOf(player).getState() == State.STARTED;
    }

    private void complete() {
        // Fires the completion listener as though the current track ended, with no clock involved.
        shadowOf(player).invokeCompletionListener();
    }

    @Test
    public void playsTheListFromTheTappedTrack() {
        // Only b.mp3 gets title metadata, so after next the title reads Bee, while a.mp3, with
        // none, shows its file name.
        ShadowMediaMetadataRetriever.addMetadata(shown.get(2).getUrl(), MediaMetadataRetriever.METADATA_KEY_TITLE, "Bee");
        open(1);
        assertEquals("a.mp3", text(R.id.nav_title));
        // Row 1 counts as track 1 of 3 because cover.jpg at row 0 is not a track.
        assertEquals("1/3", text(R.id.tv_play_count));
        assertEquals(R.drawable.bg_music, image(R.id.iv_album_art));
        assertTrue(playing());
        SeekBar progress = music.findViewById(R.id.sb_progress);
        assertEquals(LENGTH, progress.getMax());
        assertEquals("01:05", text(R.id.tv_total_running));

        click(R.id.b_play_stop);
        assertEquals(State.PAUSED, shadowOf(player).getState());
        assertEquals(R.drawable.btn_video_play, image(R.id.b_play_stop));
        click(R.id.b_play_stop);
        assertTrue(playing());

        click(R.id.b_next);
        assertEquals("Bee", text(R.id.nav_title));
        assertEquals("2/3", text(R.id.tv_play_count));
        assertTrue(playing());

        // Three clicks step through three icons, ending on replay_01.
        int[] loopIcons = {R.drawable.replay_02, R.drawable.replay_03, R.drawable.replay_01};
        for (int icon : loopIcons) {
            click(R.id.b_loop_mode);
            assertEquals(icon, image(R.id.b_loop_mode));
        }
        click(R.id.b_random_mode);
        assertEquals(R.drawable.play_random, image(R.id.b_random_mode));
        click(R.id.b_random_mode);
        assertEquals(R.drawable.play_normal, image(R.id.b_random_mode));

        AudioManager audio = (AudioManager) music.getSystemService(Context.AUDIO_SERVICE);
        SeekBar volume = music.findViewById(R.id.sb_volume);
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), volume.getMax());
        // Moving the volume bar sets the music stream volume directly.
        volume.setProgress(3);
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        View favorite = music.findViewById(R.id.b_favorite);
        favorite.performClick();
        assertTrue(favorite.isSelected() && new Favorite(music).is(shown.get(2)));

        // Tapping the album art hides both layers; a volume change made while they are hidden must
        // show on the bar once they return, so the bar is refreshed on show.
        click(R.id.iv_album_art);
        assertEquals(View.GONE, music.findViewById(R.id.control_layer).getVisibility());
        assertEquals(View.GONE, music.findViewById(R.id.toolbar_layer).getVisibility());
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        click(R.id.iv_album_art);
        assertEquals(View.VISIBLE, music.findViewById(R.id.control_layer).getVisibility());
        assertEquals(View.VISIBLE, music.findViewById(R.id.toolbar_layer).getVisibility());
        assertEquals(5, volume.getProgress());

        // Kept before back so the player the activity drops can still be checked for release.
        MediaPlayer last = player;
        music.onBackPressed();
        assertEquals(State.END, shadowOf(last).getState());
        assertTrue(music.isFinishing());
    }

    @Test
    public void nextAndPreviousAreHeldAtTheEnds() {
        open(3);
        click(R.id.b_next);
        assertEquals("3/3", text(R.id.tv_play_count));
        click(R.id.b_prev);
        click(R.id.b_prev);
        click(R.id.b_prev);
        assertEquals("1/3", text(R.id.tv_play_count));
        assertTrue(playing());
    }

    @Test
    public void completionFollowsTheLoopMode() {
        open(2);
        // From b.mp3 (2/3) completion moves on to 3/3; completing the last track in the starting
        // mode stops playback and releases that player.
        complete();
        assertEquals("3/3", text(R.id.tv_play_count));
        MediaPlayer lastTrack = player;
        complete();
        assertFalse(playing());
        assertEquals(State.END, shadowOf(lastTrack).getState());

        // Prev after the end lands on 2/3; one loop click then makes completion replay the same
        // track with a fresh player.
        click(R.id.b_prev);
        click(R.id.b_loop_mode);
        MediaPlayer first = player;
        complete();
        assertEquals("2/3", text(R.id.tv_play_count));
        assertNotSame(first, player);
        assertTrue(playing());

        // The next loop click wraps the list: 2/3 completes to 3/3, and 3/3 completes to 1/3.
        click(R.id.b_loop_mode);
        complete();
        complete();
        assertEquals("1/3", text(R.id.tv_play_count));
        assertTrue(playing());
    }

    @Test
    public void pausedAndUnreadableTracksLeaveNoPlayerBehind() {
        open(1);
        // Pausing and then pressing next must release the paused player, not leave it behind, and
        // must start the next track.
        click(R.id.b_play_stop);
        MediaPlayer paused = player;
        click(R.id.b_next);
        assertEquals(State.END, shadowOf(paused).getState());
        assertEquals("2/3", text(R.id.tv_play_count));
        assertTrue(playing());

        // From here the provider gives no media info and reading c.mp3's metadata throws, so next
        // lands on a track that cannot play: the button shows play, and pressing it starts
        // nothing.
        unreadable = true;
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(shown.get(3).getUrl()),
                new RuntimeException("setDataSource failed"));
        click(R.id.b_next);
        assertEquals(R.drawable.btn_video_play, image(R.id.b_play_stop));
        click(R.id.b_play_stop);
        assertFalse(playing());
    }

    @Test
    public void playAfterTheListEndedPlaysTheLastTrackAgain() {
        // The browser sorts the temp folder by name ascending as a.mp3, b.mp3, c.mp3, cover.jpg,
        // so row 2 is c.mp3, the last track, reached through the intent the row itself sends.
        HomeACT home = HomeACTTest.browse(tmp.getRoot());
        HomeACTTest.row(home, 2).performClick();
        music = Robolectric.buildActivity(FileViewerMusicACT.class, HomeACTTest.next(home)).setup().get();
        assertEquals("c.mp3", text(R.id.nav_title));
        // After the last track completes, play starts that same track again and the counter stays
        // at 3/3.
        complete();
        click(R.id.b_play_stop);
        assertTrue(playing());
        assertEquals("3/3", text(R.id.tv_play_count));
    }

    @Test
    public void randomModePicksATrackOfTheList() {
        open(1);
        // Random mode may pick any track, but twenty alternating next and prev clicks must keep
        // the counter within 1/3 to 3/3 and keep playback running.
        click(R.id.b_random_mode);
        for (int i = 0; i < 20; i++) {
            click(i % 2 == 0 ? R.id.b_next : R.id.b_prev);
            assertTrue(text(R.id.tv_play_count).matches("[123]/3"));
        }
        assertTrue(playing());
    }
}
