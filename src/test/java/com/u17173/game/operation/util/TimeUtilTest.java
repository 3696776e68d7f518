/*
 * Checks TimeUtil's server-time helpers against an offset fed to EasyServerTime, and also its day
 * comparison, countdown formatting and time-of-day range check.
 */
package com.u17173.game.operation.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.u17173.easy.common.time.EasyServerTime;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

@RunWith(RobolectricTestRunner.class)
public class TimeUtilTest {

    @After
    public void tearDown() {
        // Re-syncs to the local clock so the two-hour offset from the first test does not carry
        // into later tests in this process.
        EasyServerTime.getInstance().onSuccess(System.currentTimeMillis() / 1000);
    }

    @Test
    public void serverTimeFollowsTheSyncedOffset() {
        long localSeconds = System.currentTimeMillis() / 1000;
        EasyServerTime.getInstance().onSuccess(localSeconds + 7200);

        long serverSeconds = TimeUtil.getCurrentServerTimeSecond();
        // The one-second tolerance covers the clock ticking into the next second between the local
        // read and TimeUtil's read.
        assertTrue(Math.abs(serverSeconds - (localSeconds + 7200)) <= 1);
        assertTrue(Math.abs(TimeUtil.getCurrentServerTimeMillis() / 1000 - serverSeconds) <= 1);
        assertEquals(String.valueOf(TimeUtil.getCurrentServerTimeSecond()), TimeUtil.getTimeSecond());

        Calendar expected = Calendar.getInstance();
        expected.setTimeInMillis(TimeUtil.getCurrentServerTimeMillis());
        assertEquals(expected.get(Calendar.HOUR_OF_DAY), TimeUtil.getHour());
    }

    @Test
    public void comparesCalendarDays() {
        long morning = new GregorianCalendar(2024, Calendar.DECEMBER, 31, 1, 0).getTimeInMillis();
        long evening = new GregorianCalendar(2024, Calendar.DECEMBER, 31, 23, 0).getTimeInMillis();
        long nextYear = new GregorianCalendar(2025, Calendar.JANUARY, 1, 0, 30).getTimeInMillis();
        assertEquals(0, TimeUtil.compareDay(morning, evening));
        // Dec 31 23:00 and Jan 1 00:30 are only 90 minutes apart but fall on different days and
        // years. The earlier day comes first, so the result is -1.
        assertEquals(-1, TimeUtil.compareDay(evening, nextYear));
        assertEquals(1, TimeUtil.compareDay(nextYear, morning));
    }

    @Test
    public void formatsCountdownsAndTimeRanges() {
        assertEquals("01:02:05", TimeUtil.formatLeftTime(3725000));
        // 360000000 ms is 360000 s, or 100 hours. Hours do not wrap at 24 and may take a third
        // digit.
        assertEquals("100:00:00", TimeUtil.formatLeftTime(360000000L));

        Date eightPm = new GregorianCalendar(2024, Calendar.MARCH, 1, 20, 0, 0).getTime();
        // A time equal to the start bound counts as inside. Moving the start one second later puts
        // 20:00:00 outside.
        assertTrue(TimeUtil.inTimeRange(eightPm, "20:00:00", "21:00:00"));
        assertFalse(TimeUtil.inTimeRange(eightPm, "20:00:01", "21:00:00"));
        // an unreadable range lets the check pass
        assertTrue(TimeUtil.inTimeRange(eightPm, "bad", "21:00:00"));
    }
}
