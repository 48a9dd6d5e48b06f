/*
 * Wizard panel for excluding evaluators: each Next click validates any ExcludeEvaluatorSubTab and
 * passes its wrapper list to an ExcludeEvaluatorTaskService, and finishing the wizard delegates to
 * that service. Other toolbar buttons get only the base class handling.
 */
package com.dradenor.suite.modules.rating.frontend.model.mainframe.content.formpanel.wizard.manageactions;

import com.dradenor.suite.common.icon.IIcon;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.modules.EntityIcon;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.frontend.model.components.subtab.manageactions.ExcludeEvaluatorSubTab;
import com.dradenor.suite.modules.rating.services.manageactions.ExcludeEvaluatorTaskService;
import com.dradenor.suite.modules.workflow.frontend.model.mainframe.content.formpanel.IClassicWizardNextStepFormPanel;
import com.dradenor.suite.modules.workflow.frontend.model.mainframe.content.formpanel.WorkflowWizardDomainObjectFormPanel;
import com.dradenor.suite.view.model.components.subtab.IMSubTab;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.IToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.NextToolbarButton;

import java.util.List;

/**
 * Used to exclude evaluators.
 */
public class WizardExcludeEvaluatorFormPanel<R extends Rating> extends WorkflowWizardDomainObjectFormPanel<R, ExcludeEvaluatorTaskService<R>> implements WizardProcessFinishFormPanel,
        IClassicWizardNextStepFormPanel
{
    public WizardExcludeEvaluatorFormPanel()
    {
        super();
    }

    public WizardExcludeEvaluatorFormPanel(TranslatableLabel label)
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
                // With several matching sub tabs, each is validated and the last one's wrapper
                // list stays in the service; with none, the service's list is left as before.
                if (subTab instanceof ExcludeEvaluatorSubTab)
                {
                    ((ExcludeEvaluatorSubTab) subTab).validate();

                    // Reached only if validate returned without throwing, so an invalid selection
                    // never replaces the service's wrapper list.
                    getTaskService().setWrapperList(((ExcludeEvaluatorSubTab) subTab).getWrapperList());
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
}
