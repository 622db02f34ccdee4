/*
 * Polling helper for Robolectric tests whose work finishes on app threads and posts back to the
 * main looper.
 */
package com.mirilor.storage_phincom;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Waits for work that the app hands to its own threads and then posts to the main looper. */
public final class TestSupport {
    private TestSupport() {
    }

    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling runs callbacks already posted before the condition is checked; the loop
            // repeats every 10 ms and fails after 10 s.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
