/*
 * Dispatches buildSelectControl to one of two subclass hooks: getSingleSelect when isSingle is
 * true, getMultiSelect otherwise. Subclasses therefore only supply the two concrete controls.
 */
package com.dradenor.suite.modules.cla.frontend.model.scope;

import com.dradenor.suite.view.controls.select.CSelect;

public abstract class ClaScopeAbstractBuilder implements ClaScopeBuilder {

    @Override
    public CSelect buildSelectControl(IScopeSupports scopeObject, boolean isSingle) {
        CSelect result = isSingle ? getSingleSelect(scopeObject) : getMultiSelect(scopeObject);
        return result;
    }

    protected abstract CSelect getSingleSelect(IScopeSupports scopeObject);

    protected abstract CSelect getMultiSelect(IScopeSupports scopeObject);

}
