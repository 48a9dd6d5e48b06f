/*
 * Builds the presentment tab for a text question. It starts with a style dropdown that offers
 * single-line or multi-line, then adds a separator, then the inherited presentment controls. The
 * dropdown's model keeps no value of its own. Reading derives the choice from the answer format's
 * multiLineText flag. Writing sets both that flag and the presentment type's choice type, so the
 * two stay in step.
 */
package com.dradenor.suite.modules.qlf.frontend.model.chapterunit.question.strategies;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IText;
import com.dradenor.suite.modules.qlf.domain.question.presentmenttype.ChoiseType;
import com.dradenor.suite.modules.qlf.frontend.model.chapterunit.question.QuestionChapterUnit;
import com.dradenor.suite.view.controls.base.holder.relativity.SimpleRelatedObjectHolder;
import com.dradenor.suite.view.controls.dropdown.CDropDown;
import com.dradenor.suite.view.controls.dropdown.CDropDownImpl;
import com.dradenor.suite.view.controls.separator.CSeparatorImpl;

import java.util.Arrays;

import org.apache.wicket.model.Model;

public class TextPresentmentStrategy extends DefaultPresentmentStrategy {

  @SuppressWarnings("unused")
  public TextPresentmentStrategy(QuestionChapterUnit chapterUnit) {
    super(chapterUnit);
  }

  @Override
  public void init() {
    final CDropDown<ChoiseType> choiseTypeDropDown = new CDropDownImpl<ChoiseType>();
    choiseTypeDropDown.setAvailableValues(Arrays.asList(ChoiseType.SINGLE_LINE, ChoiseType.MULTI_LINE));

    // If the stored choice type is not one of the two offered values, the model is reset to
    // SINGLE_LINE with multiLineText false before anything reads it.
    if (!choiseTypeDropDown.getAvailableValues().contains(getQuestionDTO().getPresentmentType().getChoiseType())) {
      getQuestionDTO().getPresentmentType().setChoiseType(ChoiseType.SINGLE_LINE);
      ((IText) getQuestionDTO().getExpectedFormatForAnswer()).setMultiLineText(false);
    }

    // Null is not allowed because setObject calls equals on the chosen value, which would fail on
    // null.
    choiseTypeDropDown.setAllowedNullSelection(false);
    choiseTypeDropDown.setLabel(new TranslatableLabel("question.subtab.presentment.style"));
    // Related changes are tracked on multiLineText, the field that getObject actually reads.
    choiseTypeDropDown.setRelatedObjectHolder(new SimpleRelatedObjectHolder(getQuestionDTO(), "expectedFormatForAnswer.multiLineText"));
    choiseTypeDropDown.setModel(new Model<ChoiseType>() {
      @Override
      public ChoiseType getObject() {
        if (((IText) getQuestionDTO().getExpectedFormatForAnswer()).isMultiLineText()) {
          return ChoiseType.MULTI_LINE;
        } else {
          return ChoiseType.SINGLE_LINE;
        }
      }

      @Override
      public void setObject(ChoiseType object) {
        if (object.equals(ChoiseType.MULTI_LINE)) {
          ((IText) getQuestionDTO().getExpectedFormatForAnswer()).setMultiLineText(true);
          getQuestionDTO().getPresentmentType().setChoiseType(ChoiseType.MULTI_LINE);
        } else {
          ((IText) getQuestionDTO().getExpectedFormatForAnswer()).setMultiLineText(false);
          getQuestionDTO().getPresentmentType().setChoiseType(ChoiseType.SINGLE_LINE);
        }
      }
    });
    getChapterControl().addControl(choiseTypeDropDown);

    getChapterControl().addControl(new CSeparatorImpl());

    // The parent's controls are added last, so they appear below the style dropdown and separator.
    super.init();
  }
}
