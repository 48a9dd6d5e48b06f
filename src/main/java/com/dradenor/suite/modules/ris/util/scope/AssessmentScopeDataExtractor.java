/*
 * Maps an assessment's five scope sets into ScopeData and flags every dimension as supported.
 */
package com.dradenor.suite.modules.ris.util.scope;

import com.dradenor.suite.modules.ris.domain.process.assessment.Assessment;

class AssessmentScopeDataExtractor extends AbstractScopeDataExtractor<Assessment> {

	@Override
	ScopeData extract(Assessment container) {
		ScopeData scopeData = new ScopeData();
		// The assessment's getScope accessors are the source here, while alerts expose the same
		// dimensions through plain getters; the sets are passed on as given, not copied.
		scopeData.setSuppliers(container.getScopeSuppliers());
		scopeData.setOrganizations(container.getScopeOrganizations());
		scopeData.setMaterialGroups(container.getScopeMaterialGroups());
		scopeData.setRegions(container.getScopeRegions());
		scopeData.setContracts(container.getScopeContracts());
		
		scopeData.setSupportSuppliers(true);
		scopeData.setSupportOrganizations(true);
		scopeData.setSupportMaterialGroups(true);
		scopeData.setSupportRegions(true);
		scopeData.setSupportContracts(true);
		
		return scopeData;
	}

}
