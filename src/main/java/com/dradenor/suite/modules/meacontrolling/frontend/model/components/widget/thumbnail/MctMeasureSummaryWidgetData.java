/*
 * Supplies the values that a measure summary thumbnail's HTML template shows, each computed from
 * the wrapped measure on every call. Status and time-status icon come from lookups on the
 * measure's own fields, and dates are formatted for the current user. The supplier, organisation,
 * region and category lists are reduced to names and shortened by the inherited
 * createOutputWithMoreString, using a shared cap.
 */
package com.dradenor.suite.modules.meacontrolling.frontend.model.components.widget.thumbnail;

import com.dradenor.suite.kernel.converter.impl.DateConverter;
import com.dradenor.suite.kernel.converter.impl.EnumConverter;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.account.services.PermissionService;
import com.dradenor.suite.modules.md.services.newapproach.impl.SupplierScopeUtil;
import com.dradenor.suite.modules.meacontrolling.domain.MctMeasure;
import com.dradenor.suite.modules.meacontrolling.domain.MctMeasureStatus;
import com.dradenor.suite.modules.meacontrolling.domain.MctTimeStatus;
import com.dradenor.suite.modules.meacontrolling.domain.MctTimeStatusIcon;
import com.dradenor.suite.view.model.components.widget.html.BaseCustomHtmlWidgetData;
import com.dradenor.suite.view.utils.StringsUtil;

import java.util.Date;

import org.apache.commons.lang3.StringUtils;

public class MctMeasureSummaryWidgetData extends BaseCustomHtmlWidgetData<MctMeasure> {

    /**
     * Cap on how many names each list getter passes to createOutputWithMoreString.
     */
    private static final int NUMBER_OF_NAMES_TO_OUTPUT = 2;
 

    public MctMeasureSummaryWidgetData(PermissionService permissionService, MctMeasure domainObject) {
        super(permissionService, domainObject);
    }

    public String getStatusIcon() {
        MctTimeStatus timeStatus = getDomainObject().getTimeStatus();
        // A missing time status or status value gives an empty string without any lookup;
        // otherwise the value selects the MctTimeStatusIcon, whose name is returned.
        if (timeStatus != null && timeStatus.getTimeStatusValue() != null) {
            return MctTimeStatusIcon.valueOf(timeStatus.getTimeStatusValue()).getName();
        }
        return "";
    }

    public String getStatus() {
        if (getDomainObject().getStatus() == null) {
            return "";
        }
        // The status is converted for the current user; if the conversion returns null,
        // defaultString turns it into an empty string.
        EnumConverter<MctMeasureStatus> enumConverter = new EnumConverter<MctMeasureStatus>();
        return StringUtils.defaultString(enumConverter.convertToString(getDomainObject().getStatus(), CurrentUser.get()));
    }

    public String getPlannedDatePeriod() {
        DateConverter dateConverter = new DateConverter();
        Date plannedStartDate = getDomainObject().getPlannedStartDate();
        Date plannedEndDate = getDomainObject().getPlannedEndDate();
        // When only the end date exists, the result is a hyphen followed by the end date, leaving
        // the start side blank. Every other combination goes to representTwoStringsWithHyphen with
        // both converted dates.
        if (plannedStartDate == null && plannedEndDate != null) {
            return "- "+dateConverter.convertToString(plannedEndDate, CurrentUser.get());
        }
        return StringsUtil.representTwoStringsWithHyphen(
                dateConverter.convertToString(plannedStartDate, CurrentUser.get()), 
                dateConverter.convertToString(plannedEndDate, CurrentUser.get()));
    }

    public String getActualDatePeriod() {
        DateConverter dateConverter = new DateConverter();
        Date actualStartDate = getDomainObject().getActualStartDate();
        Date actualEndDate = getDomainObject().getActualEndDate();
        // Same rule as the planned period, applied to the actual start and end dates.
        if (actualStartDate == null && actualEndDate != null) {
            return "- "+dateConverter.convertToString(actualEndDate, CurrentUser.get());
        }
        return StringsUtil.representTwoStringsWithHyphen(
                dateConverter.convertToString(actualStartDate, CurrentUser.get()), 
                dateConverter.convertToString(actualEndDate, CurrentUser.get()));
    }

    public String getSuppliers() {
        // Only the supplier list passes through SupplierScopeUtil.findOriginalSuppliers before its
        // names are collected; the other lists use the measure's collections directly.
        return createOutputWithMoreString(collectMDNames(SupplierScopeUtil.findOriginalSuppliers(getDomainObject().getSuppliers())), NUMBER_OF_NAMES_TO_OUTPUT);
    }

    public String getOrganizations() {
        return createOutputWithMoreString(collectMDNames(getDomainObject().getOrganizations()), NUMBER_OF_NAMES_TO_OUTPUT);
    }

    public String getRegions() {
        return createOutputWithMoreString(collectMDNames(getDomainObject().getRegions()), NUMBER_OF_NAMES_TO_OUTPUT);
    }

    public String getCategories() {
        return createOutputWithMoreString(collectMDNames(getDomainObject().getCategories()), NUMBER_OF_NAMES_TO_OUTPUT);
    }



}
