/*
 * Plain holder that TabHost.render reads through package-private fields; the setters only store
 * values.
 */
package com.talrero.core.ui.tabbar;

import android.app.Activity;
import android.content.Intent;

/**
 * One tab of a TabHost: its title, its icons for the normal and the selected state, and the
 * intent a tap starts.
 */
public class Tab {
	/**
	 * TabHost starts the intent from this activity, not from the config's.
	 */
	Activity context = null;
	String title = null;
	/**
	 * Drawable resource ids; 0 leaves the cell without an icon.
	 */
	int icon = 0;
	int iconSelected = 0;
	Intent intent = null;
	boolean selected = false;

	public Tab(Activity context, String title) {
		this.context = context;
		this.title = title;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public void setIconSelected(int iconSelected) {
		this.iconSelected = iconSelected;
	}

	public void setIntent(Intent intent) {
		this.intent = intent;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
