/*
 * Shows the info tab with its title and tab bar, and opens the help viewer or the spec screen with
 * a slide-in animation from two button handlers. Back asks for confirmation before finishing.
 */
package com.mirilor.storage_phincom.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mirilor.storage_phincom.R;
import com.mirilor.storage_phincom.application.MuCloudApplication;
import com.mirilor.storage_phincom.ui.BottomTabHostProvider;
import com.mirilor.storage_phincom.ui.CommonUI;

public class InfoACT extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		__initUI();
		MuCloudApplication.setCurrentActivity(this);
	}
	
	private void __initUI() {
		setContentView(R.layout.act_info);
		
		CommonUI.renderNavigation(this, getString(R.string.info));
		CommonUI.renderTabBar(this, BottomTabHostProvider.TAB4);
	}
	
	@Override
	public void onBackPressed() {
		// The dialog cannot be dismissed by back or an outside touch, so only OK, which finishes
		// the activity, or Cancel, which does nothing, closes it.
		new AlertDialog.Builder(this)
        .setMessage(getString(R.string.message_exit))
        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                    InfoACT.this.finish();
            }
         })
         .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
	        @Override
	        public void onClick(DialogInterface dialog, int which) {
	
	        } })
         .setCancelable(false)
         .create()
         .show();
	}
	
	/**
	 * Public and takes a View, the signature a click handler needs; the slide-in animation pairs
	 * with the reverse slide that InfoSpecACT plays on back.
	 */
	public void guideButtonClicked(View v) {
		Intent intent = new Intent(this, InfoHelpViewerACT.class);
		startActivity(intent);
		overridePendingTransition(R.anim.right_in, R.anim.left_out);
	}
	
	public void specButtonClicked(View v) {
		Intent intent = new Intent(this, InfoSpecACT.class);
		startActivity(intent);
		overridePendingTransition(R.anim.right_in, R.anim.left_out);		
	}
}
