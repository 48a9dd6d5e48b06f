/*
 * Binds the shared entity multi-select base to account types and pairs it with a modal panel typed
 * to the same account subtype. Concrete subclasses supply the modal bean name, grid and icon name.
 */
package com.dradenor.suite.modules.account.frontend.controls.select.multi;

import com.dradenor.suite.frontend.controls.select.multi.CEntityMultiSelectImpl;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.modalpanel.NewEntityMultiSelectionModalPanel;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.view.model.components.grid.simple.ICollectionGrid;

/**
 * Generic implementation of multi-select control to work with sub-classes of {@link Account}.
 * 
 * @param <A>
 *            account type
 *
 */
public abstract class CAccountMultiSelect<A extends Account> extends
        CEntityMultiSelectImpl<A, NewEntityMultiSelectionModalPanel<A>> {

    /**
     * Protected and only forwarding, so each subclass fixes its own modal bean name and icon name
     * here.
     */
    protected CAccountMultiSelect(String wicketId, String modalPanelBeanName, ICollectionGrid<A> grid,
                                  String entityIconName) {
        super(wicketId, modalPanelBeanName, grid, entityIconName);
    }
}
