/*
 * Narrows the domain-object subtab to basic entities, passing an optional title straight to the
 * parent constructor; it adds no behaviour of its own.
 */
package com.dradenor.suite.frontend.model.components.subtab;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.domain.IBasicEntity;

public abstract class AbstractBasicEntitySubTab<BE extends IBasicEntity> extends AbstractDomainObjectSubTab<BE> {

    public AbstractBasicEntitySubTab(final TranslatableLabel title) {
        super(title);
    }

    public AbstractBasicEntitySubTab() {
    }

}
