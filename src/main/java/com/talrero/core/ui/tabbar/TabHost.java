/*
 * Builds the tab bar from a config and an ordered list of tabs. Tabs are collected with addTab,
 * and render rebuilds the whole bar into a TableLayout, so it can be called again after the
 * selection or the tabs change.
 */
package com.talrero.core.ui.tabbar;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Tab bar drawn into a TableLayout: one row, one cell per tab in the order they were added.
 */
public class TabHost {
	private TabViewConfig _config = null;
	private List<Tab> _tabs = new ArrayList<Tab>();

	public TabHost(TabViewConfig config) {
		_config = config;
	}

	public void addTab(Tab tab) {
		_tabs.add(tab);
	}

	/**
	 * Replaces whatever the layout holds. Each cell shows its title under its icon, the selected
	 * icon on the selected tab, and a tap starts the tab's intent.
	 */
	public void render(TableLayout layout) {
		// Clearing first keeps repeated renders from stacking rows.
		layout.removeAllViews();
		layout.setBackgroundResource(_config.headerResourceId);
		// Stretching every column splits the width evenly among the cells.
		layout.setStretchAllColumns(true);

		TableRow row = new TableRow(_config.context);
		for (final Tab tab : _tabs) {
			TextView cell = new TextView(_config.context);
			cell.setText(tab.title);
			cell.setTextColor(Color.WHITE);
			cell.setGravity(Gravity.CENTER);
			// The icon sits above the title. The selected state chosen here holds until the next
			// render.
			cell.setCompoundDrawablesWithIntrinsicBounds(0, tab.selected ? tab.iconSelected : tab.icon, 0, 0);
			cell.setSelected(tab.selected);
			cell.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					tab.context.startActivity(tab.intent);
				}
			});

			TableRow.LayoutParams params = new TableRow.LayoutParams();
			// Margins are in pixels and apply to every cell alike.
			params.setMargins(_config.marginLeft, _config.marginTop, _config.marginRight, _config.marginBottom);
			row.addView(cell, params);
		}
		layout.addView(row);
	}
}
