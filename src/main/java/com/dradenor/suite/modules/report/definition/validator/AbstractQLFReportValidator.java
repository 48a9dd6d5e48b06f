package com.dradenor.suite.modules.report.definition.validator;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.modules.qlf.domain.process.enums.InquiryStatus;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IInquiry;
import com.dradenor.suite.modules.report.definition.IReportValidator;
import com.dradenor.suite.modules.report.domain.process.IQLFReport;
import com.dradenor.suite.modules.report.domain.process.QLFReport;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Abstract base class for validation of evaluations considered in a QLF report
 */
public abstract class AbstractQLFReportValidator implements IReportValidator<IQLFReport> {

    /**
     * Holds the inquiries of the most recent validation call; every call clears and refills it, so
     * one instance is not meant to validate two reports at once.
     */
    protected Collection<IInquiry> inquiries = new ArrayList<>();

    /**
     * Only IInquiry instances among the arguments are validated; other domain objects are silently
     * dropped, and an empty argument list leaves no inquiries.
     */
    public List<TranslatableLabel> validateDOWithErrors(IDomainObject... objects) {
        // Must run before validateInquiries, which reads the inquiries field rather than taking a
        // parameter.
        objectsToInquiries(objects);

        final List<TranslatableLabel> errors = new ArrayList<>();
        validateInquiries(errors);

        return errors;
    }

	@Override
    public List<TranslatableLabel> validateReportWithErrors(IQLFReport report) {
        // Zero-length array only supplies the element type to toArray; the set's own size
        // determines the result length.
        final IDomainObject[] ratings = new IDomainObject[0];
		if (report instanceof QLFReport) {
            return validateDOWithErrors(((QLFReport) report).getConsideredInquiries().toArray(ratings));
        }

        // Reports that are not QLFReport instances yield null rather than an empty list, so
        // callers must handle both.
        return null;
    }

    private void objectsToInquiries(final Object... objects) {
        // Clearing first keeps inquiries from an earlier call out of this validation.
        inquiries.clear();

        for (final Object o : objects) {
            if (o instanceof IInquiry) {
                inquiries.add((IInquiry) o);
            }
        }
    }

    /**
     * Override to implement report specific evaluation validation
     * 
     * @param errors
     *            list of errors
     */
    protected abstract void validateInquiries(final List<TranslatableLabel> errors);

    /**
     * Validates whether the status of an inquiry is equal to "Release"
     * 
     * @param inquiry
     *            the inquiry interface to be checked
     * @return true if the status of the inquiry is equal to "Release"
     */
    protected boolean isInquiryReleaseStatus(IInquiry inquiry) {
        // Throws NullPointerException if the inquiry has no status.
        return (inquiry.getStatus().equals(InquiryStatus.RELEASED));
    }

    
    
    /**
     * Validates whether the status of an inquiry is "Release" or "Finished"
     * 
     * @param inquiry
     *            the inquiry interface to be checked
     * @return true if the status of the inquiry is equal to "Release" or "Finished"
     */
    protected boolean isRatingReleaseOrFinishedStatus(IInquiry inquiry) {
        // Same as isInquiryReleaseStatus but also accepts FINISHED; a null status throws
        // NullPointerException.
        if ((inquiry.getStatus().equals(InquiryStatus.RELEASED))
                || (inquiry.getStatus().equals(InquiryStatus.FINISHED))) {
            return true;
        } else
            return false;
    }
    
    /**
     * Validates if there are evaluations selected for the report
     * 
     * @return true if there are evaluations, false otherwise
     */
    protected boolean hasInquiries() {
        // The null check only matters if a subclass replaces the field, since it starts as an
        // empty list.
        return inquiries != null && inquiries.size() > 0;
    }

}
