/*
 * Supplies an internal-person multi-select for the container module. The collection argument is
 * never used, and no DTO variant is offered.
 */
package com.dradenor.suite.modules.md.frontend.controls.factory;

import com.dradenor.suite.frontend.controls.select.multi.CEntityMultiSelect;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.modules.container.frontend.IMultiSelectFactory;
import com.dradenor.suite.modules.persons.frontend.controls.select.multi.CInternalPersonMultiSelectImpl;

import java.util.Collection;

public class InternalPersonMultiSelectFactory implements IMultiSelectFactory {

    @Override
    public CEntityMultiSelect getMultiSelectControl(final Collection<? extends IDomainObject> objectsCollection) {
        // Builds a new control on each call, whatever collection is passed.
        return new CInternalPersonMultiSelectImpl();
    }

    @Override
    public CEntityMultiSelect getDtoMultiSelectControl() {
        // Always null, so callers must handle the missing DTO control.
        return null;
    }
}
