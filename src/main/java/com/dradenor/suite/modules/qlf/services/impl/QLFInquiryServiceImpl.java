/*
 * Answers read-only queries about inquiries for the QLF module. One query checks whether any
 * inquiry uses a given type, through a Hibernate criteria query on the inquiry DAO. The other
 * finds the executed reopen task of an assessment that ended last, through the workflow facade for
 * the QLF process. A reopen task is a Release_Assessment task whose Reopened variable equals the
 * string "true".
 */
package com.dradenor.suite.modules.qlf.services.impl;

import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.workflow.IWorkflowFacadeService;
import com.dradenor.suite.kernel.workflow.WorkflowFacadeServiceFactory;
import com.dradenor.suite.kernel.workflow.task.IExecutedWorkflowTask;
import com.dradenor.suite.modules.qlf.domain.process.AbstractInquiry;
import com.dradenor.suite.modules.qlf.domain.process.QLFInquiryType;
import com.dradenor.suite.modules.qlf.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.qlf.services.interfaces.QLFInquiryService;

import java.util.List;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;

public class QLFInquiryServiceImpl implements QLFInquiryService {

    @Autowired
    private WorkflowFacadeServiceFactory workflowFacadeServiceFactory;

    /**
     * Created when the service is constructed rather than injected.
     */
    private DAO<AbstractInquiry> dao = DAOImpl.createDAO(AbstractInquiry.class);

    @Override
    @Transactional(readOnly = true)
    public boolean isTypeUsedInAnyInquiry(QLFInquiryType type) {
        DetachedCriteria criteria = DetachedCriteria.forClass(AbstractInquiry.class, "abstrInq");
        criteria.add(Restrictions.eq("type", type));
        // Only ids are projected, so no full inquiries are loaded. Any row means the type is used,
        // and an empty result gives false.
        criteria.setProjection(Projections.id());
        return !dao.findByCriteria(criteria).isEmpty();
    }

    @Override
    @Transactional(readOnly = true)
    public IExecutedWorkflowTask getLastExecutedReopenTask(Assessment assessment) {
        IWorkflowFacadeService service = getWorkflowFacadeService();
        // All executed tasks of the assessment come back in one list, and the loop below filters
        // them down to reopen tasks.
        List<IExecutedWorkflowTask> tasks = service.getExecutedTasks(assessment.toIdClassPair());
        IExecutedWorkflowTask goodTask = null;
        for (IExecutedWorkflowTask task : tasks) {
            if (isReopenTask(task, service)) {
                if (goodTask == null) {
                    goodTask = task;
                } else if (task.getEndedDate().after(goodTask.getEndedDate())) {
                    goodTask = task;
                }
            }
        }
        return goodTask;
    }

    private boolean isReopenTask(IExecutedWorkflowTask task, IWorkflowFacadeService service) {
        if (task.getTaskName().equals("Release_Assessment")) {
            Object result = service.getVariableValue(task, "Reopened");
            // The variable value is compared as an object, so only a value equal to the String
            // "true" counts.
            if (result != null && result.equals("true")) {
                return true;
            }
        }
        return false;
    }


    /**
     * The facade is fetched from the factory under the "QLF" key on every call rather than cached.
     */
    private IWorkflowFacadeService getWorkflowFacadeService() {
        return workflowFacadeServiceFactory.getWorkflowFacadeService("QLF");
    }

}
