/*
 * Single-select for external account groups that uses a fixed modal bean name and always reports
 * ExternalAccountGroup as the selectable type.
 */
package com.dradenor.suite.modules.account.frontend.controls.select.single.group;

import com.dradenor.suite.modules.account.domain.ExternalAccountGroup;

/**
 * Example implementation for {@link ExternalAccountGroup} domain object.
 *
 */
public class CExternalAccountGroupSingleSelectImpl extends CAccountGroupSingleSelectImpl<ExternalAccountGroup> {

    public CExternalAccountGroupSingleSelectImpl(String wicketId) {
        // Unlike the account single-selects, no restriction callback is added.
        super(wicketId, "externalAccountGroupSingleSelectModalPanel");
    }

    /**
     * Default id "control".
     */
    public CExternalAccountGroupSingleSelectImpl() {
        this("control");
    }

    @Override
    protected Class getTypeOfSelectableObject() {
        return ExternalAccountGroup.class;
    }
}
