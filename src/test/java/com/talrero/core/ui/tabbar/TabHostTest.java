/*
 * Checks the four-tab bar that the app's screens share, under Robolectric, with the app-wide paths
 * on MuCloudApplication pointed at a temp folder. It builds the info screen, checks the bar
 * background and each tab's label and top icon, then taps each tab and reads back the intent the
 * shadow recorded. A second pass adds a history entry and a media path, and the home and media
 * tabs then open other screens. The home intent from that pass is replayed to build the home
 * screen and check its highlighted tab.
 */
package com.talrero.core.ui.tabbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.mirilor.storage_phincom.R;
import com.mirilor.storage_phincom.activity.FavoriteACT;
import com.mirilor.storage_phincom.activity.HomeACT;
import com.mirilor.storage_phincom.activity.InfoACT;
import com.mirilor.storage_phincom.activity.MediaACT;
import com.mirilor.storage_phincom.activity.MediaStorageSelectACT;
import com.mirilor.storage_phincom.activity.StorageSearchACT;
import com.mirilor.storage_phincom.application.MuCloudApplication;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class TabHostTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Reads tab i from the first row of tabbar_layer, casting that row's children to TextView, so
     * a layout with another row order or child type fails here with a ClassCastException.
     */
    private static TextView tab(Activity a, int i) {
        return (TextView) ((TableRow) ((TableLayout) a.findViewById(R.id.tabbar_layer)).getChildAt(0)).getChildAt(i);
    }

    private static Intent tap(Activity a, int i) {
        tab(a, i).performClick();
        // getNextStartedActivity removes the intent it returns from the shadow's record, so each
        // tap must be checked before the next one; if the click starts nothing, the result is null
        // and assertOpens then throws a NullPointerException.
        return shadowOf(a).getNextStartedActivity();
    }

    private static void assertOpens(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void infoScreenShowsFourTabsThatOpenTheirScreens() throws Exception {
        // The same slash-terminated temp path is used as sdcard and current path here, and later
        // as the history entry and inside the media path.
        String dir = tmp.getRoot().getPath() + "/";
        // These static values are set before the screen is built, and they stay set for every
        // screen built later in this test.
        MuCloudApplication.setSdcardPath(dir);
        MuCloudApplication.setCurrentPath(dir);
        MuCloudApplication.setUsbPath(null);
        MuCloudApplication.setHistories(new ArrayList<>());
        InfoACT info = Robolectric.buildActivity(InfoACT.class).setup().get();

        TableLayout bar = info.findViewById(R.id.tabbar_layer);
        assertEquals(R.drawable.tabbar_bg, shadowOf(bar.getBackground()).getCreatedFromResId());
        int[] labels = {R.string.home, R.string.favorite, R.string.media, R.string.info};
        // Only the fourth icon is the "on" variant, which matches the info screen being the one
        // shown.
        int[] icons = {R.drawable.btn_home_off, R.drawable.btn_fav_off, R.drawable.btn_media_off, R.drawable.btn_settings_on};
        assertEquals(4, ((TableRow) bar.getChildAt(0)).getChildCount());
        for (int i = 0; i < 4; i++) {
            assertEquals(info.getString(labels[i]), tab(info, i).getText().toString());
            // Index 1 of getCompoundDrawables is the top drawable, since Android orders them left,
            // top, right, bottom.
            assertEquals(icons[i], shadowOf(tab(info, i).getCompoundDrawables()[1]).getCreatedFromResId());
        }
        // With an empty history and no media path set, tab 0 opens StorageSearchACT and tab 2
        // opens MediaStorageSelectACT.
        assertOpens(StorageSearchACT.class, tap(info, 0));
        assertOpens(FavoriteACT.class, tap(info, 1));
        assertOpens(MediaStorageSelectACT.class, tap(info, 2));
        assertOpens(InfoACT.class, tap(info, 3));

        // The ArrayList copy gives a list that can grow, because Arrays.asList alone is
        // fixed-size.
        MuCloudApplication.setHistories(new ArrayList<>(Arrays.asList(dir)));
        MuCloudApplication.setCurrentMediaPath("/media:/" + dir);
        info = Robolectric.buildActivity(InfoACT.class).setup().get();
        Intent home = tap(info, 0);
        assertOpens(HomeACT.class, home);
        assertTrue(home.getBooleanExtra("except_history", false));
        assertOpens(MediaACT.class, tap(info, 2));

        // Building HomeACT from the recorded intent keeps the except_history extra; the home icon
        // there is the "on" variant, and tab 0 still opens StorageSearchACT.
        HomeACT homeScreen = Robolectric.buildActivity(HomeACT.class, home).setup().get();
        assertEquals(R.drawable.btn_home_on, shadowOf(tab(homeScreen, 0).getCompoundDrawables()[1]).getCreatedFromResId());
        assertOpens(StorageSearchACT.class, tap(homeScreen, 0));
    }
}
