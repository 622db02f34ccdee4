/*
 * Plays one video file whose path arrives in the launching intent, shows its name as the title and
 * lets the user mark it as a favorite. The path is bound into a File model so the Favorite store
 * can report and change its status, and the same path goes to a VideoView that starts at once. A
 * MediaController subclass ties the navigation bar to the controller's show and hide calls.
 * Lifecycle callbacks report resume and pause to the application object.
 */
package com.mirilor.storage_phincom.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.talrero.core.activity.BaseActivity;
import com.talrero.core.exception.MPException;
import com.mirilor.storage_phincom.R;
import com.mirilor.storage_phincom.application.MuCloudApplication;
import com.mirilor.storage_phincom.model.Favorite;
import com.mirilor.storage_phincom.model.File;

import org.json.JSONObject;

public class FileViewerMovieACT extends BaseActivity {
	private File mFile = null;
	/**
	 * Mirrors whether mFile is in the favorites; the click handler flips it after each add or
	 * remove, so the next tap does the opposite.
	 */
	private boolean _favorite = false;
	private Favorite mFavorite = null;
	private ImageButton _bFavorite = null;
	
	@Override
	protected void onResume() {
		MuCloudApplication.activityResumed();
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		MuCloudApplication.activityPaused();
		super.onPause();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_file_viewer_movie);
		
		MuCloudApplication.setCurrentActivity(this);
		
		Intent intent = getIntent();
		final String fileName = intent.getStringExtra("file_name");
		final String fileUrl = intent.getStringExtra("file_url");
		
		final LinearLayout llNavigation = (LinearLayout)findViewById(R.id.navigationbar_layer);

		TextView tvTitle = (TextView)findViewById(R.id.nav_title);
		tvTitle.setText(fileName);
		
		ImageButton bBack = (ImageButton)findViewById(R.id.b_back);
		bBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		_bFavorite = (ImageButton)findViewById(R.id.b_favorite);
		mFile = new File();
		// The model is built from the same path the player uses, so favorite lookups match the
		// file being shown.
		mFile.bind(new java.io.File(fileUrl));
		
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
		
		VideoView vvMovie = (VideoView)findViewById(R.id.vv_movie);
		// The navigation bar follows the visibility of the media controls
		MediaController mc = new MediaController(this) {
		    @Override
	        public void hide() {
	            super.hide();
	    		llNavigation.setVisibility(View.GONE);
	        }
		    
		    @Override
	        public void show() {
	            super.show();
	    		llNavigation.setVisibility(View.VISIBLE);
	        }
		    
		    @Override
		    public void setMediaPlayer(MediaPlayerControl player) {
		    	super.setMediaPlayer(player);
		    	// Showing the controls here makes them, and the navigation bar with them, appear
		    	// as soon as the VideoView attaches the controller.
		    	this.show();
		    }
		};
		
		mc.setAnchorView(vvMovie);
		vvMovie.setMediaController(mc);
		vvMovie.setVideoPath(fileUrl);
		vvMovie.requestFocus();
		vvMovie.start();
	}

	@Override
	public void onBackPressed() {
		finish();
		// Passing 0 for both animations closes the screen with no exit transition.
		overridePendingTransition(0, 0);
	}
	
	@Override
	protected JSONObject onAction(String action, String... params)
			throws MPException {
		// This screen runs no background actions, so none of them produce a result.
		return null;
	}

	@Override
	protected void onActionPost(String action, JSONObject result, MPException e)
			throws MPException {
	}
}
