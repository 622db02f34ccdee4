/*
 * Drives the general file viewer through an intent carrying file_name and file_url. A text file
 * loads into the web view and is deleted after confirmation. A pdf shows the cannot-open panel,
 * and its share menu offers mail, move, copy and a reader download. viewFile picks the MIME type
 * for the outside view intent. Tests that clear the MIME map restore it afterwards.
 */
package com.mirilor.storage_phincom.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.webkit.WebView;
import android.widget.TextView;

import com.mirilor.storage_phincom.R;
import com.mirilor.storage_phincom.application.MuCloudApplication;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class FileViewerACTTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void restoreMimeTypes() {
        // clearMappings sets this shadow flag; resetting it lets later tests see the default
        // extension mappings again.
        ReflectionHelpers.setField(shadowOf(MimeTypeMap.getSingleton()), "hasClearedMappings", false);
    }

    private static FileViewerACT open(File f) {
        // Uses the same extra names the photo viewer reads.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileViewerACT.class)
                .putExtra("file_name", f.getName()).putExtra("file_url", f.getPath());
        return Robolectric.buildActivity(FileViewerACT.class, intent).setup().get();
    }

    private static Intent menu(FileViewerACT act, int item) {
        // Opens the share dialog, clicks the given item and returns the intent that item started,
        // or null.
        act.findViewById(R.id.b_share).performClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(item);
        return shadowOf(act).getNextStartedActivity();
    }

    @Test
    public void showsTextAndDeletesAfterConfirmation() throws Exception {
        File f = tmp.newFile("notes.txt");
        FileViewerACT act = open(f);
        assertEquals("notes.txt", ((TextView) act.findViewById(R.id.nav_title)).getText().toString());
        assertEquals("file://" + f.getPath(), shadowOf((WebView) act.findViewById(R.id.wv_content)).getLastLoadedUrl());
        assertEquals(View.GONE, act.findViewById(R.id.sv_cannot_open).getVisibility());

        act.findViewById(R.id.b_delete).performClick();
        // Confirming runs the delete; idling runs any work posted to the main looper before the
        // checks.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(f.exists());
        assertEquals(HomeACT.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shareMenuMailsMovesCopiesAndOpensElsewhere() throws Exception {
        File f = tmp.newFile("report.pdf");
        FileViewerACT act = open(f);
        // A pdf isn't rendered in place, so the cannot-open panel is visible.
        assertEquals(View.VISIBLE, act.findViewById(R.id.sv_cannot_open).getVisibility());

        Intent chooser = menu(act, 0);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Item 0 wraps a send intent in a chooser, attaching the file as a file uri stream.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(f), send.getParcelableExtra(Intent.EXTRA_STREAM));

        Intent move = menu(act, 1);
        assertEquals(TargetBroswerACT.class.getName(), move.getComponent().getClassName());
        assertTrue(move.getBooleanExtra("is_move", false));
        assertEquals(Collections.singletonList(f.getPath()), MuCloudApplication.getTargetItems());
        // Clearing in between proves the copy item sets the target list again.
        MuCloudApplication.setTargetItems(null);
        assertFalse(menu(act, 2).getBooleanExtra("is_move", false));
        assertEquals(Collections.singletonList(f.getPath()), MuCloudApplication.getTargetItems());

        // Item 3 opens a store listing for a PDF reader.
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.adobe.reader"), menu(act, 3).getData());
    }

    private static Intent view(FileViewerACT act, File f, String type) {
        if (type != null) {
            // Registers an activity for a default-category view intent with exactly this data and
            // type, so the viewer's intent resolves; with a null type nothing resolves.
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            info.activityInfo.packageName = "viewer";
            info.activityInfo.name = "Viewer";
            shadowOf(act.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW)
                    .addCategory(Intent.CATEGORY_DEFAULT).setDataAndType(Uri.fromFile(f), type), info);
        }
        FileViewerACT.viewFile(act, f.getParent(), f.getName());
        return shadowOf(act).getNextStartedActivity();
    }

    @Test
    public void viewFileTakesTheTypeFromTheMapOrTheTable() throws Exception {
        FileViewerACT act = open(tmp.newFile("a.txt"));
        // With only abc mapped, the mp3 type below has to come from the viewer's own table.
        shadowOf(MimeTypeMap.getSingleton()).clearMappings();
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("abc", "application/x-abc");
        File dir = tmp.getRoot().getAbsoluteFile();

        Intent intent = view(act, new File(dir, "m.abc"), "application/x-abc");
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/x-abc", intent.getType());
        assertEquals(Uri.fromFile(new File(dir, "m.abc")), intent.getData());
        assertEquals("audio/*", view(act, new File(dir, "s.mp3"), "audio/*").getType());

        // With no type and no resolver, nothing starts, and a toast led by the file name explains
        // why.
        assertNull(view(act, new File(dir, "z.xyz"), null));
        assertEquals("z.xyz" + act.getString(R.string.message_cannot_open_toast), ShadowToast.getTextOfLatestToast());
    }
}
