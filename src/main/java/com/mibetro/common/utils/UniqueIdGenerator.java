/*
 * Hands out 1, 2, 3 and so on from one shared atomic counter, so concurrent callers never get the
 * same id.
 */
package com.mibetro.common.utils;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Process-wide source of distinct small positive ids, used as request codes and view ids. The
 * values fit in the lower 16 bits that activity request codes may use.
 */
public final class UniqueIdGenerator {
    private static final AtomicInteger _lastId = new AtomicInteger(0);

    private UniqueIdGenerator() {
    }

    public static int generateNextGlobalId() {
        int id = _lastId.incrementAndGet();
        // 65536 is the first id rejected; the counter is never reset, so later calls go on
        // failing.
        if (id > 0xFFFF) {
            throw new IllegalStateException("Out of unique ids: " + id);
        }
        return id;
    }
}
