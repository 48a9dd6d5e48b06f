/*
 * Trims a scope collection in place when the scope multiplicity changes. NONE always empties it. A
 * scope that MctScopeUtil.isSingleScope treats as single empties it only when it holds more than
 * one entry, so zero or one entry is kept as is.
 */
package com.dradenor.suite.modules.meacontrolling.services.impl;

import com.dradenor.suite.modules.ccc.domain.components.Multiplicity;
import com.dradenor.suite.modules.md.domain.MasterDataEntity;
import com.dradenor.suite.modules.meacontrolling.frontend.model.scope.IScopeFitter;
import com.dradenor.suite.modules.meacontrolling.services.MctScopeUtil;

import java.util.Collection;

public class MctScopeFitter implements IScopeFitter{

    @Override
    public <T extends MasterDataEntity> void fitScopeCollectionAccordingToScope(Collection<T> scopeToSet, Multiplicity newScope) {
        if(newScope == Multiplicity.NONE) {
            scopeToSet.clear();
        }
        if(MctScopeUtil.isSingleScope(newScope) && scopeToSet.size() > 1){
            scopeToSet.clear();
        }
    }
}
