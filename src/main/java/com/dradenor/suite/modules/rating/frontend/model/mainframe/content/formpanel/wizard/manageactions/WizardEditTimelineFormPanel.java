/*
 * Wizard panel for editing a rating's timeline that moves the task due dates from an
 * EditTimelineSubTab into an EditTimeLineTaskService when Next is clicked. If the injected
 * EvaluationService reports an overdue task and checkedTime is still false, it shows an
 * EvaConfirmStepDialog built with the pressed button and the checkedTime flag, then stops the
 * handler by throwing a BusinessException. Finishing the wizard delegates to the task service.
 */
package com.dradenor.suite.modules.rating.frontend.model.mainframe.content.formpanel.wizard.manageactions;

import com.dradenor.suite.common.exception.business.BusinessException;
import com.dradenor.suite.common.icon.IIcon;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.modules.EntityIcon;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.frontend.model.components.subtab.manageactions.EditTimelineSubTab;
import com.dradenor.suite.modules.rating.frontend.model.mainframe.content.formpanel.wizard.EvaConfirmStepDialog;
import com.dradenor.suite.modules.rating.services.EvaluationService;
import com.dradenor.suite.modules.rating.services.manageactions.EditTimeLineTaskService;
import com.dradenor.suite.modules.workflow.frontend.model.mainframe.content.formpanel.IClassicWizardNextStepFormPanel;
import com.dradenor.suite.modules.workflow.frontend.model.mainframe.content.formpanel.WorkflowWizardDomainObjectFormPanel;
import com.dradenor.suite.view.model.components.subtab.IMSubTab;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.IToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.NextToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.modaldialog.message.confirmation.ConfirmationDialog;

import java.util.List;

import org.apache.commons.lang3.mutable.MutableBoolean;
import org.springframework.beans.factory.annotation.Required;

/**
 * Used to edit the timeline of a rating.
 */
public class WizardEditTimelineFormPanel<R extends Rating> extends WorkflowWizardDomainObjectFormPanel<R, EditTimeLineTaskService<R>> implements WizardProcessFinishFormPanel,
        IClassicWizardNextStepFormPanel
{
    /**
     * A mutable holder rather than a plain boolean, so the instance handed to the confirmation
     * dialog is the one read here; while it is true the overdue check is skipped.
     */
    private MutableBoolean checkedTime = new MutableBoolean(false);
    private EvaluationService evaluationService;

    public WizardEditTimelineFormPanel()
    {
        super();
    }

    public WizardEditTimelineFormPanel(TranslatableLabel label)
    {
        super(label);
    }

    @Override
    public void onBeforeToolbarButtonClick(IToolbarButton toolbarButton)
    {
        super.onBeforeToolbarButtonClick(toolbarButton);
        if (toolbarButton instanceof NextToolbarButton)
        {
            List<IMSubTab> subTabs = getSubTabContainer().getSubTabs();
            for (IMSubTab subTab : subTabs)
            {
                if (subTab instanceof EditTimelineSubTab)
                {
                    // Short-circuits: once checkedTime is true hasTaskOverdue is not called at
                    // all. Example: flag false and one due date in the past shows the dialog and
                    // stops; flag false and no overdue date stores the dates at once.
                    if (!checkedTime.booleanValue() && evaluationService.hasTaskOverdue(((EditTimelineSubTab) subTab).getTaskDueDates()))
                    {
                        ConfirmationDialog confirmation = new EvaConfirmStepDialog("eva.wizard.init.past.duedates.confirmation.message", toolbarButton, checkedTime);
                        getMainFrame().showModalDialog(confirmation);
                        // The exception ends this handler before the due dates reach the task
                        // service and before checkedTime is reset.
                        throw new BusinessException();
                    }

                    getTaskService().setTaskDueDates(((EditTimelineSubTab) subTab).getTaskDueDates());

                    // reset so the overdue check runs again on the next step
                    checkedTime.setValue(false);
                }
            }
        }
    }

    public IIcon getEntityIcon()
    {
        return new EntityIcon("evaTask");
    }

    @Override
    public void processFinish()
    {
        getTaskService().processFinish();
    }

    /**
     * Must be set before the first Next click, since the overdue check calls this service without
     * a null check.
     */
    @Required
    public void setEvaluationService(EvaluationService evaluationService)
    {
        this.evaluationService = evaluationService;
    }
}
