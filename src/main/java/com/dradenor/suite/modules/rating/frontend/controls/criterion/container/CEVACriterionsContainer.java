/*
 * Marker interface that narrows a combo container to hold criterion controls of type C. It adds no
 * members of its own.
 */
package com.dradenor.suite.modules.rating.frontend.controls.criterion.container;

import com.dradenor.suite.modules.rating.frontend.controls.criterion.CEVACriterion;
import com.dradenor.suite.view.controls.layout.combo.CComboContainer;

public interface CEVACriterionsContainer<C extends CEVACriterion> extends CComboContainer<C> {
    
}
