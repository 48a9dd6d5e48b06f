/*
 * Wizard panel for editing a rating's master data, backed by an EditMasterDataTaskService from the
 * inherited getTaskService and an autowired RatingValidator. On each Next click it runs the time
 * frame check of any EditMasterDataSubTab and, when that sub tab is the form panel's current
 * editing box, also validates the rating's master data. Finishing the wizard delegates to the task
 * service.
 */
package com.dradenor.suite.modules.rating.frontend.model.mainframe.content.formpanel.wizard.manageactions;

import com.dradenor.suite.common.icon.IIcon;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.modules.EntityIcon;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.frontend.model.components.subtab.manageactions.EditMasterDataSubTab;
import com.dradenor.suite.modules.rating.services.manageactions.EditMasterDataTaskService;
import com.dradenor.suite.modules.rating.services.validators.RatingValidator;
import com.dradenor.suite.modules.workflow.frontend.model.mainframe.content.formpanel.IClassicWizardNextStepFormPanel;
import com.dradenor.suite.modules.workflow.frontend.model.mainframe.content.formpanel.WorkflowWizardDomainObjectFormPanel;
import com.dradenor.suite.view.model.components.subtab.IMSubTab;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.IToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.NextToolbarButton;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Used to edit master data of a rating.
 */
public class WizardEditMasterDataFormPanel<R extends Rating> extends WorkflowWizardDomainObjectFormPanel<R, EditMasterDataTaskService<R>> implements WizardProcessFinishFormPanel,
        IClassicWizardNextStepFormPanel
{
    /**
     * Field injection by Spring, so this panel has to be a Spring-managed bean for the validator
     * to be present when the master data is checked.
     */
    @Autowired
    private RatingValidator ratingValidator;

    public WizardEditMasterDataFormPanel()
    {
        super();
    }

    public WizardEditMasterDataFormPanel(TranslatableLabel label)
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
                // The time frame check runs for every EditMasterDataSubTab whether or not it is
                // the one being edited, and any value it returns is ignored.
                if (subTab instanceof EditMasterDataSubTab)
                {
                    ((EditMasterDataSubTab) subTab).validateTimeFrame();
                    // Compares references with ==, so the match holds only when the editing box is
                    // this very sub tab instance, not an equal one.
                    if(getSubTabContainer().getFormPanel().getEditingBox() == subTab)
                    {
                        // validate the master data only while this sub tab is being edited
                        ratingValidator.validateMasterData(getObject());
                    }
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
