/*
 * Renders a complex question nested inside another one. No description is shown, and the answer
 * area gets a right-aligned toolbar holding a single button next to the answer field. Both
 * constructors attach a required-marker attribute writer to the wrapped container, active only in
 * edit layout mode, and store the button that the toolbar control reads later. The enclosing
 * question can be passed to the second constructor or set afterwards; the first constructor leaves
 * it null.
 */
package com.dradenor.suite.modules.qlf.frontend.controls.question.complex;

import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFAbstractAnswer;
import com.dradenor.suite.modules.qlf.domain.questionnaire.interfaces.IQuestionReference;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.button.toolbar.CToolbarButton;
import com.dradenor.suite.view.controls.button.toolbar.CToolbarButtonImpl;
import com.dradenor.suite.view.controls.layout.base.CAutoControlsContainerImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.base.WControlsContainer;
import com.dradenor.suite.view.controls.utils.ControlUtility;
import com.dradenor.suite.view.model.common.mode.LayoutMode;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.IToolbarButton;
import com.dradenor.suite.view.wicket.dojo.DojoType;
import com.dradenor.suite.view.wicket.dojo.attribute.RequiredAttributeWriter;
import com.dradenor.suite.view.wicket.dojo.attribute.base.BaseAttributeModifier;
import com.dradenor.suite.view.wicket.models.IValueHolder;

import org.apache.wicket.Component;
import org.apache.wicket.model.Model;
import org.springframework.beans.factory.annotation.Configurable;

/**
 * Этот класс создан для отображения связанных
 * вопросов. Отображение таких вопросов
 * изменено. Они не показывают описание
 * вопроса и имеют кнопку в контейнере
 * с полем ответа.
 */
@SuppressWarnings("serial")
@Configurable
public class CInnerComplexQuestionImpl extends CComplexQuestionImpl {

  /**
   * The toolbar button's model reads this field on every getObject call instead of keeping a value
   * captured when the control was built.
   */
  private final IToolbarButton button;
  /**
   * Stays null after the three-argument constructor until setContainerQuestion is called.
   */
  private CComplexQuestionImpl containerQuestion;

  public CInnerComplexQuestionImpl(final IQuestionReference reference,
                                   final QLFAbstractAnswer answer,
                                   final IToolbarButton button) {
    super(reference, answer);

    ((WControlsContainer) getWrappedComponent()).add(new RequiredAttributeWriter(new IValueHolder<Boolean>() {

      @Override
      public Boolean getValue() {
        return isMarkedAsRequired();
      }
    }) {

      @Override
      public boolean isEnabled(final Component component) {
        return LayoutMode.EDIT.equals(layoutMode);
      }
    });

    this.button = button;
  }

  public CInnerComplexQuestionImpl(final IQuestionReference reference,
                                   final QLFAbstractAnswer answer,
                                   final IToolbarButton button,
                                   CComplexQuestionImpl cComplexQuestion) {
    // Does the same setup as the three-argument constructor and also records the enclosing
    // question.
    super(reference, answer);

    ((WControlsContainer) getWrappedComponent()).add(new RequiredAttributeWriter(new IValueHolder<Boolean>() {

      @Override
      public Boolean getValue() {
        return isMarkedAsRequired();
      }
    }) {

      @Override
      public boolean isEnabled(final Component component) {
        return LayoutMode.EDIT.equals(layoutMode);
      }
    });

    this.button = button;
    this.containerQuestion = cComplexQuestion;
  }

  @Override
  protected void addDescriptionControl(CMAutoControlsContainer<CMControl> targetContainer) {
    // inner questions show no description
  }

  @Override
  protected void addAnswerControl() {
    // Calling super first places the toolbar after whatever the inherited answer control adds to
    // this question.
    super.addAnswerControl();

    final CMAutoControlsContainer<CToolbarButton> toolbar = new CAutoControlsContainerImpl<CToolbarButton>(DojoType.TOOLBAR.getName()) {

    };

    // Puts alignButtons="right" on the toolbar's rendered markup, with escape-character
    // replacement switched off for the value.
    ControlUtility.addRenderingBehavior(
        toolbar,
        new BaseAttributeModifier("alignButtons", "right").setShouldReplaceEscapeMarkupCharacters(false)
    );

    addControl(toolbar);

    CToolbarButton buttonControl = new CToolbarButtonImpl();
    buttonControl.setModel(new Model<IToolbarButton>() {

      @Override
      public IToolbarButton getObject() {
        return button;
      }
    });
    toolbar.addControl(buttonControl);
  }

  public CComplexQuestionImpl getContainerQuestion() {
    return containerQuestion;
  }

  public void setContainerQuestion(CComplexQuestionImpl containerQuestion) {
    this.containerQuestion = containerQuestion;
  }
}
