/*
 * Abstract history subtab base over IBasicEntity that adds no members of its own.
 */
package com.dradenor.suite.modules.qlf.frontend.model.components;

import com.dradenor.suite.frontend.model.components.subtab.BaseHistorySubTab;
import com.dradenor.suite.kernel.domain.IBasicEntity;

public abstract class QLFBaseHistoryReleaserSubTab<BE extends IBasicEntity> extends BaseHistorySubTab<IBasicEntity> {
}
