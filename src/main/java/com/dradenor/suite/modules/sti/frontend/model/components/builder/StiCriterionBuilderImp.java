/*
 * Shared base for criterion builders that read their data from a CriterionAnswerDto. It supplies a
 * read-only description text, a not-applicable checkbox bound to the answer, and an Action that
 * calls the subclass hook setNa. Because the class is abstract, subclasses must supply the weight,
 * comment, rating and answer controls as well as setNa. The inner StiAnswerStateEvaluator forces
 * the read-only state while an answer is marked not applicable.
 */
package com.dradenor.suite.modules.sti.frontend.model.components.builder;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.translation.holder.CustomTranslationHolder;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.modules.sti.domain.criteria.StiCriterion;
import com.dradenor.suite.modules.sti.domain.criteria.answerconstraint.StiAnswerConstraint;
import com.dradenor.suite.modules.sti.domain.process.contribution.StiAbstractAnswer;
import com.dradenor.suite.modules.sti.frontend.model.components.builder.dto.CriterionAnswerDto;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.editable.OnValueChangedProcessingMoment;
import com.dradenor.suite.view.controls.base.evaluator.IStateEvaluator;
import com.dradenor.suite.view.controls.base.evaluator.MappingStateEvaluator;
import com.dradenor.suite.view.controls.base.holder.relativity.EmptyObjectHolder;
import com.dradenor.suite.view.controls.checkbox.CCheckBox;
import com.dradenor.suite.view.controls.checkbox.CCheckBoxImpl;
import com.dradenor.suite.view.controls.label.text.CText;
import com.dradenor.suite.view.controls.label.text.CTextImpl;
import com.dradenor.suite.view.model.common.action.Action;
import com.dradenor.suite.view.model.common.mode.BoxMode;

import org.apache.wicket.model.Model;
import org.apache.wicket.model.PropertyModel;

public abstract class StiCriterionBuilderImp<TC extends StiAnswerConstraint, SA extends StiAbstractAnswer> implements StiCriterionBuilder {

  protected static final String ANSWERED_NA = "sti.control.label.na";
  private CriterionAnswerDto<TC, SA> criterionAnswerDto;
  /**
   * Only stored here and exposed through getChangeNaCommand; this class never executes it.
   */
  private ICommand changeNaCommand;

  protected StiCriterionBuilderImp(CriterionAnswerDto<TC, SA> criterionAnswerDto, ICommand changeNaCommand) {
    this.criterionAnswerDto = criterionAnswerDto;
    this.changeNaCommand = changeNaCommand;

  }

  @Override
  public String getTranslationQuestion() {
    // The translation is read at call time. The factory calls this from a label holder, so the
    // label picks up the current title each time it asks.
    return criterionAnswerDto.getQuestion().getTitle().getTranslation();
  }

  public ICommand getChangeNaCommand() {
    return changeNaCommand;
  }

  @Override
  public CText createDescription() {
    return buildDescription();
  }

  protected CText buildDescription() {
    final StiCriterion question = criterionAnswerDto.getQuestion();
    CText descriptionControl = null;
    // A control is created only for a non-null, non-empty translation; otherwise null is returned
    // and the factory omits the description. getDescription() itself is dereferenced before the
    // check, so it must not be null.
    if (question.getDescription().getTranslation() != null && !question.getDescription().getTranslation().isEmpty()) {
      descriptionControl = new CTextImpl();
      descriptionControl.setLabel(new TranslatableLabel("sti.subtab.criteria.buillder.criteria.description"));
      // The holder reads the description translation on each getTranslation call rather than
      // copying it once.
      descriptionControl.setObjectToModel(new TranslatableLabel(new CustomTranslationHolder() {
        @Override
        public String getTranslation() {
          return question.getDescription().getTranslation();
        }
      }));
      descriptionControl.setState(CControl.ControlState.READONLY);

    }
    return descriptionControl;
  }

  public CriterionAnswerDto<TC, SA> getCriterionAnswerDto() {
    return criterionAnswerDto;
  }

  @Override
  public CCheckBox createNotApplicableControl() {
    CCheckBox naControl = null;
    // The checkbox exists only when the question reference allows N/A. A null result makes the
    // factory skip it, and setRelatedNAComponets then does nothing.
    if (getCriterionAnswerDto().getStiQuestionReference().isAllowNA()) {
      naControl = buildNa();
    }
    return naControl;
  }

  protected CCheckBox buildNa() {
    final CCheckBox naControl = new CCheckBoxImpl();
    naControl.setLabel(new TranslatableLabel("sti.subtab.criteria.buillder.checkbox.na.label"));
    naControl.setCaption(new TranslatableLabel("sti.subtab.criteria.buillder.checkbox.na"));
    naControl.setRelatedObjectHolder(new EmptyObjectHolder());
    // Changes are processed immediately, so the not-applicable action that the factory sets on
    // this checkbox runs on each toggle.
    naControl.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
    // With an existing answer, the checkbox is bound to its answeredNotApplicable property, so
    // ticking it writes into that answer. Without an answer, a detached Model holding FALSE is
    // used, and the choice is stored on no answer.
    naControl.setModel(getCriterionAnswerDto().getAnswer() != null ? new PropertyModel(getCriterionAnswerDto().getAnswer(),
            "answeredNotApplicable"): new Model(Boolean.FALSE));
    naControl.forceAlwaysDisplayOnlyActualModelValue(false);
    return naControl;
  }

  /**
   * Hook invoked each time the Action from getChangedNAction executes; subclasses define what a
   * change of the not-applicable flag does.
   */
  protected abstract void setNa();

  /**
   * Returns READONLY whenever the wrapped answer is marked not applicable and otherwise defers to
   * the mapping evaluator for the mode. The flag is read on every evaluate call, so toggling N/A
   * changes the state without a new evaluator.
   */
  public class StiAnswerStateEvaluator extends MappingStateEvaluator implements IStateEvaluator {

    private StiAbstractAnswer stiAbstractAnswer;

    public StiAnswerStateEvaluator(StiAbstractAnswer stiAbstractAnswer) {
      this.stiAbstractAnswer = stiAbstractAnswer;
    }

    @Override
    public CControl.ControlState evaluate(BoxMode mode) {
      if (stiAbstractAnswer.isAnsweredNotApplicable()) {
        return CControl.ControlState.READONLY;
      }
      return super.evaluate(mode);
    }
  }

  @Override
  public Action getChangedNAction() {
    // Each call creates a new Action whose command only calls setNa; the factory later attaches
    // the related components to it.
    return new Action(new ICommand() {
      @Override
      public void execute() {
        setNa();
      }
    });
  }

}
