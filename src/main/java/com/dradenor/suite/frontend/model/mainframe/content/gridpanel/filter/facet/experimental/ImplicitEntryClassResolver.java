/*
 * Resolves a facet entry class from a property path. A '#' is appended to the path, and the last
 * relation's referenced entity class is wrapped in an ExplicitEntryClassResolver, which
 * resolveEntryClass delegates to.
 */
package com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.experimental;

import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.metadata.model.newapproach.IEntity;
import com.dradenor.suite.metadata.model.newapproach.IRelation;
import com.dradenor.suite.metadata.model.AttributePath;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;

/**
 * symbol '#' is important!
 */
class ImplicitEntryClassResolver implements EntryClassResolver {

    private EntryClassResolver resolver;

    public ImplicitEntryClassResolver(String property) {
        final AttributePath path = MetadataUtil.stringToEntity(property + "#");
        final IEntity entity = path.getRoot();
        // Construction fails at once if the path has no root entity or no relation, so
        // resolveEntryClass is never reached in that case.
        if (entity == null) {
            throw new IllegalArgumentException();
        }

        final IRelation relation = path.findLast();
        if (relation == null) {
            throw new IllegalArgumentException();
        }

        resolver = new ExplicitEntryClassResolver(relation.getReferencedEntity().getEntityClass());
    }

    @Override
    public Class<IDomainObject> resolveEntryClass() {
        return resolver.resolveEntryClass();
    }
}
