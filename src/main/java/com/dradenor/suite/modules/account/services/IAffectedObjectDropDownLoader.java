/*
 * Supplies entities of a given raw class for a drop-down, and answers per entity name whether one
 * is used.
 */
package com.dradenor.suite.modules.account.services;

import com.dradenor.suite.kernel.domain.IBasicEntity;

import java.util.Collection;

public interface IAffectedObjectDropDownLoader {
    public Collection<IBasicEntity> getObjectsByBasicEntityClass(@SuppressWarnings("rawtypes") Class baseClass);

    public boolean useDropDownForXGOEntity(String entityName);
}
