/*
 * Marker subtype of IRelatedEntity that declares no members of its own.
 */
package com.dradenor.suite.metadata.model.newapproach;

public interface IComponentEntity extends IRelatedEntity {

}
