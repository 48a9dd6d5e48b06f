/*
 * Multi-select for account groups built on the permittable-entity base. It reaches that base
 * either from a ready grid or from field names plus a caption mapper and a domain class.
 * Subclasses fix the modal bean and icon names, and the wrapped widget is made adjustable for
 * every variant.
 */
package com.dradenor.suite.modules.account.frontend.controls.select.multi.group;

import com.dradenor.suite.frontend.controls.select.multi.CPermittableEntityMultiSelectImpl;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.modalpanel.NewEntityMultiSelectionModalPanel;
import com.dradenor.suite.modules.account.domain.AccountGroup;
import com.dradenor.suite.view.controls.select.multi.WMultiSelect;
import com.dradenor.suite.view.model.components.grid.simple.PermittableDomainObjectCollectionGrid;
import com.dradenor.suite.view.utils.captionmapper.ICaptionMapper;

/**
 * Generic implementation of multi-select control to work with sub-classes of
 * {@link AccountGroup}.
 * 
 * @param <AG>
 *            account group type
 *
 */
public class CAccountGroupMultiSelectImpl<AG extends AccountGroup> extends
        CPermittableEntityMultiSelectImpl<AG, NewEntityMultiSelectionModalPanel<AG>> {

    /**
     * Grid variant: the caller supplies an already built permittable grid.
     */
    protected CAccountGroupMultiSelectImpl(String wicketId, String modalPanelBeanName,
                                           PermittableDomainObjectCollectionGrid<AG> grid, String entityIconName) {
        super(wicketId, modalPanelBeanName, grid, entityIconName);
    }

    /**
     * Field variant that fixes the domain class to AccountGroup itself, not a subtype; subclasses
     * that want a narrower class use the next constructor.
     */
    protected CAccountGroupMultiSelectImpl(String wicketId, String[] fieldNames, ICaptionMapper captionMapper,
                                           String modalPanelBeanName, String entityIconName) {
        super(wicketId, fieldNames, captionMapper, modalPanelBeanName, entityIconName, AccountGroup.class);
    }

    /**
     * Same field variant, but the caller chooses the domain class handed to the base.
     */
    protected CAccountGroupMultiSelectImpl(String wicketId, String[] fieldNames, ICaptionMapper captionMapper,
                                           String modalPanelBeanName, String entityIconName,
                                           Class domainObjectClass) {
        super(wicketId, fieldNames, captionMapper, modalPanelBeanName, entityIconName, domainObjectClass);
    }

    /**
     * Chains setAdjustable(true) onto the widget the base creates and returns that call's result.
     */
    @Override
    protected WMultiSelect<AG> createWrappedComponent(String wicketId) {
        return super.createWrappedComponent(wicketId).setAdjustable(true);
    }
}
