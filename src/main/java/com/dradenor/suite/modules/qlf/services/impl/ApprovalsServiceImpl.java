/*
 * Queries workflow task instances for approval and release tasks through Hibernate criteria. Each
 * method creates its own DAO for XWETaskInstance and filters by task name, state and, where an
 * inquiry is given, by the process instance's entity id and its definition's supported class name.
 * Returned tasks get their task variables and participants initialized so callers can read them.
 * findActualApproveTasks first finds the newest release task not marked reopened, then the approve
 * tasks started on or after its end. getVariableValue reads single task variables and is also used
 * internally for the reopened check.
 */
package com.dradenor.suite.modules.qlf.services.impl;

import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.modules.qlf.domain.process.ApproveStep;
import com.dradenor.suite.xwe.domain.XWETaskInstance;
import com.dradenor.suite.xwe.domain.XWETaskInstanceState;
import com.dradenor.suite.xwe.domain.XWETaskVariable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.criterion.Subqueries;
import org.hibernate.type.StringType;
import org.hibernate.type.Type;
import org.springframework.transaction.annotation.Transactional;

public class ApprovalsServiceImpl {

  @Transactional(readOnly = true)
  public boolean tasksForDisplayingExist(ApproveStep step) {
    DAO dao = DAOImpl.createDAO(XWETaskInstance.class);

    DetachedCriteria criteria = dao.getDetachedCriteria();
    // Five states qualify, FINISHED included, so completed approve tasks also count.
    criteria.add(AdvancedRestrictions.in("taskState", Arrays.asList(XWETaskInstanceState.INITIATED, XWETaskInstanceState.STARTED, XWETaskInstanceState.SUSPENDED, XWETaskInstanceState.SCHEDULED, XWETaskInstanceState.FINISHED)));
    criteria.add(Restrictions.eq("taskName", "Approve_Assessment"));
    // only tasks carrying a "stepId" variable that matches the given step
    criteria.add(Restrictions.sqlRestriction("exists (select distinct TV_VALUE from XSWE_TASKVAR where FKTASKINST_ID={alias}.id and TV_KEY=? and TV_VALUE=?)", new Object[] { "stepId", step.getId().toString() }, new Type[] { new StringType(), new StringType() }));
    // The row count replaces the entity list, so the query returns a count instead of loading task
    // instances.
    criteria.setProjection(Projections.rowCount());
    List<Number> result = dao.findByCriteria(criteria);
    // The row count projection always yields exactly one numeric row.
    long count = result.get(0).longValue();
    // Any positive count means true; for example a count of 3 returns true and 0 returns false.
    if (count > 0)
      return true;
    return false;
  }

  @Transactional(readOnly = true)
  public Collection<XWETaskInstance> findApproveTaskInstances(IdClassPair inquiry, Collection<XWETaskInstanceState> states) {
    DAO dao = DAOImpl.createDAO(XWETaskInstance.class);

    DetachedCriteria criteria = dao.getDetachedCriteria();
    // The caller decides which states qualify; this method adds no default.
    criteria.add(AdvancedRestrictions.in("taskState", states));
    // Release task names are included as well, so the result mixes approve and release tasks.
    criteria.add(AdvancedRestrictions.in("taskName", Arrays.asList("Approve_Assessment", "Release_Assessment", "Release_Assessment_Third_Party", "Release_Approval")));
    criteria.createCriteria("processInstance", "pi")
        .add(Restrictions.eq("pi.entityId", inquiry.getId()))
        .createCriteria("processDefinition", "pd")
        .add(Restrictions.eq("pd.supportedClassName", inquiry.getClazz().getName()));
    // Results are ordered by end date, newest first.
    criteria.addOrder(Order.desc("endDate"));
    Collection<XWETaskInstance> tasks = dao.findByCriteria(criteria);
    // Initializes both lazy collections for each task inside the read-only transaction.
    for (XWETaskInstance ti: tasks) {
      dao.initialize(ti.getTaskVariables());
      dao.initialize(ti.getParticipants());
    }
    return tasks;
  }

  @Transactional(readOnly = true)
  public Collection<XWETaskInstance> findActualApproveTasks(IdClassPair inquiry, boolean includeReleaseTask) {
    final DAO dao = DAOImpl.createDAO(XWETaskInstance.class);

    // Only release tasks that have ended count, ordered so the newest end date comes first.
    DetachedCriteria releaseAssessmentTasksCriteria = dao.getDetachedCriteria()
        .add(AdvancedRestrictions.in("taskName", Arrays.asList("Release_Assessment", "Release_Approval", "Release_Assessment_Third_Party")))
        .add(Restrictions.isNotNull("endDate"))
        .addOrder(Order.desc("endDate"))
        .createCriteria("processInstance", "pi")
            .add(Restrictions.eq("pi.entityId", inquiry.getId()))
            .createCriteria("processDefinition", "pd")
                .add(Restrictions.eq("pd.supportedClassName", inquiry.getClazz().getName()));
    Collection<XWETaskInstance> releaseTasks = dao.findByCriteria(releaseAssessmentTasksCriteria);

    Collection<XWETaskInstance> approveTasks = new ArrayList<XWETaskInstance>();
    XWETaskInstance lastReleaseTask = null;
    // Walks from the newest release task and takes the first whose "Reopened" variable is not the
    // string "true". For example, if the newest was reopened and the second was not, the second
    // becomes lastReleaseTask.
    for (XWETaskInstance ti : releaseTasks) {
      if (!"true".equals(ApprovalsServiceImpl.getVariableValue(ti, "Reopened"))) {
        lastReleaseTask = ti;
        break;
      }
    }

    // Without a non-reopened release task the method returns an empty list.
    if (lastReleaseTask != null) {
      // Subquery yielding that release task's end date, against which approve task start dates are
      // compared.
      DetachedCriteria subCriteria = dao.getDetachedCriteria().add(Restrictions.eq("id", lastReleaseTask.getId()))
          .setProjection(Projections.property("endDate"));
      // approve tasks started after the last release task ended, or initiated but not yet started
      DetachedCriteria approveTasksCriteria = dao.getDetachedCriteria().
              add(AdvancedRestrictions.in("taskName", Arrays.asList("Approve_Assessment"))).
              add(Restrictions.disjunction()
                      .add(Restrictions.conjunction().add(Subqueries.propertyGe("startDate", subCriteria))).
                              add(Restrictions.conjunction().add(
                                      Restrictions.isNull("startDate")).add(
                              AdvancedRestrictions.in("taskState", Arrays.asList(XWETaskInstanceState.INITIATED)))))
              .addOrder(Order.desc("endDate"))
              .createCriteria("processInstance", "pi")
              .add(Restrictions.eq("pi.entityId", inquiry.getId()))
              .createCriteria("processDefinition", "pd")
              .add(Restrictions.eq("pd.supportedClassName", inquiry.getClazz().getName()));

      approveTasks = dao.findByCriteria(approveTasksCriteria);

      // Task variables and participants are initialized for the approve tasks.
      for (XWETaskInstance ti: approveTasks) {
        dao.initialize(ti.getTaskVariables());
        dao.initialize(ti.getParticipants());
      }
      // The release task is appended last, after the approve tasks. Its variables were already
      // read by getVariableValue, but its participants are not initialized here.
      if (includeReleaseTask) {
        approveTasks.add(lastReleaseTask);
      }
    }
    return approveTasks;
  }

  /**
   * Returns the value of the first variable whose key equals the given name, or null when none
   * matches; a stored null value looks the same as a missing variable.
   */
  public static Object getVariableValue(XWETaskInstance taskInstance, String variableName) {
    for (XWETaskVariable variable: taskInstance.getTaskVariables()) {
      if (variable.getVariableKey().equals(variableName))
        return variable.getVariableValue();
    }
    return null;
  }
}
