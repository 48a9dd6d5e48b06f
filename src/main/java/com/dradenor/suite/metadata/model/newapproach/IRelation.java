package com.dradenor.suite.metadata.model.newapproach;

import com.dradenor.suite.metadata.model.ICaptionHolder;

/**
 * Defines an element of the metadata model, which is a relationship definition. The class allows to describe relations between the represented business entity and
 * persisted business entities.
 */
public interface IRelation extends ICaptionHolder, IMetadataDefinition {

    /**
     * The entity holding the relation.
     *
     * @return
     */
    IEntity getEntity();

    /**
     * The entity referenced by the relation.
     *
     * @return
     */
    IEntity getReferencedEntity();

    /**
     * Returns this relation so calls can be chained.
     */
    IRelation setForbiddenDeletion(boolean forbiddenDeletion);

    boolean isForbiddenDeletion();
}
