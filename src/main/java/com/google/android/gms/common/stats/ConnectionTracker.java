package com.google.android.gms.common.stats;

import android.os.SystemClock;
import android.util.Log;

public class ConnectionTracker {

    /**
     * Synchronizes on this.
     */
    private final android.support.v4.util.SimpleArrayMap entries;

    /**
     * How long entries stay valid before the capacity is exceeded.
     */
    private final long maxAgeMillis;

    /**
     * The maximum number of entries.
     */
    private final int maxSize;

    public ConnectionTracker() {
        maxAgeMillis = 60000L;
        maxSize = 10;
        entries = new android.support.v4.util.SimpleArrayMap(10);
    }

    public ConnectionTracker(int maxsize, long maxAge) {
        maxAgeMillis = maxAge;
        maxSize = maxsize;
        entries = new android.support.v4.util.SimpleArrayMap();
    }

    private void evictOlderThan(long maxAge, long currentTime) {
        for (int i = entries.size() - 1; i >= 0; i--)
            if (currentTime - ((Long)entries.valueAt(i)).longValue() > maxAge)
                entries.removeAt(i);

    }

    public Long recordConnection(String id) {
        // Elapsed realtime keeps counting through wall-clock changes, so age differences stay
        // valid.
        long now = SystemClock.elapsedRealtime();
        long threshold = maxAgeMillis;
        // The capacity check and insertion share one lock, so concurrent callers cannot both fill
        // the last slot.
        synchronized (this) {
            // Halve the age threshold until enough entries are evicted to make room. After the
            // pass at zero the loop ends even if still full, as entries of the current millisecond
            // are never older.
            while (entries.size() >= maxSize) {
                evictOlderThan(threshold, now);
                if (threshold == 0L)
                    break;
                // Each pass halves the threshold, e.g. 60000, then 30000, then 15000 ms, so
                // ever-younger entries become eligible.
                threshold /= 2L;
                // The logged threshold is the already-halved value the next pass will use.
                Log.w("ConnectionTracker", (new StringBuilder("The max capacity ")).append(maxSize).append(" is not enough. Current durationThreshold is: ").append(threshold).toString());
            }
            return (Long)entries.put(id, Long.valueOf(now));
        }
    }

    public boolean removeConnection(String id) {
        synchronized (this) {
            return entries.remove(id) != null;
        }
    }
}
