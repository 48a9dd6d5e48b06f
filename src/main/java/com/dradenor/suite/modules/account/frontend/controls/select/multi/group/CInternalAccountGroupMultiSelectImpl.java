/*
 * Multi-select for internal account groups with two construction paths: a prepared permittable
 * grid, or field names with a caption mapper, for which InternalAccountGroup is the domain class.
 * Both paths use the same modal bean and icon names, and the adjustable widget comes from the
 * group base.
 */
package com.dradenor.suite.modules.account.frontend.controls.select.multi.group;

import com.dradenor.suite.modules.account.domain.InternalAccountGroup;
import com.dradenor.suite.view.model.components.grid.simple.PermittableDomainObjectCollectionGrid;
import com.dradenor.suite.view.utils.captionmapper.ICaptionMapper;

/**
 * Example of implementation for {@link InternalAccountGroup} domain object.
 * 
 */
public class CInternalAccountGroupMultiSelectImpl extends CAccountGroupMultiSelectImpl<InternalAccountGroup> {

    protected static final String MODAL_PANEL_BEAN_NAME = "internalAccountGroupMultiSelectModalPanel";
    protected static final String ENTITY_ICON_NAME = "internalAccountGroup";

    /**
     * Grid variant; unlike the account multi-selects, it adds no restriction callback.
     */
    public CInternalAccountGroupMultiSelectImpl(String wicketId,
            PermittableDomainObjectCollectionGrid<InternalAccountGroup> grid) {
        super(wicketId, MODAL_PANEL_BEAN_NAME, grid, ENTITY_ICON_NAME);
    }

    /**
     * Default id "control" for the grid variant.
     */
    public CInternalAccountGroupMultiSelectImpl(PermittableDomainObjectCollectionGrid<InternalAccountGroup> grid) {
        this("control", grid);
    }

    /**
     * Passes InternalAccountGroup.class explicitly, so the field-based control is typed to
     * internal groups.
     */
    public CInternalAccountGroupMultiSelectImpl(String wicketId, String[] fieldNames, ICaptionMapper captionMapper) {
        super(wicketId, fieldNames, captionMapper, MODAL_PANEL_BEAN_NAME, ENTITY_ICON_NAME, InternalAccountGroup.class);
    }

    /**
     * Default id "control" for the field variant.
     */
    public CInternalAccountGroupMultiSelectImpl(String[] fieldNames, ICaptionMapper captionMapper) {
        this("control", fieldNames, captionMapper);
    }
}
