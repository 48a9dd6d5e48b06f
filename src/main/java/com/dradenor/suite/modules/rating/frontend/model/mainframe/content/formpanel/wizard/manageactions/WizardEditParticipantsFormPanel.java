/*
 * Wizard panel for editing a rating's participants that connects an EditParticipantsTaskService
 * with the NewParticipantsBoxDecomposed found in its sub tab container. Each of onInit and both
 * onOpen variants calls the base method first, then has the task service initialise its
 * participants and gives the service's participant store service to that box, so both work on the
 * same store. On Next, a rating that is not new has its mandatory roles and deleted participants
 * validated. On finish the box's save hooks run before the task service finishes, in a method
 * marked @Transactional.
 */
package com.dradenor.suite.modules.rating.frontend.model.mainframe.content.formpanel.wizard.manageactions;

import com.dradenor.suite.common.icon.IIcon;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.modules.EntityIcon;
import com.dradenor.suite.modules.participant.frontend.model.components.subtab.participant.decomposed.NewParticipantsBoxDecomposed;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.frontend.model.components.subtab.manageactions.EditParticipantsSubTab;
import com.dradenor.suite.modules.rating.services.manageactions.EditParticipantsTaskService;
import com.dradenor.suite.modules.workflow.frontend.model.mainframe.content.formpanel.IClassicWizardNextStepFormPanel;
import com.dradenor.suite.modules.workflow.frontend.model.mainframe.content.formpanel.WorkflowWizardDomainObjectFormPanel;
import com.dradenor.suite.view.model.components.subtab.IMSubTab;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.IToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.NextToolbarButton;

import java.util.List;

import org.springframework.transaction.annotation.Transactional;

/**
 * Used to edit participants of a rating.
 */
public class WizardEditParticipantsFormPanel<R extends Rating> extends WorkflowWizardDomainObjectFormPanel<R, EditParticipantsTaskService<R>> implements WizardProcessFinishFormPanel,
        IClassicWizardNextStepFormPanel
{

    /**
     * Filled lazily by getEditParticipantsSubTab; while no matching sub tab exists it stays null
     * and the search is repeated on the next call.
     */
    private NewParticipantsBoxDecomposed editParticipantsSubTab;

    public WizardEditParticipantsFormPanel()
    {
        super();
    }

    public WizardEditParticipantsFormPanel(TranslatableLabel label)
    {
        super(label);
    }

    @Override
    public void onInit(R domainObject)
    {
        super.onInit(domainObject);
        setUpParticipantService();
    }

    @Override
    public void onOpen(IDomainObject domainObject)
    {
        super.onOpen(domainObject);
        setUpParticipantService();
    }

    @Override
    public void onOpen(Long id)
    {
        super.onOpen(id);

        setUpParticipantService();
    }

    @Override
    public void onBeforeToolbarButtonClick(IToolbarButton toolbarButton)
    {
        super.onBeforeToolbarButtonClick(toolbarButton);

        if (toolbarButton instanceof NextToolbarButton)
        {
            // New ratings skip the participant checks entirely, even when the participants sub tab
            // is present.
            if (!getObject().isNew())
            {
                List<IMSubTab> subTabs = getSubTabContainer().getSubTabs();
                for (IMSubTab subTab : subTabs)
                {
                    // The sub tab only decides whether the checks run; both are made against the
                    // task service's participant store, the same one setUpParticipantService gave
                    // to the participants box.
                    if (subTab instanceof EditParticipantsSubTab)
                    {
                        getTaskService().getParticipantStoreService().validateMandatoryRoles();
                        getTaskService().getParticipantStoreService().validateDeletedParticipantExists(true);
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
    @Transactional
    public void processFinish()
    {
        // onBeforeSave and then onAfterSave run back to back on the participants box before the
        // service finishes; this needs a NewParticipantsBoxDecomposed in the container, or the
        // null lookup result throws NullPointerException.
        getEditParticipantsSubTab().onBeforeSave();
        getEditParticipantsSubTab().onAfterSave();

        getTaskService().processFinish();
    }

    /**
     * Runs after each base init or open, so participants are initialised again and the box
     * receives the current store service every time; the sub tab container must already hold its
     * sub tabs for the box lookup to succeed.
     */
    private void setUpParticipantService()
    {
        getTaskService().initParticipants();

        getEditParticipantsSubTab().setParticipantStoreService(getTaskService().getParticipantStoreService());
    }

    private NewParticipantsBoxDecomposed getEditParticipantsSubTab()
    {
        if (editParticipantsSubTab == null)
        {
            // When several sub tabs match, the last one in list order is kept.
            List<IMSubTab> subTabs = getSubTabContainer().getSubTabs();
            for (IMSubTab subTab : subTabs)
            {
                if (subTab instanceof NewParticipantsBoxDecomposed)
                {
                    editParticipantsSubTab = (NewParticipantsBoxDecomposed) subTab;
                }
            }
        }
        return editParticipantsSubTab;
    }
}
