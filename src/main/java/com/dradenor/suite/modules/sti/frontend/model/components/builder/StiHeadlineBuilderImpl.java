/*
 * Builds a headline control whose label translates the headline title in the language given to the
 * constructor. Each createHeadline call returns a new CHeadlineImpl, cast to CMControl, the type
 * that StiCriterionsBuilderFactory.build returns.
 */
package com.dradenor.suite.modules.sti.frontend.model.components.builder;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.domain.Language;
import com.dradenor.suite.modules.sti.domain.scorecard.StiHeadline;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.headline.CHeadline;
import com.dradenor.suite.view.controls.headline.CHeadlineImpl;

public class StiHeadlineBuilderImpl {

  private StiHeadline headerReference;
  private Language language;


  public StiHeadlineBuilderImpl(StiHeadline headerReference, Language language) {
    this.headerReference = headerReference;
    this.language = language;
  }

  public CMControl createHeadline() {
    CHeadline headerControl = new CHeadlineImpl();
    headerControl.setLabel(new TranslatableLabel(headerReference.getHeadlineTitle(),language));
    return (CMControl) headerControl;
  }

}
