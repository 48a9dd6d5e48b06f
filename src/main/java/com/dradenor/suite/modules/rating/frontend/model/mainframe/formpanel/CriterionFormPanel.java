/*
 * Form panel for a historized Criterion that validates its answer constraint before saving through
 * CriterionService, and releases criteria. The copy and save-new-version buttons show only when
 * isLastSlice holds for the object, and the plain save button shows only while the history
 * description is not available. onSave stores the service's result both in savedObject and as the
 * form object. onAfterSave then compares the form object with savedObject by reference to choose
 * between new-version feedback and the default handling.
 */
package com.dradenor.suite.modules.rating.frontend.model.mainframe.formpanel;

import com.google.common.base.Preconditions;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.NewBasicEntityFormPanel;
import com.dradenor.suite.kernel.exception.business.IllegalObjectStateException;
import com.dradenor.suite.kernel.services.impl.HistorizableObjectUtilImlp;
import com.dradenor.suite.modules.rating.domain.criteria.Criterion;
import com.dradenor.suite.modules.rating.domain.criteria.answerconstraint.AvailableAnswers;
import com.dradenor.suite.modules.rating.domain.criteria.answerconstraint.ISetOfPossibleAnswers;
import com.dradenor.suite.modules.rating.domain.criteria.answerconstraint.RatingAnswerConstraint;
import com.dradenor.suite.modules.rating.services.CriterionService;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.model.components.feedback.reporter.FeedbackReporter;
import com.dradenor.suite.view.model.mainframe.content.modaldialog.message.notification.NotificationDialog;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Required;

public class CriterionFormPanel extends NewBasicEntityFormPanel<Criterion> {

  /**
   * Written only by onSave. onAfterSave compares it by reference with the current form object.
   */
  private Criterion savedObject;
  private CriterionService questionService;

  @Autowired
  private HistorizableObjectUtilImlp historizableObjectUtil;

  @Required
  public void setQuestionService(CriterionService questionService) {
    this.questionService = questionService;
  }

  public CriterionService getQuestionService() {
    return questionService;
  }


  @Override
  protected boolean isCopyButtonVisible() {
    if (super.isCopyButtonVisible() && historizableObjectUtil.isLastSlice(getObject())) {
      return true;
    }
    return false;
  }

  @Override
  protected boolean isCopyButtonEnabled() {
    if (getEditingBox() == null) {
      return true;
    }
    return false;
  }

  @Override
  protected boolean isSaveNewVersionButtonVisible() {
    if (super.isSaveNewVersionButtonVisible() && historizableObjectUtil.isLastSlice(getObject())) {
      return true;
    }
    return false;
  }

  /**
   * @return true, if super method execution result is true and object must be in inactive state
   */
  @Override
  protected boolean isSaveButtonVisible() {
    if (super.isSaveButtonVisible() && !getObject().getHistoryDescription().isAvailable()) {
      return true;
    }
    return false;
  }

  @Override
  public void onSave() {
    // A marked-deleted object only gets a notification. Nothing is validated or saved, and
    // savedObject keeps its previous value.
    if (isFormObjectMarkedDeleted()) {
      // Display a modal dialog
      getMainFrame().showModalDialog(
              new NotificationDialog("modalDialog.markedDeleted.title", "modalDialog.markedDeleted.message"));
    } else {
      final RatingAnswerConstraint expectedFormatForAnswer = getObject().getExpectedFormatForAnswer();
      final AvailableAnswers answerType = expectedFormatForAnswer.getAnswerType();
      if (AvailableAnswers.SET_OF_POSSIBLE_ANSWERS.equals(answerType)) {
        // A set of possible answers needs at least two entries, so a single answer gives size 1 <
        // 2 and throws. The cast relies on constraints of this answer type implementing
        // ISetOfPossibleAnswers.
        if (((ISetOfPossibleAnswers) expectedFormatForAnswer).getPossibleAnswers().size() < 2) {
          throw new IllegalObjectStateException(
                  new TranslatableLabel("exception.business.answerConstraint.possibleAnswer.notPossibleAnswers"));
        }
      }
      // Every answer type except TEXT must have a minimum presentation score strictly below the
      // maximum. For example, min 3 and max 3 throw.
      if (!AvailableAnswers.TEXT.equals(answerType)) {
        if (getObject().getMinPresentationScore().compareTo(getObject().getMaxPresentationScore()) != -1) {
          throw new IllegalObjectStateException(
                  new TranslatableLabel("exception.business.answerConstraint.presentation.score.value"));
        }
      }
      savedObject = questionService.save(getObject());
      // The instance returned by the service replaces the form object, so later reads and the
      // identity check in onAfterSave see it.
      setObject(savedObject);
    }
  }

  @Override
  public void onAfterSave() {
    // A form object other than the one stored by onSave means a new version was saved
    if (getObject() != savedObject) {
      // The form goes back to ACTIVE and shows the new-version message instead of running the base
      // after-save handling.
      setState(CControl.ControlState.ACTIVE);
      FeedbackReporter.INSTANCE.info(new TranslatableLabel("message.successful.saveNewVersion"));
    } else {
      super.onAfterSave();
    }
  }


  /**
   * @return true if the transition passed, otherwise false
   */
  @Override
  protected boolean processRelease() {
    // Throws IllegalArgumentException while the history description is available, before the
    // change check or any dialog.
    Preconditions.checkArgument(!getObject().getHistoryDescription().isAvailable(),
            "for release object must be in inactive state");
    // Unsaved edits block the release: the user is told and false is returned without calling the
    // service.
    if (isChanged()) {
      getMainFrame().showModalDialog(
              new NotificationDialog("message.modal.dialog.title", "modalDialog.release.message")
      );
      return false;
    } else {
      try {
        questionService.release(getObject());
        return true;
      } catch (RuntimeException e) {
        // The failure is reported through the usual save-error handling and then rethrown, so the
        // caller still sees it.
        onSaveError(e);
        throw e;
      }
    }
  }
}
