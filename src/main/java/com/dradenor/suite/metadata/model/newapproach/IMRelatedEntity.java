package com.dradenor.suite.metadata.model.newapproach;

/**
 * Modifiable interface of IRelatedEntity.
 */
public interface IMRelatedEntity extends IMEntity, IRelatedEntity {

    /**
     * Sets the XGOEntity related to the entity.
     *
     * @return This entity.
     */
    IMRelatedEntity setXGOEntity(IMXGOEntity xgoEntity);

}
