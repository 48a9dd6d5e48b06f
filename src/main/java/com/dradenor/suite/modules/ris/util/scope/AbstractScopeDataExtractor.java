/*
 * Strategy base in which each subclass maps one ScopeContainer type to ScopeData.
 */
package com.dradenor.suite.modules.ris.util.scope;

import com.dradenor.suite.modules.ris.domain.ScopeContainer;

abstract class AbstractScopeDataExtractor<T extends ScopeContainer> {

	abstract ScopeData extract(T container);
	
}
