/*
 * Validates SI distribution reports by collecting translatable error labels in a list instead of
 * throwing. One check rejects a missing or empty set of domain objects, the other rejects a report
 * with no type selected, and both use the same label key.
 */
package com.dradenor.suite.modules.report.definition.validator;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.modules.report.definition.IReportValidator;
import com.dradenor.suite.modules.report.domain.SIDistributionReport;
import com.dradenor.suite.modules.report.domain.SIReport;

import java.util.ArrayList;
import java.util.List;

public class SIDistributionReportValidator implements IReportValidator<SIReport> {
    /**
     * A null varargs array and a zero-length one each give the single error; one or more objects,
     * even nulls, give an empty list.
     */
    public List<TranslatableLabel> validateDOWithErrors(IDomainObject... doList) {
        final List<TranslatableLabel> errors = new ArrayList<>();
        if (doList == null || doList.length == 0)
            errors.add(new TranslatableLabel("supplier.class.distribution.si.report.validation.error.not.objects"));
        return errors;
    }

    @Override
    public List<TranslatableLabel> validateReportWithErrors(final SIReport report) {
        final List<TranslatableLabel> errors = new ArrayList<>();
        // The caller must pass an SIDistributionReport, since any other SIReport subtype throws
        // ClassCastException here; getType returns null when the types set is empty.
        if (((SIDistributionReport) report).getType() == null)
            errors.add(new TranslatableLabel("supplier.class.distribution.si.report.validation.error.not.objects"));
        return errors;
    }
}
