/*
 * Multi-select for external account groups with two construction paths. One takes a prepared
 * permittable grid; the other takes field names and a caption mapper, with ExternalAccountGroup
 * passed as the domain class. Both paths use the same modal bean and icon names.
 */
package com.dradenor.suite.modules.account.frontend.controls.select.multi.group;

import com.dradenor.suite.modules.account.domain.ExternalAccountGroup;
import com.dradenor.suite.view.model.components.grid.simple.PermittableDomainObjectCollectionGrid;
import com.dradenor.suite.view.utils.captionmapper.ICaptionMapper;

/**
 * Example of implementation for {@link ExternalAccountGroup} domain object.
 * 
 */
public class CExternalAccountGroupMultiSelectImpl extends CAccountGroupMultiSelectImpl<ExternalAccountGroup> {

    protected static final String MODAL_PANEL_BEAN_NAME = "externalAccountGroupMultiSelectModalPanel";
    protected static final String ENTITY_ICON_NAME = "externalAccountGroup";

    public CExternalAccountGroupMultiSelectImpl(String wicketId,
            PermittableDomainObjectCollectionGrid<ExternalAccountGroup> grid) {
        super(wicketId, MODAL_PANEL_BEAN_NAME, grid, ENTITY_ICON_NAME);
    }

    /**
     * With no id given, this falls back to "control".
     */
    public CExternalAccountGroupMultiSelectImpl(PermittableDomainObjectCollectionGrid<ExternalAccountGroup> grid) {
        this("control", grid);
    }

    /**
     * Passes ExternalAccountGroup.class so the field-based control is typed to external groups
     * rather than the AccountGroup default.
     */
    public CExternalAccountGroupMultiSelectImpl(String wicketId, String[] fieldNames, ICaptionMapper captionMapper) {
        super(wicketId, fieldNames, captionMapper, MODAL_PANEL_BEAN_NAME, ENTITY_ICON_NAME, ExternalAccountGroup.class);
    }

    /**
     * Field variant with the default id "control".
     */
    public CExternalAccountGroupMultiSelectImpl(String[] fieldNames, ICaptionMapper captionMapper) {
        this("control", fieldNames, captionMapper);
    }
}
