/*
 * Hands out notification ids from a shared atomic counter, starting at 1 per process.
 */
package app.notification.messaging;

import java.util.concurrent.atomic.AtomicInteger;

public class NotificationIdGenerator {
    private static final AtomicInteger counter = new AtomicInteger(0);

    public static int nextId() {
        return counter.incrementAndGet();
    }
}
