/*
 * Checkable text box with an action button. An Ajax behaviour bound to the onActionClick event
 * runs the configured command and then refreshes the page. An attribute modifier supplies the
 * button text from a translatable label. Both behaviours read the command, the state and the label
 * through the outer control when they are used, so setters called after construction take effect.
 */
package com.dradenor.suite.view.controls.text.active;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.checkable.CCheckableImpl;
import com.dradenor.suite.view.wicket.behavior.ajax.submit.DisabledComponentSubmittingAjaxBehavior;
import com.dradenor.suite.view.wicket.dojo.DojoType;
import com.dradenor.suite.view.wicket.dojo.attribute.base.BaseAttributeModifier;
import com.dradenor.suite.view.wicket.models.IValueHolder;

import org.apache.wicket.Component;
import org.apache.wicket.ajax.AjaxRequestTarget;

/**
 * @param <V>
 */
public class CActiveBoxImpl<V> extends CCheckableImpl<V, WActiveBox<V>> implements CActiveBox<V> {

  private ICommand onClickCommand;

  /**
   * Starts as a default-constructed label rather than null, so the attribute modifier can call
   * getTranslation before any label is set.
   */
  private TranslatableLabel buttonLabel = new TranslatableLabel();

  public CActiveBoxImpl(String id) {
    super(id, DojoType.TEXTBOX_BUTTON.getName());

    getWrappedComponent().add(new DisabledComponentSubmittingAjaxBehavior("onActionClick") {

      // Enabled only when a command is set and the control is ACTIVE or READONLY; any other state,
      // or a null command, disables the action.
      public boolean isEnabled(Component component) {
        // if there is set handler, and it is user interface we can set to button behavior
        if (CActiveBoxImpl.this.getOnClickCommand() != null
            && (CControl.ControlState.ACTIVE.equals(CActiveBoxImpl.this.getState())
                || CControl.ControlState.READONLY.equals(CActiveBoxImpl.this.getState()))) {
          return true;
        }

        return false;
      }

      @Override
      protected void onSubmit(AjaxRequestTarget target) {
        // Checks enablement again at submit time, so a null command is never executed and a state
        // change since rendering is respected.
        if (isEnabled(getComponent())) {
          CActiveBoxImpl.this.getOnClickCommand().execute();
          refreshPage(target);
        }
      }
    });

    getWrappedComponent().add(
        new BaseAttributeModifier("actionIconText", new IValueHolder<String>() {
          @Override
          public String getValue() {
            return getButtonLabel().getTranslation();
          }
        }));
  }

  public CActiveBoxImpl() {
    this("control");
  }

  @Override
  protected WActiveBox<V> createWrappedComponent(String id) {
    return new WActiveBox<V>(id);
  }

  @Override
  public ICommand getOnClickCommand() {
    return onClickCommand;
  }

  @Override
  public CActiveBoxImpl<V> setOnClickCommand(ICommand onClickCommand) {
    this.onClickCommand = onClickCommand;
    return this;
  }

  @Override
  public TranslatableLabel getButtonLabel() {
    return buttonLabel;
  }

  @Override
  public CActiveBox<V> setButtonLabel(TranslatableLabel buttonLabel) {
    this.buttonLabel = buttonLabel;
    return this;
  }
}
