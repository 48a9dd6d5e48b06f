/*
 * Extracts only organizations, material groups and regions from a template; the supplier and
 * contract sets stay null.
 */
package com.dradenor.suite.modules.ris.util.scope;

import com.dradenor.suite.modules.ris.domain.process.Template;

class TemplateScopeDataExtractor extends AbstractScopeDataExtractor<Template> {

	@Override
	ScopeData extract(Template container) {
		ScopeData scopeData = new ScopeData();
		// Suppliers and contracts are not taken from templates, these fields are not
		// supported
		scopeData.setOrganizations(container.getOrganizations());
		scopeData.setMaterialGroups(container.getMaterialGroups());
		scopeData.setRegions(container.getRegions());

		// These false flags tell callers not to read the null supplier and contract sets as an
		// empty scope. Setting them true without filling those sets would expose nulls as
		// supported data.
		scopeData.setSupportSuppliers(false);
		scopeData.setSupportOrganizations(true);
		scopeData.setSupportMaterialGroups(true);
		scopeData.setSupportRegions(true);
		scopeData.setSupportContracts(false);

		return scopeData;
	}

}
