/*
 * Grid panel for STI criterion entities. It resolves its display language through the STI module
 * key and names the form panel used to edit a criterion.
 */
package com.dradenor.suite.modules.sti.frontend.model.mainframe.content.gridpanel;

import com.dradenor.suite.frontend.model.mainframe.content.gridpanel.NewBasicEntityGridPanel;
import com.dradenor.suite.kernel.domain.Language;
import com.dradenor.suite.kernel.util.LanguageUtil;
import com.dradenor.suite.modules.sti.domain.criteria.StiCriterion;

public class StiCriteriaPoolGridPanel extends NewBasicEntityGridPanel<StiCriterion> {

    public static final String MODULE_NAME = "sti-module";

    public static final String FORM_PANEL_NAME = "stiCriterionFormPanel";

    @Override
    protected void initToolbarButtons() {
        super.initToolbarButtons();
    }

    /**
     * Looks the language up by MODULE_NAME, so changing that constant changes which language
     * setting applies to this grid.
     */
    protected Language getCurrentLanguage() {
        return LanguageUtil.getInstance().getCurrentLanguage(MODULE_NAME);
    }

    public String getFormPanelName() {
        return FORM_PANEL_NAME;
    }

}
