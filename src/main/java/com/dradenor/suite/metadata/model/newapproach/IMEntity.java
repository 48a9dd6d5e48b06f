package com.dradenor.suite.metadata.model.newapproach;

import java.util.Collection;

/**
 * Modifiable entity.
 */
public interface IMEntity extends IEntity, IMMetadataDefinition {

    /**
     * Sets the class of the business entity.
     *
     * @param entityClass Class of the business entity.
     * @return This entity.
     */
    IMEntity setEntityClass(Class entityClass);

    /**
     * Add an attribute to the entity.
     *
     * @param attribute The attribute to add.
     * @return This entity.
     */
    IMEntity addAttribute(IMAttribute attribute);

    /**
     * Add a dynamic attribute to the entity.
     *
     * @param attribute The attribute to add.
     * @return This entity.
     */
    IMEntity addDynamicAttribute(IMAttribute attribute);

    /**
     * Remove an attribute from the entity.
     *
     * @param attribute The attribute to remove.
     * @return This entity.
     */
    IMEntity removeAttribute(IMAttribute attribute);

    /**
     * Returns the attribute with the specified name. Return null if the entity has no such attribute.
     *
     * @param name Attribute name.
     * @return The found attribute or null.
     */
    IMAttribute getAttribute(String name);

    /**
     * Narrows the result to modifiable attributes.
     */
    Collection<? extends IMAttribute> getAttributes();

    /**
     * Add a relation to the entity.
     *
     * @param relation The relation to add.
     *
     * @return This entity.
     */
    IMEntity addRelation(IMRelation relation);

    /**
     * Add a transient relation to the entity.
     *
     * @param relation The transient relation to add.
     *
     * @return This entity.
     */
    IMEntity addTransientRelation(IMRelation relation);

    /**
     * Remove a relation from the entity.
     *
     * @param relation The relation to remove.
     *
     * @return This entity.
     */
    IMEntity removeRelation(IMRelation relation);

    /**
     * Returns the relation with the specified name. Return null if the entity has no such relation.
     *
     * @param name Relation name.
     *
     * @return The found relation or null.
     */
    IMRelation getRelation(String name);

    /**
     * Narrows the result to modifiable relations.
     */
    Collection<? extends IMRelation> getRelations();

    /**
     * Narrows the parent to a modifiable entity.
     */
    IMEntity getParent();

    /**
     * Sets the key attribute expression; null or empty values are ignored.
     *
     * @param kas
     */
    void setKeyAttributeString(String kas);

    /**
     * Null marks the entity as topmost.
     */
    void setParent(IMEntity parent);

}
