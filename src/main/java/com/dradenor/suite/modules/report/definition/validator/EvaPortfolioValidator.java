/*
 * Validates a portfolio report by counting evaluations with EvaluationCountHelper. A zero count
 * gives a one-element error list, and any other count gives null. validateDOWithErrors needs
 * exactly one RatingType and passes no region, material group or organization.
 * validateReportWithErrors passes the report's filters and child-inclusion flags. Bad input is
 * thrown as InfrastructureException rather than returned as an error.
 */
package com.dradenor.suite.modules.report.definition.validator;

import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.modules.md.domain.MaterialGroup;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.md.domain.Region;
import com.dradenor.suite.modules.rating.domain.process.rating.RatingType;
import com.dradenor.suite.modules.report.definition.IReportValidator;
import com.dradenor.suite.modules.report.domain.process.EvaPortfolioReport;
import com.dradenor.suite.modules.report.services.EvaluationCountHelper;

import java.util.Arrays;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Validator for EvaPortfolioReport
 */
public class EvaPortfolioValidator implements IReportValidator<EvaPortfolioReport> {

    /**
     * Injected by Spring; both validation methods use it to count evaluations.
     */
    @Autowired
    EvaluationCountHelper evaluationCountHelper;

    
    /**
     * Checks run in order: no objects, more than one object, then wrong type, each with its own
     * label.
     */
    public List<TranslatableLabel> validateDOWithErrors(IDomainObject... types) {
        if (types == null || types.length == 0) {
            throw new InfrastructureException(new TranslatableLabel("report.validationError.evaPortfolio.not.objects"));
        }
        if (types.length > 1) {
            throw new InfrastructureException(new TranslatableLabel("report.validationError.evaPortfolio.not.one.object"));
        }
        // A null element also fails here, since instanceof is false for null.
        if (types[0] instanceof RatingType == false) {
            throw new InfrastructureException(new TranslatableLabel("report.validationError.evaPortfolio.not.report"));
        }
        RatingType type = (RatingType) types[0];
        // Only the type is given; null fills the region, material group and organization
        // arguments, and false fills both include-children flags.
        Long numberOfSuppliersPerClass = evaluationCountHelper.getTotalNumberOfEvaluations(type, null, null, false, null, false);

        if (numberOfSuppliersPerClass.longValue() == 0) {
            return Arrays.asList(new TranslatableLabel("report.validationError.evaPortfolio.no.evaluations"));
        }


        // Null, not an empty list, means the check passed, so callers must handle null.
        return null;
    }


    @Override
    public List<TranslatableLabel> validateReportWithErrors(EvaPortfolioReport report) {
        if (report == null) {
            throw new InfrastructureException(new TranslatableLabel("report.validationError.evaPortfolio.not.objects"));
        }
        RatingType type = report.getType();
        Region region = report.getRegion();
        MaterialGroup materialGroup = report.getMaterialGroup();
        boolean includeMaterialGroupChildren = report.isIncludeMaterialGroupChildren();
        Organization organization = report.getOrganization();
        boolean includeOrganizationChildren = report.isIncludeOrganizationChildren();

        // Unlike the domain-object path, the report's own filters narrow the count.
        Long numberOfSuppliersPerClass = evaluationCountHelper.getTotalNumberOfEvaluations(type, region, materialGroup, includeMaterialGroupChildren, organization, includeOrganizationChildren);

        if (numberOfSuppliersPerClass.longValue() == 0) {
            // This label differs from the one the domain-object path uses for a zero count.
            return Arrays.asList(new TranslatableLabel("report.validationError.noEvaluations"));
        }

        return null;
    }


}
