/*
 * Decides which dashboard tasks remain visible, accepting either projection rows or live workflow
 * tasks. Only tasks named as release tasks are checked further: their workflow object's class and
 * id are read, and when that object is a registration, a database query rejects the task if the
 * registration is pending.
 */
package com.dradenor.suite.modules.qlf.services.vsm;

import com.google.common.base.Predicate;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.kernel.workflow.IWorkflowTask;
import com.dradenor.suite.modules.qlf.domain.process.QLFTasks;
import com.dradenor.suite.modules.qlf.domain.process.enums.InquiryStatus;
import com.dradenor.suite.modules.qlf.domain.process.registration.Registration;
import com.dradenor.suite.xwe.obj.DashboardProjectionObject;

import java.util.List;

import javax.annotation.Nullable;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.util.CollectionUtils;

public class ClearingDashboardTaskFilterPredicate implements Predicate {


    // Filters out release tasks whose registration is still pending; every other task passes.
    @Override
    public boolean apply(@Nullable Object task) {
        // Every path that reaches the class check below has assigned this; anything else,
        // including a null task, returns true at the final else.
        IdClassPair workflowObject = null;
        if (task instanceof DashboardProjectionObject && QLFTasks.isReleaseTask(((DashboardProjectionObject) task).getTaskName())) {
            workflowObject = ((DashboardProjectionObject) task).getWorkflowObject();
        } else if (task instanceof IWorkflowTask && QLFTasks.isReleaseTask(((IWorkflowTask) task).getTaskName())) {
            workflowObject = ((IWorkflowTask) task).getBusinessProcessInstance().getWorkflowIdClassPair();
        } else return true;


        // Holds when the stored class is Registration or one of its supertypes, so a pair typed by
        // a parent class also triggers the lookup.
        if (workflowObject.getClazz().isAssignableFrom(Registration.class)) {

            return !isRegistrationInPending(workflowObject);

        }
        return true;
    }

    private boolean isRegistrationInPending(IdClassPair workflowObject) {
        DetachedCriteria criteria = DetachedCriteria.forClass(Registration.class);
        criteria.add(Restrictions.eq("id", workflowObject.getId()));
        criteria.add(Restrictions.eq("status", InquiryStatus.PENDING));
        // The query filters on both id and PENDING status, so a non-empty result means this
        // registration is pending, while an unknown id or any other status gives an empty list and
        // the task passes.
        List<IDomainObject> list = DAOImpl.createDAO(Registration.class).findByCriteria(criteria);
        if (!CollectionUtils.isEmpty(list)) {
            return true;
        }
        return false;
    }
}
