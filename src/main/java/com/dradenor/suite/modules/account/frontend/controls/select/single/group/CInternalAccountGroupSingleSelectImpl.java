/*
 * Single-select for internal account groups that uses a fixed modal bean name and always reports
 * InternalAccountGroup as the selectable type.
 */
package com.dradenor.suite.modules.account.frontend.controls.select.single.group;

import com.dradenor.suite.modules.account.domain.InternalAccountGroup;

/**
 * Example implementation for {@link InternalAccountGroup} domain object.
 * 
 */
public class CInternalAccountGroupSingleSelectImpl extends CAccountGroupSingleSelectImpl<InternalAccountGroup> {

    public CInternalAccountGroupSingleSelectImpl(String wicketId) {
        // Unlike the account single-selects, no restriction callback is added.
        super(wicketId, "internalAccountGroupSingleSelectModalPanel");
    }

    /**
     * Default id "control".
     */
    public CInternalAccountGroupSingleSelectImpl() {
        this("control");
    }

    @Override
    protected Class getTypeOfSelectableObject() {
        return InternalAccountGroup.class;
    }
}
