/*
 * Contract for building one scope select from a container and a multiplicity. It also has a switch
 * that stops mandatory controls being marked required, and a setter that changes the bound
 * collection property.
 */
package com.dradenor.suite.modules.ris.frontend.control.scope;

import com.dradenor.suite.modules.ccc.domain.components.Multiplicity;
import com.dradenor.suite.modules.ris.domain.ScopeContainer;
import com.dradenor.suite.view.controls.select.CSelect;

import java.io.Serializable;

public interface ScopeControlBuilder extends Serializable {

    CSelect buildScopeControl(final ScopeContainer scopeContainer, final Multiplicity multiplicity);

    /**
     * Implementations may ignore this call, as the contract builder does.
     */
    void disallowMandatoryControls();

    void setScopeCollectionField(final String scopeCollectionField);
}
