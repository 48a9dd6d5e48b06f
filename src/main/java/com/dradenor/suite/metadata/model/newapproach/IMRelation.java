package com.dradenor.suite.metadata.model.newapproach;

import com.dradenor.suite.metadata.model.IMCaptionHolder;

/**
 * Defines an element of the metadata model, which is a relationship definition. The class allows to describe relations between the represented business entity and
 * persisted business entities.
 */
public interface IMRelation extends IRelation, IMCaptionHolder, IMMetadataDefinition {

    /**
     * The entity holding the relation.
     *
     * @param entity
     * @return This relation.
     */
    IMRelation setEntity(IMEntity entity);

    /**
     * The entity referenced by the relation.
     *
     * @param refEntity
     * @return This relation.
     */
    IMRelation setReferencedEntity(IMEntity refEntity);

}
