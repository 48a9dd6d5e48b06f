/*
 * Multi-select control for internal user accounts that are held as IReference transfer objects
 * rather than as domain entities. Every constructor path hands the superclass the
 * MODAL_PANEL_BEAN_NAME bean and the internalAccount icon. Each path then adds an
 * AccountWithPersonRestrictionCallback, either directly or through the constructor it delegates
 * to. Only the grid-only constructor also switches the modal panel to reference mode, and the
 * wrapped widget is made adjustable.
 */
package com.dradenor.suite.modules.persons.frontend.controls.dto.select.multi;

import com.dradenor.suite.frontend.controls.select.multi.CEntityMultiSelectImpl;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.modalpanel.dto.BaseDtoMultiSelectionModalPanel;
import com.dradenor.suite.kernel.transfer.object.IReference;
import com.dradenor.suite.modules.account.datasource.AccountWithPersonRestrictionCallback;
import com.dradenor.suite.view.controls.select.multi.WMultiSelect;
import com.dradenor.suite.view.model.components.grid.simple.AbstractCollectionGrid;
import com.dradenor.suite.view.utils.captionmapper.ICaptionMapper;

public class CDtoInternalUserMultiSelect
        extends CEntityMultiSelectImpl<IReference, BaseDtoMultiSelectionModalPanel> {


    /**
     * Passed to the superclass as the modal panel bean name by both the grid constructor and the
     * field-name constructor.
     */
    protected static final String MODAL_PANEL_BEAN_NAME = "dtoInternalUserMultiSelectFormModalPanel";
    protected static final String ENTITY_ICON_NAME = "internalAccount";

    public CDtoInternalUserMultiSelect(String wicketId, AbstractCollectionGrid<IReference> grid) {
        super(wicketId, MODAL_PANEL_BEAN_NAME, grid, ENTITY_ICON_NAME);
        addRestrictionsCriteria(new AccountWithPersonRestrictionCallback());
    }

    public CDtoInternalUserMultiSelect(AbstractCollectionGrid<IReference> grid) {
        this("control", grid);
        // This runs after the delegated constructor has finished, so the restriction callback is
        // already added. The wicketId-and-grid constructor leaves reference mode as the superclass
        // set it.
        getFormModalPanel().setUseReference(true);
    }


    public CDtoInternalUserMultiSelect(String wicketId, String[] fieldNames, ICaptionMapper captionMapper) {
        super(wicketId, fieldNames, captionMapper, MODAL_PANEL_BEAN_NAME, ENTITY_ICON_NAME);
        addRestrictionsCriteria(new AccountWithPersonRestrictionCallback());
    }

    public CDtoInternalUserMultiSelect(String[] fieldNames,
                                       ICaptionMapper captionMapper) {
        this("control", fieldNames, captionMapper);
    }

    @Override
    protected WMultiSelect<IReference> createWrappedComponent(String wicketId) {
        // Keeps the superclass widget setup and returns what setAdjustable(true) yields for that
        // widget.
        return super.createWrappedComponent(wicketId).setAdjustable(true);
    }
}
