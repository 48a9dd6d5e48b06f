package com.dradenor.suite.kernel.modules;

import com.dradenor.suite.common.icon.IIcon;
import com.dradenor.suite.kernel.object.IdClassPair;

/**
 * Default entity icon resolver, definied by generic icon resolver configurable in spring config file.
 */
public class EntityIconResolver implements IEntityIconResolver {

    /**
     * The same icon is returned for every entity, whatever is passed to resolve.
     */
    private final IIcon icon;

    public EntityIconResolver(EntityIcon entityIcon) {
        this.icon = entityIcon;
    }

    @Override
    public IIcon resolve() {
        return icon;
    }

    @Override
    public IIcon resolve(IdClassPair entity) {
        return resolve();
    }
}
