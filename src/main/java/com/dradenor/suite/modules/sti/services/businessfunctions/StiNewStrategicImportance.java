/*
 * Copies a follow-up's data onto a StrategicImportance. The follow-up name becomes the title. The
 * follow-up's scope sets of material groups, organizations, regions and suppliers become the
 * object's scope.
 */
package com.dradenor.suite.modules.sti.services.businessfunctions;

import com.dradenor.suite.modules.followup.GenericBusinessFunction;
import com.dradenor.suite.modules.followup.domain.IFollowupDTO;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.md.services.newapproach.impl.SupplierScopeUtil;
import com.dradenor.suite.modules.sti.domain.process.sti.StrategicImportance;

import java.util.Collection;
import java.util.HashSet;

public class StiNewStrategicImportance extends GenericBusinessFunction<StrategicImportance> {

    public StiNewStrategicImportance() {
        super(StrategicImportance.class, "bisnessFunction.stiNewStrategicImportance");
    }

    @Override
    protected void transferMandatoryObjectData(IFollowupDTO transferObject, StrategicImportance strategicImportance) {
        strategicImportance.setTitle(transferObject.getFollowupName());
    }

    @Override
    protected void transferScopeObjectData(IFollowupDTO transferObject, StrategicImportance targetObject) {
        // Each scope set is copied into a fresh HashSet, so later changes to the target's scope
        // leave the follow-up's collections untouched.
        targetObject.setScopeMaterialGroups(new HashSet(transferObject.getFollowupScopeMaterialGroups()));
        targetObject.setScopeOrganizations(new HashSet(transferObject.getFollowupScopeOrganizations()));
        targetObject.setScopeRegions(new HashSet(transferObject.getFollowupScopeRegions()));

        Collection<Supplier> suppliersAux = SupplierScopeUtil.findOriginalSuppliers(transferObject.getFollowupScopeSuppliers());
        // Suppliers are first mapped to their originals. The supplier scope is written only when
        // that result is non-null and holds zero or one supplier; otherwise the target keeps its
        // previous supplier scope.
        if (suppliersAux != null && suppliersAux.size() <= 1) {
            targetObject.setScopeSuppliers(new HashSet(suppliersAux));
        }
    }

}
