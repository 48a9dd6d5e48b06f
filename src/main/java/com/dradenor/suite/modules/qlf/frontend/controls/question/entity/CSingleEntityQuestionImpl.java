/*
 * Shows a questionnaire question whose answer is a single entity picked in a single-select
 * control. addAnswerControl builds the control by reflectively instantiating the control class
 * named by the answer constraint's selected-object type, binds it to the answer's "answer"
 * property and stores it in entitySingleSelect. Every override except getOnValueChangedCommand
 * reads or reconfigures that field, so addAnswerControl must run first. Value changes are handled
 * LATER by default. setImmediatelyProcessingMoment switches them to IMMEDIATELY and adds more
 * components to the action's on-success list.
 */
package com.dradenor.suite.modules.qlf.frontend.controls.question.entity;

import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.controls.select.single.CEntitySingleSelect;
import com.dradenor.suite.kernel.hibernate.datasource.IMetaDataSource;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFObjectAnswer;
import com.dradenor.suite.modules.qlf.domain.questionnaire.interfaces.IQuestionReference;
import com.dradenor.suite.modules.qlf.frontend.controls.question.CAbstractQuestionImpl;
import com.dradenor.suite.modules.qlf.frontend.model.components.common.reference.QuestionControlReference;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.editable.OnValueChangedProcessingMoment;
import com.dradenor.suite.view.controls.base.holder.relativity.SimpleRelatedObjectHolder;
import com.dradenor.suite.view.controls.select.single.CSingleSelect;
import com.dradenor.suite.view.controls.utils.ControlUtility;
import com.dradenor.suite.view.model.common.action.Action;
import com.dradenor.suite.view.model.common.action.IAction;
import com.dradenor.suite.view.model.components.common.reference.IViewComponentReference;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.wicket.model.PropertyModel;
import org.springframework.beans.factory.annotation.Configurable;

@Configurable
public class CSingleEntityQuestionImpl extends CEntityQuestionImpl {

  /**
   * Null until addAnswerControl runs; the casts to CMControl and CEntitySingleSelect elsewhere
   * assume the created instance is both.
   */
  private CSingleSelect entitySingleSelect;

  public CSingleEntityQuestionImpl(final IQuestionReference reference, final QLFObjectAnswer answer) {
    super(reference, answer);
  }

  @Override
  protected void addAnswerControl() {
    entitySingleSelect = createSingleSelect();
    addControl((CMControl) entitySingleSelect);
  }

  private CSingleSelect createSingleSelect() {
    CEntitySingleSelect entitySingleSelect;
    try {
      // newInstance needs an accessible no-argument constructor, and the cast throws
      // ClassCastException if the configured class is not a CEntitySingleSelect.
      entitySingleSelect =
          (CEntitySingleSelect) getAnswerConstraint().getTypeOfSelectedObject()
              .getSingleSelectControlClass().newInstance();
      entitySingleSelect.setLabel(getQuestionLabel());
      entitySingleSelect.setOnLabelClickedAction(new CAbstractQuestionImpl.OpenPreviousAnswerAssessmentAction());
      entitySingleSelect.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.LATER);
      // PropertyModel writes the selection straight into the "answer" property of this question's
      // answer object and reads its current value from there.
      entitySingleSelect.setModel(new PropertyModel(getAnswer(), "answer"));
      entitySingleSelect.setRelatedObjectHolder(new SimpleRelatedObjectHolder(null, null));
    } catch (IllegalAccessException ex) {
      throw new InfrastructureException(ex);
    } catch (InstantiationException ex) {
      throw new InfrastructureException(ex);
    }
    entitySingleSelect.setMarkedAsRequired(getReference().isMandatory());
    // Width is applied only when the presentment type defines a length; otherwise the control
    // keeps its default width.
    if (getReference().getPresentmentType().getLength() != null) {
      entitySingleSelect.setWidth(getReference().getPresentmentType().getLength());
    }
    return entitySingleSelect;
  }

  @Override
  public boolean isRequiredValidationPassed(final boolean shouldValidateInput) {
    // The result depends only on the converted input and not on shouldValidateInput: any non-null
    // selection passes, and an empty one fails.
    final Object answerSelected = ControlUtility.getConvertedInput(entitySingleSelect);
    if (answerSelected != null) {
      return true;
    }
    return false;
  }

  @Override
  public void setControlWidth(final Integer width) {
    assert entitySingleSelect != null : "inner control is not created";
    entitySingleSelect.setWidth(width);
  }

  @Override
  protected CMControl getControlForRequiredErrorHighlighting() {
    return (CMControl) entitySingleSelect;
  }

  @Override
  public void setRestrictionCriteriaCallback(IMetaDataSource.RestrictionsCriteriaCallback criteriaCallback) {
    ((CEntitySingleSelect) entitySingleSelect).addRestrictionsCriteria(criteriaCallback);
  }

  @Override
  public void setBusinessRuleRestrictionCriteriaCallback(IMetaDataSource.RestrictionsCriteriaCallback criteriaBusinessRuleCallback) {
    ((CEntitySingleSelect) entitySingleSelect).addBusinessRuleRestrictionsCriteria(criteriaBusinessRuleCallback);
  }

  @Override
  public void setMarkedAsRequired(boolean markedAsRequired) {
    entitySingleSelect.setMarkedAsRequired(markedAsRequired);
  }

  @Override
  public void setOnValueChangedAction(IAction action) {
    // Each call resets the moment to LATER, which undoes an earlier switch to IMMEDIATELY.
    entitySingleSelect.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.LATER);
    entitySingleSelect.setOnValueChangedAction(action);
  }

  @Override
  public void clearInput() {
    entitySingleSelect.setValue(null);
  }

  @Override
  public ICommand getOnValueChangedCommand() {
    return null;
  }

  @Override
  public void setImmediatelyProcessingMoment(QuestionControlReference... onSuccessComponents) {
    entitySingleSelect.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);

    // An action must already be set, because its executable is read below.
    Action oldAction = (Action) entitySingleSelect.getOnValueChangedAction();
    Action newAction = new Action();

    // With an executable, it is reused and the passed components are appended after the old ones;
    // for example, two old components plus one passed give three, in that order.
    boolean isActionEmpty = oldAction.getExecutable() == null;
    if (!isActionEmpty) {
      newAction.setExecutable(oldAction.getExecutable());
      final List<IViewComponentReference> allOnSuccessComponents = new ArrayList();
      allOnSuccessComponents.addAll(oldAction.getRelatedComponentsOnSuccess());
      allOnSuccessComponents.addAll(Arrays.asList(onSuccessComponents));
      // Copying into a QuestionControlReference array requires every old on-success component to
      // be of that type.
      newAction.setRelatedComponentsOnSuccess(allOnSuccessComponents.toArray(new QuestionControlReference[0]));
    } else {
      // Without an executable, a no-op command is installed and only the passed components are
      // listed for success.
      newAction.setExecutable(new ICommand() {
        @Override
        public void execute() {
        }
      });
      newAction.setRelatedComponentsOnSuccess(onSuccessComponents);
    }

    // A new Action replaces the old one, so the old Action object is left unchanged.
    entitySingleSelect.setOnValueChangedAction(newAction);
  }
}
