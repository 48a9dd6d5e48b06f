/*
 * Dispatches a scope container to the extractor registered for its runtime class and returns that
 * extractor's ScopeData. The map starts empty and is supplied through setExtractorMap.
 */
package com.dradenor.suite.modules.ris.util.scope;

import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;
import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.modules.ris.domain.ScopeContainer;

import java.util.Map;

public class ScopeDataExtractor {

	private Map<Class<? extends ScopeContainer>, AbstractScopeDataExtractor> extractorMap = Maps.newHashMap();

	public ScopeData extract(ScopeContainer container) {
		Preconditions.checkNotNull(extractorMap);
		// Lookup uses the exact runtime class, so a subclass of a registered type finds no entry
		// and raises InfrastructureException. A null map set through the setter fails the check
		// above with NullPointerException.
		if (!extractorMap.containsKey(container.getClass()))
			throw new InfrastructureException("No scope data extractor found for " + container);
		AbstractScopeDataExtractor<ScopeContainer> abstractScopeDataExtractor = extractorMap
				.get(container.getClass());
		return abstractScopeDataExtractor.extract(container);
	}

	public void setExtractorMap(Map<Class<? extends ScopeContainer>, AbstractScopeDataExtractor> extractorMap) {
		this.extractorMap = extractorMap;
	}

}
