package com.dradenor.suite.metadata.model.newapproach;

/**
 * Modifiable interface of IXGOEntity.
 */
public interface IMXGOEntity extends IMEntity, IXGOEntity {

    /**
     * Specifies whether this XGOEntity has a hierarchical structure.
     *
     * @param hierarchical Specifies whether this XGOEntity has a hierarchical structure.
     * @return This entity.
     */
    IMXGOEntity setHierarchical(boolean hierarchical);

    /**
     * Sets the name of the hDirectory entity connected to the hierarchical entity.
     *
     * @param hEntityName The name of the hDirectory entity connected to the hierarchical entity.
     * @return This entity.
     */
    IMXGOEntity setHEntityName(String hEntityName);

}
