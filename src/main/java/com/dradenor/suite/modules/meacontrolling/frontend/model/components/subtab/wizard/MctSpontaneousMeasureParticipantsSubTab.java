/*
 * Participants step of the same spontaneous measure wizard, built on the decomposed
 * new-participants box. Opening the step links the form panel's participants stateful service into
 * the task service, and finishing completes the option through that same service.
 */
package com.dradenor.suite.modules.meacontrolling.frontend.model.components.subtab.wizard;

import com.dradenor.suite.frontend.model.components.subtab.ISpontaneousSubTab;
import com.dradenor.suite.kernel.workflow.services.ITaskService;
import com.dradenor.suite.modules.meacontrolling.domain.MctMeasure;
import com.dradenor.suite.modules.meacontrolling.frontend.model.mainframe.content.formpanel.MctMeasureProcessView;
import com.dradenor.suite.modules.meacontrolling.services.impl.taskservices.MctMeasureOptionParticipantsServiceImpl;
import com.dradenor.suite.modules.participant.frontend.model.components.subtab.participant.decomposed.NewParticipantsBoxDecomposed;

public class MctSpontaneousMeasureParticipantsSubTab extends NewParticipantsBoxDecomposed implements ISpontaneousSubTab {

    protected ITaskService<MctMeasure> taskService;

    @Override
    public void processFinish() {
        // The cast goes through Object, so it compiles whatever the static type is; at run time
        // the injected service must be a MctMeasureOptionParticipantsServiceImpl.
        MctMeasureOptionParticipantsServiceImpl mctMeasureOptionParticipantsService =
                (MctMeasureOptionParticipantsServiceImpl) (Object) getTaskService();
            
         mctMeasureOptionParticipantsService.completeOption();
    }

    @Override
    public ITaskService<MctMeasure> getTaskService() {
        return taskService;    }

    public void setTaskService(ITaskService<MctMeasure> taskService) {
        this.taskService = taskService;
    }
    
    @Override
    public void onAfterOpenTask() {
        
    }
    
    @Override
    public void onAfterOpen() {
        // The superclass's onAfterOpen runs first; after that, the form panel must be a
        // MctMeasureProcessView so that its participants service can be handed over.
        super.onAfterOpen();
        ((MctMeasureOptionParticipantsServiceImpl) (Object) getTaskService())
            .setParticipantStoreStatefullService(((MctMeasureProcessView)getFormPanel()).getParticipantsStatefulService());
    }

}
