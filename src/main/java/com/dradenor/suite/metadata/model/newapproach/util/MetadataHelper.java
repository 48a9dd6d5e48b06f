/*
 * Derives an H-entity name for an entity, returning one only for IXGOEntity instances and null for
 * every other entity. The HEntityNameAware annotation on the entity class takes precedence over
 * the entity's own getHEntityName. The Ex variant appends "Ex" to that result and stays null when
 * it is null.
 */
package com.dradenor.suite.metadata.model.newapproach.util;

import com.dradenor.suite.common.annotation.HEntityNameAware;
import com.dradenor.suite.metadata.model.newapproach.IEntity;
import com.dradenor.suite.metadata.model.newapproach.IXGOEntity;

public class MetadataHelper {

    public static String getHEntityName(final IEntity entity) {
        assert entity != null;
        // This tests the runtime object, not the class the entity describes.
        if (IXGOEntity.class.isAssignableFrom(entity.getClass())) {
            if (entity.getEntityClass().isAnnotationPresent(HEntityNameAware.class)) {
                // The annotation value wins even when the entity's getter would return something
                // else.
                return ((HEntityNameAware) entity.getEntityClass().getAnnotation(HEntityNameAware.class)).value();
            }
            return ((IXGOEntity) entity).getHEntityName();
        }
        return null;
    }
    
    public static String getHEntityNameEx(final IEntity entity) {
        final String hEntityName = getHEntityName(entity);
        if (hEntityName != null) {
            return hEntityName + "Ex";
        }
        return null;
    }
}
