/*
 * Exercises each kernel converter through roundTrip, which parses text for an account and formats
 * the value back, and through assertRefused, which expects IllegalArgumentException. Accounts are
 * Mockito mocks that return real AccountPreferences, and a null account means the converters'
 * defaults. Last, the locator must hand out the most specific converter for each class, including
 * an enum and an enum constant's own class.
 */
package com.dradenor.suite.kernel.converter.impl;

import static org.assertj.core.api.Assertions.assertThat;
import static org.junit.Assert.fail;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.dradenor.suite.kernel.converter.IConverter;
import com.dradenor.suite.kernel.domain.TimePeriod;
import com.dradenor.suite.kernel.domain.TimeScaleDimension;
import com.dradenor.suite.kernel.domain.YesNoStatus;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.AccountPreferences;
import com.dradenor.suite.modules.account.domain.components.DateFormat;
import com.dradenor.suite.modules.account.domain.components.DateTime;
import com.dradenor.suite.modules.account.domain.components.NumberFormat;
import com.dradenor.suite.modules.account.domain.components.Time;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Date;

import org.junit.Test;

/**
 * The kernel converters, both ways, with the defaults and with an account's formats; text that
 * does not fit is refused.
 */
public class ConvertersTest {

    /** An enum whose constant has a body, so its values are of a subclass. */
    private enum Shape {
        /**
         * Used through ROUND.getClass() in the locator test, where the class asked for is not
         * Shape itself.
         */
        ROUND {
        }
    }

    /**
     * The mock answers only getPreferences; a null format is stored in the preferences as is.
     */
    private static Account account(DateFormat dateFormat, NumberFormat numberFormat) {
        AccountPreferences preferences = new AccountPreferences();
        preferences.setDateFormat(dateFormat);
        preferences.setNumberFormat(numberFormat);
        Account account = mock(Account.class);
        when(account.getPreferences()).thenReturn(preferences);
        return account;
    }

    /** Text to value and back gives the same text; the value is of the converter's kind. */
    private static <T> T roundTrip(IConverter<T> converter, String text, Account account, Class<?> kind) {
        T value = converter.convertToObject(text, account);
        assertThat(value).isInstanceOf(kind);
        // Formatting the parsed value must give back exactly the input text.
        assertThat(converter.convertToString(value, account)).isEqualTo(text);
        return value;
    }

    private static void assertRefused(IConverter<?> converter, String text, Account account) {
        try {
            converter.convertToObject(text, account);
            fail("'" + text + "' was accepted by " + converter.getClass().getSimpleName());
        } catch (IllegalArgumentException expected) {
            // refused
        }
    }

    @Test
    public void numbersFollowTheAccountNumberFormat() {
        Account us = account(null, NumberFormat.NF3);
        // Without an account, . groups thousands and , marks decimals, as 1.234.567 and 1.234,5
        // show; NF3 uses , and . instead.
        assertThat(roundTrip(new IntegerConverter(), "1.234.567", null, Integer.class)).isEqualTo(1234567);
        assertThat(roundTrip(new LongConverter(), "12,345,678,901", us, Long.class)).isEqualTo(12345678901L);
        assertThat(roundTrip(new ShortConverter(), "-12", null, Short.class)).isEqualTo((short) -12);
        assertThat(roundTrip(new ByteConverter(), "7", us, Byte.class)).isEqualTo((byte) 7);
        assertThat(roundTrip(new DoubleConverter(), "1.234,5", null, Double.class)).isEqualTo(1234.5);
        assertThat(roundTrip(new FloatConverter(), "0.25", us, Float.class)).isEqualTo(0.25f);
        // Scale 2 keeps the trailing zero, so 1,234.50 parses to 1234.50 and formats back the
        // same.
        assertThat(roundTrip(new BigDecimalConverter(2), "1,234.50", us, BigDecimal.class))
                .isEqualTo(new BigDecimal("1234.50"));
        assertThat(new BigDecimalConverter().convertToObject("0,1", null)).isEqualTo(new BigDecimal("0.1"));
        // The scale argument 3 pads 2.5 to 2,500 in the default format.
        assertThat(new BigDecimalConverter().convertToString(new BigDecimal("2.5"), null, 3)).isEqualTo("2,500");
        // Blank text gives null, not a refusal.
        assertThat(new IntegerConverter().convertToObject("  ", null)).isNull();

        assertRefused(new IntegerConverter(), "12abc", null);
        // 3,000,000,000 exceeds Integer's 2147483647 and 70000 exceeds Short's 32767; both are
        // refused, not wrapped.
        assertRefused(new IntegerConverter(), "3,000,000,000", us);
        assertRefused(new ShortConverter(), "70000", us);
        // Integer kinds refuse a fraction rather than truncate it.
        assertRefused(new LongConverter(), "1.9", us);
        assertRefused(new DoubleConverter(), "abc", null);
        assertRefused(new BigDecimalConverter(), "1.5.x", us);
    }

    @Test
    public void datesFollowTheAccountDateFormat() {
        Account german = account(DateFormat.DDMMYYYY, null);
        // The default date pattern is yyyy-MM-dd, and DDMMYYYY formats the same date as
        // 04.03.2021.
        Date date = roundTrip(new DateConverter(), "2021-03-04", null, Date.class);
        assertThat(new DateConverter().convertToString(date, german)).isEqualTo("04.03.2021");
        roundTrip(new DateConverter(), "31.12.2020", german, Date.class);
        // An explicit pattern is used in place of the account's format.
        roundTrip(new DateConverter("MM/yyyy"), "12/2020", german, Date.class);
        // 29.02.2020 is a leap day and parses, while 2021-02-29 is refused, so date parsing is not
        // lenient.
        roundTrip(new SqlDateConverter(), "29.02.2020", german, java.sql.Date.class);
        roundTrip(new SqlTimestampConverter(), "2020-02-29 23:59:58", null, Timestamp.class);
        roundTrip(new TimeConverter(), "07:08:09", german, Time.class);
        roundTrip(new DateTimeConverter(), "01.02.2003 04:05:06", german, DateTime.class);
        // A date without a time shows midnight in the default yyyy-MM-dd HH:mm:ss.
        assertThat(new DateTimeConverter().convertToString(new DateTime(date), null)).isEqualTo("2021-03-04 00:00:00");

        // Text in the German format is refused when no account supplies that format.
        assertRefused(new DateConverter(), "31.12.2020", null);
        assertRefused(new SqlDateConverter(), "2021-02-29", null);
        assertRefused(new TimeConverter(), "25:00:00", german);
        // A date-time needs its time part.
        assertRefused(new DateTimeConverter(), "2021-03-04", null);
        // Trailing text is refused, so the whole input must parse.
        assertRefused(new DateConverter(), "2021-03-04x", null);
    }

    @Test
    public void enumsBooleansAndPeriodsGoByTheirTranslation() {
        // the key's translation, or "[key]" where no texts are loaded
        String yes = new TranslatableLabel(YesNoStatus.class.getName() + ".YES").getTranslation();
        assertThat(new EnumConverter<YesNoStatus>(YesNoStatus.class).convertToString(YesNoStatus.YES, null)).isEqualTo(yes);
        // The YES translation parses to true and formats back to the same text.
        assertThat(roundTrip(new BooleanConverter(), yes, null, Boolean.class)).isTrue();
        // NO gives false, while maybe matches nothing and is refused.
        assertThat(new BooleanConverter().convertToObject("NO", null)).isFalse();
        // A period is a count, a space and the dimension's translated text, e.g. 3 plus DAY's text
        // gives duration 3 in DAY.
        TimePeriod period = roundTrip(new TimePeriodConverter(), "3 " + new TranslatableLabel(TimeScaleDimension.class.getName() + ".DAY").getTranslation(),
                account(null, null), TimePeriod.class);
        assertThat(period.getDuration()).isEqualTo(3);
        assertThat(period.getDimension()).isEqualTo(TimeScaleDimension.DAY);

        assertRefused(new BooleanConverter(), "maybe", null);
        // A count without a dimension is refused.
        assertRefused(new TimePeriodConverter(), "3", null);
    }

    @Test
    public void locatorPicksTheMostSpecificConverter() {
        ConverterLocatorImpl locator = new ConverterLocatorImpl();
        // Timestamp and java.sql.Date extend java.util.Date, yet each must get its own converter
        // rather than DateConverter.
        assertThat(locator.getConverter(Timestamp.class)).isInstanceOf(SqlTimestampConverter.class);
        assertThat(locator.getConverter(java.sql.Date.class)).isInstanceOf(SqlDateConverter.class);
        assertThat(locator.getConverter(Time.class)).isInstanceOf(TimeConverter.class);
        assertThat(locator.getConverter(Date.class)).isInstanceOf(DateConverter.class);
        assertThat(locator.getConverter(BigDecimal.class)).isInstanceOf(BigDecimalConverter.class);
        // The enum converter parses a constant's name.
        assertThat(locator.getConverter(YesNoStatus.class).convertToObject("YES", null)).isEqualTo(YesNoStatus.YES);
        // A constant's own class still gets a converter that yields that constant.
        assertThat(locator.getConverter(Shape.ROUND.getClass()).convertToObject("ROUND", null)).isEqualTo(Shape.ROUND);
        // A class with no converter of its own falls back to DefaultConverter.
        assertThat(locator.getConverter(StringBuilder.class)).isInstanceOf(DefaultConverter.class);
    }
}
