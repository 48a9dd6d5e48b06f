/*
 * Builds the connections tab for a text question. The controls are added in this order: a
 * prefilling-rule dropdown, a separator, a default-value text field, a URL parameter field and an
 * update-attributes dropdown. Two validators on the default-value field read the answer format's
 * max length and logic expression each time validation runs, not when the field is built. The URL
 * parameter field is usable only while the prefilling rule is URL_PARAMETER. The prefilling rules
 * on offer depend on whether multiple answers are allowed, so a structure change that flips that
 * flag rebuilds the tab.
 */
package com.dradenor.suite.modules.qlf.frontend.model.chapterunit.question.strategies;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.modules.qlf.domain.process.enums.PrefillingRule;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFCharacter;
import com.dradenor.suite.modules.qlf.frontend.model.chapterunit.IChangeAction;
import com.dradenor.suite.modules.qlf.frontend.model.chapterunit.question.QuestionChapterUnit;
import com.dradenor.suite.modules.qlf.frontend.model.chapterunit.question.actions.StructureChangeAction;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.editable.CEditable;
import com.dradenor.suite.view.controls.base.evaluator.DefaultStateEvaluator;
import com.dradenor.suite.view.controls.base.holder.relativity.SimpleRelatedObjectHolder;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.separator.CSeparatorImpl;
import com.dradenor.suite.view.controls.text.CTextFieldImpl;
import com.dradenor.suite.view.controls.utils.ControlUtility;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.wicket.models.IValueHolder;

import java.util.Arrays;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.validation.IValidatable;
import org.apache.wicket.validation.validator.PatternValidator;
import org.apache.wicket.validation.validator.StringValidator;

public class TextConnectionsStrategy extends ConnectionsStrategy {

  @SuppressWarnings("unused")
  public TextConnectionsStrategy(QuestionChapterUnit chapterUnit) {
    super(chapterUnit);
  }

  @Override
  protected CEditable instantiateDefaultValueControl() {
    // Text questions take their default value as free text.
    return new CTextFieldImpl();
  }

  /**
   * Adds URL parameter field
   */
  protected void addUrlParameterControl() {
    final CTextFieldImpl urlParameterField = new CTextFieldImpl();
    urlParameterField.setLabel(new TranslatableLabel("characterQuestion.subtab.connections.urlParameter"));
    urlParameterField.setModel(new PropertyModel<>(getQuestionDTO().getExpectedFormatForAnswer(), "urlParameter"));
    urlParameterField.setRelatedObjectHolder(new SimpleRelatedObjectHolder(getQuestionDTO(), "expectedFormatForAnswer.urlParameterField"));
    // The prefilling rule is checked again on every evaluation. When the rule is not URL_PARAMETER
    // and the box is in edit mode, the stored parameter is cleared, so a value left over from an
    // earlier rule is not kept.
    urlParameterField.setStateEvaluator(new DefaultStateEvaluator() {
      @Override
      public CControl.ControlState evaluate(IValueHolder<BoxMode> boxModeHolder) {
        if (getQuestionDTO().getPrefillingRule().equals(PrefillingRule.URL_PARAMETER)) {
          return super.evaluate(boxModeHolder);
        } else {
          if (boxModeHolder.getValue().equals(BoxMode.EDIT)) {
            urlParameterField.setObjectToModel(null);
          }
          return CControl.ControlState.INACTIVE;
        }
      }
    });
    getChapterControl().addControl(urlParameterField);

    // Applies the same rule right away so the first render matches the evaluator. Unlike the
    // evaluator, this clears the model whatever the box mode is.
    if (!getQuestionDTO().getPrefillingRule().equals(PrefillingRule.URL_PARAMETER)) {
      urlParameterField.setState(CControl.ControlState.INACTIVE);
      urlParameterField.setObjectToModel(null);
    } else {
      urlParameterField.setState(CControl.ControlState.ACTIVE);
    }

    urlParameterField.setRequired(true);
  }

  @Override
  public void init() {
    super.init();

    addUpdateRuleDropDown();
    getChapterControl().addControl(new CSeparatorImpl());

    addDefaultValueControl();
    addUrlParameterControl();

    // The limits passed to both constructors have no effect. Both validators override onValidate
    // and the message variables to use the current QLFCharacter constraints instead.
    defaultValueField.addValidators(
        new StringValidator.MaximumLengthValidator(0) {
          @Override
          protected Map<String, Object> variablesMap(final IValidatable<String> validatable) {
            Map<String, Object> map = super.variablesMap(validatable);
            map.put("maximum", ((QLFCharacter) getQuestionDTO().getExpectedFormatForAnswer()).getMaxLength());
            map.put("length", validatable.getValue().length());
            return map;
          }

          @Override
          protected void onValidate(final IValidatable<String> validatable) {
            // A null max length means there is no limit. The length is taken from the field's
            // converted input. For example, with a max length of 5, "abcdef" has length 6 and
            // raises an error.
            if (((QLFCharacter) getQuestionDTO().getExpectedFormatForAnswer()).getMaxLength() != null
                && ((QLFCharacter) getQuestionDTO().getExpectedFormatForAnswer())
                    .getMaxLength().longValue()
                    < ((String) ControlUtility.getConvertedInput(defaultValueField)).length()) {
              error(validatable);
            }
          }
        },
        new PatternValidator("") {
          @Override
          protected Map<String, Object> variablesMap(final IValidatable<String> validatable) {
            Map<String, Object> map = super.variablesMap(validatable);
            // Replaces the message's pattern variable with the real expression, not the empty
            // constructor pattern.
            map.put("pattern", ((QLFCharacter) getQuestionDTO().getExpectedFormatForAnswer()).getLogicExpression());
            return map;
          }

          @Override
          protected void onValidate(final IValidatable<String> validatable) {
            // A null expression skips the check. matches() needs the whole value to fit, so
            // "[a-z]+" rejects "ab1" even though "ab" matches a prefix.
            if (((QLFCharacter) getQuestionDTO().getExpectedFormatForAnswer()).getLogicExpression() != null) {
              try {
                Pattern p = Pattern.compile(((QLFCharacter) getQuestionDTO().getExpectedFormatForAnswer()).getLogicExpression());
                Matcher m = p.matcher(validatable.getValue());

                if (!m.matches()) {
                  error(validatable);
                }
              } catch (IllegalArgumentException e) {
                // an invalid expression is not checked here
              }
            }
          }

          @Override
          protected String resourceKey() {
            // Gives this check its own message key, separate from the generic pattern message.
            return "DefaultTextValue.PatternValidator";
          }
        }
    );
    addUpdateAttributesDropDown();
  }

  @Override
  protected void definePrefillingRules() {
    // With multiple answers, only these four rules are offered. Otherwise every PrefillingRule
    // value is offered.
    if (getQuestionDTO().isAllowMultipleAnswers()) {
      prefillingRules.addAll(
          Arrays.asList(PrefillingRule.NONE,
              PrefillingRule.PREVIOUS_QUESTIONNAIRE,
              PrefillingRule.DEFAULT_VALUE, PrefillingRule.URL_PARAMETER));
    } else {
      prefillingRules.addAll(Arrays.asList(PrefillingRule.values()));
    }
  }

  @Override
  public CMAutoControlsContainer onChange(IChangeAction action) {
    // Only a StructureChangeAction whose multiple flag changed triggers a rebuild, because
    // definePrefillingRules depends on that flag. The parent's result is returned in every case.
    if (action instanceof StructureChangeAction) {
      if (((StructureChangeAction) action).isMultipleChanged()) {
        reinitialize();
      }
    }
    return super.onChange(action);
  }
}
