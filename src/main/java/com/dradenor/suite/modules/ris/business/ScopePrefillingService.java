/*
 * Copies regions, material groups, organizations, suppliers and contracts from a source scope
 * container into a target, keeping to the per-kind multiplicities in the configuration. The
 * extractor turns both containers into ScopeData. Target sets whose current size breaks their
 * multiplicity are cleared first. Then each kind that both sides support is replaced by the
 * source's values when those fit. All changes are made directly on the sets that ScopeData
 * returns.
 */
package com.dradenor.suite.modules.ris.business;

import com.dradenor.suite.modules.ccc.domain.components.Multiplicity;
import com.dradenor.suite.modules.ris.domain.ScopeConfiguration;
import com.dradenor.suite.modules.ris.domain.ScopeContainer;
import com.dradenor.suite.modules.ris.util.scope.ScopeData;
import com.dradenor.suite.modules.ris.util.scope.ScopeDataExtractor;

import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Required;

class ScopePrefillingService implements IScopePrefillingService {
	
	private ScopeDataExtractor extractor;
	
	@Override
	public void prefillScope(ScopeContainer targetScopeContainer, ScopeContainer sourceScopeContainer,
			ScopeConfiguration config) {
		
		ScopeData targetSD = extractor.extract(targetScopeContainer);
		ScopeData sourceSD = extractor.extract(sourceScopeContainer);
		
		// Clearing runs first and covers every kind the target supports, even when the source
		// lacks it, so an oversized target set is emptied even if nothing is copied into it
		// afterwards.
		clearScopeThatIsNotAllowedByMultiplicity(targetSD, config);
		prefillFromSource(targetSD, sourceSD, config);		
	}

	private void prefillFromSource(ScopeData targetSD, ScopeData sourceSD, ScopeConfiguration config) {
			
		if (targetSD.areRegionsSupported() && sourceSD.areRegionsSupported()) {
			fillFromSource(targetSD.getRegions(), sourceSD.getRegions(), config.getRegionMultiplicity());
		}
		
		if (targetSD.areMaterialGroupsSupported() && sourceSD.areMaterialGroupsSupported()) {
			fillFromSource(targetSD.getMaterialGroups(), sourceSD.getMaterialGroups(), 
					config.getMaterialGroupMultiplicity());
		}
		
		if (targetSD.areOrganizationsSupported() && sourceSD.areOrganizationsSupported()) {
			fillFromSource(targetSD.getOrganizations(), sourceSD.getOrganizations(), config.getOrganizationMultiplicity());
		}

		if (targetSD.areSuppliersSupported() && sourceSD.areSuppliersSupported()) {
			fillFromSource(targetSD.getSuppliers(), sourceSD.getSuppliers(), config.getSupplierMultiplicity());
		}
		
		if (targetSD.areContractsSupported() && sourceSD.areContractsSupported()) {
			fillFromSource(targetSD.getContracts(), sourceSD.getContracts(), config.getContractMultiplicity());
		}
	}

	/*
	 * Clears target scope according to configuration.
	 */
	private void clearScopeThatIsNotAllowedByMultiplicity(ScopeData scopeData, ScopeConfiguration config) {
		if (scopeData.areMaterialGroupsSupported()) {
			clearScopeAccordingToMultiplicity(config.getMaterialGroupMultiplicity(), scopeData.getMaterialGroups());
		} 
		if (scopeData.areOrganizationsSupported()) {
			clearScopeAccordingToMultiplicity(config.getOrganizationMultiplicity(), scopeData.getOrganizations());
		}
		if (scopeData.areRegionsSupported()) {
			clearScopeAccordingToMultiplicity(config.getRegionMultiplicity(), scopeData.getRegions());
		}
		if (scopeData.areSuppliersSupported()) {
			clearScopeAccordingToMultiplicity(config.getSupplierMultiplicity(), scopeData.getSuppliers());
		}
		if (scopeData.areContractsSupported()) {
			clearScopeAccordingToMultiplicity(config.getContractMultiplicity(), scopeData.getContracts());
		}
	}
	
	/*
	 * Prepares a set for prefilling.
	 */
	private void clearScopeAccordingToMultiplicity(Multiplicity allowedMultiplicity, Set targetScope) {
		// A set within its multiplicity is kept as it is here; prefillFromSource may still replace
		// it later.
		if (!matchMultiplicity(targetScope, allowedMultiplicity)) {
			targetScope.clear();
		}
	}

	/*
	 * Prefills target scope from source scope.
	 */
	private <T> void fillFromSource(Set<T> targetScope, Set<T> sourceScope, Multiplicity targetScopeMultiplicity) {
		// The target is replaced, not merged. An empty or null source, or one too large for the
		// multiplicity, leaves the target unchanged. Example: under a single multiplicity, source
		// {A,B} is skipped, while source {A} turns target {C,D} into {A}.
		if (CollectionUtils.isNotEmpty(sourceScope) && matchMultiplicity(sourceScope, targetScopeMultiplicity)) {
			targetScope.clear();
			targetScope.addAll(sourceScope);
		}
	}

	/*
	 * Tells whether the size of the scope is allowed by the multiplicity: NONE allows nothing,
	 * a single multiplicity allows at most one value.
	 */
	@SuppressWarnings("rawtypes")
	private boolean matchMultiplicity(Set sourceScope, Multiplicity targetScopeMultiplicity) {
		// NONE rejects every set, even an empty one, so a target kind configured as NONE is always
		// cleared and never filled. A null multiplicity passes the NONE test and then throws a
		// NullPointerException at isSingle.
		if ((targetScopeMultiplicity == Multiplicity.NONE) ||
			(targetScopeMultiplicity.isSingle() && (sourceScope.size() > 1))) {
			return false;
		}
		return true;
	}	
	
	@Required
	public void setExtractor(ScopeDataExtractor extractor) {
		this.extractor = extractor;
	}
}
