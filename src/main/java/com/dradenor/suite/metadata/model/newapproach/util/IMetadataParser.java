/*
 * Supplies entity definitions; MetadataProvider merges the collections returned by all of its
 * parsers.
 */
package com.dradenor.suite.metadata.model.newapproach.util;

import com.dradenor.suite.metadata.model.newapproach.IEntity;

import java.util.Collection;

public interface IMetadataParser {
    Collection<IEntity> loadEntities();
}
