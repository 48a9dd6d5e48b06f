/*
 * Multi-select control for internal persons that works with permission-aware grids and uses the
 * internalPerson icon. Unlike the account selects nearby, none of its constructors add a
 * restriction callback, so the superclass receives only the bean name, grid or columns, and icon.
 * One grid constructor accepts a different modal panel bean. The no-argument constructor supplies
 * default column paths and a prefix-based caption mapper.
 */
package com.dradenor.suite.modules.persons.frontend.controls.select.multi;

import com.dradenor.suite.frontend.controls.select.multi.CPermittableEntityMultiSelectImpl;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.modalpanel.NewEntityMultiSelectionModalPanel;
import com.dradenor.suite.modules.persons.domain.InternalPerson;
import com.dradenor.suite.view.controls.select.multi.WMultiSelect;
import com.dradenor.suite.view.model.components.grid.simple.PermittableDomainObjectCollectionGrid;
import com.dradenor.suite.view.utils.captionmapper.ICaptionMapper;
import com.dradenor.suite.view.utils.captionmapper.PrefixCaptionMapper;

public class CInternalPersonMultiSelectImpl
        extends CPermittableEntityMultiSelectImpl<InternalPerson, NewEntityMultiSelectionModalPanel<InternalPerson>> {

    /**
     * Paths are relative to InternalPerson. The names are direct fields, email comes through
     * contact, and the last path is the organization's name.
     */
    private static final String[] DEFAULT_FIELD_NAMES = new String[]{"firstName", "lastName", "contact.email", "organization.name"};
    /**
     * Handed to PrefixCaptionMapper by the no-argument constructor.
     */
    private static final String DEFAULT_CAPTION_MAPPER_PREFIX = "simpleTableColumn.internalPerson.person.";

    protected static final String MODAL_PANEL_BEAN_NAME = "internalPersonMultiSelectFormModalPanel";
    protected static final String ENTITY_ICON_NAME = "internalPerson";

    public CInternalPersonMultiSelectImpl(String wicketId,
                                          PermittableDomainObjectCollectionGrid<InternalPerson> grid) {
        super(wicketId, MODAL_PANEL_BEAN_NAME, grid, ENTITY_ICON_NAME);
    }

    public CInternalPersonMultiSelectImpl(PermittableDomainObjectCollectionGrid<InternalPerson> grid) {
        this("control", grid);
    }

    /**
     * Lets callers swap in another modal panel bean while keeping the wicket id control and the
     * internalPerson icon.
     */
    public CInternalPersonMultiSelectImpl(PermittableDomainObjectCollectionGrid<InternalPerson> grid, String modalPanelBeanName) {
        super("control", modalPanelBeanName, grid, ENTITY_ICON_NAME);
    }


    public CInternalPersonMultiSelectImpl(String wicketId, String[] fieldNames, ICaptionMapper captionMapper) {
        // The field-name route passes InternalPerson.class to the superclass along with the paths
        // and caption mapper.
        super(wicketId, fieldNames, captionMapper, MODAL_PANEL_BEAN_NAME, ENTITY_ICON_NAME, InternalPerson.class);
    }

    public CInternalPersonMultiSelectImpl(String[] fieldNames,
                                          ICaptionMapper captionMapper) {
        this("control", fieldNames, captionMapper);
    }


    /**
     * Chains through the two-argument constructor with the default paths and captions.
     */
    public CInternalPersonMultiSelectImpl() {
        this(DEFAULT_FIELD_NAMES,
                new PrefixCaptionMapper(DEFAULT_CAPTION_MAPPER_PREFIX));
    }

    @Override
    protected WMultiSelect<InternalPerson> createWrappedComponent(String wicketId) {
        // Keeps the superclass widget and returns what setAdjustable(true) yields for it.
        return super.createWrappedComponent(wicketId).setAdjustable(true);
    }
}
