/*
 * Turns one CriterionAnswerDto into either a criterion layout control or a headline control. The
 * constructor picks a text or a set-of-possible-answers builder from the question's expected
 * answer format, and separately a headline builder when a headline is present. build() prefers the
 * criterion over the headline and, for a criterion, collects control references in referenceList.
 * After build(), setRelatedNAComponets sets the N/A checkbox's change action with those
 * references, plus the weight references, as the components related on success. Calling it before
 * build() does nothing, because naControl is still null.
 */
package com.dradenor.suite.modules.sti.frontend.model.components.builder;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.translation.holder.CustomTranslationHolder;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.kernel.domain.Language;
import com.dradenor.suite.modules.sti.domain.criteria.answerconstraint.StiAnswerConstraint;
import com.dradenor.suite.modules.sti.domain.criteria.answerconstraint.StiSetOfPossibleAnswers;
import com.dradenor.suite.modules.sti.domain.criteria.answerconstraint.StiText;
import com.dradenor.suite.modules.sti.domain.process.contribution.StiAbstractAnswer;
import com.dradenor.suite.modules.sti.frontend.controls.layout.criterion.CMStiCriterion;
import com.dradenor.suite.modules.sti.frontend.controls.layout.criterion.CStiCriterionImpl;
import com.dradenor.suite.modules.sti.frontend.model.components.builder.dto.CriterionAnswerDto;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.checkbox.CCheckBox;
import com.dradenor.suite.view.controls.label.CLabel;
import com.dradenor.suite.view.controls.label.text.CText;
import com.dradenor.suite.view.controls.text.area.CTextArea;
import com.dradenor.suite.view.model.components.common.reference.ControlReference;
import com.dradenor.suite.view.model.components.common.reference.IViewComponentReference;

import java.util.HashSet;
import java.util.Set;

public class StiCriterionsBuilderFactory {

  public enum ControlsShowMode {
    VIEW, EDIT
  }

  /**
   * Defaults to VIEW, and only the five-argument constructor changes it. VIEW collapses the
   * criterion control and omits the N/A checkbox; EDIT expands the control and adds the checkbox.
   */
  private ControlsShowMode mode = ControlsShowMode.VIEW;

  private StiCriterionBuilder<? extends StiAnswerConstraint, ? extends StiAbstractAnswer> stiCriterionBuilder;
  private StiHeadlineBuilderImpl headlineBuilder;
  private Language activeLanguage;
  private CCheckBox naControl;
  /**
   * build() adds this row's weight reference here. A caller that passes one set to several
   * factories therefore collects the weights of all of them; the three-argument constructor starts
   * with an empty set.
   */
  private Set<IViewComponentReference> relatedNAWeightControls;
  private ICommand changeNaCommand;
  /**
   * References to this row's controls gathered by build(). setRelatedNAComponets adds the N/A
   * checkbox and, optionally, the weight references.
   */
  private Set<IViewComponentReference> referenceList = new HashSet<>();

  /**
   * changeNaCommand stays null here, so a set-of-possible-answers builder created through this
   * constructor receives a null command.
   */
  public StiCriterionsBuilderFactory(CriterionAnswerDto<StiAnswerConstraint, StiAbstractAnswer> criterionAnswerDto, Language activeLanguage) {
    this.activeLanguage = activeLanguage;
    this.relatedNAWeightControls = new HashSet<>();
    createBuilder(criterionAnswerDto);
  }

  public StiCriterionsBuilderFactory(CriterionAnswerDto<StiAnswerConstraint, StiAbstractAnswer> criterionAnswerDto,
      Language activeLanguage, ControlsShowMode mode, ICommand changeNaCommand, Set<IViewComponentReference> relatedNAWeightControls) {
    this.activeLanguage = activeLanguage;
    this.mode = mode;
    this.changeNaCommand = changeNaCommand;
    this.relatedNAWeightControls = relatedNAWeightControls;
    createBuilder(criterionAnswerDto);
  }

  /**
   * Both builders may be created, and build() uses the criterion builder when there is one. A
   * question whose format is neither StiText nor StiSetOfPossibleAnswers leaves
   * stiCriterionBuilder null, so build() falls back to the headline. The raw casts drop the
   * wildcard generics to fit the builder constructors.
   */
  private void createBuilder(CriterionAnswerDto<? extends StiAnswerConstraint, ? extends StiAbstractAnswer> criterionAnswerDto) {
    if (criterionAnswerDto.getStiHeadline() != null) {
      headlineBuilder = new StiHeadlineBuilderImpl(criterionAnswerDto.getStiHeadline(), activeLanguage);
    }

    if (criterionAnswerDto.getQuestion() != null) {
      final StiAnswerConstraint answerConstraint = criterionAnswerDto.getQuestion().getExpectedFormatForAnswer();
      if (answerConstraint instanceof StiText) {
        stiCriterionBuilder = new StiTextCriterionBuilderImpl((CriterionAnswerDto)criterionAnswerDto);
      } else if (answerConstraint instanceof StiSetOfPossibleAnswers) {
      stiCriterionBuilder = new StiSetOfPossibleAnswerCriterionBuilderImpl((CriterionAnswerDto)criterionAnswerDto, changeNaCommand);

      }
    }
  }

  /**
   * Returns null when neither builder was created.
   */
  public CMControl build() {
    CMControl o = null;
    if (stiCriterionBuilder != null) {
      o = buildComponents();
    } else if (headlineBuilder != null) {
      o = headlineBuilder.createHeadline();
    }
    return o;
  }

  private CMStiCriterion buildComponents() {
    final CMStiCriterion criteriaControl = new CStiCriterionImpl();
    criteriaControl.setLabel(new TranslatableLabel(new CustomTranslationHolder() {
      @Override
      public String getTranslation() {
        return stiCriterionBuilder.getTranslationQuestion();
      }
    }));
    if (mode.equals(ControlsShowMode.VIEW)) {
        criteriaControl.setExpanded(false);
    } else {
        criteriaControl.setExpanded(true);
    }
    final CText descriptionControl = stiCriterionBuilder.createDescription();
    if (descriptionControl != null) {
      criteriaControl.setDescriptionControl(descriptionControl);
    }
    final CText weightControl = stiCriterionBuilder.createWeight();
    if (weightControl != null) {
      criteriaControl.setWeightControl(weightControl);
        // The weight is registered in both the shared set and referenceList only when
        // isWeightValueAllow is true.
        if (stiCriterionBuilder.isWeightValueAllow()) {
            final ControlReference weightControlReference = new ControlReference((CControl) weightControl);
            relatedNAWeightControls.add(weightControlReference);
        referenceList.add(weightControlReference);
      }
    }

    final CTextArea comment = stiCriterionBuilder.createComment();
    if (comment != null) {
      criteriaControl.setCommentControl(comment);
      referenceList.add(new ControlReference(comment));
  }
    final CLabel ratingLabel = stiCriterionBuilder.createRatingLabel();
    criteriaControl.setRatingLabelControl(ratingLabel);
    // Unlike the other controls, the rating label is registered without a null check.
    referenceList.add(new ControlReference((CControl) ratingLabel));

    final CMControl answer = stiCriterionBuilder.addAnswer(criteriaControl);
    if (answer != null) {
      referenceList.add(new ControlReference (answer));
    }

    // In VIEW mode naControl stays null, so setRelatedNAComponets later does nothing.
    if (mode.equals(ControlsShowMode.EDIT)) {
        naControl = stiCriterionBuilder.createNotApplicableControl();
        if (naControl != null) {
            criteriaControl.setNAControl(naControl);
        }
    }

    // Runs last, after every control above has been created and attached.
    stiCriterionBuilder.buildRelatedComponents();

    return criteriaControl;
  }

  /**
   * Call this after build(). The parameter, not the field, supplies the weight references that are
   * added when a weight value is allowed.
   */
  public void setRelatedNAComponets(Set<IViewComponentReference> relatedNAWeightControls ) {
    if (naControl != null) {
      if (stiCriterionBuilder.isWeightValueAllow()) {
        referenceList.addAll(relatedNAWeightControls);
      }
      referenceList.add(new ControlReference((CControl) naControl));
      // The array is a snapshot, so references added to referenceList later are not attached. A
      // repeated call adds to the set again and sets a new action.
      IViewComponentReference[] viewReferences = referenceList.toArray(new IViewComponentReference[referenceList.size()]);
      naControl.setOnValueChangedAction(stiCriterionBuilder.getChangedNAction().setRelatedComponentsOnSuccess(viewReferences));
    }
  }
}
