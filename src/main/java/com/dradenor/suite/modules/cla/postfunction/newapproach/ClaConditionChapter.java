/*
 * Adjusts the generic condition chapter for CLA templates: outside VIEW mode the dependency-rule
 * control is forced to NO_CONDITION and made read-only when the template has no scorecard and the
 * post-function's workflow event is unset or ONCREATE, and made active otherwise. The check runs
 * when the container is built and again on every TRIGGER change.
 */
package com.dradenor.suite.modules.cla.postfunction.newapproach;

import com.dradenor.suite.modules.cla.domain.ClaTemplate;
import com.dradenor.suite.modules.postfunction.domain.PostFunctionDependencyRule;
import com.dradenor.suite.postfunction.frontend.chapter.ConditionChapter;
import com.dradenor.suite.postfunction.frontend.controller.ChangeType;
import com.dradenor.suite.postfunction.frontend.controller.IChapterChangeListener;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.model.common.mode.BoxMode;

public class ClaConditionChapter extends ConditionChapter
  implements IChapterChangeListener {


  @Override
  public CMAutoControlsContainer createControlsContainer() {
    // The parent builds the container first; the evaluation then adjusts the dependency-rule
    // control in it.
    super.createControlsContainer();
    evaluateContainer();
    return container;
  }

  private void evaluateContainer() {
    if (!sharedData.getSubBox().getBoxMode().equals(BoxMode.VIEW)) {
      if (isDependencyRuleReadOnly()) {
        dependencyRule
          .setValue(PostFunctionDependencyRule.NO_CONDITION);
        dependencyRule
          .setStateFixed(CControl.ControlState.READONLY);
      } else {
        dependencyRule
          .setStateFixed(CControl.ControlState.ACTIVE);
      }
    }
  }

  @Override
  public void onChange(final ChangeType changeType) {
    if (changeType.equals(ChangeType.TRIGGER)) {
      evaluateContainer();
    }
  }

  /**
   * calculates whether a read only is needed
   * @return true in case of read only mode
   * else false
   */
  private boolean isDependencyRuleReadOnly() {
    // The template is cast to ClaTemplate. Example: no scorecard and event null gives true; a
    // scorecard gives false whatever the event.
    boolean scorecardUsed = ((ClaTemplate) sharedData.getTemplate()).getScorecard() != null;
    if (!scorecardUsed
      &&
      (sharedData.getPostFunction().getWorkflowEvent() == null ||
        sharedData.getPostFunction().getWorkflowEvent()
          .equals(ClaPostFunctionWorkflowEvent.ONCREATE.getName()))
      ) {
      return true;
    } else {
      return false;
    }
  }
}
