/*
 * Loads entities once from every configured parser into a static EntitiesHolder, which all
 * instances share and to which all lookups delegate. setMetadataParsers must be called before
 * initialize, and initialize before any getter, because until then the holder is null. Parser
 * results are merged in a HashSet, so entities equal under equals collapse to one. Any remaining
 * clash on class or name makes EntitiesHolder throw MetadataException.
 */
package com.dradenor.suite.metadata.model.newapproach.util;

import com.dradenor.suite.kernel.spring.subsystem.processors.ISubsystemInitializer;
import com.dradenor.suite.metadata.model.newapproach.IEntity;

import java.util.Collection;
import java.util.HashSet;

import org.springframework.beans.factory.annotation.Required;

public class MetadataProvider implements IMetadataProvider, ISubsystemInitializer {
    private Collection<IMetadataParser> metadataParsers;
    /**
     * Static, so one loaded set of entities serves every MetadataProvider instance and the static
     * getter.
     */
    private static EntitiesHolder<IEntity> entitiesHolder;

    @Required
    public void setMetadataParsers(final Collection<IMetadataParser> metadataParsers) {
        this.metadataParsers = metadataParsers;
    }

    @Override
    public void initialize() {
        // Once any instance has loaded, later calls and other instances skip loading and keep the
        // first set, ignoring their own parsers.
        if (entitiesHolder != null) {
            return;
        }
        final Collection<IEntity> entities = new HashSet<IEntity>();

        for (final IMetadataParser curParser : metadataParsers) {
            entities.addAll(curParser.loadEntities());
        }
        entitiesHolder = new EntitiesHolder<IEntity>(entities);
    }

    @Override
    public Collection<IEntity> getEntities() {
        return entitiesHolder.getEntities();
    }

    @Override
    public IEntity getEntity(final String entityName) {
        assert entityName != null;
        return entitiesHolder.getEntity(entityName);
    }

    @Override
    public IEntity getEntity(final Class<?> entityClass) {
        assert entityClass != null;
        return entitiesHolder.getEntity(entityClass);
    }

    /**
     * Gives code without a provider reference access to the shared holder; it returns null before
     * initialize has run.
     */
    public static EntitiesHolder<IEntity> getEntitiesHolder() {
        return entitiesHolder;
    }
}
