/*
 * Creates a measure from follow-up data. The inherited flow receives the measure class and a label
 * key, then calls the two transfer hooks to fill the new measure from the follow-up DTO. The name
 * is copied as mandatory data, and each scope collection is copied into a fresh set.
 */
package com.dradenor.suite.modules.meacontrolling.services.businessfunctions;

import com.dradenor.suite.modules.followup.GenericBusinessFunction;
import com.dradenor.suite.modules.followup.domain.IFollowupDTO;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.md.services.newapproach.impl.SupplierScopeUtil;
import com.dradenor.suite.modules.meacontrolling.domain.MctMeasure;

import java.util.Collection;
import java.util.HashSet;

public class NewMeasureBusinessFunction extends GenericBusinessFunction<MctMeasure> {

    protected NewMeasureBusinessFunction() {
        super(MctMeasure.class, "bisnessFunction.newMeasure");
    }

    @Override
    protected void transferMandatoryObjectData(IFollowupDTO transferObject, MctMeasure targetMeasure) {
        targetMeasure.setName(transferObject.getFollowupName());
    }

    @Override
    protected void transferScopeObjectData(IFollowupDTO transferObject, MctMeasure targetMeasure) {
        targetMeasure.setCategories(new HashSet<>(transferObject.getFollowupScopeMaterialGroups()));
        targetMeasure.setOrganizations(new HashSet<>(transferObject.getFollowupScopeOrganizations()));
        // Unlike the other scope collections, suppliers are first passed through
        // SupplierScopeUtil.findOriginalSuppliers instead of being copied as given.
        final Collection<Supplier> followupScopeSuppliers =
                SupplierScopeUtil.findOriginalSuppliers(transferObject.getFollowupScopeSuppliers());
        targetMeasure.setSuppliers(new HashSet<>(followupScopeSuppliers));
        targetMeasure.setRegions(new HashSet<>(transferObject.getFollowupScopeRegions()));
    }

}
