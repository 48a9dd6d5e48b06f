/*
 * Grid panel for STI scorecard entities; its language comes from the same module key as the
 * criteria grid, and toolbar setup is left entirely to the base class.
 */
package com.dradenor.suite.modules.sti.frontend.model.mainframe.content.gridpanel;

import com.dradenor.suite.frontend.model.mainframe.content.gridpanel.NewBasicEntityGridPanel;
import com.dradenor.suite.kernel.domain.Language;
import com.dradenor.suite.kernel.util.LanguageUtil;
import com.dradenor.suite.modules.sti.domain.scorecard.StiScorecard;

public class StiScorecardGridPanel extends NewBasicEntityGridPanel<StiScorecard> {

    public static final String MODULE_NAME = "sti-module";

    @Override
    protected void initToolbarButtons() {
        super.initToolbarButtons();
    }

    /**
     * Uses the same module key as the criteria grid.
     */
    protected Language getCurrentLanguage() {
        return LanguageUtil.getInstance().getCurrentLanguage(MODULE_NAME);
    }

}
