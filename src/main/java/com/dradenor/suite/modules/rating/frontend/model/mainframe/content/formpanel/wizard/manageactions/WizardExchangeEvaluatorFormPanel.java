/*
 * Wizard panel for exchanging evaluators: on each Next click it validates any
 * ExchangeEvaluatorSubTab and copies the selected person and the radio button list into an
 * ExchangeEvaluatorTaskService. Finishing the wizard then delegates to that service, which holds
 * what was copied between the step and the finish.
 */
package com.dradenor.suite.modules.rating.frontend.model.mainframe.content.formpanel.wizard.manageactions;

import com.dradenor.suite.common.icon.IIcon;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.modules.EntityIcon;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.frontend.model.components.subtab.manageactions.ExchangeEvaluatorSubTab;
import com.dradenor.suite.modules.rating.services.manageactions.ExchangeEvaluatorTaskService;
import com.dradenor.suite.modules.workflow.frontend.model.mainframe.content.formpanel.IClassicWizardNextStepFormPanel;
import com.dradenor.suite.modules.workflow.frontend.model.mainframe.content.formpanel.WorkflowWizardDomainObjectFormPanel;
import com.dradenor.suite.view.model.components.subtab.IMSubTab;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.IToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.NextToolbarButton;

import java.util.List;

/**
 * Used to exchange evaluators.
 */
public class WizardExchangeEvaluatorFormPanel<R extends Rating> extends WorkflowWizardDomainObjectFormPanel<R, ExchangeEvaluatorTaskService<R>> implements WizardProcessFinishFormPanel,
        IClassicWizardNextStepFormPanel
{
    public WizardExchangeEvaluatorFormPanel()
    {
        super();
    }

    public WizardExchangeEvaluatorFormPanel(TranslatableLabel label)
    {
        super(label);
    }

    @Override
    public void onBeforeToolbarButtonClick(IToolbarButton toolbarButton)
    {
        // Base handling runs first for every button; only a Next click reaches the sub tab copying
        // below.
        super.onBeforeToolbarButtonClick(toolbarButton);
        if (toolbarButton instanceof NextToolbarButton)
        {
            List<IMSubTab> subTabs = getSubTabContainer().getSubTabs();
            for (IMSubTab subTab : subTabs)
            {
                // Validation comes first, so the account and radio button list are set only if
                // validate returns rather than throws.
                if (subTab instanceof ExchangeEvaluatorSubTab)
                {
                    ((ExchangeEvaluatorSubTab) subTab).validate();

                    // The single select's value is cast to Account; a value of another type throws
                    // ClassCastException, while null passes the cast and reaches the service as
                    // null.
                    getTaskService().setAccount((Account) ((ExchangeEvaluatorSubTab) subTab).getNewPersonSingleSelect().getValue());
                    // With several matching sub tabs, each is validated and copied, and the last
                    // one in list order leaves its values in the service.
                    getTaskService().setRadioButtonList(((ExchangeEvaluatorSubTab) subTab).getRadioButtonList());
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
