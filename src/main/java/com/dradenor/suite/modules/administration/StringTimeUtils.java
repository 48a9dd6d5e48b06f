/*
 * Provides static time helpers: one checks whether a date lies before the current clock at second
 * precision, one formats a millisecond duration as a clock string with an optional day prefix, and
 * one parses a day/hour/minute/second text, or a bare minute count, into seconds. The methods
 * share no state and can be called in any order, and the private constructor keeps the class from
 * being instantiated.
 */
package com.dradenor.suite.modules.administration;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.exception.business.ValidationFailureException;
import com.dradenor.suite.kernel.util.StringUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final public class StringTimeUtils {

    private StringTimeUtils() {
    }

    /**
     * Compares d with the current time field by field, from era down to second, and returns true
     * at the first field where d is smaller and false as soon as one is larger. Milliseconds are
     * ignored, so a date earlier only within the current second, or equal to now, yields false.
     * Both calendars use the default time zone and locale.
     */
    public static boolean isDateInPast(Date d) {
        Calendar from = Calendar.getInstance();
        from.setTime( d );

        Calendar to = Calendar.getInstance();

        if (from.get( Calendar.ERA ) < to.get( Calendar.ERA )) {
            return true;
        } else if (from.get( Calendar.ERA ) == to.get( Calendar.ERA )) {
            if (from.get( Calendar.YEAR ) < to.get( Calendar.YEAR )) {
                return true;
            } else if (from.get( Calendar.YEAR ) == to.get( Calendar.YEAR )) {
                if (from.get( Calendar.DAY_OF_YEAR ) < to.get( Calendar.DAY_OF_YEAR )) {
                    return true;
                } else if (from.get( Calendar.DAY_OF_YEAR ) == to.get( Calendar.DAY_OF_YEAR )) {
                    if (from.get( Calendar.HOUR_OF_DAY ) < to.get( Calendar.HOUR_OF_DAY )) {
                        return true;
                    } else if (from.get( Calendar.HOUR_OF_DAY ) == to.get( Calendar.HOUR_OF_DAY )) {
                        if (from.get( Calendar.MINUTE ) < to.get( Calendar.MINUTE )) {
                            return true;
                        } else if (from.get( Calendar.MINUTE ) == to.get( Calendar.MINUTE )) {
                            if (from.get( Calendar.SECOND ) < to.get( Calendar.SECOND )) {
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Formats a duration as "[Nd ]HH:MM.SS"
     *
     * @param millis duration in milliseconds
     * @return formatted duration
     */
    static public String representMillisInHMS(long millis) {
        // Each unit subtracts everything already counted in larger units, so hours stay below 24,
        // minutes and seconds stay below 60, and leftover milliseconds are dropped; for example,
        // 90061000 ms gives 1 day, 1 hour, 1 minute and 1 second, which renders as "1d 01:01.01".
        long days = TimeUnit.MILLISECONDS.toDays( millis );
        long hours = TimeUnit.MILLISECONDS.toHours( millis )
                - TimeUnit.DAYS.toHours( days );
        long mins = TimeUnit.MILLISECONDS.toMinutes( millis )
                - TimeUnit.HOURS.toMinutes( hours )
                - TimeUnit.DAYS.toMinutes( days );
        long secs = TimeUnit.MILLISECONDS.toSeconds( millis )
                - TimeUnit.MINUTES.toSeconds( mins )
                - TimeUnit.HOURS.toSeconds( hours )
                - TimeUnit.DAYS.toSeconds( days );

        StringBuffer buf = new StringBuffer();

        // The day prefix appears only when at least one whole day has passed, so 3600000 ms
        // renders as "01:00.00".
        buf.append( days > 0 ? days + "d " : "" );
        buf.append( ( hours < 10 ? "0" + hours : hours ) ).append( ":" );
        buf.append( ( mins < 10 ? "0" + mins : mins ) ).append( "." );
        buf.append( ( secs < 10 ? "0" + secs : secs ) );
        return buf.toString();
    }

    /**
     * Converts D-H-M-S to seconds
     *
     * @param deadlinePeriod minutes or a  string in the pattern ":0-9:d :0-9:h :0-9:m :0-9:s"
     * @return return seconds, corresponding to period
     * @throws ValidationFailureException if the period matches neither form
     */
    static public long convertDHMSToSeconds(String deadlinePeriod) throws ValidationFailureException {
        // Every part is optional and case-insensitive, with optional whitespace around numbers and
        // letters, but the order must be d, h, m, s. Because every part may be absent, an empty or
        // blank input matches and yields 0. A bare number has no unit letter, so it falls through
        // to the else branch.
        Pattern p = Pattern.compile( "(?i)(([0-9]+)[\\s]*d)?[\\s]*(([0-9]+)[\\s]*h)?[\\s]*(([0-9]+)[\\s]*m)?[\\s]*(([0-9]+)[\\s]*s)?" );
        Matcher m = p.matcher( deadlinePeriod.trim() );
        if (m.matches()) {
            String sDay = m.group( 2 );
            String sHour = m.group( 4 );
            String sMin = m.group( 6 );
            String sSec = m.group( 8 );
            // Absent groups are null and count as 0, and a digit run too long for an int makes
            // parseInt throw NumberFormatException; for example, "1d 2h 3m 4s" gives 86400 + 7200
            // + 180 + 4 = 93784.
            int day = StringUtil.isNullOrBlank( sDay ) ? 0 : Integer.parseInt( sDay );
            int hour = StringUtil.isNullOrBlank( sHour ) ? 0 : Integer.parseInt( sHour );
            int min = StringUtil.isNullOrBlank( sMin ) ? 0 : Integer.parseInt( sMin );
            int sec = StringUtil.isNullOrBlank( sSec ) ? 0 : Integer.parseInt( sSec );
            return TimeUnit.DAYS.toSeconds( day ) + TimeUnit.HOURS.toSeconds( hour ) + TimeUnit.MINUTES.toSeconds( min ) + sec;
        } else {
            // a plain number is taken as minutes
            if (deadlinePeriod.matches( "[0-9]+" )) {
                // This test uses the untrimmed input, so only digits with no surrounding
                // whitespace pass; "30" gives 1800 seconds.
                return TimeUnit.MINUTES.toSeconds( Long.parseLong( deadlinePeriod ) );
            } else {
                throw new ValidationFailureException( new TranslatableLabel( "message.exception.validity.pattern" ) );
            }
        }
    }
}
