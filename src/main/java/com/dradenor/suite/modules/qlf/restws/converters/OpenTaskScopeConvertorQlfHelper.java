/*
 * Fills the supplier, category and organization lists of an open task scope from an assessment or
 * registration, keeping only entries the current user may view as assigned. Master data is loaded
 * first through the matching loader, so the scope sets read afterward are populated. Each scope
 * set is then walked in turn. The target list is created on the first permitted entry, and the
 * scope passed in is returned.
 */
package com.dradenor.suite.modules.qlf.restws.converters;

import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.MasterDataLoader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.account.services.PermissionService;
import com.dradenor.suite.modules.md.domain.MaterialGroup;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.qlf.domain.process.AbstractInquiry;
import com.dradenor.suite.modules.qlf.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.qlf.domain.process.registration.Registration;
import com.dradenor.suite.modules.restws.md.category.converters.CategoryKeyAttrConverter;
import com.dradenor.suite.modules.restws.md.organization.converters.KeyAttrOrganizationConverter;
import com.dradenor.suite.modules.restws.md.supplier.converters.SupplierKeyAttrsConverter;
import com.dradenor.suite.modules.restws.opentask.dto.OpenTaskScope;

import java.util.ArrayList;
import java.util.Set;

public class OpenTaskScopeConvertorQlfHelper {

    @Operator(AbstractInquiry.class)
    private Loader<AbstractInquiry> abstractInquiryLoader;

    /**
     * Loaders for the two concrete inquiry types; only their MasterDataLoader capability is used,
     * to fill master data before the scope sets are read.
     */
    @Operator(Assessment.class)
    private Loader<Assessment> assessmentLoader;

    @Operator(Registration.class)
    private Loader<Registration> registrationLoader;


    /**
     * Convert {@link Assessment}/{@link Registration} to {@link OpenTaskScope}.
     *
     * @param workflowObject
     *            {@link Assessment}/{@link Registration} object.
     * @param openTaskScope
     *            {@link OpenTaskScope} object.
     * @param permissionService
     *            {@link PermissionService} services.
     * @return {@link OpenTaskScope}.
     */
    public OpenTaskScope convert(AbstractInquiry workflowObject, OpenTaskScope openTaskScope,
            PermissionService permissionService) {
        // Master data is loaded only when both the object's type and the loader support it, so a
        // loader without MasterDataLoader leaves the object as it is; this must run before the
        // scope getters below.
        if (workflowObject instanceof Assessment && assessmentLoader instanceof MasterDataLoader) {
            ((MasterDataLoader) assessmentLoader).loadMasterData(workflowObject);
        }

        if (workflowObject instanceof Registration && registrationLoader instanceof MasterDataLoader) {
            ((MasterDataLoader) registrationLoader).loadMasterData(workflowObject);
        }

        Set<Supplier> suppliers = workflowObject.getScopeSuppliers();
        if (suppliers != null) {
            for (Supplier sup : suppliers) {
                // Each supplier is checked at VIEWASSIGNED for the current user; for example,
                // three scope suppliers of which the user may view one yield a one-element
                // suppliers list.
                if (permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWASSIGNED,
                        sup.toIdClassPair())) {
                    // The list is created only on the first permitted supplier, so it stays null
                    // when none pass, and entries are appended to any list the caller already set.
                    if (openTaskScope.getSuppliers() == null) {
                        openTaskScope.setSuppliers(new ArrayList<>());
                    }
                    openTaskScope.getSuppliers().add(new SupplierKeyAttrsConverter().convert(sup));
                }
            }
        }


        // Material groups go through the same permission check and are added to the categories
        // list.
        Set<MaterialGroup> materialGroups = workflowObject.getScopeMaterialGroups();
        if (materialGroups != null) {
            for (MaterialGroup mg : materialGroups) {
                if (permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWASSIGNED,
                        mg.toIdClassPair())) {
                    if (openTaskScope.getCategories() == null) {
                        openTaskScope.setCategories(new ArrayList<>());
                    }
                    openTaskScope.getCategories().add(new CategoryKeyAttrConverter().convert(mg));
                }
            }
        }


        // Organizations follow the same pattern; a null scope set is skipped rather than treated
        // as an error.
        Set<Organization> organizations = workflowObject.getScopeOrganizations();
        if (organizations != null) {
            for (Organization org : organizations) {
                if (permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWASSIGNED,
                        org.toIdClassPair())) {
                    if (openTaskScope.getOrganizations() == null) {
                        openTaskScope.setOrganizations(new ArrayList<>());
                    }
                    openTaskScope.getOrganizations().add(new KeyAttrOrganizationConverter().convert(org));
                }
            }
            // Both branches return the same object, filled with whatever entries passed.
            return openTaskScope;
        }
        return openTaskScope;
    }

}
