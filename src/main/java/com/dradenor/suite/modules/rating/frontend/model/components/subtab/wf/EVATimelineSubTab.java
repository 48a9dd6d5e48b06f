/*
 * Timeline sub tab for a rating that switches to the step title key when the rating's
 * questionnaire is an enhanced scorecard, both when building content and on activation. Otherwise
 * it keeps the title passed to the constructor.
 */
package com.dradenor.suite.modules.rating.frontend.model.components.subtab.wf;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.workflow.frontend.model.components.subtab.WorkflowTimelineSubTab;

public class EVATimelineSubTab extends WorkflowTimelineSubTab<Rating> {

  protected EVATimelineSubTab( final TranslatableLabel title ) {
    super( title );
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected String getInfoLabel()
  {
    // Message key for the info label shown with the timeline.
    return "wizard.evaluationDefine.subtab.timeline.label";
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected String getHeadlineTitle()
  {
    return "";
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected void initControlContainer()
  {
    // Checks the rating and its questionnaire for null before asking whether it is based on an
    // enhanced scorecard; the title is set before the base class builds the container.
    if( getObject() != null && getObject().getQuestionnaire() != null ) {  // Avoid NPE

      if( getObject().isBasedOnEnhancedScorecard() )
        setTitle( "wizard.evaluationDefine.subtab.timeline.title.step" );
    }
    super.initControlContainer();
  }

  public void onActivate() {
    // Repeats the title choice on activation, with the same null guard used in
    // initControlContainer.
    if (getObject() != null && getObject().getQuestionnaire() != null && getObject().isBasedOnEnhancedScorecard()) {
      setTitle("wizard.evaluationDefine.subtab.timeline.title.step");
    }
    super.onActivate();
  }
}
