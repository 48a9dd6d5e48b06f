/*
 * Enforces a scope multiplicity after entries were added, by emptying the collection in place
 * instead of choosing entries to keep.
 */
package com.dradenor.suite.modules.cla.services.impl;

import com.dradenor.suite.modules.ccc.domain.components.Multiplicity;
import com.dradenor.suite.modules.cla.services.ClaScopeUtil;
import com.dradenor.suite.modules.cla.services.IScopeFitter;
import com.dradenor.suite.modules.md.domain.MasterDataEntity;

import java.util.Collection;

/**
 * Empties a scope collection that its multiplicity no longer allows: any entry for NONE, more than
 * one entry for a single scope (no entry is preferred over another).
 */
public class ClaScopeFitter implements IScopeFitter {

    @Override
    public <T extends MasterDataEntity> void fitScopeCollectionAccordingToScope(Collection<T> collection, Multiplicity scopeType) {
        // Example: a single scope keeps {A} but clears {A, B}; NONE clears even an empty
        // collection; any other multiplicity leaves the collection as it is.
        if (scopeType == Multiplicity.NONE
                || (ClaScopeUtil.isSingleScope(scopeType) && collection.size() > 1)) {
            collection.clear();
        }
    }
}
