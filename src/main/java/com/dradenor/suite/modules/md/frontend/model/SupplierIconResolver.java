/*
 * Picks an entity icon by the supplier's mastered state. Mastered suppliers get the icon the base
 * resolver returns for the mastered icon. All other entities get the fixed unmastered icon.
 */
package com.dradenor.suite.modules.md.frontend.model;

import com.dradenor.suite.common.icon.IIcon;
import com.dradenor.suite.frontend.utils.BasicEntityUtil;
import com.dradenor.suite.kernel.modules.EntityIcon;
import com.dradenor.suite.kernel.modules.EntityIconResolver;
import com.dradenor.suite.kernel.object.IdClassPair;

public class SupplierIconResolver extends EntityIconResolver {

    private final IIcon unmasteredIcon;

    public SupplierIconResolver(EntityIcon masteredIcon, EntityIcon unmasteredIcon) {
        super(masteredIcon);
        this.unmasteredIcon = unmasteredIcon;
    }

    @Override
    public IIcon resolve(IdClassPair entity) {
        // The mastered check is made again on each call, so the icon follows the entity's current
        // state.
        return BasicEntityUtil.isSupplierMastered(entity) ? super.resolve(entity) : unmasteredIcon;
    }
}
