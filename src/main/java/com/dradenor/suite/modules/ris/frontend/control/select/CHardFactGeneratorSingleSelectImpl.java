/*
 * Single-select control for hard fact generators. The no-argument constructor supplies the default
 * wicket id and modal panel bean, while the two-argument one lets callers place it under another
 * id or panel.
 */
package com.dradenor.suite.modules.ris.frontend.control.select;

import com.dradenor.suite.frontend.controls.select.single.CEntitySingleSelectImpl;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.modalpanel.NewEntitySingleSelectionModalPanel;
import com.dradenor.suite.modules.ris.domain.generator.HardFactGenerator;

public class CHardFactGeneratorSingleSelectImpl extends CEntitySingleSelectImpl<HardFactGenerator, NewEntitySingleSelectionModalPanel<HardFactGenerator>> {
    public CHardFactGeneratorSingleSelectImpl() {
        this("control",
                "risHardFactGeneratorSingleSelectModalPanel");
    }

    public CHardFactGeneratorSingleSelectImpl(final String wicketId, final String modalPanelBeanName) {
        super(wicketId, modalPanelBeanName);
    }

    /**
     * Names the entity class the control selects, matching the generic type argument.
     */
    @Override
    protected Class getTypeOfSelectableObject() {
        return HardFactGenerator.class;
    }
}
