/*
 * Stores incoming workflow requests as IncompleteWorkflowObject entities and lets callers find,
 * mark and remove them. save records the request XML and module through the DAO. getTaskByUUID
 * finds only UNPROCESSED tasks, and both markAsUsed and deleteTask go through it, so a task that
 * is already PROCESSED can no longer be marked or deleted by uuid. The two find methods serve
 * cleanup, selecting tasks by changeDate age or by PROCESSED status.
 */
package com.dradenor.suite.kernel.services.impl;

import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.services.IncompleteWorkflowObjectService;
import com.dradenor.suite.kernel.services.newapproach.impl.DODeleterImpl;
import com.dradenor.suite.kernel.workflow.domain.IncompleteWorkflowObject;
import com.dradenor.suite.kernel.workflow.domain.IncompleteWorkflowObjectStatus;

import java.util.Collection;
import java.util.Date;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;

/**
 * {@link IncompleteWorkflowObjectService} implementation
 */
public class IncompleteWorkflowObjectServiceImpl implements IncompleteWorkflowObjectService {

  /**
   * Entity operations delegate
   */
  protected DAO<IncompleteWorkflowObject> dao = DAOImpl.createDAO(IncompleteWorkflowObject.class);
  /**
   * This is the removal delegate used by deleteTask, built here for IncompleteWorkflowObject just
   * like the DAO.
   */
  protected DODeleterImpl deleter = new DODeleterImpl<IncompleteWorkflowObject>(IncompleteWorkflowObject.class);

  @Override
  public IncompleteWorkflowObject save(final String inputXml, final String module) {
    IncompleteWorkflowObject incompleteWorkflowObject = new IncompleteWorkflowObject();
    incompleteWorkflowObject.setRequest(inputXml);
    incompleteWorkflowObject.setModule(module);
    dao.persist(incompleteWorkflowObject);
    return incompleteWorkflowObject;
  }

  @Override
  public IncompleteWorkflowObject getTaskByUUID(final String taskUUID) {
    DetachedCriteria criteria = DetachedCriteria.forClass(IncompleteWorkflowObject.class);
    criteria.add(Restrictions.eq("uuid", taskUUID));
    criteria.add(Restrictions.eq("status", IncompleteWorkflowObjectStatus.UNPROCESSED));
    // A task whose status is PROCESSED is not returned here, even when its uuid matches.
    return dao.findSingleEntityByCriteria(criteria);
  }

  @Override
  public Collection<IncompleteWorkflowObject> findTasksOlderThan(final Date time) {
    DetachedCriteria criteria = DetachedCriteria.forClass(IncompleteWorkflowObject.class);
    // The comparison is strict, so a task changed exactly at time is excluded. Status is not
    // checked, so processed and unprocessed tasks both qualify.
    criteria.add(Restrictions.lt("changeDate", time));
    return dao.findByCriteria(criteria);
  }

  @Override
  public Collection<IncompleteWorkflowObject> findTasksAlreadyProcessed() {
    DetachedCriteria criteria = DetachedCriteria.forClass(IncompleteWorkflowObject.class);
    criteria.add(Restrictions.eq("status", IncompleteWorkflowObjectStatus.PROCESSED));
    return dao.findByCriteria(criteria);
  }

  @Override
  public void markAsUsed(final String uuid) {
    final IncompleteWorkflowObject task = this.getTaskByUUID(uuid);

    if (task != null) {
      // No save call follows. The new status reaches the database only if the loaded task is still
      // attached to a session that flushes, and an unknown or already processed uuid is silently
      // ignored.
      task.setStatus(IncompleteWorkflowObjectStatus.PROCESSED);
    }
  }

  @Override
  public boolean deleteTask(final String uuid) {
    final IncompleteWorkflowObject task = this.getTaskByUUID(uuid);

    if (task != null) {
      deleter.delete(task);
      return true;
    }

    // Returns false when no unprocessed task has this uuid, and that includes tasks already marked
    // PROCESSED.
    return false;
  }
}
