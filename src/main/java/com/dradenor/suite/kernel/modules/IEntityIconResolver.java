package com.dradenor.suite.kernel.modules;

import com.dradenor.suite.common.icon.IIcon;
import com.dradenor.suite.kernel.object.IdClassPair;

/**
 * Entity icon provider interface by simple user implementation.
 */
public interface IEntityIconResolver {

    /**
     * Simple method for icon resolving. More sophisticated needs (depending on entity) are solved by other method of this interface.
     *
     * @return
     */
    IIcon resolve();

    /**
     * Method for icon resolving of specializations depending on specific entity.
     *
     * @param idClassPair
     * @return
     */
    IIcon resolve(IdClassPair idClassPair);
}
