package com.dradenor.suite.metadata.model.newapproach;

import java.util.Collection;
import java.util.List;

public interface IEntity extends IMetadataDefinition {

    /**
     * Returns the class of the business entity.
     *
     * @return
     */
    Class getEntityClass();

    /**
     * Returns the collection of attributes of the persistent entity.
     *
     * @return
     */
    Collection<? extends IAttribute> getAttributes();

    /**
     * Returns the collection of dynamic attributes of the entity.
     *
     * @return
     */
    Collection<? extends IAttribute> getDynamicAttributes();

    /**
     * Returns the attribute with the specified name. Return null if the entity has no such attribute.
     *
     * @param name Attribute name.
     *
     * @return The found attribute or null.
     */
    IAttribute getAttribute(String name);

    /**
     * Return the collection of relations of the entity.
     *
     * @return
     */
    Collection<? extends IRelation> getRelations();

    /**
     * Return the collection of transient relations of the entity.
     *
     * @return
     */
    Collection<? extends IRelation> getTransientRelations();

    /**
     * Returns the relation with the specified name. Return null if the entity has no such relation.
     *
     * @param name Relation name.
     *
     * @return The found relation or null.
     */
    IRelation getRelation(String name);

    /**
     * Return the collection of entities which have relation with this entity.
     *
     * @return
     */
    Collection<IEntity> getReferencingEntities();

    /**
     * Get the representative expression for Entity instances.
     *
     * @return
     */
    String getKeyAttributeString();

    /**
     * Get the fully qualified class name of the entity.
     *
     * @return
     */
    String getClassName();

    /**
     * Returns the direct parent of the entity. Can be null, if the entity is the topmost one.
     *
     * @return
     */
    IEntity getParent();

    /**
     * Resolves the key attribute expression into attributes; throws MetadataException when an
     * element cannot be resolved.
     */
    List<IMAttribute> getKeyAttributes();

    /**
     * Returns the child Entities.
     *
     * @param entities
     *
     * @return
     */
    Collection<IEntity> getEntityChilds(Collection<IEntity> entities);

}
