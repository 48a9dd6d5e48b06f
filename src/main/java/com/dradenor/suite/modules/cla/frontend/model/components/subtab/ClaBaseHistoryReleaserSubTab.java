/*
 * Abstract history sub-tab base that binds BaseHistorySubTab to IBasicEntity, independent of its
 * own BE parameter.
 */
package com.dradenor.suite.modules.cla.frontend.model.components.subtab;

import com.dradenor.suite.frontend.model.components.subtab.BaseHistorySubTab;
import com.dradenor.suite.kernel.domain.IBasicEntity;

public abstract class ClaBaseHistoryReleaserSubTab<BE extends IBasicEntity> extends BaseHistorySubTab<IBasicEntity> {
}
