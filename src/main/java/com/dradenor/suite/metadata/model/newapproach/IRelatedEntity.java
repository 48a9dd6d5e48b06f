/*
 * Entity that exposes the IXGOEntity it is related to.
 */
package com.dradenor.suite.metadata.model.newapproach;

public interface IRelatedEntity extends IEntity {

    IXGOEntity getXGOEntity();

}
