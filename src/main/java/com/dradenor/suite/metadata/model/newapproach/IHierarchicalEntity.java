package com.dradenor.suite.metadata.model.newapproach;

/**
 * Defines an element of the metadata model, which is a hierarchical entity.
 */
public interface IHierarchicalEntity extends IXGOEntity {

    /**
     * Returns the name of the hDirectory entity connected to the hierarchical entity.
     *
     * @return
     */
    String getHEntityName();

}
