/*
 * Gives up with an AssertionError after 10000 ms of wall-clock time.
 */
package belnolix.imo;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Runs the main looper, as a phone would, until a condition holds. */
public final class Idle {

    public static void until(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before each step. 20 ms of real sleep lets the worker thread
        // progress, then idleFor runs whatever that thread posted.
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }
}
