/*
 * Grid panel for CriteriaSet entities that keeps the generic grid behaviour and changes only the
 * language lookup.
 */
package com.dradenor.suite.modules.rating.frontend.model.mainframe.content.gridpanel;

import com.dradenor.suite.frontend.model.mainframe.content.gridpanel.NewBasicEntityGridPanel;
import com.dradenor.suite.kernel.domain.Language;
import com.dradenor.suite.kernel.util.LanguageUtil;
import com.dradenor.suite.modules.rating.domain.criteriaSet.CriteriaSet;

public class EVAScorecardGridPanel extends NewBasicEntityGridPanel<CriteriaSet> {

    /**
     * Returns the current language registered for the "rating-module" key.
     */
    protected Language getCurrentLanguage() {
        return LanguageUtil.getInstance().getCurrentLanguage("rating-module");
    }
}
