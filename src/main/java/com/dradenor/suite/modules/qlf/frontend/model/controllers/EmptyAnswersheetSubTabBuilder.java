/*
 * Builds one subtab that shows a label for an answersheet that has not been released, tied to the
 * configuration's domain object and subtab container.
 */
package com.dradenor.suite.modules.qlf.frontend.model.controllers;

import com.google.common.collect.Lists;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.modules.qlf.frontend.model.components.LabelForNotReleasedAssessmentSubTab;

import java.util.Collection;

/**
 * Builds a subtab which provides information for a not released answersheet
 */
public class EmptyAnswersheetSubTabBuilder implements IDynamicSubTabsBuilder {

    FormPanelConfiguration formPanelConfiguration;

    public EmptyAnswersheetSubTabBuilder(FormPanelConfiguration formPanelConfiguration) {
        this.formPanelConfiguration = formPanelConfiguration;
    }

    @Override
    public Collection<LabelForNotReleasedAssessmentSubTab> buildDynamicSubTabInstances() {
        // The subtab group is not a constructor argument, so it is set afterwards; the result is
        // always a one-element list.
        LabelForNotReleasedAssessmentSubTab subTabWithLabel = new LabelForNotReleasedAssessmentSubTab(
                formPanelConfiguration.getDomainObject(),
                formPanelConfiguration.getSubTabContainer(),
                new TranslatableLabel("subtab.qlf.assessment.answersheet"));
        subTabWithLabel.setSubTabGroup(formPanelConfiguration.getSubTabGroup());
        return Lists.newArrayList(subTabWithLabel);
    }
}
