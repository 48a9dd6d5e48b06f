/*
 * Single-select control for HardFactType entities that passes the base class its modal panel bean
 * name and, when no id is given, the wicket id "control".
 */
package com.dradenor.suite.modules.hardfact.frontend.controls.select.single;

import com.dradenor.suite.frontend.controls.select.single.CEntitySingleSelectImpl;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.modalpanel.NewEntitySingleSelectionModalPanel;
import com.dradenor.suite.modules.hardfact.domain.HardFactType;

public class CHardFactTypeSingleSelectImpl extends
        CEntitySingleSelectImpl<HardFactType, NewEntitySingleSelectionModalPanel<HardFactType>> {


    public CHardFactTypeSingleSelectImpl(String wicketId) {
        super(wicketId, "htHardFactTypeSingleSelectFormModalPanel");
    }

    public CHardFactTypeSingleSelectImpl() {
        this("control");
    }

    /**
     * Gives HardFactType as the class of object this control selects. A raw Class is returned.
     */
    protected Class getTypeOfSelectableObject() {
        return HardFactType.class;
    }
}
