/*
 * Shows a fixed network failure screen with the first tab selected and a root breadcrumb. Both
 * action hooks of the base activity are empty, so the screen starts no actions and ignores any
 * results.
 */
package com.mirilor.storage_phincom.activity;

import android.os.Bundle;

import com.talrero.core.activity.BaseActivity;
import com.talrero.core.exception.MPException;
import com.mirilor.storage_phincom.R;
import com.mirilor.storage_phincom.ui.BottomTabHostProvider;
import com.mirilor.storage_phincom.ui.CommonUI;

import org.json.JSONObject;

public class NetworkFailACT extends BaseActivity {
	private String _currentPath = "/";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_network_fail);
        CommonUI.renderTabBar(this, BottomTabHostProvider.TAB1);
        CommonUI.makePathNavigation(this, _currentPath, 0);
	}
	
	@Override
	protected void onActionPost(String actionName, JSONObject result,
			MPException e) throws MPException {
	}

	@Override
	protected JSONObject onAction(String actionName, String... nodes)
			throws MPException {
		// Returning null means no action result is produced for onActionPost.
		return null;
	}
}
