/*
 * Supplies the text shown by the classification thumbnail, reading each value from the wrapped
 * ClaClassification. Each getter returns an empty string, never null, when the value it would show
 * is missing. The supplier name is replaced by the hidden label when the user lacks permission.
 * Categories and organizations are shortened to a fixed number of names, and the edit date is
 * formatted for the current user.
 */
package com.dradenor.suite.modules.cla.frontend.model.components.widget.thumbnail;

import com.dradenor.suite.kernel.converter.impl.DateConverter;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.account.services.PermissionService;
import com.dradenor.suite.modules.cla.domain.ClaClassification;
import com.dradenor.suite.modules.cla.domain.ClaResult;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.md.services.newapproach.impl.SupplierScopeUtil;
import com.dradenor.suite.view.model.components.widget.html.BaseCustomHtmlWidgetData;

import org.apache.commons.lang.StringUtils;

public class SupplierClassificationWidgetData extends BaseCustomHtmlWidgetData<ClaClassification> {

    /**
     * Limit passed to createOutputWithMoreString for both the category names and the organization
     * names.
     */
    private static final int NUMBER_OF_NAMES_TO_OUTPUT = 2;

    public SupplierClassificationWidgetData(final PermissionService permissionService,
            final ClaClassification classification) {
        super(permissionService, classification);
    }

    /**
     * Returns an empty string instead of failing when there is no result, no result class or a
     * class without icon (the class form does not require one).
     */
    public String getResultClassIcon() {
        final ClaResult claResult = getDomainObject().getResult();
        if ((claResult != null) && (claResult.getResultClass() != null) && (claResult.getResultClass().getClassIcon() != null)) {
            return claResult.getResultClass().getClassIcon().getName();
        }

        return "";
    }

    public String getResultClass() {
        final ClaResult claResult = getDomainObject().getResult();
        // Checks only the result and its class; the name and its translation are read without a
        // null check.
        if ((claResult != null) && (claResult.getResultClass() != null)) {
            return claResult.getResultClass().getName().getTranslation();
        }

        return "";
    }

    public String getSupplier() {
        // Reads the supplier returned by SupplierScopeUtil.findOriginalSupplier rather than the
        // classification's own supplier reference.
        final Supplier supplier = SupplierScopeUtil.findOriginalSupplier(getDomainObject().getSupplier());

        if (supplier == null) {
            return "";
        }

        // A supplier the user may not see shows the hidden label translation instead of its name;
        // a permitted supplier with a null name shows an empty string.
        if (!isAssignedObjectPermitted(supplier)) {
            return getHiddenLabelTranslation();
        }

        return StringUtils.defaultString(supplier.getName());
    }

    public String getCategories() {
        return createOutputWithMoreString(collectMDNames(getDomainObject().getCategories()), NUMBER_OF_NAMES_TO_OUTPUT);
    }

    public String getOrganizations() {
        return createOutputWithMoreString(collectMDNames(getDomainObject().getOrganizations()),
                NUMBER_OF_NAMES_TO_OUTPUT);
    }

    public String getEditDate() {
        // Formats a date only when both the result and its date exist, using DateConverter with
        // the current user's settings.
        if ((getDomainObject().getResult() != null) && (getDomainObject().getResult().getDate() != null)) {
            final DateConverter converter = new DateConverter();
            return converter.convertToString(getDomainObject().getResult().getDate(), CurrentUser.get());
        }
        return "";
    }
}
