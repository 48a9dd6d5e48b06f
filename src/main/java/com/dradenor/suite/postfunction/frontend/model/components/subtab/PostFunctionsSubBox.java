/*
 * Sub box for adding, editing or viewing a single post function. The constructor picks a title for
 * the mode and stores the objects that initControlsContainer later hands to PostFunctionUIBuilder,
 * passing itself as the sub box so chapters can reach it. The mode also decides the toolbar: view
 * gets only Close, edit gets Save & Close and Cancel, and add places a save-and-new button between
 * those two. Both save paths first check the dependency rule, then run the optional commands the
 * caller has set.
 */
package com.dradenor.suite.postfunction.frontend.model.components.subtab;

import com.dradenor.suite.common.exception.business.ValidationBusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.kernel.domain.DomainObject;
import com.dradenor.suite.modules.postfunction.domain.PostFunction;
import com.dradenor.suite.modules.postfunction.domain.PostFunctionDependencyRule;
import com.dradenor.suite.postfunction.configuration.IPostFunctionConfigurer;
import com.dradenor.suite.postfunction.configuration.PostFunctionRegister;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.evaluator.DefaultStateEvaluator;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.model.components.common.reference.IViewComponentReference;
import com.dradenor.suite.view.model.components.subtab.IMSubTab;
import com.dradenor.suite.view.model.components.subtab.SubBox;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.AddToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.CancelToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.SaveToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.formpanel.IMFormPanel;

public class PostFunctionsSubBox extends SubBox {

  public enum Mode {ADD, EDIT, VIEW}

  protected PostFunction postFunction;
  /**
   * Starts as VIEW, but the constructor always overwrites it with its argument.
   */
  private Mode mode = Mode.VIEW;
  protected IPostFunctionConfigurer postFunctionConfigurer;
  protected ICommand saveCommand;
  protected ICommand createNewCommand;
  protected ICommand closeCommand;
  private PostFunctionRegister postFunctionRegister;
  private DomainObject template;
  private PostFunctionUIBuilder postFunctionUIBuilder = new PostFunctionUIBuilder();

  public PostFunctionsSubBox(PostFunction postFunction,
                             Mode mode,
                             IPostFunctionConfigurer postFunctionConfigurer,
                             DomainObject template,
                             PostFunctionRegister postFunctionRegister) {

    // mode must be non-null, because a switch on a null enum throws NullPointerException.
    switch (mode) {
      case ADD:
        setTitle(new TranslatableLabel("postFunctions.modalPanel.add"));
        break;
      case EDIT:
        setTitle(new TranslatableLabel("postFunctions.modalPanel.edit"));
        break;
      case VIEW:
        setTitle(new TranslatableLabel("postFunctions.modalPanel.view"));
        break;
      default:
        break;
    }

    this.postFunction = postFunction;
    this.mode = mode;
    this.postFunctionConfigurer = postFunctionConfigurer;
    this.postFunctionRegister = postFunctionRegister;
    this.template = template;
  }

  @Override
  protected void initControlsContainer() {
    // Buttons are rebuilt before the form, so the toolbar matches the mode on each initialisation.
    initButtons();
    CMAutoControlsContainer<CMControl> controlContainer
        = postFunctionUIBuilder.buildContainer(template, postFunction, postFunctionConfigurer, postFunctionRegister, this);
    // The evaluator is attached only after every chapter container has been added to the layout.
    controlContainer.setStateEvaluator(new DefaultStateEvaluator());
    setControlContainer(controlContainer);
  }

  public ICommand getSaveCommand() {
    return saveCommand;
  }

  public void setSaveCommand(ICommand saveCommand) {
    this.saveCommand = saveCommand;
  }

  public ICommand getCreateNewCommand() {
    return createNewCommand;
  }

  public void setCreateNewCommand(ICommand createNewCommand) {
    this.createNewCommand = createNewCommand;
  }

  public void setPostFunction(PostFunction postFunction) {
    this.postFunction = postFunction;
  }

  public PostFunction getPostFunction() {
    return postFunction;
  }

  protected void initButtons() {
    // Clearing first keeps repeated calls from stacking duplicate buttons.
    removeAllButtons();

    if (Mode.VIEW.equals(mode)) {
      addButton(new CancelToolbarButton("button.close", new ICommand() {
        public void execute() {
          PostFunctionsSubBox.this.close();
        }
      }, false).setShouldProcessFormOnSubmit(false));
    }

    // Buttons appear in the order they are added, so add mode shows Save & Close, save-and-new,
    // then Cancel.
    if (Mode.ADD.equals(mode) || Mode.EDIT.equals(mode)) {
      addButton(new SaveToolbarButton("button.saveClose", new ICommand() {
        public void execute() {
          // A failed check throws, which skips the save command and leaves the sub box open.
          validatePostFunctionBeforeSave();
          if (PostFunctionsSubBox.this.saveCommand != null) {
            PostFunctionsSubBox.this.saveCommand.execute();
          }
          // Close runs even when no save command is set.
          PostFunctionsSubBox.this.close();
        }
      }));
    }

    if (Mode.ADD.equals(mode)) {
      addButton(new AddToolbarButton("button.save.and.new", new ICommand() {
        public void execute() {
          validatePostFunctionBeforeSave();
          // Without a create-new command this button only validates; with one, the sub box is
          // shown again on the owner stored by show for the next entry.
          if (PostFunctionsSubBox.this.getCreateNewCommand() != null) {
            PostFunctionsSubBox.this.getCreateNewCommand().execute();
            PostFunctionsSubBox.this.show(PostFunctionsSubBox.this.owner);
          }
        }
      }, true));
    }

    if (Mode.ADD.equals(mode) || Mode.EDIT.equals(mode)) {
      addButton(new CancelToolbarButton("button.cancel", new ICommand() {
        public void execute() {
          PostFunctionsSubBox.this.close();
          // closeCommand runs after close, and only if one was assigned.
          if (PostFunctionsSubBox.this.closeCommand != null) {
            PostFunctionsSubBox.this.closeCommand.execute();
          }
        }
      }).setShouldProcessFormOnSubmit(false));
    }
  }

  private void validatePostFunctionBeforeSave() {
    // Any rule other than NO_CONDITION needs at least one condition; for example, such a rule with
    // an empty condition list throws ValidationBusinessException carrying the
    // postFunctions.conditionrule label. The rule and the condition list must not be null.
    if (!postFunction.getDependencyRule().equals(PostFunctionDependencyRule.NO_CONDITION)) {
      if (postFunction.getConditions().isEmpty()) {
        throw new ValidationBusinessException(new TranslatableLabel("postFunctions.conditionrule"));
      }
    }
  }

  public void show(IMFormPanel owner, IMSubTab currSubTab, IViewComponentReference focusTargetComponentOnClose) {
    assert owner != null;
    // owner is stored before showing so the save-and-new button can later re-show the sub box on
    // it.
    this.owner = owner;
    showSubBox(owner, currSubTab, focusTargetComponentOnClose);
  }

  public DomainObject getTemplate() {
    return template;
  }
}
