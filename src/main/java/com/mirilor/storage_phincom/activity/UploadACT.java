/*
 * Shows the upload screen with the bottom tab bar on its third tab. onAction returns null and
 * onActionPost is empty, so the screen runs no actions of its own.
 */
package com.mirilor.storage_phincom.activity;

import android.os.Bundle;

import com.talrero.core.activity.BaseActivity;
import com.talrero.core.exception.MPException;
import com.mirilor.storage_phincom.R;
import com.mirilor.storage_phincom.ui.BottomTabHostProvider;
import com.mirilor.storage_phincom.ui.CommonUI;

import org.json.JSONObject;

public class UploadACT extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.act_upload);

		CommonUI.renderTabBar(this, BottomTabHostProvider.TAB3);
	}

	@Override
	protected JSONObject onAction(String what, String... extras)
			throws MPException {
		return null;
	}

	@Override
	protected void onActionPost(String what, JSONObject result, MPException e)
			throws MPException {
		
	}

}
