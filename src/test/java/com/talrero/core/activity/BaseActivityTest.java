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

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {
    public static class Screen extends BaseActivity {
        Thread actionThread;
        JSONObject posted;

        @Override
        protected JSONObject onAction(String actionCode, String... params) throws MPException {
            actionThread = Thread.currentThread();
            if (actionCode.equals("fail")) {
                throw new MPException("Not found", "E201");
            }
            return new JSONObject(Map.of("path", params[0]));
        }

        @Override
        protected void onActionPost(String actionCode, JSONObject result, MPException e) throws MPException {
            assertSame(Looper.getMainLooper().getThread(), Thread.currentThread());
            if (e != null) {
                throw e;
            }
            posted = result;
        }
    }

    @Test
    public void actionRunsInBackgroundAndAlertsAnErrorFromItsPost() throws Exception {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();

        screen.new Action("load").execute("/a/");
        TestSupport.waitFor(() -> screen.posted != null);
        assertNotSame(Looper.getMainLooper().getThread(), screen.actionThread);
        assertEquals("/a/", screen.posted.getString("path"));
        AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(progress instanceof ProgressDialog);
        assertFalse(progress.isShowing());

        screen.new Action("fail", false).execute("/b/");
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != progress);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Not found", shadowOf(dialog).getMessage().toString());
        assertEquals("Info", shadowOf(dialog).getTitle().toString());
        assertTrue(dialog.isShowing());
    }
}
