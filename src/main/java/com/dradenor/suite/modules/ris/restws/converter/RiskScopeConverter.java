/*
 * Turns an assessment's scope into a RiskScope of key-attribute DTOs for suppliers, material
 * groups (stored as categories), organizations, regions and contracts. Only what the current user
 * may view at VIEWASSIGNED level is kept. Each section is filled by its own helper. Each of the
 * first four helpers checks that the set exists and that the user may view the entity type at all,
 * then filters elements one by one. Contracts differ: the loop converts whatever the contract
 * service returns for the contract set, the assessment's supplier and the user. A section that
 * fails its gate is never set on the result.
 */
package com.dradenor.suite.modules.ris.restws.converter;

import com.google.common.collect.Lists;
import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.account.services.PermissionService;
import com.dradenor.suite.modules.contract.domain.ContractInfo;
import com.dradenor.suite.modules.md.domain.MaterialGroup;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.md.domain.Region;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.restws.core.converters.AbstractConverter;
import com.dradenor.suite.modules.restws.core.converters.ContractKeyAttrsConverter;
import com.dradenor.suite.modules.restws.core.dto.KeyAttrContract;
import com.dradenor.suite.modules.restws.md.category.converters.CategoryKeyAttrConverter;
import com.dradenor.suite.modules.restws.md.category.dto.KeyAttrCategory;
import com.dradenor.suite.modules.restws.md.organization.converters.KeyAttrOrganizationConverter;
import com.dradenor.suite.modules.restws.md.organization.dto.KeyAttrOrganization;
import com.dradenor.suite.modules.restws.md.region.converters.RegionConverter;
import com.dradenor.suite.modules.restws.md.region.dto.BaseKeyAttrRegion;
import com.dradenor.suite.modules.restws.md.supplier.converters.SupplierKeyAttrsConverter;
import com.dradenor.suite.modules.restws.md.supplier.dto.KeyAttrSupplier;
import com.dradenor.suite.modules.ris.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.ris.restws.dto.RiskScope;
import com.dradenor.suite.proxy.ecm.common.services.IContractService;

import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Required;

/**
 * IConverter that converts {@code Assessment} to its {@code RiskScope} representation.
 */
public class RiskScopeConverter extends AbstractConverter<Assessment, RiskScope>
{
    /**
     * Permission service selected by the bean name permissionService; both hasPermissions
     * overloads use it with the current user.
     */
    @Autowired
    @Qualifier("permissionService")
    private PermissionService permissionService;
    /**
     * Autowired by type and used only for the contract section, which it queries with the current
     * user.
     */
    @Autowired
    private IContractService contractService;
    /**
     * Key-attribute converters, injected through the setters below; the four marked required must
     * be wired, while the contract converter's setter carries no such mark.
     */
    private SupplierKeyAttrsConverter supplierKeyAttrsConverter;
    private CategoryKeyAttrConverter categoryKeyAttrConverter;
    private KeyAttrOrganizationConverter organizationKeyAttrConverter;
    private RegionConverter regionConverter;
    private ContractKeyAttrsConverter contractKeyAttrsConverter;

    @Override
    public RiskScope convert(Assessment assessment)
    {
        RiskScope scope = new RiskScope();

        // Each helper writes a separate field of the scope, so none of them reads another's
        // result.
        addSuppliersToScope(assessment, scope);
        addMaterialGroupsToScope(assessment, scope);
        addOrganizationsToScope(assessment, scope);
        addRegionsToScope(assessment, scope);
        addContractsToScope(assessment, scope);

        return scope;
    }

    private void addSuppliersToScope(Assessment assessment, RiskScope scope)
    {
        Set<Supplier> scopeSuppliers = assessment.getScopeSuppliers();
        // Two gates come first: a null set or no view right on Supplier as a type leaves the
        // supplier field unset. A permitted type with no permitted items gives an empty list
        // instead.
        if (scopeSuppliers != null && hasPermissions(Supplier.class))
        {
            List<KeyAttrSupplier> suppliers = Lists.newArrayList();
            for (Supplier doSupplier : scopeSuppliers)
            {
                // Item-level check on each supplier's id-and-class pair. For example, with three
                // suppliers where the user may view two, the list holds those two.
                if (hasPermissions(doSupplier.toIdClassPair()))
                {
                    suppliers.add(supplierKeyAttrsConverter.convert(doSupplier));
                }
            }
            scope.setSuppliers(suppliers);
        }
    }

    private void addMaterialGroupsToScope(Assessment assessment, RiskScope scope)
    {
        Set<MaterialGroup> scopeMaterialGroups = assessment.getScopeMaterialGroups();
        // Same two-stage check as for suppliers, with MaterialGroup as the gated type and the
        // converted items stored as categories.
        if (scopeMaterialGroups != null && hasPermissions(MaterialGroup.class))
        {
            List<KeyAttrCategory> categories = Lists.newArrayList();
            for (MaterialGroup doCategory : scopeMaterialGroups)
            {
                if (hasPermissions(doCategory.toIdClassPair()))
                {
                    categories.add(categoryKeyAttrConverter.convert(doCategory));
                }
            }
            scope.setCategories(categories);
        }
    }

    private void addOrganizationsToScope(Assessment assessment, RiskScope scope)
    {
        Set<Organization> scopeOrganizations = assessment.getScopeOrganizations();
        // Same two-stage check, with Organization as the gated type.
        if (scopeOrganizations != null && hasPermissions(Organization.class))
        {
            List<KeyAttrOrganization> organizations = Lists.newArrayList();
            for (Organization doOrganization : scopeOrganizations)
            {
                if (hasPermissions(doOrganization.toIdClassPair()))
                {
                    organizations.add(organizationKeyAttrConverter.convert(doOrganization));
                }
            }
            scope.setOrganizations(organizations);
        }
    }

    private void addRegionsToScope(Assessment assessment, RiskScope scope)
    {
        Set<Region> scopeRegions = assessment.getScopeRegions();
        // Same two-stage check, with Region as the gated type.
        if (scopeRegions != null && hasPermissions(Region.class))
        {
            List<BaseKeyAttrRegion> regions = Lists.newArrayList();
            for (Region doRegion : scopeRegions)
            {
                if (hasPermissions(doRegion.toIdClassPair()))
                {
                    regions.add(regionConverter.convert(doRegion));
                }
            }
            scope.setRegions(regions);
        }
    }

    private void addContractsToScope(Assessment assessment, RiskScope scope)
    {
        Set<ContractInfo> scopeContracts = assessment.getScopeContracts();
        // Emptiness rather than null decides here: an empty contract set or no view right on
        // ContractInfo leaves the contracts field unset.
        if (!scopeContracts.isEmpty() && hasPermissions(ContractInfo.class))
        {
            List<KeyAttrContract> contracts = Lists.newArrayList();
            // No per-item permission check runs in this loop. Every contract the service returns
            // for the contract set, the assessment's supplier and the current user is converted.
            for (ContractInfo contractInfo : contractService.getContractInfoCollectionWithCheckAccess(assessment.getScopeContracts(),
                                                                                                      assessment.getSupplier(),
                                                                                                      CurrentUser.get()))
            {
                contracts.add(contractKeyAttrsConverter.convert(contractInfo));
            }
            scope.setContracts(contracts);
        }
    }

    /**
     * Checks VIEWASSIGNED for the current user on one object, identified by its id-and-class pair.
     */
    private boolean hasPermissions(IdClassPair idClassPair)
    {
        return permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWASSIGNED, idClassPair);
    }

    /**
     * Checks VIEWASSIGNED for the current user on an entity type as a whole; it gates each section
     * before any item of that type is looked at.
     */
    private boolean hasPermissions(Class<?> type)
    {
        return permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWASSIGNED, type);
    }

    @Required
    public void setSupplierKeyAttrsConverter(SupplierKeyAttrsConverter supplierKeyAttrsConverter)
    {
        this.supplierKeyAttrsConverter = supplierKeyAttrsConverter;
    }

    @Required
    public void setCategoryKeyAttrConverter(CategoryKeyAttrConverter categoryKeyAttrConverter)
    {
        this.categoryKeyAttrConverter = categoryKeyAttrConverter;
    }

    @Required
    public void setOrganizationKeyAttrConverter(KeyAttrOrganizationConverter organizationKeyAttrConverter)
    {
        this.organizationKeyAttrConverter = organizationKeyAttrConverter;
    }

    @Required
    public void setRegionConverter(RegionConverter regionConverter)
    {
        this.regionConverter = regionConverter;
    }

    /**
     * Unlike the four setters above, this one is not marked required.
     */
    public void setContractKeyAttrsConverter(ContractKeyAttrsConverter contractKeyAttrsConverter)
    {
        this.contractKeyAttrsConverter = contractKeyAttrsConverter;
    }
}
