/*
 * Single-select control for external persons: it opens the modal panel bean for external persons
 * and reports ExternalPerson as the type that can be selected.
 */
package com.dradenor.suite.modules.persons.frontend.controls.select.single;

import com.dradenor.suite.modules.persons.domain.ExternalPerson;

public class CExternalPersonSingleSelectImpl<P extends ExternalPerson> extends CPersonSingleSelectImpl<P> {

    protected CExternalPersonSingleSelectImpl(String wicketId) {
        super(wicketId, "externalPersonSingleSelectModalPanel");
    }

    public CExternalPersonSingleSelectImpl() {
        // Without an id it uses the default wicket id "control".
        this("control");
    }

    @Override
    protected Class getTypeOfSelectableObject() {
        return ExternalPerson.class;
    }
}
