/*
 * Finishes MCT measures one at a time as a bulk action. For each measure it looks up the
 * "Finish_action" process-option task through the "Mct" workflow facade, opens that task on the
 * injected option-finish service and completes the option, all in one transactional call. If no
 * such task exists, it throws a translated business error instead. The other bulk hooks do
 * nothing: validation accepts everything, preparation yields an empty set and setInitialObject is
 * empty.
 */
package com.dradenor.suite.modules.meacontrolling.services.bulk;

import com.dradenor.suite.common.exception.business.BusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.workflow.IWorkflowFacadeService;
import com.dradenor.suite.kernel.workflow.IWorkflowTask;
import com.dradenor.suite.kernel.workflow.WorkflowFacadeServiceFactory;
import com.dradenor.suite.kernel.workflow.task.IOpenWorkflowTask;
import com.dradenor.suite.kernel.workflow.task.IProcessOptionWorkflowTask;
import com.dradenor.suite.modules.ccc.services.IBulkActionService;
import com.dradenor.suite.modules.meacontrolling.domain.MctBulkFinishDTO;
import com.dradenor.suite.modules.meacontrolling.domain.MctMeasure;
import com.dradenor.suite.modules.meacontrolling.services.impl.taskservices.MctMeasureOptionFinishServiceImpl;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;

public class MctBulkFinishServiceImpl implements IBulkActionService<MctMeasure, MctBulkFinishDTO> {

    @Autowired
    private MctMeasureOptionFinishServiceImpl mctMeasureOptionFinishService;

    @Autowired
    protected WorkflowFacadeServiceFactory workflowFacadeServiceFactory;

    /**
     * Never inspects its argument, so any set, empty or not, passes.
     */
    public boolean validateInputObjects(Set<MctMeasure> mctMeasures) {
        return true;
    }

    @Override
    public Set<MctMeasure> prepareBulkObjects(MctBulkFinishDTO mctBulkFinishDTO) {
        // Builds nothing from the DTO; each call returns a fresh empty set whatever the DTO holds.
        return new HashSet<>();
    }

    @Override
    @Transactional
    public void processBulkObject(MctMeasure bulkObject, MctBulkFinishDTO mctBulkDTO) {
        // Null when the measure currently offers no Finish_action option, which sends control to
        // the exception branch.
        IWorkflowTask workflowTask = getFinishMeasureTask(bulkObject);
        if (workflowTask != null) {
            // openTask is called before completeOption; both calls go to the same injected service
            // instance.
            mctMeasureOptionFinishService.openTask(workflowTask, bulkObject);
            mctMeasureOptionFinishService.completeOption();
        } else {
            // The exception is thrown without a throws clause, so it is unchecked and leaves the
            // @Transactional method without completing any option.
            throw new BusinessException(new TranslatableLabel("bulk.measure.finish.exception.noTask"));
        }
    }

    @Override
    public void setInitialObject(Object initObject, MctBulkFinishDTO bulkDTO){

    }


    /**
     * Scans every open task of the measure; if several are named "Manage", the last one the
     * iteration reaches is returned, and null if none is.
     */
    public IOpenWorkflowTask getManageMeasureTask(MctMeasure measure){
        IWorkflowFacadeService workflowFacadeService = workflowFacadeServiceFactory.getWorkflowFacadeService("Mct");
        Set<IOpenWorkflowTask> tasks = workflowFacadeService.getOpenTasks(measure.toIdClassPair());
        IOpenWorkflowTask task = null;
        for (IOpenWorkflowTask t : tasks) {
            if (t.getTaskName().equals("Manage")) {
                task = t;
            }
        }
        return task;
    }

    /**
     * Same search over process-option tasks: the last task named "Finish_action" wins, null if
     * there is none.
     */
    public IProcessOptionWorkflowTask getFinishMeasureTask(MctMeasure measure){
        IWorkflowFacadeService workflowFacadeService = workflowFacadeServiceFactory.getWorkflowFacadeService("Mct");
        Collection<IProcessOptionWorkflowTask> tasks = workflowFacadeService.getProcessOptionTasks(measure.toIdClassPair());
        IProcessOptionWorkflowTask task = null;
        for (IProcessOptionWorkflowTask t : tasks) {
            if (t.getTaskName().equals("Finish_action")) {
                task = t;
            }
        }
        return task;
    }
}
