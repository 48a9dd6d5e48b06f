package com.dradenor.suite.modules.qlf.frontend.model.components;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.workflow.ITaskDeadLine;
import com.dradenor.suite.kernel.workflow.IWorkflowFacadeService;
import com.dradenor.suite.modules.qlf.domain.process.registration.Registration;
import com.dradenor.suite.modules.qlf.services.loaders.RegistrationLoader;
import com.dradenor.suite.modules.workflow.frontend.model.components.subtab.WorkflowTimelineSubTab;
import com.dradenor.suite.modules.workflow.frontend.model.mainframe.content.formpanel.IWorkflowPanel;

import java.util.List;

/**
 * This is the registration timeline subtab. It has some specialties for copy
 * handling.
 */
public class QLFRegistrationTimeLineSubTab extends WorkflowTimelineSubTab<Registration> {
  
  /**
   * Set by onCopy and cleared after the copied deadlines are applied once in
   * initTaskDueDatesAndDefinitions.
   */
  private boolean isCopied = false;
  List<ITaskDeadLine> deadLines;
  
  /**
   * Loads the deadlines of the copied registration and changes the copy flag
   * to true.
   * 
   * @param id id of the copied registration
   */
  @Override
  public void onCopy(Long id) {
    super.onCopy(id);
    
    // Loads the source registration to read its workflow deadlines. This assumes the service
    // registered for Registration is a RegistrationLoader and that the form panel is an
    // IWorkflowPanel.
    RegistrationLoader loader = (RegistrationLoader) getFormPanel().getNServiceRegister().getService(Registration.class, Loader.class);
    Registration registration = loader.load(id);      
    IWorkflowFacadeService workflowService = ((IWorkflowPanel) getFormPanel()).getTaskService().getWorkflowFacadeService();
    deadLines = workflowService.getDeadLines(registration.toIdClassPair());      
    isCopied = true;
  }
  
  
  /**
   * Overrides the method and updates the deadlines when the copy flag is set
   * to true.
   */
  @Override
  protected void initTaskDueDatesAndDefinitions() {
    super.initTaskDueDatesAndDefinitions();
    // Copies each source deadline onto the first task due date with the same task name. Source
    // tasks with no match are ignored, and tasks with no source keep their defaults. The default
    // dates must be built by super first, or they would overwrite the copied ones.
    if(isCopied) {
      for(ITaskDeadLine deadLine : deadLines) {
        for(ITaskDeadLine taskDeadLine : taskDueDates) {
          if(deadLine.getTaskName().equals(taskDeadLine.getTaskName())) {
            taskDeadLine.setDeadLine(deadLine.getDeadLine());
            break;
          }
        }
      }
      // Cleared so a later re-init keeps the user's dates instead of applying the copied deadlines
      // again.
      isCopied = false;
    }
  }  

  protected QLFRegistrationTimeLineSubTab(TranslatableLabel title) {
    super(title);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected String getHeadlineTitle() {
    return "formPanel.subtab.qlf.timeline.title";
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected String getInfoLabel() {
    return "formPanel.subtab.qlf.timeline.registration.infoLabel";
  }
}
