/*
 * Groups the configurators for the wizard steps: selection, participant edit and finish. It also
 * holds an optional next steps sub tab and exposes container beans through getters. The selection
 * and edit configurators must be set, while the finish configurator starts as a default instance,
 * so its fallback keys apply when none is configured. The application context, synchronization
 * helper, service register and permission interceptor have no setters and are filled only by
 * Spring field injection, so their getters return null on an instance created outside the
 * container.
 */
package com.dradenor.suite.modules.participant.frontend.model.components.subtab.participant.decomposed.wizard.bulk.configurator;

import com.dradenor.suite.kernel.hibernate.interceptor.permission.PermissionInterceptor;
import com.dradenor.suite.kernel.services.SynchronizationHelper;
import com.dradenor.suite.kernel.services.newapproach.NServiceRegister;
import com.dradenor.suite.view.model.components.subtab.IMSubTab;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.context.ApplicationContext;

/**
 * Configurator of bulk update of participants.
 *
 */
public class BulkUpdateParticipantsSubTabsConfigurator {

    // Configurator of selection of dependent object
    private BulkUpdateParticipantsDOSelectionConfigurator selectionConfigurator;

    // Configurator of edit of participants
    private BulkUpdateParticipantsEditParticipantsConfigurator editParticipantsConfigurator;

    // Configurator of final tab
    private BulkUpdateParticipantsFinishConfigurator finishConfigurator = new BulkUpdateParticipantsFinishConfigurator();

    public BulkUpdateParticipantsDOSelectionConfigurator getSelectionConfigurator() {
        return selectionConfigurator;
    }

    /**
     * Required, like the edit configurator below; the selection step has no default.
     */
    @Required
    public void setSelectionConfigurator(final BulkUpdateParticipantsDOSelectionConfigurator selectionConfigurator) {
        this.selectionConfigurator = selectionConfigurator;
    }

    public BulkUpdateParticipantsFinishConfigurator getFinishConfigurator() {
        return finishConfigurator;
    }

    /**
     * Passing null replaces the default instance, and getFinishConfigurator then returns null.
     */
    public void setFinishConfigurator(final BulkUpdateParticipantsFinishConfigurator finishConfigurator) {
        this.finishConfigurator = finishConfigurator;
    }

    public BulkUpdateParticipantsEditParticipantsConfigurator getEditParticipantsConfigurator() {
        return editParticipantsConfigurator;
    }

    @Required
    public void setEditParticipantsConfigurator(final BulkUpdateParticipantsEditParticipantsConfigurator editParticipantsConfigurator) {
        this.editParticipantsConfigurator = editParticipantsConfigurator;
    }

    // Sub tab of the next steps
    private IMSubTab nextStepsSubTab;

    /**
     * Optional; returns null when no next steps sub tab was configured.
     */
    public IMSubTab getNextStepsSubTab() {
        return nextStepsSubTab;
    }

    public void setNextStepsSubTab(final IMSubTab nextStepsSubTab) {
        this.nextStepsSubTab = nextStepsSubTab;
    }

    @Autowired
    private ApplicationContext applicationContext;
    public ApplicationContext getApplicationContext() {
        return applicationContext;
    }
    @Autowired
    private SynchronizationHelper synchronizationHelper;
    public SynchronizationHelper getSynchronizationHelper() {
        return synchronizationHelper;
    }
    @Autowired
    private NServiceRegister nServiceRegister;
    public NServiceRegister getnServiceRegister() {
        return nServiceRegister;
    }

    /**
     * Injected by bean name rather than by type, so it gets exactly the interceptor bean with this
     * name even when other PermissionInterceptor beans exist.
     */
    @Resource(name = "notProcessDeleteFlagPermissionInterceptor")
    private PermissionInterceptor notProcessDeleteFlagPermissionInterceptor;
    public PermissionInterceptor getNotProcessDeleteFlagPermissionInterceptor() { return notProcessDeleteFlagPermissionInterceptor; }
}
