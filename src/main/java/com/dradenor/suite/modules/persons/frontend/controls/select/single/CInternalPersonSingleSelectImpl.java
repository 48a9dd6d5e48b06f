/*
 * Single-select control for internal persons: it opens the modal panel bean for internal persons
 * and reports InternalPerson as the type that can be selected.
 */
package com.dradenor.suite.modules.persons.frontend.controls.select.single;

import com.dradenor.suite.modules.persons.domain.InternalPerson;

public class CInternalPersonSingleSelectImpl<P extends InternalPerson> extends CPersonSingleSelectImpl<P> {

    protected CInternalPersonSingleSelectImpl(String wicketId) {
        super(wicketId, "internalPersonSingleSelectModalPanel");
    }

    public CInternalPersonSingleSelectImpl() {
        // Without an id it uses the default wicket id "control".
        this("control");
    }

    @Override
    protected Class getTypeOfSelectableObject() {
        return InternalPerson.class;
    }
}
