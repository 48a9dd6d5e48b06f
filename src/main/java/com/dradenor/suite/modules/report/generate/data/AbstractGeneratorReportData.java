/*
 * Base holder for the detail rows, the translations keyed by string and the title, all null until
 * their setters run. A generator reads rows through getPreparedData, which subclasses may
 * override. The date helpers format the current moment either by the current user's preference or
 * by a given account.
 */
package com.dradenor.suite.modules.report.generate.data;

import com.dradenor.suite.kernel.converter.impl.DateConverter;
import com.dradenor.suite.kernel.util.DateUtil;
import com.dradenor.suite.modules.account.domain.Account;

import java.util.Collection;
import java.util.Date;
import java.util.Map;

/**
 * Data that a report analysis hands to its generator: the detail rows, the report title and the
 * translations of the report's texts.
 *
 * @param <D> type of the detail rows
 */
public abstract class AbstractGeneratorReportData<D> {

    private Collection<D>       detailCollection;
    private Map<String, String> translations;
    private String              reportTitle;

    public Collection<D> getDetailCollection() {
        return detailCollection;
    }

    public void setDetailCollection(Collection<D> detailCollection) {
        this.detailCollection = detailCollection;
    }

    public Map<String, String> getTranslations() {
        return translations;
    }

    public void setTranslations(Map<String, String> translations) {
        this.translations = translations;
    }

    public String getReportTitle() {
        return reportTitle;
    }

    public void setReportTitle(String reportTitle) {
        this.reportTitle = reportTitle;
    }

    /**
     * The rows the report is filled with; the detail rows unless a report prepares others.
     */
    public Collection getPreparedData() {
        // Returns the stored collection instance itself, not a copy, as a raw Collection, so an
        // override may return rows of another type.
        return detailCollection;
    }

    /**
     * The current date in the current user's date format.
     */
    public String getNowDateFormatted() {
        // A new Date is taken on every call, so the text reflects the moment of the call, not the
        // moment the data was built.
        return DateUtil.getFormattedDateByPreference(new Date());
    }

    /**
     * The current date in the date format of the given account (e.g. the report owner).
     */
    public String getNowDateFormatted(Account account) {
        // A fresh converter is created per call and the account decides the format, so the same
        // moment may print differently for two accounts.
        return new DateConverter().convertToString(new Date(), account);
    }
}
