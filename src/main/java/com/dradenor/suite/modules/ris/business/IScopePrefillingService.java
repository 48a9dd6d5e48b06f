/*
 * Declares copying scope values from a source container into a target, governed by a scope
 * configuration.
 */
package com.dradenor.suite.modules.ris.business;

import com.dradenor.suite.modules.ris.domain.ScopeConfiguration;
import com.dradenor.suite.modules.ris.domain.ScopeContainer;

public interface IScopePrefillingService {
	
	void prefillScope(ScopeContainer target, ScopeContainer source, ScopeConfiguration config);
}
