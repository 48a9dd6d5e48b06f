/*
 * Validates reports that are built on assessments. A report's considered inquiries, or any objects
 * passed in directly, are filtered down to assessments and stored in a shared field. The subclass
 * then checks that field and adds translatable error labels to a list. Subclasses can use
 * hasInquiries, and checkPerm, which asks the permission service whether the current user may view
 * a given object.
 */
package com.dradenor.suite.modules.report.definition.validator;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.account.services.PermissionService;
import com.dradenor.suite.modules.report.definition.IReportValidator;
import com.dradenor.suite.modules.report.domain.process.IRISReport;
import com.dradenor.suite.modules.report.domain.process.RISReport;
import com.dradenor.suite.modules.ris.domain.process.assessment.Assessment;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public abstract class AbstractRisReportsValidator implements IReportValidator<IRISReport> {

    @Autowired
    private PermissionService permissionService;

    /**
     * Refilled on each validation call, so it holds only the assessments from the latest call.
     */
    protected Collection<Assessment> inquiries = new ArrayList<>();

    public List<TranslatableLabel> validateDOWithErrors(final IDomainObject... objects) {

        // Objects that are not assessments are dropped silently, so passing only other types
        // leaves the collection empty for validateInquiries.
        objectsToInquiries(objects);
        final List<TranslatableLabel> errors = new ArrayList<>();
        validateInquiries(errors);
        return errors;

    }

    @Override
    public List<TranslatableLabel> validateReportWithErrors(final IRISReport report) {

        if (report instanceof RISReport) {
            // Only RISReport carries considered inquiries; its set is turned into an array so it
            // can take the same path as objects passed in directly.
            return validateDOWithErrors((((RISReport) report).getConsideredInquiries()).toArray(new IDomainObject[0]));
        }
        return null;
    }

    private void objectsToInquiries(final Object... objects) {
        // Cleared first so that assessments from an earlier call do not carry over into this one.
        inquiries.clear();
        for (final Object o : objects) {
            if (o instanceof Assessment) {
                inquiries.add((Assessment) o);
            }
        }
    }

    protected abstract void validateInquiries(List<TranslatableLabel> errors);

    protected boolean hasInquiries() {
        if ((inquiries != null) && (inquiries.size() > 0)) {
            return true;
        }
        return false;
    }

    /**
     * Checks the VIEWALL level for the current user, keyed by the object's id and its runtime
     * class.
     */
    protected boolean checkPerm(final IDomainObject object) {
        return permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWALL,
                new IdClassPair(object.getId(), object.getClass()));
    }
}
