/*
 * Fills an open-task scope for a strategic importance record. It reloads the record by id, then
 * goes through the record's scope suppliers, material groups, organizations and regions. It copies
 * into the matching scope list only the items that the current user may view at VIEWASSIGNED
 * level. All four blocks follow the same steps: skip a null set, check the permission for each
 * item, create the target list on the first match, then append a key-attribute DTO.
 * permissionService is not declared here, so it comes from AbstractOpenTaskScopeConvertor.
 */
package com.dradenor.suite.modules.sti.restws.converters;

import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.md.domain.MaterialGroup;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.md.domain.Region;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.restws.md.category.converters.CategoryKeyAttrConverter;
import com.dradenor.suite.modules.restws.md.organization.converters.KeyAttrOrganizationConverter;
import com.dradenor.suite.modules.restws.md.region.converters.RegionConverter;
import com.dradenor.suite.modules.restws.md.supplier.converters.SupplierKeyAttrsConverter;
import com.dradenor.suite.modules.restws.opentask.converter.AbstractOpenTaskScopeConvertor;
import com.dradenor.suite.modules.restws.opentask.dto.OpenTaskScope;
import com.dradenor.suite.modules.sti.domain.process.sti.StrategicImportance;

import java.util.ArrayList;
import java.util.Set;

/**
 * OpenTaskScope converter for sti.
 */
public class OpenTaskScopeConvertorSti extends
        AbstractOpenTaskScopeConvertor<StrategicImportance, OpenTaskScope> {

    @Operator(StrategicImportance.class)
    private Loader<StrategicImportance> stiLoader;

    @Override
    public OpenTaskScope convert(StrategicImportance openTask,
            OpenTaskScope openTaskScope) {
        // The passed record is replaced by a fresh load using its id, so the scope sets are read
        // from the loaded instance. The argument must be non-null with a usable id.
        openTask = stiLoader.load(openTask.getId());
        Set<Supplier> suppliers = openTask.getScopeSuppliers();
        // A null set is skipped. An empty set adds nothing and creates no list.
        if (suppliers != null) {
            for (Supplier sup : suppliers) {
                if (permissionService.isAuthorizedFor(CurrentUser.get(),
                        PermissionLevel.VIEWASSIGNED, sup.toIdClassPair())) {
                    // The list is created only when the first authorized item is found. For
                    // example, if 3 suppliers give 0 authorized, a null suppliers field stays
                    // null; if 2 are authorized, the list holds 2 entries. A list that already
                    // exists in the incoming scope is appended to, not replaced.
                    if (openTaskScope.getSuppliers() == null) {
                        openTaskScope.setSuppliers(new ArrayList<>());
                    }
                    openTaskScope.getSuppliers().add(
                            new SupplierKeyAttrsConverter().convert(sup));
                }
            }
        }
        // Material groups are written to the scope's categories list through
        // CategoryKeyAttrConverter.
        Set<MaterialGroup> materialGroups = openTask.getScopeMaterialGroups();
        if (materialGroups != null) {
            for (MaterialGroup mg : materialGroups) {
                if (permissionService.isAuthorizedFor(CurrentUser.get(),
                        PermissionLevel.VIEWASSIGNED, mg.toIdClassPair())) {
                    if (openTaskScope.getCategories() == null) {
                        openTaskScope.setCategories(new ArrayList<>());
                    }
                    openTaskScope.getCategories().add(
                            new CategoryKeyAttrConverter().convert(mg));
                }
            }
        }
        Set<Organization> organizations = openTask.getScopeOrganizations();
        if (organizations != null) {
            for (Organization org : organizations) {
                if (permissionService.isAuthorizedFor(CurrentUser.get(),
                        PermissionLevel.VIEWASSIGNED, org.toIdClassPair())) {
                    if (openTaskScope.getOrganizations() == null) {
                        openTaskScope.setOrganizations(new ArrayList<>());
                    }
                    openTaskScope.getOrganizations().add(
                            new KeyAttrOrganizationConverter().convert(org));
                }
            }
        }
        Set<Region> regions = openTask.getScopeRegions();
        if (regions != null) {
            for (Region reg : regions) {
                // CurrentUser.get() is called again for each item in each set, so every check uses
                // the user of the current call.
                if (permissionService.isAuthorizedFor(CurrentUser.get(),
                        PermissionLevel.VIEWASSIGNED, reg.toIdClassPair())) {
                    if (openTaskScope.getRegions() == null) {
                        openTaskScope.setRegions(new ArrayList<>());
                    }
                    openTaskScope.getRegions().add(
                            new RegionConverter().convert(reg));
                }
            }
        }
        // Returns the same scope object that was passed in, now changed.
        return openTaskScope;
    }
}
