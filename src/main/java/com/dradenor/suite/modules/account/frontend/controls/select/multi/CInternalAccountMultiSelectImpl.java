/*
 * Multi-select for internal accounts. Every constructor passes the internal icon name to the
 * account base and attaches an internal-account restriction callback, and the wrapped widget is
 * made adjustable.
 */
package com.dradenor.suite.modules.account.frontend.controls.select.multi;

import com.dradenor.suite.modules.account.datasource.InternalAccountRestrictionCallback;
import com.dradenor.suite.modules.account.domain.InternalAccount;
import com.dradenor.suite.view.controls.select.multi.WMultiSelect;
import com.dradenor.suite.view.model.components.grid.simple.ICollectionGrid;

/**
 * Example of implementation for {@link InternalAccount} domain object.
 * 
 */
public class CInternalAccountMultiSelectImpl extends CAccountMultiSelect<InternalAccount> {

    protected static final String MODAL_PANEL_BEAN_NAME = "internalAccountMultiSelectModalPanel";
    protected static final String ENTITY_ICON_NAME = "internalAccount";

    /**
     * Lets the caller choose the modal panel bean instead of MODAL_PANEL_BEAN_NAME while keeping
     * the id "control". It repeats the restriction call because it calls super directly rather
     * than this(...).
     */
    public CInternalAccountMultiSelectImpl(ICollectionGrid<InternalAccount> grid, String modalPanelBeanName) {
        super("control", modalPanelBeanName, grid, ENTITY_ICON_NAME);
        addRestrictionsCriteria(new InternalAccountRestrictionCallback());
    }

    public CInternalAccountMultiSelectImpl(String wicketId, ICollectionGrid<InternalAccount> grid) {
        super(wicketId, MODAL_PANEL_BEAN_NAME, grid, ENTITY_ICON_NAME);
        addRestrictionsCriteria(new InternalAccountRestrictionCallback());
    }

    /**
     * Delegates with id "control" and the default modal panel bean name.
     */
    public CInternalAccountMultiSelectImpl(ICollectionGrid<InternalAccount> grid) {
        this("control", grid);
    }

    @Override
    protected WMultiSelect<InternalAccount> createWrappedComponent(String wicketId) {
        return super.createWrappedComponent(wicketId).setAdjustable(true);
    }
}
