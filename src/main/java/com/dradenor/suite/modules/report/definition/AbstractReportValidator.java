/*
 * Base report validator whose default validation is a permission check. validateReportWithErrors
 * delegates to validateForPermissions, which treats the report as a Report, unwraps each business
 * object and asks the permission service whether the current user has VIEWALL on it. The first
 * denied object stops the loop with a single translatable error; no objects or all permitted
 * yields null.
 */
package com.dradenor.suite.modules.report.definition;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.domain.DomainObjectUtil;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.account.services.PermissionService;
import com.dradenor.suite.modules.report.domain.process.Report;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.annotation.Resource;

public abstract class AbstractReportValidator<R extends IReportDefinition> implements IReportValidator<R> {

    /** permission manager */
    @Resource(name = "permissionService")
    protected PermissionService permissionService;

    /**
     * Checks whether the user has permissions to all objects used in the report.
     *
     * @param report
     *            report
     * @return an insufficient permissions error if the user lacks permission for at least one object, otherwise null
     */
    @SuppressWarnings("unchecked")
    protected List<TranslatableLabel> validateForPermissions(R report) {
        // The report must be a Report instance, otherwise this cast throws ClassCastException.
        Collection<? extends IDomainObject> domainObjects = ((Report) report).getBusinessObjects();
        if (domainObjects != null) {
            for (IDomainObject domainObject : domainObjects) {
                // The permission check runs on the unwrapped object's id and class pair.
                domainObject = (IDomainObject) DomainObjectUtil.unwrap(domainObject);
                if (!permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWALL,
                        domainObject.toIdClassPair())) {
                    return Arrays.asList(new TranslatableLabel("report.tab.result.insufficient.permissions"));
                }
            }
        }
        // Null, not an empty list, means no errors, so callers must check for null.
        return null;
    }

    @Override
    public List<TranslatableLabel> validateReportWithErrors(R report) {
        return validateForPermissions(report);
    }
}
