/*
 * Copies an alert's suppliers, organizations, material groups, regions and contracts into
 * ScopeData by reference. It marks all five dimensions supported, whatever the sets contain.
 */
package com.dradenor.suite.modules.ris.util.scope;

import com.dradenor.suite.modules.ris.domain.alert.Alert;

class AlertScopeDataExtractor extends AbstractScopeDataExtractor<Alert> {

	@Override
	ScopeData extract(Alert alert) {
		ScopeData scopeData = new ScopeData();
		scopeData.setSuppliers(alert.getSuppliers());
		scopeData.setOrganizations(alert.getOrganizations());
		scopeData.setMaterialGroups(alert.getMaterialGroups());
		scopeData.setRegions(alert.getRegions());
		scopeData.setContracts(alert.getContracts());
		
		scopeData.setSupportSuppliers(true);
		scopeData.setSupportOrganizations(true);
		scopeData.setSupportMaterialGroups(true);
		scopeData.setSupportRegions(true);
		scopeData.setSupportContracts(true);
		
		return scopeData;
	}

}
