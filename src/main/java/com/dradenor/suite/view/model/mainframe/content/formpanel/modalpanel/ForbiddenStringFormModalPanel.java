/*
 * Modal form for editing the forbidden text of one ForbiddenString through a single required text
 * field. Buttons are built once at construction, while the control layout is rebuilt on every
 * show, just before the panel is handed to its owner. Save and cancel both close the panel first
 * and then run their optional command, so inside those commands getOwner() returns null. The
 * control state sets the layout's state when it is built, and it is checked on every call to
 * decide whether save is enabled.
 */
package com.dradenor.suite.view.model.mainframe.content.formpanel.modalpanel;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.modules.account.domain.ForbiddenString;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.layout.chapter.CChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.singlecolumn.CMSingleColumnLayout;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.controls.text.CTextField;
import com.dradenor.suite.view.controls.text.CTextFieldImpl;
import com.dradenor.suite.view.model.components.controlcontainer.IControlContainer;
import com.dradenor.suite.view.model.components.controlcontainer.IMControlContainer;
import com.dradenor.suite.view.model.controls.button.base.Button;
import com.dradenor.suite.view.model.controls.button.base.IButton;
import com.dradenor.suite.view.model.mainframe.content.formpanel.IMFormPanel;

import org.apache.wicket.model.Model;

public class ForbiddenStringFormModalPanel extends AbstractFormModalPanel {

  private ForbiddenString forbiddenString;

  private IMControlContainer controlsContainer;

  private ICommand onSaveCommand;

  private ICommand onCancelCommand;

  /**
   * Any value other than ACTIVE disables the save button.
   */
  private CControl.ControlState state = CControl.ControlState.ACTIVE;

  public ForbiddenStringFormModalPanel(TranslatableLabel title, ForbiddenString forbiddenString) {
    setTitle(title);
    setForbiddenString(forbiddenString);
    initButtons();
  }
  
  public ForbiddenStringFormModalPanel() {
	// Leaves forbiddenString null; it must be set before show, because the field's model
	// dereferences it whenever it is read.
	initButtons();
  }
  
  protected void initControlsContainer() {
    CMSingleColumnLayout<CMControl> targetControlsContainer = new CSingleColumnLayoutImpl();
    setControlContainer(targetControlsContainer);

    CMChapter<CMControl> chapter = new CChapterImpl();
    targetControlsContainer.addControl(chapter);

    CTextField<String> languageField = new CTextFieldImpl<String>();
    languageField.setLabelKey("modalPanel.forbiddenString.textField");
    // The model holds no value of its own: reads and writes go through getForbiddenString(), so
    // they follow whatever object is set at that moment.
    languageField.setModel(new Model<String>() {

      @Override
      public String getObject() {
        return getForbiddenString().getForbidden();
      }

      @Override
      public void setObject(String object) {
        getForbiddenString().setForbidden(object);
      }
    });
    languageField.setRequired(true);
    chapter.addControl(languageField);
    
    // Applied only when the layout is built, so a setState after show reaches the layout at the
    // next show.
    targetControlsContainer.setState(getState());
  }

  protected void initButtons() {
    // Clears the existing buttons so that calling this again does not duplicate them.
    removeAllButtons();

    addButton(new Button("button.save", new ICommand() {

      @Override
      public void execute() {
        close();

        if (getOnSaveCommand() != null) {
          getOnSaveCommand().execute();
        }
      }
    }, true) {

      @Override
      public boolean isEnabled() {
        // Evaluated on each call, so it reacts to setState at once.
        return CControl.ControlState.ACTIVE.equals(ForbiddenStringFormModalPanel.this.getState());
      }
    });

    addButton(new Button("button.cancel", new ICommand() {

      @Override
      public void execute() {
        close();

        if (getOnCancelCommand() != null) {
          getOnCancelCommand().execute();
        }
      }
    }, false).setId(IButton.Id.CLOSE));
  }

  @Override
  public void show(IMFormPanel owner) {
    // Builds a fresh layout before the owner displays the panel.
    initControlsContainer();
    super.show(owner);
  }

  public ForbiddenString getForbiddenString() {
    return forbiddenString;
  }

  public void setForbiddenString(ForbiddenString forbiddenString) {
    this.forbiddenString = forbiddenString;
  }

  public ICommand getOnSaveCommand() {
    return onSaveCommand;
  }

  public void setOnSaveCommand(ICommand onSaveCommand) {
    this.onSaveCommand = onSaveCommand;
  }

  public ICommand getOnCancelCommand() {
    return onCancelCommand;
  }

  public void setOnCancelCommand(ICommand onCancelCommand) {
    this.onCancelCommand = onCancelCommand;
  }

  @Override
  public void setControlContainer(IMControlContainer controlContainer) {
    // Detaches the previous container before replacing it; a null argument throws at
    // setParentObject.
    if (controlsContainer != null) {
      controlsContainer.setParentObject(null);
    }

    controlsContainer = controlContainer;
    controlsContainer.setParentObject(this);
  }

  @Override
  public IControlContainer getControlContainer() {
    return controlsContainer;
  }

  public ForbiddenStringFormModalPanel setState(CControl.ControlState state) {
    this.state = state;
    return this;
  }

  public CControl.ControlState getState() {
    return state;
  }
}
