/*
 * Adds participants as a spontaneous sub-tab built on the shared new-participants box. On finish
 * it writes the participant changes to the database and then completes the option, both through
 * the same task service and inside one transaction.
 */
package com.dradenor.suite.modules.cla.frontend.model.components.subtab.participant;

import com.dradenor.suite.frontend.model.components.subtab.ISpontaneousSubTab;
import com.dradenor.suite.kernel.workflow.services.ITaskService;
import com.dradenor.suite.modules.cla.services.impl.taskservices.ClaOptionParticipantsTaskServiceImpl;
import com.dradenor.suite.modules.participant.frontend.model.components.subtab.participant.decomposed.NewParticipantsBoxDecomposed;

import org.springframework.transaction.annotation.Transactional;

/**
 * Decomposed spontaneous task for adding the participants.
 * 
 */
public class ClaParticipantsSpontaneousSubTabDecomposed extends NewParticipantsBoxDecomposed implements ISpontaneousSubTab {

  protected ClaOptionParticipantsTaskServiceImpl taskService;

  @Transactional
  @Override
  public void processFinish() {
    taskService.getParticipantStoreStatefullService().performParticipantsUpdateInDB(true);
    taskService.completeOption();
  }

  @Override
  public ITaskService getTaskService() {
    return taskService;
  }

  /**
   * The cast makes any task service of another type throw ClassCastException here rather than
   * later in processFinish.
   */
  public void setTaskService(ITaskService taskService) {
    this.taskService = (ClaOptionParticipantsTaskServiceImpl) taskService;

  }

  @Override
  public void onAfterOpenTask() {

  }

}
