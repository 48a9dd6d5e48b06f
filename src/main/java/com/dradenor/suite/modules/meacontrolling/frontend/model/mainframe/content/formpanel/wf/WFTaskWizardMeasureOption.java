/*
 * Handles a workflow wizard step that completes a measure option on a generic
 * IMultiStepTaskService. Where it needs more, it casts that service to GraphReassociator,
 * MctMeasureOptionParticipantsServiceImpl and OptionTaskService, so the injected service must
 * implement all three. onInit starts or opens the task and sets the EDIT_NEW lifecycle.
 * initSubTabs gives the service the participant store of the participants tab. Completing the
 * option draft-saves a new measure, then runs completeOption.
 */
package com.dradenor.suite.modules.meacontrolling.frontend.model.mainframe.content.formpanel.wf;

import com.dradenor.suite.common.icon.IIcon;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.modules.EntityIcon;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.workflow.services.IMultiStepTaskService;
import com.dradenor.suite.modules.meacontrolling.domain.MctMeasure;
import com.dradenor.suite.modules.meacontrolling.frontend.model.mainframe.content.formpanel.CompleteOptionFormPanel;
import com.dradenor.suite.modules.meacontrolling.services.GraphReassociator;
import com.dradenor.suite.modules.meacontrolling.services.OptionTaskService;
import com.dradenor.suite.modules.meacontrolling.services.impl.taskservices.MctMeasureOptionParticipantsServiceImpl;
import com.dradenor.suite.modules.participant.frontend.model.components.subtab.participant.decomposed.NewParticipantsBoxDecomposed;
import com.dradenor.suite.modules.workflow.frontend.model.mainframe.content.formpanel.IClassicWizardNextStepFormPanel;
import com.dradenor.suite.modules.workflow.frontend.model.mainframe.content.formpanel.WorkflowWizardDomainObjectFormPanel;
import com.dradenor.suite.view.model.components.subtab.IMSubTab;
import com.dradenor.suite.view.model.mainframe.content.formpanel.FormPanelLifecycle;

import java.util.ArrayList;
import java.util.List;

public class WFTaskWizardMeasureOption extends WorkflowWizardDomainObjectFormPanel<MctMeasure, IMultiStepTaskService<MctMeasure>>
        implements CompleteOptionFormPanel, IClassicWizardNextStepFormPanel {

    @Operator(MctMeasure.class)
    Loader mctMeasureLoader;
    private boolean isDraftSave = false;

    public WFTaskWizardMeasureOption() {
    }

    public WFTaskWizardMeasureOption(TranslatableLabel title) {
        super(title);
    }

    @Override
    public MctMeasure getObject() {
        return getTaskService().getDomainObject();
    }

    @Override
    public void onInit(MctMeasure measure) {
        // A null measure starts a fresh task; any other measure, saved or not, is opened with
        // openTask.
        if (measure == null) {
            getTaskService().initTask();
        } else {
            getTaskService().openTask(null, measure);
        }
        setLifecycle(FormPanelLifecycle.EDIT_NEW);
    }

    @Override
    public void onOpen(Long objId) {
        // The cast requires the task service to implement GraphReassociator, or opening fails with
        // a ClassCastException.
        super.onOpen(objId);
        ((GraphReassociator) this.getTaskService()).reassociateTaskGraph();
    }

    /**
     * The Edit participants option saves the participants its participants step edits: the step's
     * participant store is handed to the option's task service.
     */
    @Override
    protected void initSubTabs() {
        super.initSubTabs();
        // Every participants tab in the main group passes its store to the service, so with
        // several such tabs the last one wins; the cast through Object lets the generic service
        // type be cast to the concrete class.
        for (IMSubTab subTab : getMainSubTabGroup().getSubTabs()) {
            if (subTab instanceof NewParticipantsBoxDecomposed) {
                ((MctMeasureOptionParticipantsServiceImpl) (Object) getTaskService())
                        .setParticipantStoreStatefullService(((NewParticipantsBoxDecomposed) subTab).getParticipantStoreService());
            }
        }
    }

    public boolean isDraftSave() {
        return isDraftSave;
    }

    /**
     * The flag is only stored and exposed here; nothing in this class reads it.
     */
    public void setDraftSave(boolean draftSave) {
        isDraftSave = draftSave;
    }

    public IIcon getEntityIcon() {
        return new EntityIcon("meaTask");
    }

    @Override
    public List<String> copmpleteOption() {
        // A new measure is draft-saved before completeOption, and the caller always receives an
        // empty list whatever completeOption does.
        if (getObject().isNew()) {
            getTaskService().draftSave();
        }
        ((OptionTaskService) getTaskService()).completeOption();
        return new ArrayList<>();
    }

}
