/*
 * Wizard panel for adding evaluators to a rating that links the sub tabs the user fills in with an
 * AddEvaluatorTaskService obtained through the inherited getTaskService. When the panel opens by
 * id, the analyzer prepares the rating's input evaluations for respond rules. Each Next click
 * copies the evaluator wrappers from any AssignEvaluatorSubTab into the task service, and
 * finishing the wizard delegates to that service. The analyzer must be set through its setter
 * before onOpen(Long) runs, since onOpen uses it without a null check.
 */
package com.dradenor.suite.modules.rating.frontend.model.mainframe.content.formpanel.wizard.manageactions;

import com.dradenor.suite.common.icon.IIcon;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.modules.EntityIcon;
import com.dradenor.suite.modules.rating.domain.process.rating.AbstractRating;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.frontend.model.components.subtab.manageactions.AssignEvaluatorSubTab;
import com.dradenor.suite.modules.rating.frontend.model.mainframe.content.formpanel.IAssignedPrimaryInputEvaluationsAware;
import com.dradenor.suite.modules.rating.frontend.model.mainframe.content.formpanel.IEvaluatorAware;
import com.dradenor.suite.modules.rating.services.IAssignedPrimaryInputEvaluationsAnalyzer;
import com.dradenor.suite.modules.rating.services.manageactions.AddEvaluatorTaskService;
import com.dradenor.suite.modules.rating.services.processor.IEvaluatorProcessor;
import com.dradenor.suite.modules.workflow.frontend.model.mainframe.content.formpanel.IClassicWizardNextStepFormPanel;
import com.dradenor.suite.modules.workflow.frontend.model.mainframe.content.formpanel.WorkflowWizardDomainObjectFormPanel;
import com.dradenor.suite.view.model.components.subtab.IMSubTab;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.IToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.NextToolbarButton;

import java.util.List;

/**
 * Used to add evaluators.
 */
public class WizardAddEvaluatorFormPanel<R extends Rating> extends WorkflowWizardDomainObjectFormPanel<R, AddEvaluatorTaskService<R>> implements IAssignedPrimaryInputEvaluationsAware, IEvaluatorAware,
        WizardProcessFinishFormPanel, IClassicWizardNextStepFormPanel
{
    /**
     * Set through the plain setter rather than autowired, and handed out unchanged by the
     * IAssignedPrimaryInputEvaluationsAware getter.
     */
    private IAssignedPrimaryInputEvaluationsAnalyzer assignedPrimaryInputEvaluationsAnalyzer;

    public WizardAddEvaluatorFormPanel()
    {
        super();
    }

    public WizardAddEvaluatorFormPanel(TranslatableLabel label)
    {
        super(label);
    }

    public IIcon getEntityIcon()
    {
        return new EntityIcon("evaTask");
    }

    @Override
    public IEvaluatorProcessor getEvaluatorProcessor()
    {
        // Returns the task service's own evaluator processor, so IEvaluatorAware callers get the
        // same object the service holds.
        return getTaskService().getEvaluatorProcessor();
    }

    @Override
    public void processFinish()
    {
        getTaskService().processFinish();
    }

    @Override
    public void onBeforeToolbarButtonClick(IToolbarButton toolbarButton)
    {
        // Base handling runs first for every button; wrappers are copied only afterwards and only
        // for Next, so other buttons leave the task service as it was.
        super.onBeforeToolbarButtonClick(toolbarButton);

        if (toolbarButton instanceof NextToolbarButton)
        {
            List<IMSubTab> subTabs = getSubTabContainer().getSubTabs();
            // Each matching sub tab overwrites the wrappers, so with several AssignEvaluatorSubTab
            // instances the last in list order wins, and with none the service keeps its previous
            // wrappers.
            for(IMSubTab subTab : subTabs)
            {
                if(subTab instanceof AssignEvaluatorSubTab)
                {
                    getTaskService().setEvaluatorWrappers(((AssignEvaluatorSubTab)subTab).getEvaluatorWrappers());
                }
            }
        }
    }

    @Override
    public void onOpen(Long id)
    {
        super.onOpen(id);
        // Works on getObject() as it stands after the base onOpen(id); the rating must be an
        // AbstractRating or the cast throws ClassCastException.
        assignedPrimaryInputEvaluationsAnalyzer.prepareInputEvaluationsForRespondRules((AbstractRating) getObject());
    }

    @Override
    public IAssignedPrimaryInputEvaluationsAnalyzer getAssignedPrimaryInputEvaluationsAnalyzer()
    {
        return this.assignedPrimaryInputEvaluationsAnalyzer;
    }

    public void setAssignedPrimaryInputEvaluationsAnalyzer(IAssignedPrimaryInputEvaluationsAnalyzer assignedPrimaryInputEvaluationsAnalyzer)
    {
        this.assignedPrimaryInputEvaluationsAnalyzer = assignedPrimaryInputEvaluationsAnalyzer;
    }
}
