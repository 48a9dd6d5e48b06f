/*
 * Wizard panel that starts a new StrategicImportance workflow. Init and both open paths first run
 * the base handling, then set up participants. The task service initialises its participants, and
 * its participant store is handed to the participant box and master data sub tabs. When Next is
 * clicked, the task service validates the box being edited before the base handles the click.
 * Finishing calls the task service's processFinish inside a Spring transaction.
 */
package com.dradenor.suite.modules.sti.frontend.model.mainframe.content.formpanel.wizard;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.IDomainObjectFormPanel;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.modules.participant.frontend.model.components.subtab.participant.decomposed.NewParticipantsBoxDecomposed;
import com.dradenor.suite.modules.sti.domain.process.sti.StrategicImportance;
import com.dradenor.suite.modules.sti.frontend.model.components.subtab.StrategicImportanceMasterDataSubTab;
import com.dradenor.suite.modules.sti.frontend.model.mainframe.content.formpanel.wf.manageactions.WizardProcessFinishFormPanel;
import com.dradenor.suite.modules.sti.services.StiInitiateStrategicImportanceTaskService;
import com.dradenor.suite.modules.workflow.frontend.model.mainframe.content.formpanel.WorkflowWizardDomainObjectFormPanel;
import com.dradenor.suite.view.model.components.subtab.IMSubTab;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.IToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.NextToolbarButton;

import org.springframework.transaction.annotation.Transactional;

public class WizardInitiateStrategicImportanceFormPanel
        extends WorkflowWizardDomainObjectFormPanel<StrategicImportance, StiInitiateStrategicImportanceTaskService>
        implements WizardProcessFinishFormPanel, IDomainObjectFormPanel<StrategicImportance> {

    /**
     * Builds a new label from a fixed translation key on each call.
     */
    public TranslatableLabel getTitle() {
        return new TranslatableLabel("wizard.sti.initiateStrategicImportance.title");
    }

    @Override
    public void onInit(StrategicImportance domainObject) {
        super.onInit(domainObject);
        // Runs after base initialisation, so participant setup works on the panel as the base has
        // prepared it.
        setUpParticipantService();
    }

    @Override
    public void onOpen(Long id) {
        super.onOpen(id);
        // Same setup as onInit, here for opening by id.
        setUpParticipantService();
    }

    @Override
    public void onOpen(IDomainObject domainObject) {
        super.onOpen(domainObject);
        // Same setup as onInit, here for opening an existing domain object.
        setUpParticipantService();
    }

    @Override
    @Transactional
    public void processFinish(String comment) {
        // The comment argument is not passed on; the no-argument processFinish of the task service
        // is called.
        getTaskService().processFinish();
    }

    @Override
    public void onBeforeToolbarButtonClick(IToolbarButton toolbarButton) {
        // Only Next triggers validation, so any other toolbar button goes straight to the base
        // handler.
        if(toolbarButton instanceof NextToolbarButton){
            // The box being edited decides which validation runs. Boxes of any other type get
            // none.
            final IMSubTab selectedSubTab = getEditingBox();
            if(selectedSubTab instanceof StrategicImportanceMasterDataSubTab){
                getTaskService().validateMasterData();
            }else if(selectedSubTab instanceof NewParticipantsBoxDecomposed){
                getTaskService().validateParticipants();
            }
        }

        // Called after the checks, so validation comes before the base handles the click.
        super.onBeforeToolbarButtonClick(toolbarButton);
    }

    private void setUpParticipantService(){
        // Must run before the loop, because the loop hands out the store this service exposes.
        getTaskService().initParticipants();
        // Hand the task service's participant store to the sub tabs that need it
        for(IMSubTab subTab:getSubTabContainer().getSubTabs()){
            // Only these two sub tab types take the store. Every other sub tab is skipped.
            if(subTab instanceof NewParticipantsBoxDecomposed){
                ((NewParticipantsBoxDecomposed)subTab).setParticipantStoreService(getTaskService().getParticipantStoreService());
            }else if(subTab instanceof StrategicImportanceMasterDataSubTab){
                ((StrategicImportanceMasterDataSubTab)subTab).setParticipantStoreService(getTaskService().getParticipantStoreService());
            }
        }
    }
}
