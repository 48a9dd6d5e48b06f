/*
 * Chooses between a single-select and a multi-select control for a scope object and leaves
 * building each control to subclasses.
 */
package com.dradenor.suite.modules.meacontrolling.frontend.model.scope;

import com.dradenor.suite.view.controls.select.CSelect;

public abstract class MctScopeAbstractBuilder implements MctScopeBuilder {

    @Override
    public CSelect buildSelectControl(IScopeSupports scopeObject, boolean isSingle) {
        CSelect result;
        // A true isSingle gives the single variant and false gives the multi variant; the result
        // is returned without further changes.
        if (isSingle) {
            result = getSingleSelect(scopeObject);
        } else {
            result = getMultiSelect(scopeObject);
        }
        return result;
    }

    abstract protected CSelect getSingleSelect(IScopeSupports scopeObject);

    abstract protected CSelect getMultiSelect(IScopeSupports scopeObject);
}
