/*
 * Runs plain JUnit checks, without Robolectric, on DateUtils. formatDuration turns seconds into
 * clock text. parseDate and formatDate work on strings shaped like "2012-03-04 05:06:07".
 * isSameDay compares calendar days only.
 */
package com.dalromex.vision.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import org.junit.Test;

/** Durations, stored dates and day comparison as the call log, voicemail and splash use them. */
public class DateUtilsTest {

    @Test
    public void durationsShowMinutesAndSecondsThenHours() {
        // 7 s gives "00:07" and 75 s gives "01:15"; from one hour on the hours lead unpadded, as
        // 3725 s = 1 h 2 min 5 s gives "1:02:05".
        assertEquals("00:07", DateUtils.formatDuration(7));
        assertEquals("01:15", DateUtils.formatDuration(75));
        assertEquals("1:02:05", DateUtils.formatDuration(3725));
    }

    @Test
    public void storedDatesParseAndBadOnesThrow() throws Exception {
        Calendar c = Calendar.getInstance();
        c.setTime(DateUtils.parseDate("2012-03-04 05:06:07"));
        assertEquals(2012, c.get(Calendar.YEAR));
        // Calendar months count from zero, so March is 2.
        assertEquals(Calendar.MARCH, c.get(Calendar.MONTH));
        assertEquals(7, c.get(Calendar.SECOND));
        // An empty string, a dotted date and null must each raise ParseException, not some other
        // exception.
        for (String bad : new String[] { "", "04.03.2012", null }) {
            try {
                DateUtils.parseDate(bad);
                fail(bad);
            } catch (ParseException expected) {
            }
        }
    }

    @Test
    public void sameDayIgnoresTheTimeOfDay() throws Exception {
        Date morning = DateUtils.parseDate("2012-03-04 00:00:01");
        assertTrue(DateUtils.isSameDay(morning, DateUtils.parseDate("2012-03-04 23:59:59")));
        // One second before midnight of the previous day is already another day.
        assertFalse(DateUtils.isSameDay(morning, DateUtils.parseDate("2012-03-03 23:59:59")));
        // The same day and month in another year is not the same day.
        assertFalse(DateUtils.isSameDay(morning, DateUtils.parseDate("2011-03-04 00:00:01")));
        // A null date is never the same day, and formatting null gives null.
        assertFalse(DateUtils.isSameDay(morning, null));
        assertNull(DateUtils.formatDate((Date) null));
    }
}
