/*
 * Abstract source of a TabHost for each index, keeping its owning Activity in a public field.
 */
package com.talrero.core.ui.tabbar;

import android.app.Activity;

public abstract class TabHostProvider {
    public Activity context;

    public TabHostProvider(Activity context) {
        this.context = context;
    }

    public abstract TabHost getTabHost(int index);
}
