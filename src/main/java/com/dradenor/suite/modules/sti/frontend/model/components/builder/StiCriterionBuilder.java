/*
 * Contract for building the controls of one STI criterion and the action that runs when its
 * not-applicable flag changes. StiCriterionsBuilderFactory calls these methods in a fixed order.
 * It treats a null description, weight, comment, answer or not-applicable control as "leave this
 * control out".
 */
package com.dradenor.suite.modules.sti.frontend.model.components.builder;

import com.dradenor.suite.modules.sti.domain.criteria.answerconstraint.StiAnswerConstraint;
import com.dradenor.suite.modules.sti.domain.process.contribution.StiAbstractAnswer;
import com.dradenor.suite.modules.sti.frontend.controls.layout.criterion.CMStiCriterion;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.checkbox.CCheckBox;
import com.dradenor.suite.view.controls.label.CLabel;
import com.dradenor.suite.view.controls.label.text.CText;
import com.dradenor.suite.view.controls.text.area.CTextArea;
import com.dradenor.suite.view.model.common.action.Action;

public interface StiCriterionBuilder<CT extends StiAnswerConstraint, SA extends StiAbstractAnswer> {

  CText createDescription();

  CText createWeight();

  /**
   * Receives the criterion layout control to attach the answer to. The factory adds a non-null
   * result to the components related to the not-applicable action.
   */
  CMControl addAnswer(CMStiCriterion criterionControl);

  CTextArea createComment();

  String getTranslationQuestion();

  CLabel createRatingLabel();

  CCheckBox createNotApplicableControl();

  Action getChangedNAction();

  boolean isWeightValueAllow();

  void buildRelatedComponents();

}
