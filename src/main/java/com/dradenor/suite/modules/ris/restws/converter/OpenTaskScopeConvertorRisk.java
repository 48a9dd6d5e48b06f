/*
 * Fills a passed-in open task scope with a risk assessment's suppliers, material groups,
 * organizations and regions, keeping only entries the current user may view at VIEWASSIGNED level.
 * The assessment is reloaded by id first. Each of the four scope sets is then walked in turn, and
 * every permitted entry is converted to its key-attribute form and appended to the matching list.
 * The checks use the permissionService inherited from the base class. Lists are created lazily, so
 * a list not already on the scope stays null when no entry of that kind passes.
 */
package com.dradenor.suite.modules.ris.restws.converter;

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
import com.dradenor.suite.modules.ris.domain.process.assessment.Assessment;

import java.util.ArrayList;
import java.util.Set;

public class OpenTaskScopeConvertorRisk extends AbstractOpenTaskScopeConvertor<Assessment, OpenTaskScope>
{
    /**
     * Loader for assessments, injected through the Operator annotation and used only to reload the
     * argument by its id.
     */
    @Operator(Assessment.class)
    private Loader<Assessment> risLoader;

    @Override
    public OpenTaskScope convert(Assessment workflowObject, OpenTaskScope openTaskScope)
    {
        // The argument is replaced by the loaded instance, so the scope sets are read from what
        // the loader returns rather than from the object handed in.
        workflowObject = risLoader.load(workflowObject.getId());

        Set<Supplier> suppliers = workflowObject.getScopeSuppliers();
        // A null supplier set is skipped, and an empty set loops zero times; either way the
        // scope's supplier list is left as it was.
        if (suppliers != null)
        {
            for (Supplier sup : suppliers)
            {
                // Each supplier is checked by its own id-and-class pair for the current user, and
                // unauthorised ones are dropped without notice. For example, three suppliers with
                // one permitted add a single entry.
                if (permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWASSIGNED, sup.toIdClassPair()))
                {
                    // The list is created only for the first permitted supplier; if the scope
                    // already holds a list, entries are appended to it and existing ones are kept.
                    if (openTaskScope.getSuppliers() == null)
                    {
                        openTaskScope.setSuppliers(new ArrayList<>());
                    }

                    // A new converter instance is built for each element rather than injected; the
                    // three loops below follow the same pattern.
                    openTaskScope.getSuppliers().add(new SupplierKeyAttrsConverter().convert(sup));
                }
            }
        }

        Set<MaterialGroup> materialGroups = workflowObject.getScopeMaterialGroups();
        if (materialGroups != null)
        {
            for (MaterialGroup mg : materialGroups)
            {
                if (permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWASSIGNED, mg.toIdClassPair()))
                {
                    if (openTaskScope.getCategories() == null)
                    {
                        openTaskScope.setCategories(new ArrayList<>());
                    }

                    openTaskScope.getCategories().add(new CategoryKeyAttrConverter().convert(mg));
                }
            }
        }

        Set<Organization> organizations = workflowObject.getScopeOrganizations();
        if (organizations != null)
        {
            for (Organization org : organizations)
            {
                if (permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWASSIGNED, org.toIdClassPair()))
                {
                    if (openTaskScope.getOrganizations() == null)
                    {
                        openTaskScope.setOrganizations(new ArrayList<>());
                    }

                    openTaskScope.getOrganizations().add(new KeyAttrOrganizationConverter().convert(org));
                }
            }
        }

        Set<Region> regions = workflowObject.getScopeRegions();
        if (regions != null)
        {
            for (Region reg : regions)
            {
                if (permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWASSIGNED, reg.toIdClassPair()))
                {
                    if (openTaskScope.getRegions() == null)
                    {
                        openTaskScope.setRegions(new ArrayList<>());
                    }

                    openTaskScope.getRegions().add(new RegionConverter().convert(reg));
                }
            }
        }

        // The same scope object that came in is returned, now carrying the added entries.
        return openTaskScope;
    }
}
