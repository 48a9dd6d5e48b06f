/*
 * Grid panel for ScorecardTemplate entities; its only override resolves the current language for
 * the rating module.
 */
package com.dradenor.suite.modules.rating.frontend.model.mainframe.content.gridpanel;

import com.dradenor.suite.frontend.model.mainframe.content.gridpanel.NewBasicEntityGridPanel;
import com.dradenor.suite.kernel.domain.Language;
import com.dradenor.suite.kernel.util.LanguageUtil;
import com.dradenor.suite.modules.rating.domain.criteriaSet.ScorecardTemplate;

public class EVAScorecardTemplateGridPanel extends NewBasicEntityGridPanel<ScorecardTemplate> {

    /**
     * Uses the same "rating-module" language lookup as the scorecard grid panel.
     */
    protected Language getCurrentLanguage() {
        return LanguageUtil.getInstance().getCurrentLanguage("rating-module");
    }
}
