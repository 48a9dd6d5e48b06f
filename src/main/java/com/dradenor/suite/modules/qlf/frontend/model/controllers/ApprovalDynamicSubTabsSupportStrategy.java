/*
 * Connects ApprovalDynamicSubTabsBuilder to the dynamic sub tab mechanism for assessments and
 * requests the REPLACE action for sub tabs of class QLFAssessmentAnswersheetSubTab. The builder is
 * created once in the constructor from the same configuration that evaluate later reads for the
 * form type.
 */
package com.dradenor.suite.modules.qlf.frontend.model.controllers;

import com.dradenor.suite.modules.qlf.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.qlf.frontend.model.components.QLFAssessmentAnswersheetSubTab;
import com.dradenor.suite.view.model.components.subtab.SubTab;

import java.util.Arrays;

public class ApprovalDynamicSubTabsSupportStrategy extends DynamicSubTabsSupportStrategy<Assessment> {

    FormPanelConfiguration formPanelConfiguration;
    ApprovalDynamicSubTabsBuilder builder;

    public ApprovalDynamicSubTabsSupportStrategy(FormPanelConfiguration formPanelConfiguration) {
        this.formPanelConfiguration = formPanelConfiguration;
        builder = new ApprovalDynamicSubTabsBuilder(formPanelConfiguration);
    }

    @Override
    IDynamicSubTabsBuilder getDynamicSubTabsBuilder() {
        return builder;
    }

    @Override
    boolean evaluate() {
        // Active for every form type except the answer and request wizards; a null form type is
        // not in the list, so it also evaluates to true.
        return !Arrays.asList(FormPanelConfiguration.FormType.ANSWER_WIZARD,
                FormPanelConfiguration.FormType.REQUEST_WIZARD).contains(formPanelConfiguration.getFormType());
    }

    /**
     * cast through the raw class type as a workaround
     */
    @Override
    @SuppressWarnings({ "unchecked", "rawtypes" })
    Class<? extends SubTab> getSubTabClass() {
        return (Class<? extends SubTab>) (Class) QLFAssessmentAnswersheetSubTab.class;
    }

    @Override
    Action getAction() {
        return Action.REPLACE;
    }
}
