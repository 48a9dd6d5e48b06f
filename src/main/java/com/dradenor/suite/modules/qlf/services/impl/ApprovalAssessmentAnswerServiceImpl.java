/*
 * Supplies the answer service for approval assessments: it picks the current user's approval
 * contribution for the running workflow task, saves drafts, and finishes the task.
 * loadContribution caches its pick in a field, so a found contribution is reused by later calls on
 * the same instance. A draft save persists the domain object and notifies listeners only when the
 * status changed, then processes the answers and starts the business process. finishTask
 * reattaches and refreshes the domain object before pruning invisible answers and handing over to
 * the superclass.
 */
package com.dradenor.suite.modules.qlf.services.impl;

import com.dradenor.suite.kernel.domain.DomainObject;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.workflow.IWorkflowTask;
import com.dradenor.suite.modules.qlf.domain.process.QLFTasks;
import com.dradenor.suite.modules.qlf.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.qlf.domain.process.contribution.QLFApprovalResponderContribution;
import com.dradenor.suite.modules.qlf.domain.process.contribution.interfaces.IAbstractResponderContribution;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IInquiry;
import com.dradenor.suite.modules.qlf.services.interfaces.RequirementService;
import com.dradenor.suite.xwe.XWEQuerier;
import com.dradenor.suite.xwe.domain.XWETaskInstance;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.hibernate.LockMode;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;

public class ApprovalAssessmentAnswerServiceImpl extends AnswerAssessmentServiceImpl<Assessment> {
  RequirementService requirementService;
  /**
   * Cache filled by loadContribution; while it stays null, each call repeats the lookup.
   */
  QLFApprovalResponderContribution contribution = null;

  @Autowired
  XWEQuerier xweQuerier;


  public void setRequirementService(RequirementService requirementService) {
    this.requirementService = requirementService;
  }

  @Override
  public IAbstractResponderContribution loadContribution() {
    if (contribution == null) {
      List<QLFApprovalResponderContribution> userContributions = contributionService.getInquiryContributionsByAccount((IInquiry)getDomainObject(), CurrentUser.get());
      // The workflow task's uid value is used to load the full task instance, whose participant
      // lists decide which matching rule applies.
      XWETaskInstance taskInstance = xweQuerier.findTaskInstance(getWorkflowTask().getUid().getValue());
      // Individual participants take precedence: then the first of the user's contributions with
      // any respondedBy value wins. Only without participants are groups checked, and there a
      // contribution qualifies only if its responding group is one of the task's groups. If
      // neither list has entries or nothing matches, null is returned and the cache stays empty.
      if (!CollectionUtils.isEmpty(taskInstance.getParticipants())) {
        for (QLFApprovalResponderContribution clc : userContributions) {
          if (clc.getRespondedBy() != null) {
            contribution = clc;
            break;
          }
        }
      } else if (!CollectionUtils.isEmpty(taskInstance.getParticipantGroups())) {
        for (QLFApprovalResponderContribution clc : userContributions) {
          if (clc.getGroupRespondedBy() != null && taskInstance.getParticipantGroups().contains(clc.getGroupRespondedBy())) {
            contribution = clc;
            break;
          }
        }
      }
    }
    return contribution;
  }

  @Override
  @Transactional
  protected List<String> draftSaveInternal() {
    boolean statusChanged = changeStatusOnDraftSave();

    // Persisting and notifying are skipped when the draft save left the status unchanged, but
    // answer processing and process start still run.
    if (statusChanged) {
      saveOrUpdate((DomainObject)getDomainObject());
      notifyStatusChanged();
    }
    getAnswerProcessor().processSave();
    startBusinessProcess();

    // Draft saves here always report an empty message list.
    return new ArrayList<String>();
  }

  @Transactional
  @Override
  public void finishTask(IWorkflowTask workflowTask, String taskComment) {
    // Reattaching and then refreshing makes the answer processor work on the object's current
    // persisted state, so the invisible-answer cleanup happens before the superclass closes the
    // task.
    dao.reassociate(getDomainObject());
    dao.refresh(getDomainObject(), LockMode.NONE);
    getAnswerProcessor().removeInvisibleAnswers();
    super.finishTask(workflowTask, taskComment);
  }

  @Override
  public String getTaskName() {
    // The task name is derived from the domain object's workflow id rather than fixed.
    return QLFTasks.getInternalAnswerTaskName(getDomainObject().getWorkflowId());
  }

}
