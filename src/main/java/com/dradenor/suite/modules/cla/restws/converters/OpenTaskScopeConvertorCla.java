/*
 * Fills an open-task scope with the suppliers, categories and organizations of a classification
 * that the current user may see. The passed classification is first reloaded by id. Then its
 * supplier, material groups and organizations are each checked against permissionService at
 * VIEWASSIGNED level, and only authorized ones are converted to key DTOs and added to the scope's
 * lists. The given scope is changed in place and returned, so entries already in it are kept.
 */
package com.dradenor.suite.modules.cla.restws.converters;

import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.cla.domain.ClaClassification;
import com.dradenor.suite.modules.md.domain.MaterialGroup;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.restws.md.category.converters.CategoryKeyAttrConverter;
import com.dradenor.suite.modules.restws.md.organization.converters.KeyAttrOrganizationConverter;
import com.dradenor.suite.modules.restws.md.supplier.converters.SupplierKeyAttrsConverter;
import com.dradenor.suite.modules.restws.opentask.converter.AbstractOpenTaskScopeConvertor;
import com.dradenor.suite.modules.restws.opentask.dto.OpenTaskScope;

import java.util.Set;

public class OpenTaskScopeConvertorCla extends AbstractOpenTaskScopeConvertor<ClaClassification, OpenTaskScope> {

    @Operator(ClaClassification.class)
    private Loader<ClaClassification> claLoader;

    @Override
    public OpenTaskScope convert(ClaClassification workflowObject, OpenTaskScope openTaskScope) {

        // Reloading replaces the argument with the loaded copy, so the relations read below come
        // from the loader, not from the state the caller passed.
        workflowObject = claLoader.load(workflowObject.getId());

        final Supplier supplier = workflowObject.getSupplier();
        if (supplier != null) {
            // A supplier the user cannot view is left out silently, with no error.
            if (permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWASSIGNED, supplier.toIdClassPair())) {
                openTaskScope.getSuppliers().add(new SupplierKeyAttrsConverter().convert(supplier));
            }
        }

        // A null set is skipped; each element is checked on its own, so with three categories of
        // which one is viewable, one entry is added.
        final Set<MaterialGroup> materialGroups = workflowObject.getCategories();
        if (materialGroups != null) {

            for (MaterialGroup mg : materialGroups) {
                if (permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWASSIGNED, mg.toIdClassPair())) {
                    openTaskScope.getCategories().add(new CategoryKeyAttrConverter().convert(mg));
                }
            }
        }

        final Set<Organization> organizations = workflowObject.getOrganizations();
        if (organizations != null) {

            for (Organization org : organizations) {
                if (permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWASSIGNED, org.toIdClassPair())) {
                    openTaskScope.getOrganizations().add(new KeyAttrOrganizationConverter().convert(org));
                }
            }
        }

        return openTaskScope;
    }
}
