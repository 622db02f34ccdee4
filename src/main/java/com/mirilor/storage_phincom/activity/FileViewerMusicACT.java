/*
 * Plays the MP3 entries of the application's shared file list in turn, starting from the entry
 * chosen by index in the launching intent. onCreate filters that list, wires the buttons and seek
 * bars, starts the first track and then starts a handler loop that moves the progress bar and the
 * elapsed time. playMusic, stopMusic, pause and resume share the player field mp and the _playing
 * flag. stopMusic releases mp and sets it to null, and playMusic creates a new player when mp is
 * null. Loop and random mode choose what the completion listener plays next, and each track change
 * refreshes the favorite button.
 */
package com.mirilor.storage_phincom.activity;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.talrero.core.activity.BaseActivity;
import com.talrero.core.common.SDCard;
import com.talrero.core.exception.MPException;
import com.talrero.core.util.FileUtil;
import com.mirilor.storage_phincom.R;
import com.mirilor.storage_phincom.application.MuCloudApplication;
import com.mirilor.storage_phincom.model.Favorite;
import com.mirilor.storage_phincom.model.File;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FileViewerMusicACT extends BaseActivity {
	private File mFile = null;
	/**
	 * Position of mFile inside mp3files, not inside the full file list; it drives prev, next and
	 * the play counter.
	 */
	private int currentFileIdx = 0;
	private List<File> mp3files = null;
	private long enqueue;
	private Context mContext;
	
	private AudioManager am = null;
	private MediaPlayer mp = null;
	
	private boolean _playing = false;
	
	private TextView _tvTitle = null;
	private TextView _tvPlayCount = null;
	
	private ImageButton _bPlayOrPause = null;
	private ImageButton _bPrev = null;
	private ImageButton _bNext = null;
	
	private ImageButton _bLoopMode = null;
	private ImageButton _bRandomMode = null;
	
	private TextView tvTotalRunningTime = null; 
	private TextView tvRunningTime = null;
	
	private SeekBar sbVolume = null;
	private SeekBar sbProgress = null;
	
	/**
	 * True while the user drags the progress bar, so the polling loop does not move the thumb
	 * under the finger.
	 */
	private boolean progressChange = false;
	
	private Handler mHandler = null;
	
	/**
	 * True while the control and toolbar layers are shown; the album-art tap flips it.
	 */
	private boolean _controlEnabled = true;
	
	private boolean _randomMode = false;
	private int _loopMode = 0; // 0: stop after the last track, 1: repeat current track, 2: continue with next track
	
	private boolean _favorite = false;
	private Favorite mFavorite = null;
	private ImageButton _bFavorite = null;
	
	private ImageView ivAlbumArt = null;
	
	private RelativeLayout _controlLayer = null;
	private RelativeLayout _toolbarLayer = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_file_viewer_music);
		
		MuCloudApplication.setCurrentActivity(this);
		
		mContext = this;
		
		Intent intent = getIntent();
		final int currentIdx = intent.getIntExtra("current_idx", 0);
		
		Log.d("test", "currentIdx: " + currentIdx);
		
		List<File> files = MuCloudApplication.getFileList();
		mFile = files.get(currentIdx);
		mp3files = new ArrayList<File>();
		
		int len = files.size();
		for(int idx=0; idx<len; idx++) {
			File file = files.get(idx);
			// A name passes if it contains "mp3" anywhere. currentFileIdx is read before the add,
			// so it equals the new entry's index: for files a.mp3, b.jpg, c.mp3 with current_idx
			// 2, mFile is c.mp3 and currentFileIdx becomes 1.
			if(file.getName().indexOf("mp3") != -1) {
				if(mFile.equals(file)) {
					currentFileIdx = mp3files.size();
				}
				
				mp3files.add(file);
			}
		}
		_bFavorite = (ImageButton)findViewById(R.id.b_favorite);
		mFavorite = new Favorite(this);
		_favorite = mFavorite.is(mFile);
		if(_favorite) {
			_bFavorite.setSelected(true);
		} else {
			_bFavorite.setSelected(false);
		}

		_bFavorite.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(_favorite) {
					mFavorite.remove(mFile);
					_bFavorite.setSelected(false);
				} else {
					mFavorite.add(mFile);
					_bFavorite.setSelected(true);
				}
				
				_favorite = !_favorite;
			}
		});
		
		Log.d("test", "currentFileIdx? " + currentFileIdx);
		
		_tvTitle = (TextView)findViewById(R.id.nav_title);
		_tvPlayCount = (TextView)findViewById(R.id.tv_play_count);
		
		_bPlayOrPause = (ImageButton)findViewById(R.id.b_play_stop);
		_bPrev = (ImageButton)findViewById(R.id.b_prev);
		_bNext = (ImageButton)findViewById(R.id.b_next);
		_bLoopMode  = (ImageButton)findViewById(R.id.b_loop_mode);
		_bRandomMode = (ImageButton)findViewById(R.id.b_random_mode);
		
		tvRunningTime = (TextView)findViewById(R.id.tv_running);
		tvTotalRunningTime = (TextView)findViewById(R.id.tv_total_running);
		sbVolume = (SeekBar)findViewById(R.id.sb_volume);
		sbProgress = (SeekBar)findViewById(R.id.sb_progress);
		
		_controlLayer = (RelativeLayout)findViewById(R.id.control_layer);
		_toolbarLayer = (RelativeLayout)findViewById(R.id.toolbar_layer);
		ivAlbumArt = (ImageView)findViewById(R.id.iv_album_art);
		
		ivAlbumArt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!_controlEnabled) {
					_controlLayer.setVisibility(View.VISIBLE);
					_toolbarLayer.setVisibility(View.VISIBLE);
					
					// Showing the controls restarts the 300 ms polling loop and resyncs the volume
					// bar, since the volume may have changed while they were hidden; hiding
					// removes the queued message, which stops the loop.
					mHandler.sendEmptyMessageDelayed(0, 300);
					
					int currentVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
					sbVolume.setProgress(currentVolume);
				} else {
					_controlLayer.setVisibility(View.GONE);
					_toolbarLayer.setVisibility(View.GONE);
					mHandler.removeMessages(0);
				}
				
				_controlEnabled = !_controlEnabled;
			}
		});
		
		_bLoopMode.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				_loopMode++;
				// Cycles 0, 1, 2, 0 and picks the matching icon.
				if(_loopMode > 2) {
					_loopMode = 0;
				}
				
				if(_loopMode == 1) {
					_bLoopMode.setImageResource(R.drawable.replay_02);
				} else if(_loopMode == 2) {
					_bLoopMode.setImageResource(R.drawable.replay_03);
				} else {
					_bLoopMode.setImageResource(R.drawable.replay_01);
				}
			}
		});
		
		_bRandomMode.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				_randomMode = !_randomMode;
				if(!_randomMode) {
					_bRandomMode.setImageResource(R.drawable.play_normal);
				} else {
					_bRandomMode.setImageResource(R.drawable.play_random);
				}
			}
		});
		
		am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		
		int max = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		int currentVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
		
		// The bar's range equals the music stream's maximum volume index, so its progress can go
		// straight to setStreamVolume; flag 0 shows no system volume UI.
		sbVolume.setMax(max);
		sbVolume.setProgress(currentVolume);
		sbVolume.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				am.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
        });
		
		sbProgress.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				progressChange = true;
			}
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Progress values are milliseconds because playMusic sets the bar's max to the
				// track duration, so they can go straight to seekTo. Nothing happens once the
				// player has been released.
				if(!progressChange)
					return;
				
				if(mp == null)
					return;
				
				int progress = seekBar.getProgress();
				
				mp.seekTo(progress);
				sbProgress.setProgress(progress);
				
				progressChange = false;
			}
        });
		
		ImageButton bBack = (ImageButton)findViewById(R.id.b_back);
		bBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		_bPlayOrPause.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(_playing) pause();
				// After the list has ended the player is released, so the track starts again.
				else if(mp == null) playMusic();
				else resume();
			}
		});
		
		_bPrev.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				prevMusic();
			}
		});
		
		_bNext.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				nextMusic();
			}
		});
		
		// The track starts before mHandler is created, which works because playMusic does not
		// touch the handler.
		playMusic();		
		
		// Refreshes the playback position every 300 ms
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				try {
					// Positions are read only while playing, so a paused or released player keeps
					// the last shown values. Any exception is caught, so the message below is
					// still sent and the loop keeps running.
					if(_playing) {
						int current = mp.getCurrentPosition();
						Log.d("test", "current: " + current);
						
						if(!progressChange) {
							sbProgress.setProgress(current);
						}
						
						// For 125000 ms, m = 2 and s = 125000 % 60000 / 1000 = 5, shown as 02:05.
						int m = current / 1000 / 60;
						int s = current % (1000 * 60) / 1000;
						
						String str = String.format("%02d:%02d", m, s);
						
						tvRunningTime.setText(str);
					}
				} catch(Exception e) {
					new MPException(e);
				}
				
				mHandler.sendEmptyMessageDelayed(0, 300);
			}
		};
		
		mHandler.sendEmptyMessageDelayed(0, 300);
	}
	
	@Override
	protected void onPause() {
		// Removing the message stops the polling loop while the screen is not visible; onResume
		// queues it again.
		mHandler.removeMessages(0);
		MuCloudApplication.activityPaused();
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		mHandler.sendEmptyMessageDelayed(0, 300);
		MuCloudApplication.activityResumed();
		super.onResume();
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_VOLUME_UP:
        case KeyEvent.KEYCODE_VOLUME_DOWN:
        	// The hardware keys change the system volume directly, so the bar is resynced only
        	// while the control layer is showing.
        	if(_controlLayer.getVisibility() != View.GONE) {
            	int currentVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
    			sbVolume.setProgress(currentVolume);
        	}
            break;
        }
        
        return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		// The player is stopped and released before leaving, so audio does not keep playing after
		// the screen closes.
		if(mp != null) {
			mp.stop();
			mp.release();
			mp = null;
		}
		
		finish();
		overridePendingTransition(0, 0);
	}
	
	private void displayInfo() {
		// Only a file whose URL ends in mp3 and that exists on disk gets its title, counter and
		// album art refreshed.
		if(mFile.getUrl().endsWith("mp3")) {
			Log.d("test", "current file idx: " + currentFileIdx);
			
			String fileName = mFile.getUrl();
			java.io.File file = new java.io.File(fileName);
			if(file.exists()) {
				MediaMetadataRetriever mmr = new MediaMetadataRetriever();
				try {
					mmr.setDataSource(fileName);
	
					String title = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
					String artist = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
	
					// Without a title tag the file name is shown instead.
					if(title == null) {
						title = mFile.getName();
					}
				
					_tvTitle.setText(title);
					// The counter is one-based: index 1 of 3 tracks shows 2/3.
					_tvPlayCount.setText((currentFileIdx + 1) + "/" + mp3files.size());
				
					// The default art is set first, so a track without an embedded picture does
					// not keep the previous track's image.
					ivAlbumArt.setImageResource(R.drawable.bg_music);
				
					mmr.setDataSource(fileName);
				
					byte[] artwork = mmr.getEmbeddedPicture();
					if(artwork != null) {
						ivAlbumArt.setImageBitmap(BitmapFactory.decodeByteArray(artwork, 0, artwork.length));
					}
				} catch(RuntimeException e) {
					// The retriever throws for a file it cannot read; the info shown stays.
					new MPException(e);
				} finally {
					try {
						mmr.release();
					} catch(IOException e) {
						new MPException(e);
					}
				}
			}
		}
	}
	
	private void getPrevMusicIdx() {
		// Random mode picks any index from 0 to size - 1, which can be the current track.
		// Otherwise the index steps back and stops at 0, so prev on the first track replays it.
		if(_randomMode) {
			currentFileIdx = (int)(Math.random() * mp3files.size());
		} else {
			currentFileIdx--;
			if(currentFileIdx < 0) {
				currentFileIdx = 0;
			}
		}
		
		mFile = mp3files.get(currentFileIdx);
		// The favorite flag and button are refreshed because they describe mFile, which has just
		// changed.
		_favorite = mFavorite.is(mFile);
		if(_favorite) {
			_bFavorite.setSelected(true);
		} else {
			_bFavorite.setSelected(false);
		}
	}
	
	private void getNextMusicIdx() {
		if(_randomMode) {
			currentFileIdx = (int)(Math.random() * mp3files.size());
		} else {
			currentFileIdx++;
			
			Log.d("test", "current file id: " + currentFileIdx);
			
			// Without random mode the index stops at the last entry, so next on the last track
			// replays it; wrapping to the start happens only in the completion listener.
			if(currentFileIdx > mp3files.size() - 1) {
				currentFileIdx = mp3files.size() - 1;
			}
		}
		
		mFile = mp3files.get(currentFileIdx);
		_favorite = mFavorite.is(mFile);
		if(_favorite) {
			_bFavorite.setSelected(true);
		} else {
			_bFavorite.setSelected(false);
		}
	}
	
	private void nextMusic() {
		// The current player is released before the index moves, because playMusic does nothing
		// while _playing is true.
		stopMusic();
		
		getNextMusicIdx();
		playMusic();
	}
	
	private void prevMusic() {
		stopMusic();
		
		getPrevMusicIdx();
		playMusic();
	}
	
	private void playMusic() {
		// Calls made while a track is playing are ignored.
		if(!_playing) {
			if(mp == null) {
				mp = new MediaPlayer();
			}
			
			mp.setOnCompletionListener(new OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					// Playback stops after the last track only when loop mode is 0 and random mode
					// is off. Mode 1 replays the same track, and every other case moves on through
					// nextMusic; mode 2 goes on from the last track to the first.
					stopMusic();
					
					if(_loopMode != 0 || _randomMode || currentFileIdx != mp3files.size() - 1) {
						if(_loopMode == 1) {
							playMusic();
						} else {
							// Setting -1 lets nextMusic's increment land on 0: with 3 tracks at
							// index 2 in mode 2, the next track is index 0. The stopMusic inside
							// nextMusic finds nothing to release, since the call above already
							// released the player.
							if(currentFileIdx == mp3files.size() - 1) currentFileIdx = -1;
							nextMusic();
						}
					}
				}
			});
			
			String fileName = mFile.getUrl();
			if(FileUtil.fileExist(fileName)) {
				// The stream is opened only to hand its file descriptor to the player, and it is
				// closed when the block ends.
				try (FileInputStream fis = new FileInputStream(fileName)) {
					mp.setDataSource(fis.getFD());
					mp.prepare();
					mp.start();
					// _playing is set only after start succeeds, so any exception above leaves it
					// false and the player is released below.
					_playing = true;
					
					int totalDuration = mp.getDuration();
					// The bar's max is the duration in milliseconds, so the progress bar and
					// seekTo use the same unit.
					sbProgress.setMax(totalDuration);
					
					int m = totalDuration / 1000 / 60;
					int s = totalDuration % (1000 * 60) / 1000;
					
					String str = String.format("%02d:%02d", m, s);
					
					tvTotalRunningTime.setText(str);
				} catch (IllegalArgumentException e) {
					new MPException(e);
				} catch (IllegalStateException e) {
					new MPException(e);
				} catch (IOException e) {
					new MPException(e);
				}
				
				displayInfo();
				
				if(_playing) {
					_bPlayOrPause.setImageResource(R.drawable.btn_video_stop);
				} else {
					// A track that cannot be played leaves no player behind to pause or seek.
					mp.release();
					mp = null;
				}
			}
		}
	}
	
	private void pause() {
		// Needs a non-null mp; the play button calls this only while _playing is true.
		mp.pause();

		_playing = false;
		_bPlayOrPause.setImageResource(R.drawable.btn_video_play);
	}
	
	private void resume() {
		// Reached from the play button only when mp is not null and no track is playing.
		mp.start();

		_playing = true;
		_bPlayOrPause.setImageResource(R.drawable.btn_video_stop);
	}
	
	private void stopMusic() {
		if(_playing) {
			// While playing it resets the bar, releases the player and sets mp to null.
			mp.seekTo(0);
			sbProgress.setProgress(0);
			mp.stop();
			mp.release();
			mp = null;
	
			_playing = false;
			_bPlayOrPause.setImageResource(R.drawable.btn_video_play);
		} else if(mp != null) {
			// A paused player is released too, so the next track gets a new one.
			mp.release();
			mp = null;
		}
	}
	
	@Override
	protected JSONObject onAction(String action, String... params)
			throws MPException {
		return null;
	}

	@Override
	protected void onActionPost(String action, JSONObject result, MPException e)
			throws MPException {
	}

	/**
	 * When external storage exists, returns a music folder under /sdcard named by the package and
	 * creates it if missing. Otherwise it returns a path under the app's data directory without
	 * creating it.
	 */
	protected String getMusicPath() {
		boolean sdcardExists = SDCard.externalStorageExists();
		String path = null;

		if (sdcardExists) {
			path = "/sdcard/" + getApplicationContext().getPackageName() + "/music";

			java.io.File file = new java.io.File(path);
			if (!file.exists())
				file.mkdirs();
		} else {
			path = "/data/data/" + getApplicationContext().getPackageName() + "/music";
		}

		return path;
	}
	
	public Bitmap getAlbumArt(long album_id) {
        Bitmap bm = null;
        Uri uri_albumart = Uri.parse("content://media/external/audio/albumart");
        Uri real_uri = ContentUris.withAppendedId(
                uri_albumart, album_id);
        ContentResolver res = mContext.getContentResolver();
        InputStream in = null;

        try {
            in = res.openInputStream (real_uri);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        bm = BitmapFactory.decodeStream(in);

        return bm;
      }
}
