/*
 * Checks DateUtil's parsing with an explicit mask, its formatting by the signed-in user's date
 * preference, its truncation to midnight, and its period-overlap test with open ends. The user
 * comes from a Spring Security authentication whose principal is a mocked CurrentUser, and it is
 * cleared after every test.
 */
package com.dradenor.suite.kernel.util;

import static org.assertj.core.api.Assertions.assertThat;
import static org.junit.Assert.fail;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.AccountPreferences;
import com.dradenor.suite.modules.account.domain.components.DateFormat;

import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.After;
import org.junit.Test;
import org.springframework.security.context.SecurityContextHolder;
import org.springframework.security.providers.UsernamePasswordAuthenticationToken;

/**
 * Date parsing, the user's date mask, day starts and period overlaps.
 */
public class DateUtilTest {

    /**
     * Takes a 1-based month and converts it to Calendar's 0-based one. day(2021, 3, 4) is 4 March
     * 2021 at local midnight.
     */
    private static Date day(int year, int month, int day) {
        return new GregorianCalendar(year, month - 1, day).getTime();
    }

    @After
    public void logout() {
        // The authentication set in one test would otherwise stay on the thread and change the
        // format seen by the next test.
        SecurityContextHolder.clearContext();
    }

    @Test
    public void parsesAndFormatsWithTheUsersMask() {
        Date date = day(2021, 3, 4);
        assertThat(DateUtil.toDate("dd.MM.yyyy", "04.03.2021")).isEqualTo(date);
        try {
            // A value that does not fit the mask must fail with IllegalArgumentException, and the
            // message must include the rejected text.
            DateUtil.toDate("dd.MM.yyyy", "2021-03-04x");
            fail("a date of another mask was parsed");
        } catch (IllegalArgumentException expected) {
            assertThat(expected.getMessage()).contains("2021-03-04x");
        }
        // With no authenticated user, the date is formatted as yyyy-MM-dd.
        assertThat(DateUtil.getFormattedDateByPreference(date)).isEqualTo("2021-03-04");

        AccountPreferences preferences = new AccountPreferences();
        preferences.setDateFormat(DateFormat.MMDDYYYYsl);
        Account account = mock(Account.class);
        when(account.getPreferences()).thenReturn(preferences);
        CurrentUser user = mock(CurrentUser.class);
        when(user.getUser()).thenReturn(account);
        // The principal's account preference MMDDYYYYsl gives "03/04/2021" for 4 March 2021.
        SecurityContextHolder.getContext().setAuthentication(new UsernamePasswordAuthenticationToken(user, null));
        assertThat(DateUtil.getFormattedDateByPreference(date)).isEqualTo("03/04/2021");
        assertThat(DateUtil.getFormattedDateByPreference(null)).isNull();
    }

    @Test
    public void dropsTheTimeOfDay() {
        // Month 2 here is Calendar's March, so 23:59:59 on 4 March becomes midnight of day(2021,
        // 3, 4).
        assertThat(DateUtil.getDateWithoutTime(new GregorianCalendar(2021, 2, 4, 23, 59, 59).getTime())).isEqualTo(day(2021, 3, 4));
        assertThat(DateUtil.getDateWithoutTime(null)).isNull();
    }

    @Test
    public void periodsOverlapWhenTheyShareAnInstantAndOpenEndsReachFurther() {
        Date d1 = day(2021, 1, 1), d5 = day(2021, 1, 5), d6 = day(2021, 1, 6), d9 = day(2021, 1, 9);
        // Periods that share only their boundary day d5 count as overlapping, while d1–d5 and
        // d6–d9 do not, in either order.
        assertThat(DateUtil.isPeriodsOverlap(d1, d5, d5, d9)).isTrue();
        assertThat(DateUtil.isPeriodsOverlap(d1, d5, d6, d9)).isFalse();
        assertThat(DateUtil.isPeriodsOverlap(d6, d9, d1, d5)).isFalse();
        assertThat(DateUtil.isPeriodsOverlap(d1, d9, d5, d6)).isTrue();
        // A null start or end is open. (open–d1) ends before (d6–open) starts, while (d6–open)
        // reaches into (open–d9).
        assertThat(DateUtil.isPeriodsOverlap(null, d1, d6, null)).isFalse();
        assertThat(DateUtil.isPeriodsOverlap(d6, null, null, d9)).isTrue();
    }
}
