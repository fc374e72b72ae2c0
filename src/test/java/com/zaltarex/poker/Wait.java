/*
 * Test helper that polls a condition while draining the Robolectric main looper, so work that
 * background threads post to the main thread gets run.
 */
package com.zaltarex.poker;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** Waits for the app's background threads, running the main looper meanwhile. */
final class Wait {
    static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            // Idling after the sleep runs the callbacks posted in the meantime, which the
            // condition may be waiting on.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static Intent forStartedActivity() {
        Intent[] started = new Intent[1];
        // The one-element array lets the lambda keep the intent it polled, since each poll takes
        // one start off the queue.
        until(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return started[0];
    }
}
