/*
 * Declares one generic operation that fits a collection of any master-data entity type to a scope
 * multiplicity.
 */
package com.dradenor.suite.modules.cla.services;

import com.dradenor.suite.modules.ccc.domain.components.Multiplicity;
import com.dradenor.suite.modules.md.domain.MasterDataEntity;

import java.util.Collection;

public interface IScopeFitter {

	<T extends MasterDataEntity> void fitScopeCollectionAccordingToScope(Collection<T> collection,
			Multiplicity scopeType);
}
