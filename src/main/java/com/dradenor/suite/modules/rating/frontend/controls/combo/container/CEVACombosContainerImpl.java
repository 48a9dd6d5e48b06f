/*
 * Concrete EVA combo container that binds the generic auto-controls container to the
 * EVA_COMBO_FIELD_CONTAINER dojo widget type and writes control labels into a "caption" attribute.
 */
package com.dradenor.suite.modules.rating.frontend.controls.combo.container;

import com.dradenor.suite.modules.rating.frontend.controls.combo.CMEVACombo;
import com.dradenor.suite.view.controls.layout.base.CAutoControlsContainerImpl;
import com.dradenor.suite.view.wicket.dojo.DojoType;

public class CEVACombosContainerImpl
        extends CAutoControlsContainerImpl<CMEVACombo>
        implements
        CMEVACombosContainer {

    public CEVACombosContainerImpl(final String wicketId) {

        super(wicketId, DojoType.EVA_COMBO_FIELD_CONTAINER.getName());

    }

    public CEVACombosContainerImpl() {

        // The no-argument form uses the default wicket id "control", matching the criterion
        // classes' defaults.
        this("control");

    }

    @Override
    protected String getLabelAttributeName() {

        return "caption";

    }

}
