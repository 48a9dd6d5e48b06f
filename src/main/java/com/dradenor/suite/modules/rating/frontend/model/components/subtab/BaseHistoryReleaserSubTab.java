/*
 * Abstract base for history sub-tabs of released objects; it adds no members and binds
 * BaseHistorySubTab to IBasicEntity.
 */
package com.dradenor.suite.modules.rating.frontend.model.components.subtab;

import com.dradenor.suite.frontend.model.components.subtab.BaseHistorySubTab;
import com.dradenor.suite.kernel.domain.IBasicEntity;

public abstract class BaseHistoryReleaserSubTab<BE extends IBasicEntity> extends
        BaseHistorySubTab<IBasicEntity> {

}
