/*
 * Fills an open-task scope with a rating's suppliers, material groups, organizations and regions,
 * keeping only those the current user may view at the VIEWASSIGNED level. The rating is loaded
 * again first. Then each of the four scope sets is walked in turn with the same steps: check the
 * permission, create the target list on the first allowed entry, and append a converted key DTO.
 * The scope object passed in is changed in place and returned.
 */
package com.dradenor.suite.modules.rating.restws.converters;

import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.md.domain.MaterialGroup;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.md.domain.Region;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.restws.md.category.converters.CategoryKeyAttrConverter;
import com.dradenor.suite.modules.restws.md.organization.converters.KeyAttrOrganizationConverter;
import com.dradenor.suite.modules.restws.md.region.converters.RegionConverter;
import com.dradenor.suite.modules.restws.md.supplier.converters.SupplierKeyAttrsConverter;
import com.dradenor.suite.modules.restws.opentask.converter.AbstractOpenTaskScopeConvertor;
import com.dradenor.suite.modules.restws.opentask.dto.OpenTaskScope;

import java.util.ArrayList;
import java.util.Objects;
import java.util.Set;

public class OpenTaskScopeConvertorEva extends AbstractOpenTaskScopeConvertor<Rating, OpenTaskScope> {

    @Operator(Rating.class)
    private Loader<Rating> ratingLoader;

    /**
     * Adds only those scope entries of the rating the current user may view.
     */
    @Override
    public OpenTaskScope convert(Rating workflowObject, OpenTaskScope openTaskScope) {
        // The incoming rating is replaced by a freshly loaded instance, so the scope sets come
        // from the loaded one rather than from the caller's object.
        workflowObject = ratingLoader.load(workflowObject.getId());

        Set<Supplier> suList = workflowObject.getScopeSuppliers();
        // A null set is skipped, and an empty set adds nothing.
        if (Objects.nonNull(suList)) {
            for (Supplier sup : suList) {
                if (permissionService.isAuthorizedFor(CurrentUser.get(),
                    PermissionLevel.VIEWASSIGNED, sup.toIdClassPair())) {
                    // Lists are created lazily, so a kind with no viewable entries leaves that
                    // scope field as it was, possibly null. Entries already present are kept and
                    // new ones are appended. For example, three suppliers with one viewable and a
                    // null list before give a suppliers list of one.
                    if (Objects.isNull(openTaskScope.getSuppliers())) {
                        openTaskScope.setSuppliers(new ArrayList<>());
                    }
                    // A new SupplierKeyAttrsConverter is made for each allowed supplier; the other
                    // three sections do the same with their own converters.
                    openTaskScope.getSuppliers().add(new SupplierKeyAttrsConverter().convert(sup));
                }

            }
        }
        Set<MaterialGroup> materialGroupList = workflowObject.getScopeMaterialGroups();
        if (Objects.nonNull(materialGroupList)) {
            for (MaterialGroup mg : materialGroupList) {
                if (permissionService.isAuthorizedFor(CurrentUser.get(),
                    PermissionLevel.VIEWASSIGNED, mg.toIdClassPair())) {
                    if (Objects.isNull(openTaskScope.getCategories())) {
                        openTaskScope.setCategories(new ArrayList<>());
                    }
                    openTaskScope.getCategories().add(new CategoryKeyAttrConverter().convert(mg));
                }

            }
        }

        Set<Organization> organizationList = workflowObject.getScopeOrganizations();
        if (Objects.nonNull(organizationList)) {
            for (Organization org : organizationList) {
                if (permissionService.isAuthorizedFor(CurrentUser.get(),
                    PermissionLevel.VIEWASSIGNED, org.toIdClassPair())) {
                    
                    if (Objects.isNull(openTaskScope.getOrganizations())) {
                        openTaskScope.setOrganizations(new ArrayList<>());
                    }
                    openTaskScope.getOrganizations().add(new KeyAttrOrganizationConverter().convert(org));

                }
            }
        }
        Set<Region> regionList = workflowObject.getScopeRegions();
        if (Objects.nonNull(regionList)) {
            for (Region reg : regionList) {
                if (permissionService.isAuthorizedFor(CurrentUser.get(),
                    PermissionLevel.VIEWASSIGNED, reg.toIdClassPair())) {
                    if (Objects.isNull(openTaskScope.getRegions())) {
                        openTaskScope.setRegions(new ArrayList<>());
                    }
                    openTaskScope.getRegions().add(new RegionConverter().convert(reg));
                }
            }
        }
        // Returns the instance it received, now extended.
        return openTaskScope;
    }

}
