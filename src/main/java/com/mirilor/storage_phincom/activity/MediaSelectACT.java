/*
 * Shows the four media type buttons for the storage chosen on the previous screen and opens the
 * file list for the tapped type. Setup resets the shared media path to its root and clears the
 * media history, which is what lets the file list screen take its type from the intent extra
 * instead of an old path suffix. Pausing finishes this screen, so each visit rebuilds it through
 * onCreate.
 */
package com.mirilor.storage_phincom.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.mirilor.storage_phincom.R;
import com.mirilor.storage_phincom.application.MuCloudApplication;
import com.mirilor.storage_phincom.file_api.SearchType;
import com.mirilor.storage_phincom.ui.BottomTabHostProvider;
import com.mirilor.storage_phincom.ui.CommonUI;

import java.util.ArrayList;

public class MediaSelectACT extends Activity {
	private String __searchPath = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		__initUI();
		MuCloudApplication.setCurrentActivity(this);
	}
	
	@Override
	protected void onResume() {
		MuCloudApplication.activityResumed();
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		MuCloudApplication.activityPaused();
		// Ending the activity on pause means leaving by any route discards it instead of keeping
		// it on the back stack.
		finish();
		super.onPause();
	}
	
	private void __initUI() {
		setContentView(R.layout.act_media_select);
		
		__searchPath = MuCloudApplication.getMediaSearchPath();
		
		final ImageButton bReload = (ImageButton) findViewById(R.id.b_uplaod);
		bReload.setImageResource(R.drawable.b_refresh);
		bReload.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			}
		});
		
		// Resetting to the root is required: the file list screen only trusts its media_type extra
		// when the path ends with none of the type names.
		MuCloudApplication.setCurrentMediaPath("/media:/");
		MuCloudApplication.setMediaHistories(new ArrayList<String>());
        CommonUI.renderTabBar(this, BottomTabHostProvider.TAB3);
        CommonUI.makePathNavigation(this, MuCloudApplication.getCurrentMediaPath(), 0);
        
		ImageButton bImage = (ImageButton) findViewById(R.id.b_image);
		ImageButton bMusic = (ImageButton) findViewById(R.id.b_music);
		ImageButton bMovie = (ImageButton) findViewById(R.id.b_video);
		ImageButton bDoc   = (ImageButton) findViewById(R.id.b_doc);
		// Each button differs only in the SearchType value sent as media_type, which the file list
		// screen matches back to a type and path suffix.
		bImage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(MediaSelectACT.this, MediaACT.class);
				intent.putExtra("media_type", SearchType.PHOTO.getValue());
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			    startActivity(intent);
				finish();
			}
		});
		bMusic.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(MediaSelectACT.this, MediaACT.class);
				intent.putExtra("media_type", SearchType.MUSIC.getValue());
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			    startActivity(intent);
				finish();
			}
		});
		bMovie.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(MediaSelectACT.this, MediaACT.class);
				intent.putExtra("media_type", SearchType.VIDEO.getValue());
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			    startActivity(intent);
				finish();
			}
		});
		bDoc.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(MediaSelectACT.this, MediaACT.class);
				intent.putExtra("media_type", SearchType.DOCUMENT.getValue());
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			    startActivity(intent);
				finish();
			}
		});
	}
	/**
	 * Goes back to the storage picker with no transition animation, since both arguments are 0.
	 */
	public void onBackPressed() {
		Intent intent = new Intent(MediaSelectACT.this, MediaStorageSelectACT.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    startActivity(intent);
	    finish();
		overridePendingTransition(0, 0);
	};
}
