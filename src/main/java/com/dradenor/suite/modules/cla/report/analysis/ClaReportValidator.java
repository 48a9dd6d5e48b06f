/*
 * Validates cla reports before they are generated. Validation can fail because the user lacks
 * permission or because there are no classifications to count. validateReportWithErrors sends
 * ClaReport instances through validateForPermissions, which fetches the report's classification
 * ids, checks VIEWALL on each one and stores them in a field for the count that follows.
 * ClaPortfolioReport instances are counted instead through the count helper, using the report's
 * type, region and scoped category and organization. validateDOWithErrors checks a single ClaType
 * passed directly. Failures are returned as a translatable label list, malformed input throws
 * InfrastructureException, and null means valid.
 */
package com.dradenor.suite.modules.cla.report.analysis;

import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.ccc.domain.components.Multiplicity;
import com.dradenor.suite.modules.cla.domain.ClaClassification;
import com.dradenor.suite.modules.cla.domain.ClaType;
import com.dradenor.suite.modules.cla.report.domain.ClaPortfolioReport;
import com.dradenor.suite.modules.cla.report.domain.ClaReport;
import com.dradenor.suite.modules.cla.report.domain.IClaReport;
import com.dradenor.suite.modules.cla.report.services.ClaClassificationReportHelper;
import com.dradenor.suite.modules.cla.report.services.ClaSupplierClassDistributionClassificationCountHelper;
import com.dradenor.suite.modules.md.domain.MaterialGroup;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.md.domain.Region;
import com.dradenor.suite.modules.report.definition.AbstractReportValidator;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class ClaReportValidator extends AbstractReportValidator<IClaReport> {

    @Autowired
    ClaSupplierClassDistributionClassificationCountHelper classificationCountHelper;
    
    @Autowired
    ClaClassificationReportHelper classificationReportHelper;
    
    /**
     * Holds the ids fetched by the most recent validateForPermissions call.
     * validateReportWithErrors reads it right after that call to count the classifications.
     */
    Collection<Long> classificationIds = null;
    // validate current user permission to see all classifcations
    @Override
    protected List<TranslatableLabel> validateForPermissions(IClaReport report) {
        // we need to assure the user has access to see all classifcations otherwise we have no way alot a statistic
        classificationIds = classificationReportHelper.getClassificationsForClaReport(report);
        if (classificationIds!=null) {
            for (Long id : classificationIds) {
                if (!permissionService.isAuthorizedFor(CurrentUser.get(),
                        PermissionLevel.VIEWALL, new IdClassPair(id,
                                ClaClassification.class))) {
                    return Arrays.asList(new TranslatableLabel("report.tab.result.insufficient.permissions"));
                }
            }
        }
        return null;
    }
    
    /**
     * Accepts exactly one domain object, and that object must be a ClaType. No objects, more than
     * one, or another type each throws with its own label.
     */
    public List<TranslatableLabel> validateDOWithErrors(IDomainObject... dos) {
        if (dos == null || dos.length == 0) {
            throw new InfrastructureException(new TranslatableLabel(
                    "supplier.class.distribution.report.validation.error.not.objects"));
        }
        // should only be one element
        if (dos.length > 1) {
            throw new InfrastructureException(new TranslatableLabel(
                    "supplier.class.distribution.report.validation.error.not.one.object"));
        }

        // we should have a class type
        if (!(dos[0] instanceof ClaType)) {
            throw new InfrastructureException(new TranslatableLabel(
                    "supplier.class.distribution.report.validation.error.not.report"));
        }

        // Do a classification count
        ClaType type = (ClaType) dos[0];

        // Counts every classification of the type with no class, region, category or organization
        // filter. A result of zero yields the no-classifications label.
        Long numberOfSuppliersPerClass = classificationCountHelper.getTotalNumberOfClassifications(type, null, null,
                null, false, null, false);

        // check
        if (numberOfSuppliersPerClass.longValue() == 0) {
            return Arrays.asList(new TranslatableLabel("supplier.class.distribution.report.no.classifications"));
        }
        // ok validated.
        return null;
    }

    /**
     * A null report throws. Otherwise it returns the first error found, or null when the count is
     * non-zero.
     */
    @Override
    public List<TranslatableLabel> validateReportWithErrors(IClaReport report) {
        if (report == null) {
            throw new InfrastructureException(new TranslatableLabel(
                    "supplier.class.distribution.report.validation.error.not.objects"));
        }

        Long numberOfSuppliersPerClass = null;
        if (report instanceof ClaReport) {
            // we need to assure the user has access to see all classifcations otherwise we have no way alot a
            // statistic
            List<TranslatableLabel> errors = validateForPermissions(report);
            if (errors != null) {
                return errors;
            }
            
            if(classificationIds!=null) {
                // For a ClaReport, the count is simply the number of permitted classification ids
                // found. For example, 12 ids give a count of 12.
                numberOfSuppliersPerClass=new Long(classificationIds.size());
            }
        } else if (report instanceof ClaPortfolioReport) {
            // portfolio report
            ClaPortfolioReport portfolioReport = (ClaPortfolioReport) report;
            ClaType type = null;
            Region region = null;
            MaterialGroup category = null;
            Organization organization = null;
            boolean includeCategoryChildren = false;
            boolean includeOrganizationChildren = false;

            type = portfolioReport.getType();
            region = portfolioReport.getRegion();

            // Category and organization filters are used only when the type's scope for them is
            // not Multiplicity.NONE. For example, a type with no category scope is counted with a
            // null category and includeCategoryChildren false, whatever the report holds.
            if (!type.getCategoryScope().equals(Multiplicity.NONE)) {
                category = portfolioReport.getMaterialGroup();
                includeCategoryChildren = portfolioReport.isIncludeMaterialGroupChildren();
            }
            if (!type.getOrganizationScope().equals(Multiplicity.NONE)) {
                organization = portfolioReport.getOrganization();
                includeOrganizationChildren = portfolioReport.isIncludeOrganizationChildren();
            }

            // The class argument is null here, so the total covers all classes of the type.
            numberOfSuppliersPerClass = classificationCountHelper.getTotalNumberOfClassifications(type, null, region,
                    category, includeCategoryChildren, organization, includeOrganizationChildren);
        }

        // check
        if (numberOfSuppliersPerClass.longValue() == 0) {
            return Arrays.asList(new TranslatableLabel("supplier.class.distribution.report.no.classifications"));
        }

        // ok validated.
        return null;
    }
}
