package com.mirilor.storage_phincom.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.TextView;

import com.mirilor.storage_phincom.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class NetworkFailACTTest {

    @Test
    public void networkFailAndUploadShowTheirTabs() {
        NetworkFailACT fail = Robolectric.setupActivity(NetworkFailACT.class);
        InfoACTTest.assertTab(fail, 1);
        ViewGroup path = fail.findViewById(R.id.folder_list);
        // The failure screen's path bar starts with the home crumb.
        assertEquals(fail.getString(R.string.home), ((TextView) path.getChildAt(0)).getText().toString());

        InfoACTTest.assertTab(Robolectric.setupActivity(UploadACT.class), 3);
    }

    @Test
    public void uploadDialogRefreshOpensHomeAndCancelCloses() {
        UploadDialogACT dialog = Robolectric.setupActivity(UploadDialogACT.class);
        dialog.findViewById(R.id.b_refresh).performClick();
        // getNextStartedActivityForResult returns both the intent and the request code, so the
        // test can pin the code that HomeACT is started with.
        IntentForResult home = shadowOf(dialog).getNextStartedActivityForResult();
        assertEquals(HomeACT.class.getName(), home.intent.getComponent().getClassName());
        assertEquals(1, home.requestCode);

        dialog.findViewById(R.id.b_cancel).performClick();
        assertTrue(dialog.isFinishing());
    }
}
