/*
 * Tests the Action task of BaseActivity and of the fragment-activity, fragment and list-fragment
 * bases. onAction runs on a background thread and onActionPost on the main thread, an MPException
 * rethrown from onActionPost is shown as an "Info" alert, and a later action is never handed an
 * earlier action's error. answer is the shared fake work: "fail" throws MPException("Not found",
 * "E201"), and any other code returns {"path": first param}. The fragment hosts record every post
 * in posts.
 */
package com.talrero.core.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Looper;

import com.mirilor.storage_phincom.TestSupport;
import com.talrero.core.exception.MPException;
import com.talrero.core.fragment.BaseFragment;
import com.talrero.core.fragment.BaseListFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {
    public static class Screen extends BaseActivity {
        /**
         * Set to the thread that ran onAction, so the test can check it differs from the main
         * thread.
         */
        Thread actionThread;
        JSONObject posted;

        @Override
        protected JSONObject onAction(String actionCode, String... params) throws MPException {
            actionThread = Thread.currentThread();
            return answer(actionCode, params);
        }

        @Override
        protected void onActionPost(String actionCode, JSONObject result, MPException e) throws MPException {
            // The assertion itself checks that the post runs on the main thread.
            assertSame(Looper.getMainLooper().getThread(), Thread.currentThread());
            if (e != null) {
                // Rethrowing hands the error back to BaseActivity, which must show it as an alert
                // dialog.
                throw e;
            }
            posted = result;
        }
    }

    @Test
    public void actionRunsInBackgroundAndAlertsAnErrorFromItsPost() throws Exception {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();

        // An Action made with only a code shows a ProgressDialog, which must be dismissed once the
        // post is done.
        screen.new Action("load").execute("/a/");
        TestSupport.waitFor(() -> screen.posted != null);
        assertNotSame(Looper.getMainLooper().getThread(), screen.actionThread);
        assertEquals("/a/", screen.posted.getString("path"));
        AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(progress instanceof ProgressDialog);
        assertFalse(progress.isShowing());

        // The false argument adds no progress dialog, so the latest alert changes only when the
        // error dialog appears.
        screen.new Action("fail", false).execute("/b/");
        // Waits until the latest dialog is no longer the progress dialog.
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != progress);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog message is the exception's message, and its title is "Info".
        assertEquals("Not found", shadowOf(dialog).getMessage().toString());
        assertEquals("Info", shadowOf(dialog).getTitle().toString());
        assertTrue(dialog.isShowing());

        screen.posted = null;
        // A successful action after the failed one still reaches onActionPost with its result, so
        // the error is not kept over.
        screen.new Action("load", false).execute("/c/");
        TestSupport.waitFor(() -> screen.posted != null);
        assertEquals("/c/", screen.posted.getString("path"));
    }

    static JSONObject answer(String actionCode, String... params) throws MPException {
        if (actionCode.equals("fail")) {
            throw new MPException("Not found", "E201");
        }
        return new JSONObject(Map.of("path", params[0]));
    }

    /**
     * Shared by all three fragment hosts; it is cleared only after the fragments are attached, so
     * only the test's own actions are counted.
     */
    static final List<Object> posts = new ArrayList<>();

    static void record(JSONObject result, MPException e) {
        // Stores the exception when there is one and the result otherwise, keeping the order in
        // which posts arrive.
        posts.add(e != null ? e : result);
    }

    public static class FragmentScreen extends BaseFragmentActivity {
        protected JSONObject onAction(String actionCode, String... params) throws MPException {
            return answer(actionCode, params);
        }

        protected void onActionPost(String actionCode, JSONObject result, MPException e) {
            record(result, e);
        }
    }

    public static class Part extends BaseFragment {
        protected JSONObject onAction(String actionCode, String... params) throws MPException {
            return answer(actionCode, params);
        }

        protected void onActionPost(String actionCode, JSONObject result, MPException e) {
            record(result, e);
        }
    }

    public static class ListPart extends BaseListFragment {
        protected JSONObject onAction(String actionCode, String... params) throws MPException {
            return answer(actionCode, params);
        }

        protected void onActionPost(String actionCode, JSONObject result, MPException e) {
            record(result, e);
        }
    }

    @Test
    public void aLaterActionOfFragmentsIsNotHandedAnEarlierError() throws Exception {
        FragmentScreen host = Robolectric.buildActivity(FragmentScreen.class).setup().get();
        Part part = new Part();
        ListPart list = new ListPart();
        host.getSupportFragmentManager().beginTransaction().add(part, "p").add(list, "l").commit();
        host.getSupportFragmentManager().executePendingTransactions();
        posts.clear();

        host.new Action("fail", false).execute("/a/");
        // Each wait lets the earlier posts land first, so posts hold fail and load results in
        // alternating order.
        TestSupport.waitFor(() -> posts.size() == 1);
        host.new Action("load", false).execute("/b/");
        part.new Action("fail", false).execute("/c/");
        TestSupport.waitFor(() -> posts.size() == 3);
        part.new Action("load", false).execute("/d/");
        list.new Action("fail", false).execute("/e/");
        TestSupport.waitFor(() -> posts.size() == 5);
        list.new Action("load", false).execute("/f/");
        TestSupport.waitFor(() -> posts.size() == 6);

        // Even slots must hold exceptions, and the odd slots hold results for "/b/", "/d/" and
        // "/f/": 'b' + 0, 'b' + 2 and 'b' + 4.
        for (int i = 0; i < 6; i += 2) {
            assertTrue(posts.get(i) instanceof MPException);
            assertEquals("/" + (char) ('b' + i) + "/", ((JSONObject) posts.get(i + 1)).getString("path"));
        }
    }
}
