/*
 * Resolves the entry class by delegating to the EntryClassResolver held in its resolver field.
 */
package com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.experimental;

import com.dradenor.suite.kernel.domain.IDomainObject;

class MultiImplicitEntryClassResolver implements EntryClassResolver {

    private EntryClassResolver resolver;

    @Override
    public Class<IDomainObject> resolveEntryClass() {
        return resolver.resolveEntryClass();
    }
}
