/*
 * Indexes a fixed collection of entities so each can be found by its entity class or,
 * case-insensitively, by its name, with all indexing done once in the constructor. Construction
 * throws MetadataException as soon as an entity repeats a class or an upper-cased name already
 * seen. The collection and both maps are then kept behind read-only views, so the getters hand out
 * nothing callers can modify.
 */
package com.dradenor.suite.metadata.model.newapproach.util;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.metadata.exception.MetadataException;
import com.dradenor.suite.metadata.model.newapproach.IEntity;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

class EntitiesHolder<E extends IEntity> {
    private final Collection<E> entities;
    private final Map<Class<?>, E> entityClassToEntityMap;
    private final Map<String, E> entityNameToEntityMap;

    public EntitiesHolder(final Collection<E> entities) {
        super();
        assert entities != null;
        this.entities = Collections.unmodifiableCollection(entities);
        final Map<Class<?>, E> entityClassMap = new HashMap<Class<?>, E>(entities.size());
        final Map<String, E> entityNameMap = new HashMap<String, E>(entities.size());
        for (final E curEntity : entities) {
            // Names are compared upper-cased, so "Order" and "ORDER" count as the same name and
            // clash.
            if (entityClassMap.containsKey(curEntity.getEntityClass()) || entityNameMap.containsKey(curEntity.getName().toUpperCase())) {
                // the clash may be on the class or on the name only
                final E clashingEntity = entityClassMap.containsKey(curEntity.getEntityClass()) ? entityClassMap.get(curEntity.getEntityClass())
                        : entityNameMap.get(curEntity.getName().toUpperCase());
                throw new MetadataException(new TranslatableLabel(
                        "exception.infrastructure.metadata.duplicateEntityDefinition " + curEntity.getEntityClass() + "clashes with" + clashingEntity.getEntityClass(),
                        false));
            }
            // Both maps are filled only after the check passes, so they always hold the same set
            // of entities.
            entityClassMap.put(curEntity.getEntityClass(), curEntity);
            entityNameMap.put(curEntity.getName().toUpperCase(), curEntity);
        }
        entityClassToEntityMap = Collections.unmodifiableMap(entityClassMap);
        entityNameToEntityMap = Collections.unmodifiableMap(entityNameMap);
    }

    Collection<E> getEntities() {
        return entities;
    }

    E getEntity(final Class<?> entityClass) {
        assert entityClass != null;
        return entityClassToEntityMap.get(entityClass);
    }

    E getEntity(final String entityName) {
        assert entityName != null;
        // The lookup key is upper-cased the same way as at construction, so "order" finds an
        // entity named "Order".
        return entityNameToEntityMap.get(entityName.toUpperCase());
    }
}
