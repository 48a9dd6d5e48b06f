/*
 * Modal sub box for entering or editing the text of one comment. The caller sets the comment and
 * the optional save, cancel and create-new commands through chained setters, then calls show. Show
 * rebuilds the controls each time, so the text area reads and writes the comment that is current
 * at that moment. The buttons are built once in the constructor and hand their work to those
 * commands.
 */
package com.dradenor.suite.modules.comment.frontend.model.mainframe.content.formpanel.modalpanel;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.modules.comment.domain.Comment;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.chapter.extensible.CExtensibleControlsChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.extensible.CMExtensibleControlsChapter;
import com.dradenor.suite.view.controls.layout.transparent.CTransparentLayoutImpl;
import com.dradenor.suite.view.controls.text.area.CTextAreaImpl;
import com.dradenor.suite.view.model.components.subtab.SubBox;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.AddToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.CancelToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.SaveToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.formpanel.IMFormPanel;

import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.wicket.model.Model;
import org.apache.wicket.validation.IValidatable;
import org.apache.wicket.validation.validator.StringValidator;

/**
 * Comment edit/add form.
 */
public class CommentModalPanel extends SubBox {

  /**
   * Edited in place, because the text area model writes into this object, so it must be set before
   * show and before the form renders.
   */
  private Comment comment;
  private ICommand onSaveCommand;
  private ICommand onCancelCommand;
  private ICommand createNewCommand;
  /**
   * Defaults to ACTIVE; setState replaces it and returns the panel for chaining.
   */
  private CControl.ControlState state = CControl.ControlState.ACTIVE;

  /**
   * Upper bound in characters that the validator enforces on the comment text.
   */
  public static final int MAX_COMMENT_TEXT_LENGTH = 4000;

  public CommentModalPanel() {
    this.setTitle(new TranslatableLabel("modalPanel.comment.title"));
    // Buttons are created once here, while the controls are built later, on each show.
    initButtons();
  }

  /**
   * Builds a fresh transparent layout holding one extensible chapter with the wide comment text
   * area, replacing any previous control container.
   */
  protected void initControlsContainer() {
    CTransparentLayoutImpl<CMControl> targetControlsContainer = new CTransparentLayoutImpl<CMControl>();
    this.setControlContainer(targetControlsContainer);
    CMExtensibleControlsChapter<CMControl> chapter = new CExtensibleControlsChapterImpl();
    targetControlsContainer.addControl(chapter);
    
    CTextAreaImpl<String> text = new CTextAreaImpl<String>();
	text.setLabelKey("comment.text");
	// The model keeps no copy of the text: every read and write goes through getComment(), so a
	// null comment makes it throw NullPointerException.
	text.setModel(new Model<String>() {
	@Override
	public void setObject(String commentText) {
	  getComment().setText(commentText);
	}
	
	public String getObject() {
	  return getComment().getText();
	}
  });
	
	text.setRequired(true);

	// Adds the input to the message variables, shortened by StringUtils.abbreviate to 80
	// characters, so a 5000-character entry appears as its first 77 characters followed by "...".
	StringValidator.MaximumLengthValidator validator = new StringValidator.MaximumLengthValidator(MAX_COMMENT_TEXT_LENGTH) {
      @Override
      protected Map<String, Object> variablesMap(IValidatable<String> validatable) {
        Map<String, Object> variablesMap = super.variablesMap(validatable);
        variablesMap.put("input", StringUtils.abbreviate(validatable.getValue(), 80));
        return variablesMap;
      }
    };
	
	text.addValidators(validator);
    chapter.addControl(text, CMChapter.ControlViewMode.WIDE);

  }

  protected void initButtons() {
    // Clears existing buttons so that calling this again does not add duplicates.
    removeAllButtons();

    addButton(new SaveToolbarButton("comment.button.save.and.close", new ICommand() {
      @Override
      public void execute() {
        // The save command is optional, and the box closes whether or not one is set.
        if (getOnSaveCommand() != null) {
          getOnSaveCommand().execute();
        }
        close();
      }
    }, true));

    addButton(new AddToolbarButton("comment.button.save.and.new", new ICommand() {
      @Override
      public void execute() {
        // Runs the create-new command only when both a save command and a create-new command are
        // set; this handler does not close the box and does not run the save command.
        if ((null != getOnSaveCommand()) && (null != getCreateNewCommand())) {
          getCreateNewCommand().execute();
        }
      }
    }, true));

    addButton(new CancelToolbarButton("button.cancel", new ICommand() {
      @Override
      public void execute() {
        // Closes before running the optional cancel command, and this button is set not to process
        // the form on submit.
        close();

        if (getOnCancelCommand() != null) {
          getOnCancelCommand().execute();
        }
      }
    }, true).setShouldProcessFormOnSubmit(false));
  }

  @Override
  public void show(IMFormPanel owner) {
    // Rebuilding here binds the new text area to whatever comment was set before this call.
    initControlsContainer();
    super.show(owner);
  }

  public Comment getComment() {
    return comment;
  }

  /**
   * Returns this so that the setters can be chained.
   */
  public CommentModalPanel setComment(Comment comment) {
    this.comment = comment;
    
    return this;
  }

  public CControl.ControlState getState() {
    return state;
  }

  public CommentModalPanel setState(CControl.ControlState state) {
    this.state = state;
    
    return this;
  }

  public ICommand getOnCancelCommand() {
    return onCancelCommand;
  }

  public ICommand getOnSaveCommand() {
    return onSaveCommand;
  }

  public CommentModalPanel setOnCancelCommand(ICommand onCancelCommand) {
    this.onCancelCommand = onCancelCommand;
    
    return this;
  }

  public CommentModalPanel setOnSaveCommand(ICommand onSaveCommand) {
    this.onSaveCommand = onSaveCommand;
    return this;
  }

  public ICommand getCreateNewCommand() {
    return createNewCommand;
  }

  public CommentModalPanel setCreateNewCommand(ICommand createNewCommand) {
    this.createNewCommand = createNewCommand;
    return this;
  }
}
