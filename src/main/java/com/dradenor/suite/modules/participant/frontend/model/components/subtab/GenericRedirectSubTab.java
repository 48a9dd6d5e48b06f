package com.dradenor.suite.modules.participant.frontend.model.components.subtab;

import com.dradenor.suite.frontend.model.components.subtab.AbstractBasicEntitySubTab;
import com.dradenor.suite.kernel.domain.BasicEntity;

/**
 * @see AbstractBasicEntitySubTab
 *
 * @param <BE>
 */
@SuppressWarnings("rawtypes")
public abstract class GenericRedirectSubTab<BE extends BasicEntity>
    extends
    AbstractBasicEntitySubTab<BE> {

}
