package com.dradenor.suite.modules.account.frontend.controls.select.single.group;

import com.dradenor.suite.frontend.controls.select.single.CEntitySingleSelectImpl;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.modalpanel.NewEntitySingleSelectionModalPanel;
import com.dradenor.suite.modules.account.domain.AccountGroup;

/**
 * Generic implementation of single-select control to work with sub-classes of {@link AccountGroup}.
 * 
 * @param <AG>
 *            account group type
 * 
 */
public abstract class CAccountGroupSingleSelectImpl<AG extends AccountGroup> extends
        CEntitySingleSelectImpl<AG, NewEntitySingleSelectionModalPanel<AG>> {

    /**
     * Unlike the account single-select, no value representer is set, so the base class default
     * applies.
     */
    protected CAccountGroupSingleSelectImpl(String wicketId, String modalPanelBeanName) {
        super(wicketId, modalPanelBeanName);
    }
}
