/*
 * Contract for adjusting a collection of master-data entities so that it matches the scope for a
 * given Multiplicity.
 */
package com.dradenor.suite.modules.meacontrolling.frontend.model.scope;

import com.dradenor.suite.modules.ccc.domain.components.Multiplicity;
import com.dradenor.suite.modules.md.domain.MasterDataEntity;

import java.util.Collection;

public interface IScopeFitter {

    <T extends MasterDataEntity> void fitScopeCollectionAccordingToScope(Collection<T> collection, Multiplicity type);
}
