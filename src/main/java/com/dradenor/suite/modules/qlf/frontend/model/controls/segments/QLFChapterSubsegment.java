/*
 * A subsegment holding the controls for one questionnaire chapter. It uses a single-column or a
 * regular elements layout, picked from the questionnaire's setting at construction. Each refresh
 * clears the layout and rebuilds it from the chapter's children in order. The shared answer-sheet
 * builder turns question references and GUI style elements into controls, filtered by an optional
 * set of allowed question references and by visibility for external users, and its post-build step
 * runs last. A second refresh variant also gathers question controls with differing previous
 * answers and records in a caller's map how this chapter should show them. Optional commands
 * become toolbar buttons when createButtons runs.
 */
package com.dradenor.suite.modules.qlf.frontend.model.controls.segments;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.translation.holder.CustomTranslationHolder;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.qlf.domain.questionnaire.QLFChapterReference;
import com.dradenor.suite.modules.qlf.domain.questionnaire.enums.EvaluatorsMode;
import com.dradenor.suite.modules.qlf.domain.questionnaire.guielements.BaseGUIElement;
import com.dradenor.suite.modules.qlf.domain.questionnaire.interfaces.IAbstractReference;
import com.dradenor.suite.modules.qlf.domain.questionnaire.interfaces.IQuestionReference;
import com.dradenor.suite.modules.qlf.frontend.controls.question.CAbstractQuestion;
import com.dradenor.suite.modules.qlf.frontend.model.PreviousAnswersDisplayingMode;
import com.dradenor.suite.modules.qlf.frontend.model.controls.builders.QLFAnswerSheetControlsBuilder;
import com.dradenor.suite.modules.qlf.frontend.model.layout.CElementsLayoutImpl;
import com.dradenor.suite.modules.qlf.frontend.model.layout.CMElementsLayout;
import com.dradenor.suite.modules.qlf.frontend.model.layout.singlecolumn.CSingleColumnElementsLayoutImpl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.model.common.mode.LayoutMode;
import com.dradenor.suite.view.model.components.box.subsegment.BaseSubsegment;
import com.dradenor.suite.view.model.components.box.subsegment.ISubsegment;
import com.dradenor.suite.view.model.controls.button.base.IButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.AddToolbarButton;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class QLFChapterSubsegment extends BaseSubsegment<CMElementsLayout<CMControl>> {

  QLFChapterReference chapterReference;
  
  /**
   * Shared builder used for every child control; its postControlsBuild runs after each full
   * rebuild.
   */
  QLFAnswerSheetControlsBuilder questionControlBuilder;
  ICommand addQuestionCommand;
  ICommand addStyleElementCommand;
  
  /**
   * Fixed at construction; a later change to the questionnaire's layout setting does not swap this
   * layout.
   */
  CElementsLayoutImpl chapterElements;
  
  /**
   * When null, every visible question reference is built. When set, only question references it
   * contains are built, while style elements ignore it.
   */
  Collection<IQuestionReference> referencesLimitation;
  
  /**
   * The chapter reference must be non-null here, because its questionnaire is read right away to
   * choose the layout.
   */
  public QLFChapterSubsegment(QLFAnswerSheetControlsBuilder questionControlBuilder,
                             QLFChapterReference chapterReference) {
    this.questionControlBuilder = questionControlBuilder;
    this.chapterReference = chapterReference;
    if (chapterReference.getQuestionnaire().isOneColumnLayout())
      chapterElements = new CSingleColumnElementsLayoutImpl();
    else
      chapterElements = new CElementsLayoutImpl();
  }
  
  /**
   * Yields null when there is no chapter reference; otherwise the string form of the reference's
   * id.
   */
  public String getId() {
    return chapterReference == null ? null : chapterReference.getId().toString();
  }
  
  /**
   * Get 'add question' command
   * 
   * @return ICommand
   */
  public ICommand getAddQuestionCommand() {
    return addQuestionCommand;
  }
  
  /**
   * Set 'add question' command
   * 
   * @param addQuestionCommand
   */
  public void setAddQuestionCommand(ICommand addQuestionCommand) {
    this.addQuestionCommand = addQuestionCommand;
  }
  
  /**
   * Get 'add style element' command
   * 
   * @return ICommand
   */
  public ICommand getAddStyleElementCommand() {
    return addStyleElementCommand;
  }
  
  /**
   * Set 'add style element' command
   * 
   * @param addStyleElementCommand
   */
  public void setAddStyleElementCommand(ICommand addStyleElementCommand) {
    this.addStyleElementCommand = addStyleElementCommand;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public CMElementsLayout<CMControl> getContentControl() {
    return chapterElements;
  }
  
  /**
   * Set references that should be shown
   * 
   * @param referencesLimitation
   */
  public void setReferencesLimitation(Collection<IQuestionReference> referencesLimitation) {
    this.referencesLimitation = referencesLimitation;
  }
  
  /**
   * Get chapter reference
   * 
   * @return QLFChapterReference
   */
  public QLFChapterReference getChapterReference() {
    return chapterReference;
  }
  
  /**
   * Add chapter elements to the control content and set box mode
   * 
   * @param boxMode
   */
  public void refreshChapterElements(LayoutMode boxMode) {
    // Clearing first makes the refresh a full rebuild; without it, controls from an earlier
    // refresh would be duplicated.
    assert chapterReference != null;
    chapterElements.removeAllControls();
    CMControl questionControl;
    // Example: with a limitation of {A} and children [A, B, style S], A and S are built and B is
    // skipped, and S is still subject to the visibility check.
    if (referencesLimitation == null) {
      // build all the references
      for (IAbstractReference reference: chapterReference.getChildren()) {
        if (reference instanceof IQuestionReference) { 
          if (referenceIsVisibleForCurrentUser(reference)) {
            CMControl control = questionControlBuilder.createControl(reference, boxMode);
            chapterElements.addControl(control);
          }
        } else if (reference instanceof BaseGUIElement && referenceIsVisibleForCurrentUser(reference)) {
          CMControl control = questionControlBuilder.createControl(reference, boxMode);
          chapterElements.addControl(control);
        }
      }
    }
    else {
      // build only references, which present in the references limitation
      for (IAbstractReference reference: chapterReference.getChildren()) {
        if (reference instanceof IQuestionReference && referencesLimitation.contains(reference)) {
          if (referenceIsVisibleForCurrentUser(reference)) {
            questionControl = questionControlBuilder.createControl(reference, boxMode);
            chapterElements.addControl(questionControl);
          }
        } else if (reference instanceof BaseGUIElement && referenceIsVisibleForCurrentUser(reference)) {
          CMControl control = questionControlBuilder.createControl(reference, boxMode);
          chapterElements.addControl(control);
        }
      }
    }
    // Called once after all children are added, whether or not any control was built.
    questionControlBuilder.postControlsBuild(boxMode);
  }
  
  /**
   * Rebuilds like refreshChapterElements and returns the question controls that report different
   * previous answers. Every control built for a question reference must be a CAbstractQuestion, or
   * the cast throws ClassCastException. The result map gets an entry for this chapter only when at
   * least one such control exists.
   */
  public Set<CAbstractQuestion> refreshChapterElementsWithPreviousAnswers(HashMap<QLFChapterSubsegment, PreviousAnswersDisplayingMode> result, LayoutMode boxMode) {
    assert chapterReference != null;
    chapterElements.removeAllControls();
    CMControl questionControl;
    Set<CAbstractQuestion> questionControlsWithPreviousAnswers = new HashSet<>();
    // Flags are only ever set to true during the loop, so one qualifying control is enough to
    // decide the chapter's mode.
    boolean isHaveDifferentAnswers = false;
    boolean isHaveDifferentAnswersInSameSeries = false;
    if (referencesLimitation == null) {
      // build all the references
      for (IAbstractReference reference: chapterReference.getChildren()) {
        if (reference instanceof IQuestionReference) {
          if (referenceIsVisibleForCurrentUser(reference)) {
            questionControl = questionControlBuilder.createControl(reference, boxMode);
            // Only controls with differing previous answers are collected; the same-series check
            // is nested inside and so implies the first.
            if (((CAbstractQuestion) questionControl).isHavePreviousDifferentAnswers()) {
              questionControlsWithPreviousAnswers.add((CAbstractQuestion) questionControl);
              isHaveDifferentAnswers = true;
              if (((CAbstractQuestion) questionControl).isHavePreviousDifferentAnswersInSameSeries())
                isHaveDifferentAnswersInSameSeries = true;
            }
            chapterElements.addControl(questionControl);
          }          
        }
        else if (reference instanceof BaseGUIElement && referenceIsVisibleForCurrentUser(reference)) {
          CMControl control = questionControlBuilder.createControl(reference, boxMode);
          chapterElements.addControl(control);
        }
      }
    }
    else {
      // build only references, which present in the references limitation
      for (IAbstractReference reference: chapterReference.getChildren()) {
        if (reference instanceof IQuestionReference && referencesLimitation.contains(reference)) {
          if (referenceIsVisibleForCurrentUser(reference)) {
            questionControl = questionControlBuilder.createControl(reference, boxMode);
            if (((CAbstractQuestion) questionControl).isHavePreviousDifferentAnswers()) {
              questionControlsWithPreviousAnswers.add((CAbstractQuestion) questionControl);
              isHaveDifferentAnswers = true;
              if (((CAbstractQuestion) questionControl).isHavePreviousDifferentAnswersInSameSeries())
                isHaveDifferentAnswersInSameSeries = true;
            }
            chapterElements.addControl(questionControl);
          }
        }
        else if (reference instanceof BaseGUIElement && referenceIsVisibleForCurrentUser(reference)) {
          CMControl control = questionControlBuilder.createControl(reference, boxMode);
          chapterElements.addControl(control);
        }
      }
    }
    // LAST wins over ALL. Example: one control whose differing answers are not in the same series,
    // plus one whose are, gives LAST. If no control differs, nothing is put and any existing entry
    // for this chapter is left unchanged.
    if (isHaveDifferentAnswersInSameSeries)
      result.put(this, PreviousAnswersDisplayingMode.LAST);
    else if (isHaveDifferentAnswers)
      result.put(this, PreviousAnswersDisplayingMode.ALL);
    questionControlBuilder.postControlsBuild(boxMode);
    return questionControlsWithPreviousAnswers;
  }
  
  /**
   * For users who are not external, this always returns true. For external users, question
   * references and style elements are visible only when their visibility mode is BOTH, and any
   * other reference type is treated as visible.
   */
  private boolean referenceIsVisibleForCurrentUser(IAbstractReference reference) {
    if (reference instanceof IQuestionReference) {
      // Because of short-circuit evaluation, the visibility mode is read only for external users.
      if (CurrentUser.get().isExternal() 
          && !((IQuestionReference) reference).getVisibilityMode().equals(EvaluatorsMode.BOTH))
        return false;
    } else if (reference instanceof BaseGUIElement) {
      if (CurrentUser.get().isExternal() 
          && !((BaseGUIElement) reference).getVisibilityMode().equals(EvaluatorsMode.BOTH))
        return false;
    }
    return true;
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public ISubsegment setMode(LayoutMode mode) {
    // The base mode is set before the content layout's mode, so both stay in step, and returning
    // this allows chained calls.
    super.setMode(mode);
    getContentControl().setLayoutMode(mode);
    return this;
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public TranslatableLabel getTitle() {
    if (chapterReference != null) {
      // The holder reads the chapter title each time a translation is asked for, so the label
      // follows later changes to the title instead of keeping a copy.
      return new TranslatableLabel(new CustomTranslationHolder() {
        @Override
        public String getTranslation() {
          return chapterReference.getTitle().getTranslation();
        }});
    }
    else return super.getTitle();
  }
  
  /**
   * Create the toolbar buttons for the available commands
   */
  public void createButtons () {
    // A fresh list replaces any earlier buttons. A command that is null at call time gets no
    // button, so commands must be set before this runs.
    List<IButton> targetButtonsList = new ArrayList<IButton>();
    if (addQuestionCommand != null) {
      targetButtonsList.add(new AddToolbarButton("qlf.chapter.addQuestion.button", addQuestionCommand));
    }
    if (addStyleElementCommand != null) {
      targetButtonsList.add(new AddToolbarButton("qlf.chapter.addStyleElement.button", addStyleElementCommand));
    }
    setButtons(targetButtonsList);
  }

  /**
   * {@inheritDoc}
   */
  protected boolean isEditButtonVisible() {
    // Always false, so this subsegment reports its edit button as hidden.
    return false;
  }

  
}
