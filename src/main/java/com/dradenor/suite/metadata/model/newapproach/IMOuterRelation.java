/*
 * Marker subtype of IOuterRelation that declares no members of its own.
 */
package com.dradenor.suite.metadata.model.newapproach;

public interface IMOuterRelation extends IOuterRelation {

}
