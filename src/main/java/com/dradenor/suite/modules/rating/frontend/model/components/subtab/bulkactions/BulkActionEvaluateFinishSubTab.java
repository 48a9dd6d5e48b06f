/*
 * The last page of the bulk-evaluate wizard: it adds one chapter with two buttons to the control
 * container. Each button writes a mode into the BulkEVAEvaluateActionDTO and then calls
 * executeBulkAction on the form panel. The two buttons share that one path and differ only in the
 * mode value. Apply is always enabled. Finish is enabled only when the form's business rules are
 * valid, the question is not excluded, and the contribution service reports the answers as
 * answered.
 */
package com.dradenor.suite.modules.rating.frontend.model.components.subtab.bulkactions;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab;
import com.dradenor.suite.frontend.model.controls.button.task.TaskButton;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.wizard.subtab.AbstractWizardFinishSubTab;
import com.dradenor.suite.modules.rating.domain.bulk.BulkEVAEvaluateActionDTO;
import com.dradenor.suite.modules.rating.frontend.model.mainframe.content.formpanel.wizard.WizardBulkEvaluateActionFormPanel;
import com.dradenor.suite.modules.rating.services.contribution.impl.RatingContributionServiceImpl;
import com.dradenor.suite.modules.rating.services.impl.bulkactions.BulkEvaluateActionServiceImpl;
import com.dradenor.suite.view.controls.button.task.CTaskButtonImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.chapter.extensible.CExtensibleControlsChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.extensible.CMExtensibleControlsChapter;
import com.dradenor.suite.view.model.common.icon.TaskIcon;

public class BulkActionEvaluateFinishSubTab extends AbstractWizardFinishSubTab<BulkEVAEvaluateActionDTO> {

    /**
     * The public constructor gives title, headline and text labels; the protected one passes only
     * a title.
     */
    public BulkActionEvaluateFinishSubTab() {
        super(new TranslatableLabel("wizard.bulk.evaluate.action.subtab.finish.title"), new TranslatableLabel("wizard.bulk.evaluate.action.subtab.finish.headline"),
                new TranslatableLabel("wizard.bulk.evaluate.action.subtab.finish.text"));
        setContentInitialization(AbstractDomainObjectSubTab.ContentInitialization.ON_MANUAL_SUB_TAB_ACTIVATION);
    }

    protected BulkActionEvaluateFinishSubTab(final TranslatableLabel title) {
        super(title);
        setContentInitialization(AbstractDomainObjectSubTab.ContentInitialization.ON_MANUAL_SUB_TAB_ACTIVATION);
    }

    @Override
    public void initFinishButtonsContent(final CMAutoControlsContainer controlsContainer) {
        final CMExtensibleControlsChapter chapter = new CExtensibleControlsChapterImpl();

        final CTaskButtonImpl scheduleButton = new CTaskButtonImpl();
        scheduleButton.setObjectToModel(
            new TaskButton("toolbar.button.bulk.action.apply", new ICommand() {
                @Override
                public void execute() {
                    final WizardBulkEvaluateActionFormPanel formPanel = (WizardBulkEvaluateActionFormPanel) BulkActionEvaluateFinishSubTab.this.getFormPanel();
                    // The mode is set before executeBulkAction runs, so the bulk action sees APPLY
                    // for this button.
                    BulkActionEvaluateFinishSubTab.this.getObject().setMode(BulkEVAEvaluateActionDTO.APPLY);
                    formPanel.executeBulkAction();
                }
            }, true, getFormPanel()).setIcon(TaskIcon.SCHEDULE));
        scheduleButton.setLabel(new TranslatableLabel("wizard.bulk.evaluate.action.subtab.button.apply"));
        chapter.addControl(scheduleButton, CMChapter.ControlViewMode.INVERTED);

        final WizardBulkEvaluateActionFormPanel form = (WizardBulkEvaluateActionFormPanel) getFormPanel();
        final RatingContributionServiceImpl ratingContributionService = ((BulkEvaluateActionServiceImpl) form.getBulkActionProcessor().getBulkActionService())
                .getRatingContributionService();
        // Because of short-circuiting, answersAreAnswered is called only when the rules are valid
        // and the question is not excluded. The flag is computed once, when this content is built,
        // so later changes to answers or rules do not change the button state until this method
        // runs again.
        final boolean isEnableFinish = form.isBusinessRuleValid() && !getObject().getExcludeQuestion()
                && ratingContributionService.answersAreAnswered(form.getAnswerProcessor().getAnswers(), getObject().getContribution());
        final CTaskButtonImpl startButton = new CTaskButtonImpl();
        startButton.setObjectToModel(
            new TaskButton("rating.toolbar.button.bulk.action.finish", new ICommand() {
                @Override
                public void execute() {
                    final WizardBulkEvaluateActionFormPanel formPanel = (WizardBulkEvaluateActionFormPanel) BulkActionEvaluateFinishSubTab.this.getFormPanel();
                    // Same path as the apply button, but with the FINISH mode.
                    BulkActionEvaluateFinishSubTab.this.getObject().setMode(BulkEVAEvaluateActionDTO.FINISH);
                    formPanel.executeBulkAction();
                }
            }, false, getFormPanel()) {

                @Override
                public boolean isEnabled() {
                    return isEnableFinish;
                }
            }.setIcon(TaskIcon.START_RESUME));
        startButton.setLabel(new TranslatableLabel("wizard.bulk.evaluate.action.subtab.finish.button.start"));
        chapter.addControl(startButton, CMChapter.ControlViewMode.INVERTED);
        ((CMAutoControlsContainer) getControlContainer()).addControl(chapter);
    }
}
