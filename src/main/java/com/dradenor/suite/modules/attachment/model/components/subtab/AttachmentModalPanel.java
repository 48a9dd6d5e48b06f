/*
 * Builds a modal dialog for creating or updating a document attachment: the action given to the
 * constructor picks the title and the buttons, and the form controls are rebuilt each time show is
 * called. The title and description fields read from and write to the documentAttributes
 * container, while the upload control stores the parsed upload in fileInfo for callers to read
 * through getFileInfo. The container has to be set through setDocumentAttributes before show,
 * because the control models and the document type assignment dereference it. Save, save-and-new
 * and cancel close the dialog and run the matching optional command.
 */
package com.dradenor.suite.modules.attachment.model.components.subtab;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.modules.attachment.model.IDocumentAttributesContainer;
import com.dradenor.suite.modules.attachment.services.configuration.impl.DocumentTypeService;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.chapter.CDoubleColumnsChapterImpl;
import com.dradenor.suite.view.controls.separator.CSeparatorImpl;
import com.dradenor.suite.view.controls.text.CTextFieldImpl;
import com.dradenor.suite.view.controls.text.area.CTextAreaImpl;
import com.dradenor.suite.view.controls.text.upload.CUpload;
import com.dradenor.suite.view.controls.text.upload.CUploadImpl;
import com.dradenor.suite.view.controls.text.upload.FileInfo;
import com.dradenor.suite.view.model.components.subtab.SubBox;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.AddToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.CancelToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.SaveToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.formpanel.IMFormPanel;

import org.apache.wicket.model.Model;
import org.apache.wicket.validation.validator.StringValidator;

public class AttachmentModalPanel extends SubBox {

    public enum AttachmentAction {
        CREATE, UPDATE
    };

    /**
     * Shared by the field models below; the text models reach it through getDocumentAttributes,
     * while the upload model reads the field directly.
     */
    IDocumentAttributesContainer documentAttributes;

    private ICommand onSaveCommand;
    private ICommand onCancelCommand;

    private ICommand createNewCommand;
    private CControl.ControlState state = CControl.ControlState.ACTIVE;
    private AttachmentAction action;

    /**
     * Assigned only when the upload control's model receives a value, so it stays null until a
     * file has been submitted through that control.
     */
    FileInfo fileInfo;

    /**
     * init and initButtons both depend on action, so it is assigned first; the controls themselves
     * are built later, in show.
     */
    public AttachmentModalPanel(AttachmentAction action) {
        this.action = action;
        init();
        initButtons();
    }

    private void init() {
        if (action.equals(AttachmentAction.CREATE)) {
            setTitle(new TranslatableLabel("document.modalPanel.caption.create"));
        } else {
            setTitle(new TranslatableLabel("document.modalPanel.caption.update"));

        }
    }

    /**
     * Called from show, so every show creates a fresh layout with new controls and replaces the
     * previous control container.
     */
    protected void initControlsContainer() {
        CSingleColumnLayoutImpl controlContainer = new CSingleColumnLayoutImpl();
        setControlContainer(controlContainer);

        CDoubleColumnsChapterImpl chapter = new CDoubleColumnsChapterImpl();
        chapter.setLabel(new TranslatableLabel("document.modalPanel.headline"));
        controlContainer.addControl(chapter);

        CTextFieldImpl<String> title = new CTextFieldImpl<String>();
        title.setLabelKey("documentAttachment.title");
        // Titles longer than 256 characters fail validation; the description below allows up to
        // 2000.
        title.addValidators(StringValidator.maximumLength(256));

        title.setModel(new Model<String>() {
            @Override
            public void setObject(String object) {
                getDocumentAttributes().setTitle(object);
            }

            @Override
            public String getObject() {
                return getDocumentAttributes().getDocumentAttributes().getTitle();
            }
        });
        chapter.addControl(title);

        @SuppressWarnings("serial")
        CUpload<String> cUpload = new CUploadImpl<String>() {
            {
                // The instance initializer sets the model inside the anonymous subclass: getObject
                // shows the stored filename, while setObject writes nothing back to the attributes
                // and instead turns the submitted value into fileInfo.
                setModel(new Model<String>() {
                    @Override
                    public String getObject() {
                        return documentAttributes.getDocumentAttributes().getFilename();
                    }

                    @Override
                    public void setObject(String object) {

                        fileInfo = retrieveUploadFileInfo(object);
                    }

                });

            }
        };
        cUpload.setLabelKey("document.modalPanel.file");
        cUpload.setRequired(true);

        // In update mode the file cannot be replaced, so the control becomes read-only and the
        // required flag set above is cleared, so no new upload is demanded.
        if (action.equals(AttachmentAction.UPDATE)) {
            cUpload.setState(CControl.ControlState.READONLY);
            cUpload.setRequired(false);
        }
        chapter.addControl(cUpload);

        DocumentTypeService typeService = new DocumentTypeService();

        // The document type is set to the one loaded with id 1 every time the controls are built,
        // replacing whatever type the attributes held before.
        getDocumentAttributes().setDocumentType(typeService.load(new Long(1)));
        chapter.addControl(new CSeparatorImpl());

        CTextAreaImpl<String> text = new CTextAreaImpl<String>();
        text.setLabelKey("documentAttachment.description");
        text.addValidators(StringValidator.maximumLength(2000));
        text.setModel(new Model<String>() {
            @Override
            public void setObject(String descrition) {
                getDocumentAttributes().setDescription(descrition);
            }

            @Override
            public String getObject() {
                return getDocumentAttributes().getDocumentAttributes().getDescription();
            }
        });
        chapter.addControl(text);

    }

    protected void initButtons() {
        // Clearing first keeps buttons from being added twice if initButtons runs again.
        removeAllButtons();
        // The dialog is closed before onSaveCommand runs; with no command set, this button only
        // closes the dialog.
        addButton(new SaveToolbarButton("document.modalPanel.button.save.and.close", new ICommand() {
            public void execute() {
                close();
                if (getOnSaveCommand() != null) {
                    getOnSaveCommand().execute();
                }

            }
        }, true));
        // Save-and-new is offered only when creating: it runs createNewCommand, closes, then calls
        // show with the same owner, which rebuilds the controls so the dialog reopens for the next
        // attachment. With no createNewCommand set, the button does nothing and the dialog stays
        // open.
        if (action.equals(AttachmentAction.CREATE)) {
            addButton(new AddToolbarButton("document.modalPanel.button.save.and.new", new ICommand() {
                public void execute() {
                    if (getCreateNewCommand() != null) {
                        getCreateNewCommand().execute();
                        close();
                        show(owner);
                    }

                }
            }, true));
        }

        // Cancel is told not to process the form on submit, and it closes the dialog before
        // running onCancelCommand.
        addButton(new CancelToolbarButton("button.cancel", new ICommand() {
            public void execute() {
                close();
                if (getOnCancelCommand() != null) {
                    getOnCancelCommand().execute();
                }
            }
        }, true).setShouldProcessFormOnSubmit(false));

    }

    @Override
    public void show(IMFormPanel owner) {
        // The controls are rebuilt here, before the base show, so each opening binds to the
        // documentAttributes set at that moment.
        initControlsContainer();
        super.show(owner);
    }

    public IDocumentAttributesContainer getDocumentAttributes() {
        return documentAttributes;
    }

    /**
     * Returns this, like the other setters here, so configuration calls can be chained.
     */
    public AttachmentModalPanel setDocumentAttributes(IDocumentAttributesContainer documentAttributes) {
        this.documentAttributes = documentAttributes;
        return this;
    }

    public CControl.ControlState getState() {
        return state;
    }

    public AttachmentModalPanel setState(CControl.ControlState state) {
        this.state = state;
        return this;
    }

    public ICommand getOnCancelCommand() {
        return onCancelCommand;
    }

    public ICommand getOnSaveCommand() {
        return onSaveCommand;
    }

    public AttachmentModalPanel setOnCancelCommand(ICommand onCancelCommand) {
        this.onCancelCommand = onCancelCommand;
        return this;
    }

    public AttachmentModalPanel setOnSaveCommand(ICommand onSaveCommand) {
        this.onSaveCommand = onSaveCommand;
        return this;
    }

    public ICommand getCreateNewCommand() {
        return createNewCommand;
    }

    public AttachmentModalPanel setCreateNewCommand(ICommand createNewCommand) {
        this.createNewCommand = createNewCommand;
        return this;
    }

    public FileInfo getFileInfo() {
        return fileInfo;
    }

}
