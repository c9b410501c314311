/*
 * Splits a labor duration into per-day chunks through WoCostsTools using the workflow settings,
 * then reports how the chunks differ from the requested start and length. The corrected duration
 * is the sum of all chunk durations, and the corrected start is the first chunk's start.
 */
package com.mibetro.corrigonet.ui.wo.costs;

import com.mibetro.common.utils.tools.DateTools;
import com.mibetro.corrigonet.staticdata.WorkflowSettings;

import java.util.Arrays;

import timber.log.Timber;

public class LaborDuration {
    private static final String TAG = "LaborDuration";
    private final long _startDate;
    private final int _duration;
    private final WoCostsTools.DurationChunk[] _chunks;

    public LaborDuration(long startDate, int duration, WorkflowSettings ws) {
        _chunks = WoCostsTools.getDurationChunksByDays(startDate, duration, ws);
        _startDate = startDate;
        _duration = duration;
        Timber.d(TAG, "Duration of " + duration + " mins stating at " + DateTools.formatDateTime_Debug(startDate)
                + " got split into chunks of " + Arrays.toString(_chunks));
    }

    public int getCorrectedDuration() {
        int res = 0;
        // Example: chunks of 120 and 60 minutes give 180; if 240 minutes were requested,
        // isTruncated returns true and isCorrected does as well.
        for (WoCostsTools.DurationChunk chunk : _chunks) {
            res = res + chunk.duration;
        }
        return res;
    }

    public long getCorrectedStartDate() {
        // Needs at least one chunk; with an empty array this index throws
        // ArrayIndexOutOfBoundsException.
        return _chunks[0].startDateTime;
    }

    public boolean isTruncated() {
        return getCorrectedDuration() < _duration;
    }

    public boolean isCorrected() {
        return getCorrectedStartDate() != _startDate || getCorrectedDuration() != _duration;
    }

    public WoCostsTools.DurationChunk[] getChunks() {
        return _chunks;
    }
}
