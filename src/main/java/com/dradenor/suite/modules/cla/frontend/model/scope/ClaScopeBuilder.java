/*
 * Contract for building a single or multiple select control for a scope object.
 */
package com.dradenor.suite.modules.cla.frontend.model.scope;

import com.dradenor.suite.view.controls.select.CSelect;

public interface ClaScopeBuilder {

    public CSelect buildSelectControl(final IScopeSupports scopeObject, final boolean isSingle);

}
