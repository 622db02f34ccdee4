/*
 * Shows the spec screen with a visible back button, and both button handlers open the help viewer
 * with a slide-in.
 */
package com.mirilor.storage_phincom.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.mirilor.storage_phincom.R;
import com.mirilor.storage_phincom.application.MuCloudApplication;
import com.mirilor.storage_phincom.ui.CommonUI;

public class InfoSpecACT extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		__initUI();
		MuCloudApplication.setCurrentActivity(this);
	}
	
	private void __initUI() {
		setContentView(R.layout.act_info_spec);
		
		CommonUI.renderNavigation(this, getString(R.string.spec));
		Button bBack = (Button)findViewById(R.id.b_back);
		// The shared navigation bar hides this button by default, so it is made visible and routed
		// to onBackPressed.
		bBack.setVisibility(Button.VISIBLE);
		bBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Plays the reverse of the slide used when opening the screen, so leaving looks like a
		// return.
		overridePendingTransition(R.anim.left_in, R.anim.right_out);		
	}
	
	public void guideButtonClicked(View v) {
		Intent intent = new Intent(this, InfoHelpViewerACT.class);
		startActivity(intent);
		overridePendingTransition(R.anim.right_in, R.anim.left_out);
	}

	public void specButtonClicked(View v) {
		// Opens the same help viewer as guideButtonClicked.
		Intent intent = new Intent(this, InfoHelpViewerACT.class);
		startActivity(intent);
		overridePendingTransition(R.anim.right_in, R.anim.left_out);
	}

}
