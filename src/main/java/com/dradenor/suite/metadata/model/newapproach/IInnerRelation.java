/*
 * Marker subtype of IRelation that declares no members of its own.
 */
package com.dradenor.suite.metadata.model.newapproach;

public interface IInnerRelation extends IRelation {

}
