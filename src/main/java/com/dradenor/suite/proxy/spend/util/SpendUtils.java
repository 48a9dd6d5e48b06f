/*
 * Reads up to three numbered spend periods from application configuration and caches them in an
 * instance list. It also offers static helpers that parse, format and compare dates at day
 * precision, and a per-account currency lookup that falls back to a configured default.
 * getSpendPeriods fills the cache on first use through getPeriod, which skips any period whose
 * settings fail to parse.
 */
package com.dradenor.suite.proxy.spend.util;

import com.dradenor.suite.common.config.ApplicationConfigurationProperties;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.account.domain.Account;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.time.DateFormatUtils;
import org.apache.commons.lang.time.DateUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

public class SpendUtils {

    private static Logger log = Log.getLogger(SpendUtils.class);

    private static final int MAX_SPEND_PERIODS = 3;
    public static final String SPEND_DATA_FORMAT = "yyyy.MM.dd";
    public static final String SPEND_PERIOD_NAME_TMPL = "proxy.spend.period%s.name";
    public static final String SPEND_PERIOD_START_DATE_TMPL = "proxy.spend.period%s.startDate";
    public static final String SPEND_PERIOD_END_DATE_TMPL = "proxy.spend.period%s.endDate";

    /**
     * This cache is filled lazily; if no configured period parses, it stays empty and is probed
     * again on the next call.
     */
    private List<SpendPeriod> spendPeriods = new ArrayList<>();

    @Value("${proxy.spend.currency}")
    private String defaultSpendCurrencyIsoCode;

    @Autowired
    private ApplicationConfigurationProperties applicationConfigurationProperties;

    public static final String DATE_FORMAT = "yyyy-MM-dd";

    /**
     * The periods are probed in order from 1 to MAX_SPEND_PERIODS, but only while the cache is
     * empty; gaps are skipped, so with only periods 1 and 3 configured the list holds two entries.
     */
    public List<SpendPeriod> getSpendPeriods() {
        if (CollectionUtils.isEmpty(spendPeriods)) {
            for (int i = 1; i <= MAX_SPEND_PERIODS; i++) {
                SpendPeriod period = getPeriod(i);
                if (period != null) {
                    spendPeriods.add(period);
                }
            }
        }
        log.trace("Found '%s' spend periods", new Object[]{spendPeriods.size()});
        return spendPeriods;
    }

    /**
     * Keys come from the templates, so number 2 gives proxy.spend.period2.startDate. Both dates
     * are parsed with the yyyy.MM.dd pattern, and any failure is logged and yields null.
     */
    private SpendPeriod getPeriod(int periodNumber) {
        String startDateVar = null, endDateVar = null, startDateStr = null, endDateStr = null;
        try {
            startDateVar = String.format(SPEND_PERIOD_START_DATE_TMPL, periodNumber);
            endDateVar = String.format(SPEND_PERIOD_END_DATE_TMPL, periodNumber);

            startDateStr = applicationConfigurationProperties.getString(startDateVar);
            endDateStr = applicationConfigurationProperties.getString(endDateVar);
            String periodName = applicationConfigurationProperties.getString(String.format(SPEND_PERIOD_NAME_TMPL, periodNumber));

            Date startDate = DateUtils.parseDate(startDateStr, new String[] {SPEND_DATA_FORMAT});
            Date endDate = DateUtils.parseDate(endDateStr, new String[] {SPEND_DATA_FORMAT});

            return new SpendPeriod(startDate, endDate, periodName);
        } catch (Exception ex) {

            log.info(String.format("Can't parse spend period ('%s'='%s', '%s'='%s')", startDateVar, startDateStr, endDateVar, endDateStr) +
                    ex.getMessage());
        }
        return null;
    }

    public static Date toDate(String date, String dateFormat) {
        try {
            // A null string gives null rather than a parse error, while an unparseable string
            // becomes an unchecked exception.
            return date == null ? null : DateUtils.parseDate(date, new String[]{dateFormat});
        } catch (ParseException ex) {
            throw new RuntimeException(ex);
        }
    }

    public static String toStr(Date date, String dateFormat) {
        return DateFormatUtils.format(date, dateFormat);
    }

    /**
     * Two nulls count as equal, and one null against a non-null date is false. Otherwise the dates
     * are compared by calendar day, so two different times on the same day match under
     * DATE_FORMAT.
     */
    public static boolean spendDateEquals(Date d1, Date d2) {
        if (d1 == null) {
            if (d2 == null) {
                return true;
            }
        } else {
            if (d1.equals(d2)) {
                return true;
            }
            if (d2 == null) {
                return false;
            }

            return StringUtils.equals(toStr(d1, DATE_FORMAT), toStr(d2, DATE_FORMAT));
        }
        return false;
    }

    public static int compareDates(Date d1, Date d2) {
        if (d1 == null || d2 == null) {
            // -2 marks a missing date and differs from the -1, 0 or 1 that Date.compareTo returns.
            return -2;
        }
        return d1.compareTo(d2);
    }

    public String getActualAccountCurrency(Account account) {
        String actualCurrencyCode = null;
        if ((account != null) && (account.getPreferences() != null)) {
            actualCurrencyCode = account.getPreferences().getCurrencyCode();
        }

        // An account with no preferences, or with a null or empty currency code, falls back to the
        // proxy.spend.currency setting.
        if (StringUtils.isEmpty(actualCurrencyCode)) {
            actualCurrencyCode = defaultSpendCurrencyIsoCode;
        }
        return actualCurrencyCode;
    }
}
