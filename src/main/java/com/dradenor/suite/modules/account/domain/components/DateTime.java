/*
 * Wraps an optional Date so its date part and time part can be read and replaced separately. Both
 * setters create a Date at the current clock when none is held, then overwrite only their own
 * fields. A null wrapped value makes the getters return null, and compareTo sorts it first.
 */
package com.dradenor.suite.modules.account.domain.components;

import com.dradenor.suite.kernel.util.DateUtil;

import java.util.Calendar;
import java.util.Date;

public class DateTime implements Comparable<DateTime> {

    /**
     * Null until a constructor or setter fills it; the Date constructor keeps the caller's object
     * rather than a copy, so later changes to it show through.
     */
    Date dateTime = null;

    public DateTime() {
    }

    public DateTime(long dateTime) {
        this.dateTime = new Date(dateTime);
    }

    public DateTime(Date dateTime) {
        this.dateTime = dateTime;
    }

    public Date getOnlyDate() {
        if (dateTime != null) {
            // Clears the time fields in the default time zone, so 14:35:10 on a day becomes
            // 00:00:00.000 of that same day.
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(dateTime.getTime());
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            return cal.getTime();
        }
        return null;
    }

    public void setOnlyDate(Date dateTime) {
        if (dateTime != null) {
            // When nothing is stored, the time of day stays at the current clock and only day,
            // month and year come from the argument.
            if (this.dateTime == null) {
                this.dateTime = new Date();
            }
            this.dateTime.setDate(dateTime.getDate());
            this.dateTime.setMonth(dateTime.getMonth());
            this.dateTime.setYear(dateTime.getYear());
        }
    }

    public Time getOnlyTime() {
        // The Time carries the full timestamp, date included, not just the clock fields.
        return (dateTime != null) ? new Time(dateTime.getTime()) : null;
    }

    public void setOnlyTime(Time time) {
        if (time != null) {
            if (this.dateTime == null) {
                // With nothing stored, the date stays today and only hours, minutes and seconds
                // come from the argument; milliseconds are left as they were.
                this.dateTime = new Date();
            }
            this.dateTime.setHours(time.getHours());
            this.dateTime.setMinutes(time.getMinutes());
            this.dateTime.setSeconds(time.getSeconds());
        }
    }

    public Long getTime() {
        return (dateTime != null) ? dateTime.getTime() : null;
    }

    public Date getDateTime() {
        return DateUtil.safeCopy(dateTime);
    }

    @Override
    public int compareTo(DateTime o) {
        int compare = 0;
        // A null other is treated like a missing date, so x.compareTo(null) gives 1 when x holds a
        // date and 0 when it does not.
        if ((dateTime == null) && ((o == null) || (o.getDateTime() == null))) {
            compare = 0;
        } else if (dateTime == null) {
            compare = -1;
        } else if ((o == null) || (o.getDateTime() == null)) {
            compare = 1;
        } else {
            compare = getDateTime().compareTo(o.getDateTime());
        }
        return compare;
    }
}
