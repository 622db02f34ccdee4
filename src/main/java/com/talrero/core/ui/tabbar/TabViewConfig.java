/*
 * Fluent settings holder: each setter returns this so calls chain, and TabHost reads the fields
 * directly.
 */
package com.talrero.core.ui.tabbar;

import android.app.Activity;

/**
 * Settings of a tab bar, set fluently: the activity that owns it, the bar's background resource
 * and the margins of each tab cell.
 */
public class TabViewConfig {
	/**
	 * Must be set before render, because TabHost creates every view with it.
	 */
	Activity context = null;
	/**
	 * Left at 0, it clears the bar's background when rendered.
	 */
	int headerResourceId = 0;
	int marginLeft = 0;
	int marginTop = 0;
	int marginRight = 0;
	int marginBottom = 0;

	public TabViewConfig context(Activity context) {
		this.context = context;
		return this;
	}

	public TabViewConfig headerResourceId(int headerResourceId) {
		this.headerResourceId = headerResourceId;
		return this;
	}

	public TabViewConfig margin(int left, int top, int right, int bottom) {
		this.marginLeft = left;
		this.marginTop = top;
		this.marginRight = right;
		this.marginBottom = bottom;
		return this;
	}
}
