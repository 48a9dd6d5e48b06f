/*
 * Switches an inquiry's answersheet to chapter-per-page subtabs when its questionnaire is set to
 * show chapters as pages. It does this by replacing the answersheet subtab with the chapter
 * subtabs from one ChapterPagesBuilder created up front.
 */
package com.dradenor.suite.modules.qlf.frontend.model.controllers;

import com.dradenor.suite.modules.qlf.domain.process.BaseInquiry;
import com.dradenor.suite.modules.qlf.frontend.model.components.QLFAssessmentAnswersheetSubTab;
import com.dradenor.suite.modules.qlf.frontend.model.components.QLFPrefillingAssessmentAnswersheetSubTab;
import com.dradenor.suite.view.model.components.subtab.SubTab;

public class ChapterPagesSupportStrategy extends DynamicSubTabsSupportStrategy<BaseInquiry>{

    FormPanelConfiguration formPanelConfiguration;
    ChapterPagesBuilder builder;

    public ChapterPagesSupportStrategy(FormPanelConfiguration formPanelConfiguration) {
        this.formPanelConfiguration = formPanelConfiguration;
        this.builder = new ChapterPagesBuilder(formPanelConfiguration);
    }

    @Override
    public IDynamicSubTabsBuilder getDynamicSubTabsBuilder() {
        return builder;
    }

    @Override
    public boolean evaluate() {
        // Applies only when the questionnaire flag is set; the builder is still created in the
        // constructor either way.
        return formPanelConfiguration.getDomainObject().getQuestionnaire().isChapterAsPages();
    }

    @Override
    public Action getAction() {
        return Action.REPLACE;
    }

    @Override
    public Class<? extends SubTab> getSubTabClass() {
        // Request wizards show the prefilling answersheet, so that is the subtab replaced there;
        // every other form type replaces the plain one.
        return FormPanelConfiguration.FormType.REQUEST_WIZARD.equals(formPanelConfiguration.getFormType())
                ? QLFPrefillingAssessmentAnswersheetSubTab.class : QLFAssessmentAnswersheetSubTab.class;
    }
}
