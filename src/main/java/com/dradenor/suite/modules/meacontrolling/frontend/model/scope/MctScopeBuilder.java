/*
 * Contract for building a single or multi select control for one scope dimension.
 */
package com.dradenor.suite.modules.meacontrolling.frontend.model.scope;

import com.dradenor.suite.view.controls.select.CSelect;

public interface MctScopeBuilder {

    CSelect buildSelectControl(IScopeSupports scopeObject, boolean isSingle);
}
