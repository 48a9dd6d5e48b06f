/*
 * Interface through which an implementer receives a Class of IDomainObject entries.
 */
package com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.experimental;

import com.dradenor.suite.kernel.domain.IDomainObject;

interface EntryClassAware {
    void awareEntryClass(Class<IDomainObject> entryClass);
}
