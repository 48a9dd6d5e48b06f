package com.dradenor.suite.metadata.model.newapproach;

/**
 * Defines an element of the metadata model, which is a representation of the entities of a system.
 */
public interface IXGOEntity extends IEntity {

    /**
     * Return the Entity corresponding to the specified entity name.
     *
     * @param entityName The entity name.
     *
     * @return
     */
    IRelatedEntity getEntity(String entityName);

    /**
     * Return Entity of the specified entity class.
     *
     * @param entityClass
     *
     * @return
     */
    IRelatedEntity getEntity(Class entityClass);

    /**
     * Specifies whether this XGOEntity has a hierarchical structure.
     *
     * @return
     */
    boolean isHierarchical();

    /**
     * Returns the name of the hDirectory entity connected to the hierarchical entity.
     *
     * @return
     */
    String getHEntityName();

}
