/*
 * Full-screen viewer for one local picture. onCreate reads the name and path extras, titles the
 * navigation bar with the name, and hands the path to the shared image loader, which fills the
 * view asynchronously. Resume and pause report to the application object. The back button and
 * system back both close the screen with no exit animation.
 */
package com.mirilor.storage_phincom.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.mirilor.storage_phincom.R;
import com.mirilor.storage_phincom.application.MuCloudApplication;
import com.mirilor.storage_phincom.ui.CommonUI;

/**
 * Shows the picture named by the "file_name" and "file_url" extras, with a back button.
 */
public class FileViewerPhotoACT extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_file_viewer_photo);

		MuCloudApplication.setCurrentActivity(this);

		Intent intent = getIntent();
		CommonUI.renderNavigation(this, intent.getStringExtra("file_name"));

		ImageButton bBack = (ImageButton)findViewById(R.id.b_back);
		bBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		ImageView ivImage = (ImageView)findViewById(R.id.image);
		ImageLoader.getInstance().displayImage("file://" + intent.getStringExtra("file_url"), ivImage);
	}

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
	public void onBackPressed() {
		finish();
		overridePendingTransition(0, 0);
	}
}
