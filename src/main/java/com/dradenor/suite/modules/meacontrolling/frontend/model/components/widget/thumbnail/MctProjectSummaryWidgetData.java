/*
 * Supplies the values that a project summary thumbnail's HTML template shows, read from the
 * wrapped project and mostly from its calculation. Every getter except the two status getters
 * returns an empty string when the project has no calculation. Dates are formatted for the current
 * user, and the supplier, organisation, region and category lists are reduced to names and
 * shortened by the inherited createOutputWithMoreString, with a cap of two.
 */
package com.dradenor.suite.modules.meacontrolling.frontend.model.components.widget.thumbnail;

import com.dradenor.suite.kernel.converter.impl.DateConverter;
import com.dradenor.suite.kernel.converter.impl.EnumConverter;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.account.services.PermissionService;
import com.dradenor.suite.modules.meacontrolling.domain.MctProject;
import com.dradenor.suite.modules.meacontrolling.domain.MctProjectCalculation;
import com.dradenor.suite.modules.meacontrolling.domain.MctProjectStatus;
import com.dradenor.suite.modules.meacontrolling.domain.MctTimeStatus;
import com.dradenor.suite.modules.meacontrolling.domain.MctTimeStatusIcon;
import com.dradenor.suite.view.model.components.widget.html.BaseCustomHtmlWidgetData;
import com.dradenor.suite.view.utils.StringsUtil;

import java.util.Date;

import org.apache.commons.lang3.StringUtils;

public class MctProjectSummaryWidgetData extends BaseCustomHtmlWidgetData<MctProject> {

    /**
     * Cap on how many names each list getter passes to createOutputWithMoreString; it is the same
     * as in the measure summary data.
     */
    private static final int NUMBER_OF_NAMES_TO_OUTPUT = 2;
 

    public MctProjectSummaryWidgetData(PermissionService permissionService, MctProject domainObject) {
        super(permissionService, domainObject);
    }

    public String getStatusIcon() {
        MctTimeStatus timeStatus = getDomainObject().getTimeStatus();
        // Without a time status or its value the icon is an empty string; otherwise the value
        // selects the MctTimeStatusIcon, whose name is returned.
        if (timeStatus != null && timeStatus.getTimeStatusValue() != null) {
            return MctTimeStatusIcon.valueOf(timeStatus.getTimeStatusValue()).getName();
        }
        return "";
    }

    public String getStatus() {
        // Status is read from the project itself, not from its calculation, so it is shown even
        // when no calculation exists; if the converter returns null, the result becomes an empty
        // string.
        if (getDomainObject().getStatus() == null) {
            return "";
        }
        EnumConverter<MctProjectStatus> enumConverter = new EnumConverter<MctProjectStatus>();
        return StringUtils.defaultString(enumConverter.convertToString(getDomainObject().getStatus(), CurrentUser.get()));
    }

    public String getPlannedDatePeriod() {
        MctProjectCalculation calculation = getDomainObject().getCalculation();
        // Planned dates live on the calculation, so a project without one shows no period.
        if (calculation == null) {
            return "";
        }

        DateConverter dateConverter = new DateConverter();
        Date plannedStartDate = calculation.getPlannedStartDate();
        Date plannedEndDate = calculation.getPlannedEndDate();
        // An end date alone yields a hyphen followed by that date; all other cases, including both
        // dates missing, go to representTwoStringsWithHyphen.
        if (plannedStartDate == null && plannedEndDate != null) {
            return "- "+dateConverter.convertToString(plannedEndDate, CurrentUser.get());
        }
        return StringsUtil.representTwoStringsWithHyphen(
                dateConverter.convertToString(plannedStartDate, CurrentUser.get()),
                dateConverter.convertToString(plannedEndDate, CurrentUser.get()));
    }

    public String getActualDatePeriod() {
        MctProjectCalculation calculation = getDomainObject().getCalculation();
        if (calculation == null) {
            return "";
        }

        DateConverter dateConverter = new DateConverter();
        Date actualStartDate = calculation.getActualStartDate();
        Date actualEndDate = calculation.getActualEndDate();
        // Same rule as the planned period, using the calculation's actual start and end dates.
        if (actualStartDate == null && actualEndDate != null) {
            return "- "+dateConverter.convertToString(actualEndDate, CurrentUser.get());
        }
        return StringsUtil.representTwoStringsWithHyphen(                
                dateConverter.convertToString(actualStartDate, CurrentUser.get()), 
                dateConverter.convertToString(actualEndDate, CurrentUser.get()));
    }

    public String getSuppliers() {
        MctProjectCalculation calculation = getDomainObject().getCalculation();
        if (calculation == null) {
            return "";
        }

        // Suppliers come straight from the calculation, without the SupplierScopeUtil filtering
        // used in the measure summary.
        return createOutputWithMoreString(collectMDNames(calculation.getSuppliers()), NUMBER_OF_NAMES_TO_OUTPUT);
    }

    public String getOrganizations() {
        MctProjectCalculation calculation = getDomainObject().getCalculation();
        if (calculation == null) {
            return "";
        }

        return createOutputWithMoreString(collectMDNames(calculation.getOrganizations()), NUMBER_OF_NAMES_TO_OUTPUT);
    }

    public String getRegions() {
        MctProjectCalculation calculation = getDomainObject().getCalculation();
        if (calculation == null) {
            return "";
        }

        return createOutputWithMoreString(collectMDNames(calculation.getRegions()), NUMBER_OF_NAMES_TO_OUTPUT);
    }

    public String getCategories() {
        MctProjectCalculation calculation = getDomainObject().getCalculation();
        if (calculation == null) {
            return "";
        }

        // Categories are taken from the calculation's material groups.
        return createOutputWithMoreString(collectMDNames(calculation.getMaterialGroups()), NUMBER_OF_NAMES_TO_OUTPUT);
    }



}
