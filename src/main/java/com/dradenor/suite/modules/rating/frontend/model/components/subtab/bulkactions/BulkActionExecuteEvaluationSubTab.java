/*
 * Reuses the single-contribution evaluate task sub tab for the bulk evaluation wizard by taking
 * its data from the enclosing WizardBulkEvaluateActionFormPanel. On activation it creates one
 * shared RatingContribution from the set of bulk ratings through the bulk evaluate service, if
 * none exists yet. getObject and getAnswerProcessor read from the panel, so the inherited controls
 * edit that contribution. Controls are built once, after the bulk builder receives the questions
 * from the wizard DTO. validateBusinessCheck runs the builder's answer validations and reports the
 * warnings it has collected.
 */
package com.dradenor.suite.modules.rating.frontend.model.components.subtab.bulkactions;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab;
import com.dradenor.suite.modules.rating.domain.bulk.BulkEVAEvaluateActionDTO;
import com.dradenor.suite.modules.rating.domain.process.contribution.RatingContribution;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.frontend.model.components.subtab.wf.EVAContributionEvaluateTaskSubTab;
import com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder.BulkEvaluateEVAContributionEvaluateTaskControlBuilder;
import com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder.DocumentAttachmentInfo;
import com.dradenor.suite.modules.rating.frontend.model.mainframe.content.formpanel.wizard.WizardBulkEvaluateActionFormPanel;
import com.dradenor.suite.modules.rating.services.impl.AnswerProcessor;
import com.dradenor.suite.modules.rating.services.impl.bulkactions.BulkEvaluateActionServiceImpl;
import com.dradenor.suite.modules.workflow.frontend.model.mainframe.content.formpanel.WorkflowWizardBulkActionFormPanel;
import com.dradenor.suite.view.model.components.feedback.reporter.FeedbackReporter;
import com.dradenor.suite.view.utils.ViewUtility;

import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * Define class for execute evaluation bulk action on evaluate page.
 * Extend EVAContributionEvaluateTaskSubTab to get all behaviors from it.
 *
 */
public class BulkActionExecuteEvaluationSubTab extends EVAContributionEvaluateTaskSubTab{
    /**
     * Constructor.
     */
    public BulkActionExecuteEvaluationSubTab() {
        setContentInitialization(ContentInitialization.ON_MANUAL_SUB_TAB_ACTIVATION);

        // One-shot expand command: it builds the controls, re-applies the box mode and removes
        // itself, so the controls are not rebuilt on later expands.
        setOnExpandCommand(new ICommand() {
            @Override
            public void execute() {
                initControlContainer();
                setBoxMode(getBoxMode());
                setOnExpandCommand(null);
            }
        });


    }

    @Override
    public void onActivate() {
        // The contribution is prepared before the inherited activation runs, so that activation
        // works on the initialized data.
        initSubTabData();
        super.onActivate();
    }

    @Override
    public RatingContribution getObject() {
        WizardBulkEvaluateActionFormPanel panel = (WizardBulkEvaluateActionFormPanel) getPanel();
        // Until initSubTabData has run, each call returns a different empty RatingContribution
        // that is not stored on the panel.
        return panel.getObject().getContribution() != null ? panel.getObject().getContribution() : new RatingContribution();
    }

    @Override
    protected AnswerProcessor getAnswerProcessor() {
        WizardBulkEvaluateActionFormPanel panel = (WizardBulkEvaluateActionFormPanel) getPanel();
        return panel.getAnswerProcessor();
    }

    public void initSubTabData() {
        WizardBulkEvaluateActionFormPanel panel = (WizardBulkEvaluateActionFormPanel) getPanel();
        // The contribution is created once; later activations keep the existing one and its
        // answers.
        if (panel.getObject().getContribution() == null) {
            Set<Rating> ratings = panel.getBulkActionProcessor().getBulkObjects();
            // The cast requires the panel's bulk service to be a BulkEvaluateActionServiceImpl.
            panel.getObject().setContribution(((BulkEvaluateActionServiceImpl)
                    panel.getBulkActionProcessor().getBulkActionService())
                    .initData(ratings, true));
        }
    }

    public boolean validateBusinessCheck() {
        boolean valid = true;
        BulkEvaluateEVAContributionEvaluateTaskControlBuilder builder = getBulkBuilder();
        final List<BulkEvaluateEVAContributionEvaluateTaskControlBuilder.ValidationAnswers> valSet= builder.getValidationList();
        // Every validation entry runs first; only then is the builder's warning collection
        // checked.
        for (BulkEvaluateEVAContributionEvaluateTaskControlBuilder.ValidationAnswers valAnswer : valSet) {
            valAnswer.validate();
        }
        final Collection<TranslatableLabel> warnings = builder.getWarningMessages();
        // Any warning makes the check fail: old feedback is cleared, each warning is reported, and
        // the collection is emptied so the next check starts fresh.
        if (!warnings.isEmpty()) {
            valid = false;
            ViewUtility.cleanupFeedbackMessages();
            for (TranslatableLabel l : warnings) {
                FeedbackReporter.INSTANCE.warning(l);
            }
           warnings.clear();
            return valid;
        }
        return valid;
    }

    public BulkEvaluateEVAContributionEvaluateTaskControlBuilder getBulkBuilder(){
        // Casts the inherited builder field, so the parent must have created a bulk builder.
        return (BulkEvaluateEVAContributionEvaluateTaskControlBuilder) builder;
    }
    @Override
    protected void initControlContainer() {
        final BulkEVAEvaluateActionDTO bulkActionDTO = (BulkEVAEvaluateActionDTO) ((WorkflowWizardBulkActionFormPanel) getFormPanel()).getObject();
        // The questions are set on every call, but the inherited build runs only while
        // mainContainer is still null.
        getBulkBuilder().setQuestions(bulkActionDTO.getQuestions());
        if (mainContainer == null) {
            super.initControlContainer();
        }
    }

    public List<DocumentAttachmentInfo> getDocumentAttributesContainers() {
        // Delegates to the inherited builder's attachment containers.
        return getBuilder().getDocumentAttributesContainers();
    }
}
