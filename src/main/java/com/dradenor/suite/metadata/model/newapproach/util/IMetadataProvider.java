/*
 * Read access to loaded entities: the whole collection, or a single entity looked up by name or by
 * class.
 */
package com.dradenor.suite.metadata.model.newapproach.util;

import com.dradenor.suite.metadata.model.newapproach.IEntity;

import java.util.Collection;

public interface IMetadataProvider {
    Collection<IEntity> getEntities();

    IEntity getEntity(String entityName);

    IEntity getEntity(Class<?> entityClass);
}
