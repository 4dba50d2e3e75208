/*
 * An already-done DoneFuture that can serve where a ScheduledFuture is needed; its delay is always
 * zero.
 */
package app.async;

import java.util.concurrent.Delayed;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class ImmediateScheduledFuture extends DoneFuture implements ScheduledFuture {
    @Override
    public final long getDelay(TimeUnit timeUnit) {
        return 0L;
    }

    @Override
    public final int compareTo(Object other) {
        Delayed delayed = (Delayed) other;
        return -1;
    }

    public ImmediateScheduledFuture(int kind, Object value) {
        super(kind, value);
    }
}
