/*
 * Builds the bottom tab bar for the activity passed to the constructor: four tabs, home, favorite,
 * media and info, each launching its activity with CLEAR_TOP and SINGLE_TOP so an existing
 * instance on the back stack is brought forward instead of stacked again. The home and media tabs
 * pick their target from application state each time getTabHost runs, and the tab argument picks
 * which one is shown as selected. CommonUI.renderTabBar calls getTabHost and renders the result
 * into the screen.
 */
package com.mirilor.storage_phincom.ui;

import android.app.Activity;
import android.content.Intent;

import com.talrero.core.ui.tabbar.Tab;
import com.talrero.core.ui.tabbar.TabHost;
import com.talrero.core.ui.tabbar.TabHostProvider;
import com.talrero.core.ui.tabbar.TabViewConfig;
import com.mirilor.storage_phincom.R;
import com.mirilor.storage_phincom.activity.FavoriteACT;
import com.mirilor.storage_phincom.activity.HomeACT;
import com.mirilor.storage_phincom.activity.InfoACT;
import com.mirilor.storage_phincom.activity.MediaACT;
import com.mirilor.storage_phincom.activity.MediaStorageSelectACT;
import com.mirilor.storage_phincom.activity.StorageSearchACT;
import com.mirilor.storage_phincom.application.MuCloudApplication;

public class BottomTabHostProvider extends TabHostProvider{
    /**
     * Replaced by a fresh TabHost on every getTabHost call.
     */
    private TabHost tabHost = null;
    /**
     * 1-based tab numbers for getTabHost; NONE selects no tab.
     */
    public static final int NONE = 0;
    public static final int TAB1 = 1;
    public static final int TAB2 = 2;
    public static final int TAB3 = 3;
    public static final int TAB4 = 4;
    public static final int TAB5 = 5;
    
    public BottomTabHostProvider(Activity context){
        super(context);
    }

    @Override
    public TabHost getTabHost(int tab) {
        tabHost = new TabHost(new TabViewConfig().context(context).headerResourceId(R.drawable.tabbar_bg).margin(7, 0, 7,0));
        
        boolean[] tabSelects = new boolean[5];
        
        Intent homeIntent;
        
        // Home opens HomeACT, marked with except_history, only when the caller is not HomeACT and
        // browsing history is non-empty; e.g. from FavoriteACT with two history entries it goes to
        // HomeACT, while from HomeACT itself or with no history it goes to StorageSearchACT.
        if (!context.getClass().equals(HomeACT.class) && MuCloudApplication.getHistories().size() != 0) {
            homeIntent = new Intent(context, HomeACT.class);
            homeIntent.putExtra("except_history", true);
        }else {
            homeIntent = new Intent(context, StorageSearchACT.class);
        }
        homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        
        
        Tab homeTab = new Tab(context, context.getString(R.string.home));
        homeTab.setIcon(R.drawable.btn_home_off);
        homeTab.setIconSelected(R.drawable.btn_home_on);
        homeTab.setIntent(homeIntent);
        tabHost.addTab(homeTab);

        // favorite tab button
        Intent favoriteIntent = new Intent(context, FavoriteACT.class);
        favoriteIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);

        Tab favoriteTab = new Tab(context, context.getString(R.string.favorite));
        favoriteTab.setIcon(R.drawable.btn_fav_off);
        favoriteTab.setIconSelected(R.drawable.btn_fav_on);
        favoriteTab.setIntent(favoriteIntent);
        tabHost.addTab(favoriteTab);
        
        
        Intent mediaIntent;
        // Media opens MediaACT unless the caller already is MediaACT or the current media path is
        // the media root "/media:/", in which case MediaStorageSelectACT is shown to pick a
        // storage.
        if (!context.getClass().equals(MediaACT.class) && !MuCloudApplication.getCurrentMediaPath().equals("/media:/")) {
            mediaIntent = new Intent(context, MediaACT.class);
        }else {
            mediaIntent = new Intent(context, MediaStorageSelectACT.class);
        }
        
        mediaIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);

        Tab mediaTab = new Tab(context, context.getString(R.string.media));
        mediaTab.setIcon(R.drawable.btn_media_off);
        mediaTab.setIconSelected(R.drawable.btn_media_on);
        mediaTab.setIntent(mediaIntent);
        tabHost.addTab(mediaTab);
        
        Intent infoIntent = new Intent(context, InfoACT.class);
        infoIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);

        Tab infoTab = new Tab(context, context.getString(R.string.info));
        infoTab.setIcon(R.drawable.btn_settings_off);
        infoTab.setIconSelected(R.drawable.btn_settings_on);
        infoTab.setIntent(infoIntent);
        tabHost.addTab(infoTab);
        
        
        // tab is 1-based: TAB3 sets tabSelects[2] and highlights media; NONE leaves all four
        // unselected. Values above 5 would index past the array.
        if (tab > 0)
            tabSelects[tab - 1] = true;
        homeTab.setSelected(tabSelects[0]);
        favoriteTab.setSelected(tabSelects[1]);
        mediaTab.setSelected(tabSelects[2]);
        infoTab.setSelected(tabSelects[3]);
        
        return tabHost;
    }

}
