/*
 * Multi-select for external accounts. Its constructors pass fixed modal bean and icon names to the
 * account base and attach an external-account restriction callback. The wrapped widget is made
 * adjustable.
 */
package com.dradenor.suite.modules.account.frontend.controls.select.multi;

import com.dradenor.suite.modules.account.datasource.ExternalAccountRestrictionCallback;
import com.dradenor.suite.modules.account.domain.ExternalAccount;
import com.dradenor.suite.view.controls.select.multi.WMultiSelect;
import com.dradenor.suite.view.model.components.grid.simple.ICollectionGrid;

/**
 * Example of implementation for {@link ExternalAccount} domain object.
 * 
 */
public class CExternalAccountMultiSelectImpl extends CAccountMultiSelect<ExternalAccount> {

    protected static final String MODAL_PANEL_BEAN_NAME = "externalAccountMultiSelectModalPanel";
    protected static final String ENTITY_ICON_NAME = "externalAccount";

    public CExternalAccountMultiSelectImpl(String wicketId, ICollectionGrid grid) {
        super(wicketId, MODAL_PANEL_BEAN_NAME, grid, ENTITY_ICON_NAME);
        // Added after super returns, so the restriction is in place once construction ends; the
        // grid-only constructor reaches it too through this(...).
        addRestrictionsCriteria(new ExternalAccountRestrictionCallback());
    }

    /**
     * Uses the component id "control" when the caller gives none.
     */
    public CExternalAccountMultiSelectImpl(ICollectionGrid grid) {
        this("control", grid);
    }

    @Override
    protected WMultiSelect<ExternalAccount> createWrappedComponent(String wicketId) {
        return super.createWrappedComponent(wicketId).setAdjustable(true);
    }
}
