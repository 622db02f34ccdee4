/*
 * Tests the info tab and the screens it leads to. From the upload screen the fourth tab cell opens
 * InfoACT with that cell lit, and two buttons next to its title open the help pager and the spec
 * page, each closed by its back button. Back on InfoACT asks for confirmation in an alert and
 * finishes only after the positive button is pressed.
 */
package com.mirilor.storage_phincom.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.mirilor.storage_phincom.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class InfoACTTest {

    static TableRow tabs(Activity a) {
        return (TableRow) ((TableLayout) a.findViewById(R.id.tabbar_layer)).getChildAt(0);
    }

    /** The tab bar has four cells and only the given one (1-based) is lit. */
    static void assertTab(Activity a, int tab) {
        TableRow row = tabs(a);
        assertEquals(4, row.getChildCount());
        for (int i = 0; i < 4; i++) {
            assertEquals(i == tab - 1, row.getChildAt(i).isSelected());
        }
    }

    /**
     * Asserts that the next started intent targets type, then builds and sets up that activity
     * from the intent.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Collects the drawable resources of every page the pager currently holds as a child, not only
     * the visible page.
     */
    private static Set<Integer> pages(ViewPager pager) {
        // Runs pending main-thread work so the pager has created its page views before they are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Set<Integer> shown = new HashSet<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            shown.add(shadowOf(((ImageView) pager.getChildAt(i)).getDrawable()).getCreatedFromResId());
        }
        return shown;
    }

    @Test
    public void infoTabOpensGuideAndSpecAndAsksBeforeExit() {
        UploadACT upload = Robolectric.setupActivity(UploadACT.class);
        tabs(upload).getChildAt(3).performClick();
        InfoACT info = next(upload, InfoACT.class);
        assertTab(info, 4);
        // The button group is the second child of the title's parent; its child 0 opens help and
        // child 1 opens the spec page.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) info.findViewById(R.id.nav_title).getParent()).getChildAt(1);

        buttons.getChildAt(0).performClick();
        InfoHelpViewerACT help = next(info, InfoHelpViewerACT.class);
        ViewPager pager = help.findViewById(R.id.iv_image);
        assertEquals(10, pager.getAdapter().getCount());
        // The pager has ten pages; at the start it holds the first two, and after jumping to the
        // last it holds only pages nine and ten.
        assertEquals(Set.of(R.drawable.help01, R.drawable.help02), pages(pager));
        pager.setCurrentItem(9, false);
        assertEquals(Set.of(R.drawable.help09, R.drawable.help10), pages(pager));
        help.findViewById(R.id.b_back).performClick();
        assertTrue(help.isFinishing());

        buttons.getChildAt(1).performClick();
        InfoSpecACT spec = next(info, InfoSpecACT.class);
        assertEquals(spec.getString(R.string.spec), ((TextView) spec.findViewById(R.id.nav_title)).getText().toString());
        spec.findViewById(R.id.b_back).performClick();
        assertTrue(spec.isFinishing());

        info.onBackPressed();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(info.getString(R.string.message_exit), shadowOf(exit).getMessage().toString());
        // The alert alone does not finish the screen; the positive button's action takes effect
        // once the main looper idles.
        assertFalse(info.isFinishing());
        exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(info.isFinishing());
    }
}
