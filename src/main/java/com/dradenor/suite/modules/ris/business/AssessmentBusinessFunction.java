/*
 * Transfers follow-up data into a new Assessment: the follow-up name becomes the title, and the
 * scope material groups, organizations, regions and contracts are copied into new hash sets.
 */
package com.dradenor.suite.modules.ris.business;

import com.google.common.collect.Sets;
import com.dradenor.suite.modules.followup.GenericBusinessFunction;
import com.dradenor.suite.modules.followup.domain.IFollowupDTO;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.md.services.newapproach.impl.SupplierScopeUtil;
import com.dradenor.suite.modules.ris.domain.process.assessment.Assessment;

import java.util.Collection;

public class AssessmentBusinessFunction extends GenericBusinessFunction<Assessment> {

	public AssessmentBusinessFunction() {
		// Registers the target type together with the key of the business function.
		super(Assessment.class, "businessFunction.NewRisAssessment");
	}

	@Override
	protected void transferMandatoryObjectData(IFollowupDTO transferObject, Assessment targetObject) {
		targetObject.setTitle( transferObject.getFollowupName() );
	}

	@Override
	protected void transferScopeObjectData(IFollowupDTO transferObject, Assessment targetObject) {
		
		targetObject.setScopeMaterialGroups( Sets.newHashSet(transferObject.getFollowupScopeMaterialGroups() ));
		targetObject.setScopeOrganizations(Sets.newHashSet(transferObject.getFollowupScopeOrganizations() ));
		targetObject.setScopeRegions(Sets.newHashSet(transferObject.getFollowupScopeRegions() ));
		targetObject.setScopeContracts(Sets.newHashSet(transferObject.getScopeContracts() ));
		
		Collection<Supplier> suppliers = SupplierScopeUtil.findOriginalSuppliers( transferObject.getFollowupScopeSuppliers());
		
		// The supplier scope is set only when the lookup yields a non-null collection with at most
		// one supplier; an empty collection sets an empty scope, and two or more suppliers leave
		// the scope unchanged.
		if (suppliers!=null && suppliers.size()<=1) {
			targetObject.setScopeSuppliers( Sets.newHashSet(suppliers));
		}
		
	}

}
