/*
 * Business function that creates an Assessment followup from followup input and fills in its name
 * and scope. The base class is given the Assessment type and a message key. The two overrides copy
 * the name, then the material group, organization, contract and supplier scopes, each into a fresh
 * set.
 */
package com.dradenor.suite.modules.qlf.services.businessfunctions;

import com.google.common.collect.Sets;
import com.dradenor.suite.modules.followup.GenericBusinessFunction;
import com.dradenor.suite.modules.followup.domain.IFollowupDTO;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.md.services.newapproach.impl.SupplierScopeUtil;
import com.dradenor.suite.modules.qlf.domain.process.assessment.Assessment;

import java.util.Collection;
import java.util.HashSet;

public class NewAssessmentBusinessFunction extends GenericBusinessFunction<Assessment> {

    public NewAssessmentBusinessFunction() {
        super(Assessment.class, "bisnessFunction.newAssessment");
    }

    @Override
    protected void transferMandatoryObjectData(IFollowupDTO followupDTO, Assessment followup) {
        followup.setName(followupDTO.getFollowupName());

    }

    @Override
    protected void transferScopeObjectData(IFollowupDTO followupDTO, Assessment followup) {
        followup.setScopeMaterialGroups(new HashSet<>(followupDTO.getFollowupScopeMaterialGroups()));
        followup.setScopeOrganizations(new HashSet<>(followupDTO.getFollowupScopeOrganizations()));
        followup.setScopeContracts(Sets.newHashSet(followupDTO.getScopeContracts()));
        // Suppliers are first resolved through SupplierScopeUtil. A null result leaves the
        // assessment's supplier scope untouched, and so do two suppliers, while one supplier gives
        // a single-entry scope and zero gives an empty one.
        Collection<Supplier> originalSuppliers = SupplierScopeUtil.findOriginalSuppliers(followupDTO.getFollowupScopeSuppliers());
        // the supplier scope is only taken over when it holds at most one supplier
        if (null != originalSuppliers && originalSuppliers.size() <= 1)
            followup.setScopeSuppliers(new HashSet<>(originalSuppliers));
    }

}
