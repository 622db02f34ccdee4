package com.mirilor.storage_phincom.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.mirilor.storage_phincom.R;
import com.mirilor.storage_phincom.file_api.SearchType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MediaSelectACTTest {

    @Test
    public void typeButtonsOpenMediaListAndBackOpensStoragePicker() {
        MediaStorageSelectACT picker = Robolectric.setupActivity(MediaStorageSelectACT.class);
        picker.findViewById(R.id.b_sdcard).performClick();
        MediaSelectACT a = Robolectric.buildActivity(MediaSelectACT.class,
                shadowOf(picker).getNextStartedActivity()).setup().get();

        // buttons and types are parallel arrays: index i pairs a button with the SearchType it
        // must send.
        int[] buttons = {R.id.b_image, R.id.b_music, R.id.b_video, R.id.b_doc};
        SearchType[] types = {SearchType.PHOTO, SearchType.MUSIC, SearchType.VIDEO, SearchType.DOCUMENT};
        for (int i = 0; i < buttons.length; i++) {
            a.findViewById(buttons[i]).performClick();
            // getNextStartedActivity consumes each intent, so every loop pass sees only the intent
            // started by its own click.
            Intent next = shadowOf(a).getNextStartedActivity();
            assertEquals(MediaACT.class.getName(), next.getComponent().getClassName());
            assertEquals(types[i].getValue(), next.getIntExtra("media_type", 0));
        }

        a.onBackPressed();
        assertEquals(MediaStorageSelectACT.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
