package com.galvavio.mincmaps;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Runs the main looper until the background work (AsyncTask, Glide, okhttp) has posted what the test waits for. */
public class Idle {
    public static void until(BooleanSupplier condition) {
        // At most 500 rounds with 10 ms sleeps, about 5 seconds plus the looper's work, before the
        // test fails.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out");
    }
}
