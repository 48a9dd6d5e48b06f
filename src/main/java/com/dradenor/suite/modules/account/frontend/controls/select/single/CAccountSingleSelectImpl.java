/*
 * Single-select for accounts that shows values through a user-key representer and derives the
 * selectable type from the unwrapped model object.
 */
package com.dradenor.suite.modules.account.frontend.controls.select.single;

import com.dradenor.suite.frontend.controls.select.single.CEntitySingleSelectImpl;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.modalpanel.NewEntitySingleSelectionModalPanel;
import com.dradenor.suite.kernel.domain.DomainObjectUtil;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.view.controls.select.representer.IValueRepresenter;
import com.dradenor.suite.view.controls.select.representer.UserKeyAttributeValueRepresenter;

/**
 * Generic implementation of single-select control to work with sub-classes of
 * {@link Account}.
 * 
 * @param <A>
 *            account type
 *
 */
public abstract class CAccountSingleSelectImpl<A extends Account> extends
        CEntitySingleSelectImpl<A, NewEntitySingleSelectionModalPanel<A>> {

    protected CAccountSingleSelectImpl(String wicketId, String modalPanelBeanName) {
        super(wicketId, modalPanelBeanName);
        // Set in the constructor, so every subclass shows accounts by user key unless it replaces
        // the representer later.
        setValueRepresenter((IValueRepresenter) new UserKeyAttributeValueRepresenter());
    }

    @Override
    protected Class getTypeOfSelectableObject() {
        // With an empty model this returns null; otherwise it returns the class of the unwrapped
        // object, so a wrapper does not hide the concrete account subtype.
        return getObjectFromModel() != null ? DomainObjectUtil.unwrap(getObjectFromModel()).getClass() : null;
    }
}
