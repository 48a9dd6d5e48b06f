/*
 * Interface that supplies a Class of IDomainObject on demand, taking no arguments.
 */
package com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.experimental;

import com.dradenor.suite.kernel.domain.IDomainObject;

interface EntryClassResolver {
    Class<IDomainObject> resolveEntryClass();
}
