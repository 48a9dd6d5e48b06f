/*
 * Turns a StrategicImportance into display strings for the summary thumbnail template: the score
 * as a percentage, the result class icon and text, and short name lists for the scope suppliers,
 * material groups, organizations and regions. Each getter reads the wrapped domain object again
 * when called, so the values follow its current state.
 */
package com.dradenor.suite.modules.sti.frontend.model.components.widget.thumbnail;

import com.dradenor.suite.kernel.converter.impl.BigDecimalConverter;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.account.services.PermissionService;
import com.dradenor.suite.modules.md.services.newapproach.impl.SupplierScopeUtil;
import com.dradenor.suite.modules.sti.domain.process.sti.StrategicImportance;
import com.dradenor.suite.modules.sti.domain.type.StiResultClass;
import com.dradenor.suite.view.model.components.widget.html.BaseCustomHtmlWidgetData;

import java.math.BigDecimal;

import org.apache.commons.lang.StringUtils;

public class STISummaryWidgetData extends BaseCustomHtmlWidgetData<StrategicImportance> {

    /**
     * The same cutoff applies to all four scope lists when passed to createOutputWithMoreString.
     */
    private final static int NUMBER_OF_NAMES_TO_OUTPUT = 2;

    /**
     * Constructor.
     *
     * @param permissionService
     * @param strategicImportance
     */
    public STISummaryWidgetData(PermissionService permissionService, StrategicImportance strategicImportance) {
        super(permissionService, strategicImportance);
    }

    /**
     * Returns an empty string when no result class is set. Returns the hidden-label translation
     * when the class has an STI type the user is not permitted to see. Otherwise returns the icon
     * name. A class with no STI type skips the permission check.
     */
    public String getResultClassIcon() {
        StiResultClass resultClass = getDomainObject().getResultClass();
        if (resultClass == null) {
            return "";
        }
        if (resultClass.getStiType() != null && !isAssignedObjectPermitted(resultClass.getStiType())) {
            return getHiddenLabelTranslation();
        }
        return resultClass.getClassIcon().getName();
    }

    /**
     * A null score is shown as zero instead of failing. The value is formatted by a
     * BigDecimalConverter built with 2, called with the current user and 2, and then a percent
     * sign is appended.
     */
    public String getResult() {
        BigDecimal resultPercentage = BigDecimal.ZERO;
        BigDecimal score = getDomainObject().getScore();
        if (score != null) {
            resultPercentage = score;
        }
        BigDecimalConverter converter = new BigDecimalConverter(2);
        return converter.convertToString(resultPercentage, CurrentUser.get(), 2) + "%";
    }

    /**
     * Uses the same null and permission rules as getResultClassIcon. A null translation becomes an
     * empty string.
     */
    public String getResultClass() {
        StiResultClass resultClass = getDomainObject().getResultClass();
        if (resultClass == null) {
            return "";
        }
        if (resultClass.getStiType() != null && !isAssignedObjectPermitted(resultClass.getStiType())) {
            return getHiddenLabelTranslation();
        }
        return StringUtils.defaultString(resultClass.getText().getTranslation());
    }

    /**
     * Unlike the other three lists, scope suppliers first pass through
     * SupplierScopeUtil.findOriginalSuppliers before their names are collected.
     */
    public String getSuppliers() {
        return createOutputWithMoreString(collectMDNames(SupplierScopeUtil.findOriginalSuppliers(getDomainObject().getScopeSuppliers())), NUMBER_OF_NAMES_TO_OUTPUT);
    }

    public String getCategories() {
        return createOutputWithMoreString(collectMDNames(getDomainObject().getScopeMaterialGroups()), NUMBER_OF_NAMES_TO_OUTPUT);
    }

    public String getOrganizations() {
        return createOutputWithMoreString(collectMDNames(getDomainObject().getScopeOrganizations()), NUMBER_OF_NAMES_TO_OUTPUT);
    }

    public String getRegions() {
        return createOutputWithMoreString(collectMDNames(getDomainObject().getScopeRegions()), NUMBER_OF_NAMES_TO_OUTPUT);
    }
}
