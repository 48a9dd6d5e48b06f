/*
 * Resolves the entry class by returning the Class given to the constructor, unchanged on every
 * call, including null if null was given.
 */
package com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.experimental;

import com.dradenor.suite.kernel.domain.IDomainObject;

class ExplicitEntryClassResolver implements EntryClassResolver {

    private Class<IDomainObject> clazz;

    public ExplicitEntryClassResolver(Class<IDomainObject> clazz) {
        this.clazz = clazz;
    }

    @Override
    public Class<IDomainObject> resolveEntryClass() {
        return clazz;
    }
}
