/*
 * Exposes an inquiry's status, marking counts, score, scope names and change date as display
 * strings for the summary thumbnail HTML view. Each getter reads the inquiry held by the base
 * class and formats it with a new converter for the current user. Absent values become an empty
 * string. The counts and the score are withheld from external users, while the three CSS getters
 * pick icon classes only on whether the matching value is present.
 */
package com.dradenor.suite.modules.qlf.frontend.model.components.widget.thumbnail;

import com.dradenor.suite.kernel.converter.impl.BigDecimalConverter;
import com.dradenor.suite.kernel.converter.impl.DateConverter;
import com.dradenor.suite.kernel.converter.impl.EnumConverter;
import com.dradenor.suite.kernel.converter.impl.IntegerConverter;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.account.services.PermissionService;
import com.dradenor.suite.modules.md.services.newapproach.impl.SupplierScopeUtil;
import com.dradenor.suite.modules.qlf.domain.process.AbstractInquiry;
import com.dradenor.suite.modules.qlf.domain.process.enums.InquiryStatus;
import com.dradenor.suite.view.model.components.widget.html.BaseCustomHtmlWidgetData;

import org.apache.commons.lang3.StringUtils;

/**
 * QLF Summary Thumbnail data for {@link QLFSummaryThumbnailWidget}
 */

public class QLFSummaryWidgetData extends BaseCustomHtmlWidgetData<AbstractInquiry> {

    /**
     * Upper limit on names shown per scope list; the supplier, category and organization getters
     * each pass it to createOutputWithMoreString.
     */
    private static final int NUMBER_OF_NAMES_TO_OUTPUT = 2;

    /**
     * Icon classes returned by the CSS getters, each tied to the value whose presence it signals:
     * warning for critical markings, stop for KO markings, score for the score.
     */
    private static final String CSS_ICON_SUMMARY_WARNING = "icon icon_summary icon_summary_warning"; //$NON-NLS-1$
    private static final String CSS_ICON_SUMMARY_STOP = "icon icon_summary icon_summary_stop"; //$NON-NLS-1$
    private static final String CSS_ICON_SUMMARY_SCORE = "icon icon_summary icon_summary_score"; //$NON-NLS-1$

    /**
     * QLF specific {@link BaseCustomHtmlWidgetData} build invokes super with domainObject and
     * PermissionService
     */
    public QLFSummaryWidgetData(PermissionService permissionService, AbstractInquiry inquiry) {
        super(permissionService, inquiry);
    }

    public String getStatus() {

        // A missing status returns an empty string before any converter is built, so the template
        // never receives null for it.
        if (getDomainObject().getStatus() == null) {
            return ""; //$NON-NLS-1$
        }
        EnumConverter<InquiryStatus> enumConverter = new EnumConverter<>();
        // defaultString also turns a null result from the converter into an empty string for a
        // non-null status.
        return StringUtils
                .defaultString(enumConverter.convertToString(getDomainObject().getStatus(), CurrentUser.get()));
    }

    public String getCriticalMarkingsCnt() {
        String criticalCnt = null;
        // External users always get an empty string here, even when the inquiry holds a count; the
        // KO count and the score use the same guard.
        if (!this.isUserExternal()) {
            final IntegerConverter integerConverter = new IntegerConverter();
            if (getDomainObject().getCriticalMarkings() != null) {
                criticalCnt = integerConverter.convertToString(getDomainObject().getCriticalMarkings(),
                        CurrentUser.get());
            }
        }
        return StringUtils.defaultString(criticalCnt);
    }

    public String getKOMarkingsCnt() {
        String koCnt = null;
        if (!this.isUserExternal()) {
            final IntegerConverter integerConverter = new IntegerConverter();
            if (getDomainObject().getKOMarkings() != null) {
                koCnt = integerConverter.convertToString(getDomainObject().getKOMarkings(), CurrentUser.get());
            }
        }
        return StringUtils.defaultString(koCnt);
    }

    public String getPoints() {
        String score = null;
        if (!this.isUserExternal()) {
            final BigDecimalConverter decimalConverter = new BigDecimalConverter();
            if (getDomainObject().getScore() != null) {
                score = decimalConverter.convertToString(getDomainObject().getScore(), CurrentUser.get());
            }
        }
        return StringUtils.defaultString(score);
    }

    /*
     * HTML CSS methods
     */
    public String getCssWarningClass() {
        // Depends only on whether critical markings are set, not on isUserExternal, so an external
        // user can get the warning icon while getCriticalMarkingsCnt returns an empty string; the
        // stop and score classes behave the same way.
        return getDomainObject().getCriticalMarkings() != null ? CSS_ICON_SUMMARY_WARNING : ""; //$NON-NLS-1$
    }

    public String getCssStopClass() {
        return getDomainObject().getKOMarkings() != null ? CSS_ICON_SUMMARY_STOP : ""; //$NON-NLS-1$
    }

    public String getCssScoreClass() {
        return getDomainObject().getScore() != null ? CSS_ICON_SUMMARY_SCORE : ""; //$NON-NLS-1$
    }

    /*
     * Getters for scope
     */
    public String getSuppliers() {
        // Suppliers in scope are first passed through SupplierScopeUtil.findOriginalSuppliers
        // before their names are collected, whereas categories and organizations use the scope
        // collections as they are.
        return createOutputWithMoreString(
                collectMDNames(SupplierScopeUtil.findOriginalSuppliers(getDomainObject().getScopeSuppliers())),
                NUMBER_OF_NAMES_TO_OUTPUT);
    }

    public String getCategories() {
        return createOutputWithMoreString(collectMDNames(getDomainObject().getScopeMaterialGroups()),
                NUMBER_OF_NAMES_TO_OUTPUT);
    }

    public String getOrganizations() {
        return createOutputWithMoreString(collectMDNames(getDomainObject().getScopeOrganizations()),
                NUMBER_OF_NAMES_TO_OUTPUT);
    }

    public String getChangeDate() {
        final DateConverter dateConverter = new DateConverter();
        return dateConverter.convertToString(getDomainObject().getChangeDate(), CurrentUser.get());
    }

}
