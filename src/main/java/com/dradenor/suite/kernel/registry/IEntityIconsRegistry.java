/*
 * Resolves icons for an entity class or for one identified entity.
 */
package com.dradenor.suite.kernel.registry;

import com.dradenor.suite.common.icon.IIcon;
import com.dradenor.suite.kernel.object.IdClassPair;

public interface IEntityIconsRegistry {
    IIcon getIcon(Class entityClass);
    IIcon getIcon(IdClassPair entity);
}
