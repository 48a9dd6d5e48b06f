package com.dradenor.suite.metadata.model.newapproach;

/**
 * Defines an element of the metadata model, which is an outer relation. The class allows to describe relations between the represented business entity and persisted
 * business entities of which the actual business entity is child of.
 */
public interface IOuterRelation extends IRelation {

}
