/*
 * Time arithmetic for cost entries: it backdates a travel start, counts whole minutes to the next
 * midnights, rounds minute durations to a configured step, and splits a duration that crosses
 * midnight into per-day chunks. getDurationChunksByDays ties these together. It measures the
 * minutes left in the start day, rounds that first chunk with getFirstChunkRoundedDuration, moves
 * the first chunk's start so it ends exactly at midnight, and puts the rest on the next day. The
 * WorkflowSettings overloads only read the rounding step and the always-round-up flag and pass
 * them on.
 */
package com.mibetro.corrigonet.ui.wo.costs;

import com.mibetro.common.CurrentTimeProvider;
import com.mibetro.common.utils.tools.DateTools;
import com.mibetro.corrigonet.staticdata.WorkflowSettings;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Calendar;

public class WoCostsTools {

    private static final String TAG = WoCostsTools.class.getSimpleName();

    /**
     * Start time for travel that ends now: the current local time minus the travel minutes, so 30
     * gives a moment half an hour ago.
     */
    public static long calculateStartTimeForTravel(int travelDurationMin){
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(CurrentTimeProvider.currentLocalTime());
        cal.add(Calendar.MINUTE, -travelDurationMin);
        return  cal.getTimeInMillis();
    }

    public static int getDurationTillNextDayMidnight(long startTime){
        return getDurationTillMidnight(startTime, 2);
    }

    public static int getDurationTillMidnight(long startTime){
        return getDurationTillMidnight(startTime, 1);
    }

    /**
     * Adds daysAfterStartDay days and takes the start of that day, so 1 measures to the midnight
     * ending startTime's day and 2 to the midnight after it.
     */
    private static int getDurationTillMidnight(long startTime, int daysAfterStartDay){
        long endOfDay = DateTools.addDaysToDate(startTime, daysAfterStartDay);
        long midnight = DateTools.getStartOfDay(endOfDay);
        // The division is on longs and already drops partial minutes, so a start of 23:30:40 gives
        // 29, not 30.
        return (int)Math.floor((midnight - startTime) / (60 * 1000));
    }

    private static double roundHalfDown(double d){
        return new BigDecimal(d).setScale(0, RoundingMode.HALF_DOWN).doubleValue();
    }

    /**
     * Rounding according to mathematical rules - 0.5 rounds up, 0.4 - round down
     * @param d input value
     * @return rounded output value
     */
    private static double roundHalfUp(double d){
        return new BigDecimal(d).setScale(0, RoundingMode.HALF_UP).doubleValue();
    }

    public static int roundDurationMinutes(int durationInMinutes, int roundingStep, boolean isAlwaysRoundUp){
        // A step of zero turns rounding off and returns the duration unchanged, which also avoids
        // dividing by zero.
        if (roundingStep==0) return durationInMinutes;

        // With step 15, 37 minutes is 2.47 steps: half-up gives 2, so 30, while always-round-up
        // takes the ceiling 3, so 45; exactly 2.5 steps rounds up to 3.
        return  roundingStep * (isAlwaysRoundUp ? (int)Math.ceil(durationInMinutes*1.0/roundingStep) : (int)roundHalfUp(durationInMinutes*1.0/roundingStep));
    }

    public static int roundDurationMinutes(int durationInMinutes, WorkflowSettings settings){
        return roundDurationMinutes(durationInMinutes, settings.getTimeCardsRoundingStep(), settings.isTimeCardsAlwaysRoundUp());
    }

    public static DurationChunk[] getDurationChunksByDays(long startTime, int totalDuration, WorkflowSettings settings){
        return getDurationChunksByDays(startTime, totalDuration, settings.getTimeCardsRoundingStep(), settings.isTimeCardsAlwaysRoundUp());
    }

    public static DurationChunk[] getDurationChunksByDays(long startTime, int totalDuration, int roundingStep, boolean isAlwaysRoundUp){
        // Minutes from startTime to the midnight ending its day; a duration no longer than this
        // stays a single chunk starting at startTime.
        int firstChunkDurationTillMidnight = getDurationTillMidnight(startTime);
        if (totalDuration<=firstChunkDurationTillMidnight) {
            // duration is within one day
            return new DurationChunk[]{
                    new DurationChunk(totalDuration,startTime)
                };
        }

        int firstChunkDurationRounded = getFirstChunkRoundedDuration(firstChunkDurationTillMidnight, roundingStep, isAlwaysRoundUp);
        // Rounding can make the first chunk longer than the real time left, so a duration that
        // fits inside it becomes one chunk, moved back so that it ends at midnight.
        if (totalDuration<=firstChunkDurationRounded) {
            // duration fits into the rounded first chunk, which ends at midnight
            return new DurationChunk[]{
                    new DurationChunk(totalDuration,getShiftedStartTimeForDuration(startTime, totalDuration))
            };
        }

        // duration is within at least two days
        int remainder = Math.min(totalDuration - firstChunkDurationRounded, getMinutesInDay(DateTools.getNextDate(startTime)));
        return new DurationChunk[]{
                new DurationChunk(firstChunkDurationRounded,getShiftedStartTimeForDuration(startTime, firstChunkDurationRounded)),
                new DurationChunk(remainder,DateTools.getStartOfDay(DateTools.getNextDate(startTime)))
            };
    }

    /**
     * Day length is taken as the gap between this day's start and the next day's start, not a
     * fixed 1440.
     */
    private static int getMinutesInDay(long date){
        long startNextDay = DateTools.getStartOfDay(DateTools.getNextDate(date));
        long startOfDay = DateTools.getStartOfDay(date);
        return (int)( (startNextDay - startOfDay) / (60 * 1000));
    }

    /**
     * Start that makes a chunk of the given length end at the midnight after startTime's day; for
     * a 15-minute chunk that is 23:45.
     */
    private static long getShiftedStartTimeForDuration(long startTime, int duration){
        long midnight = DateTools.getStartOfDay(DateTools.getNextDate(startTime));
        return DateTools.addMinutesToDate(midnight, -duration);
    }

    public static int getFirstChunkRoundedDuration(int duration, int roundingStep, boolean isAlwaysRoundUp){
        if (roundingStep==0) return duration;

        // Rounds down with always-round-up or half-down otherwise, and never below one step. At
        // step 15, 37 minutes gives 2 steps, so 30, and 37.5 minutes (2.5 steps) also gives 2. 5
        // minutes gives 0 steps, which is raised to 1, so 15.
        int roundedToStepFirstChunkDuration = (int) (isAlwaysRoundUp ? Math.floor(duration * 1.0 / roundingStep) : roundHalfDown(duration * 1.0 / roundingStep));
        return roundingStep * (roundedToStepFirstChunkDuration <=0? 1: roundedToStepFirstChunkDuration);
    }


    /**
     * One piece of a split duration: its length in minutes and a start time in the same
     * millisecond form as the startTime passed to the splitter.
     */
    public static class DurationChunk{
        public final int duration;
        public final long startDateTime;

        public DurationChunk(int duration, long startDateTime) {
            this.duration = duration;
            this.startDateTime = startDateTime;
        }

        @Override
        public String toString() {
            return "DurationChunk{"+
                    "duration="+duration+
                    ", startDateTime="+startDateTime+" ("+DateTools.formatDateTime_Debug(startDateTime)+")}";
        }
    }
}
