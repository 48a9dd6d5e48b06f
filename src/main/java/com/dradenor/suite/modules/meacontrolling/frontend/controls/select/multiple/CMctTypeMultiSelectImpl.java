/*
 * Multi-select control for MctType entities, always under wicket id control and backed by the
 * mctTypeMultiSelectModalPanel bean. Two constructors bind it to a permittable collection grid,
 * one of them with a caller-chosen icon. A third builds it from field names and a caption mapper
 * for the MctType class.
 */
package com.dradenor.suite.modules.meacontrolling.frontend.controls.select.multiple;

import com.dradenor.suite.frontend.controls.select.multi.CPermittableEntityMultiSelectImpl;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.modalpanel.NewEntityMultiSelectionModalPanel;
import com.dradenor.suite.modules.meacontrolling.domain.MctType;
import com.dradenor.suite.view.model.components.grid.simple.PermittableDomainObjectCollectionGrid;
import com.dradenor.suite.view.utils.captionmapper.ICaptionMapper;

public class CMctTypeMultiSelectImpl extends CPermittableEntityMultiSelectImpl<MctType, NewEntityMultiSelectionModalPanel<MctType>> {

    protected static final String MODAL_PANEL_BEAN_NAME = "mctTypeMultiSelectModalPanel";
    protected static final String ENTITY_ICON_NAME = "mctType";

    public CMctTypeMultiSelectImpl(PermittableDomainObjectCollectionGrid<MctType> abstractCollectionGrid) {
        super("control", MODAL_PANEL_BEAN_NAME, abstractCollectionGrid, ENTITY_ICON_NAME);
    }

    public CMctTypeMultiSelectImpl(PermittableDomainObjectCollectionGrid<MctType> abstractCollectionGrid, final String iconName) {
        // Identical to the grid constructor above except that the caller's icon name replaces the
        // default mctType icon.
        super("control", MODAL_PANEL_BEAN_NAME, abstractCollectionGrid, iconName);
    }

    public CMctTypeMultiSelectImpl(String[] fieldNames, ICaptionMapper mapper) {
        // Column-based form: field names and mapper go to the superclass with MctType.class and
        // the default icon.
        super("control", fieldNames, mapper, MODAL_PANEL_BEAN_NAME, ENTITY_ICON_NAME, MctType.class);
    }

}
