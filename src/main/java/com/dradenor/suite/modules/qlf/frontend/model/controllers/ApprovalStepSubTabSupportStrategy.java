/*
 * Adds the approval step tasks sub tabs to assessment forms, using ApproveStepTasksSubTabBuilder
 * to build them and naming NewParticipantsBoxDecomposed as the sub tab class, with the INSERT
 * action. The builder is created once at construction from the given configuration and also
 * decides, through hasData, whether the strategy applies.
 */
package com.dradenor.suite.modules.qlf.frontend.model.controllers;

import com.google.common.collect.Lists;
import com.dradenor.suite.modules.participant.frontend.model.components.subtab.participant.decomposed.NewParticipantsBoxDecomposed;
import com.dradenor.suite.modules.qlf.domain.process.assessment.Assessment;
import com.dradenor.suite.view.model.components.subtab.SubTab;

/**
 * 
 * Strategy controller for dynamic sub tab creation
 * 
 * @uml.dependency supplierType="com.dradenor.suite.modules.participant.frontend.model.components.subtab.participant.decomposed.NewParticipantsBoxDecomposed"
 */

public class ApprovalStepSubTabSupportStrategy extends DynamicSubTabsSupportStrategy<Assessment> {

    ApproveStepTasksSubTabBuilder builder;
    FormPanelConfiguration formPanelConfiguration;

    public ApprovalStepSubTabSupportStrategy(FormPanelConfiguration formPanelConfiguration) {
        this.formPanelConfiguration = formPanelConfiguration;
        builder = new ApproveStepTasksSubTabBuilder(formPanelConfiguration);
    }

    @Override
    IDynamicSubTabsBuilder getDynamicSubTabsBuilder() {
        return builder;
    }

    @Override
    boolean evaluate() {
        // Applies only to process and result views. Because of the short-circuiting &&,
        // builder.hasData() is called only when the form type matches, and a null form type gives
        // false.
        if (Lists.newArrayList(FormPanelConfiguration.FormType.PROCESS_VIEW,
                FormPanelConfiguration.FormType.RESULT_VIEW).contains(formPanelConfiguration.getFormType())
                && builder.hasData()) {
            return true;
        }
        return false;
    }

    @Override
    Action getAction() {
        // INSERT here, where ApprovalDynamicSubTabsSupportStrategy returns REPLACE; what each
        // action does is decided by DynamicSubTabsSupportStrategy.
        return Action.INSERT;
    }

    @Override
    Class<? extends SubTab> getSubTabClass() {
        return NewParticipantsBoxDecomposed.class;
    }
}
