/*
 * Reuses the inherited master data sub-tab unchanged under a name of its own.
 */
package com.dradenor.suite.modules.rating.frontend.model.components.subtab.manageactions;

import com.dradenor.suite.modules.rating.frontend.model.components.subtab.EVAEvaluationMasterDataSubTab;

public class EditMasterDataSubTab extends EVAEvaluationMasterDataSubTab {
}
