/*
 * Runs a dialog for creating or editing a SupplierTypeEntity: a two-column chapter with an
 * uppercase type code checked for uniqueness, a required multilingual name and a description.
 * Buttons are fixed in the constructor, while the fields are rebuilt in show on each call, so
 * setSupplierType must be called before show. Every field model reads and writes through
 * getSupplierType on each access instead of holding a copy, so values land in whichever entity is
 * set at that moment. Saving and chaining to a new entry are delegated to commands supplied by the
 * caller.
 */
package com.dradenor.suite.modules.md.frontend.model.mainframe.content.modalpanel;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.translation.multilanguage.IMultilanguageString;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.common.util.IEvaluator;
import com.dradenor.suite.kernel.domain.UIMultilanguageString;
import com.dradenor.suite.modules.md.domain.SupplierTypeEntity;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.CChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.twincolumns.CDoubleColumnsLayoutImpl;
import com.dradenor.suite.view.controls.text.CTextField;
import com.dradenor.suite.view.controls.text.CTextFieldImpl;
import com.dradenor.suite.view.controls.text.area.CTextArea;
import com.dradenor.suite.view.controls.text.area.CTextAreaImpl;
import com.dradenor.suite.view.controls.text.multilanguage.CSmartMultiLanguageField;
import com.dradenor.suite.view.controls.text.multilanguage.CSmartMultiLanguageFieldImpl;
import com.dradenor.suite.view.model.components.subtab.SubBox;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.AddToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.CancelToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.SaveToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.formpanel.IMFormPanel;
import com.dradenor.suite.view.wicket.utils.validators.MultiLanguageStringMaximumLengthValidator;
import com.dradenor.suite.view.wicket.utils.validators.base.BaseValidator;

import org.apache.wicket.model.Model;
import org.apache.wicket.validation.IValidatable;
import org.apache.wicket.validation.validator.StringValidator;

public class SupplierTypeModalPanel extends SubBox {

    private SupplierTypeEntity supplierType;
    private ICommand onSaveCommand;
    private ICommand createNewCommand;
    /**
     * When true, initButtons leaves out the save-and-new button; it is read only in the
     * constructor.
     */
    private boolean clickEditButton;
    /**
     * Answers whether a type code is already taken; the type code validator consults it only for
     * changed values.
     */
    private IEvaluator<String, Boolean> supplierTypeExistChecker;

    public SupplierTypeModalPanel(TranslatableLabel title, boolean clickEditButton, IEvaluator<String, Boolean> supplierTypeExistChecker) {
        this.clickEditButton = clickEditButton;
        this.supplierTypeExistChecker = supplierTypeExistChecker;
        setTitle(title);
        initButtons();
    }

    protected void initControlsContainer() {

        // Each call replaces the previous container with a new one, so controls never pile up over
        // repeated shows.
        CMAutoControlsContainer<CMControl> controlsContainer = (CMAutoControlsContainer) new CDoubleColumnsLayoutImpl();
        setControlContainer(controlsContainer);
        CMChapter<CMControl> typeChapter = (CMChapter) new CChapterImpl();
        controlsContainer.addControl(typeChapter);
        CTextField<String> typeCodeTextField = new CTextFieldImpl();
        BaseValidator supplierTypeCodeValidator = new BaseValidator() {

            protected void doValidation(IValidatable validatable) {
                String newType = String.valueOf(validatable.getValue());
                // Example: with stored type "RAW", input "raw" counts as unchanged and skips the
                // lookup; input "PACK" is looked up, and a true answer raises the unique-field
                // error.
                if (isValueChanged(newType) && supplierTypeExistChecker.evaluate(newType)){
                    error(validatable);
                }
            }
        }.setMessageKey("exception.business.unique.field.type");

        typeCodeTextField.addValidators(new StringValidator.MaximumLengthValidator(200), supplierTypeCodeValidator);
        typeCodeTextField.setLabelKey("type.multiEntityType.type");
        typeCodeTextField.setModel(new Model<String>() {
            @Override
            public void setObject(String type) {
                // Stores the code uppercased, so input "pack" is saved as "PACK"; this is why
                // isValueChanged compares ignoring case.
                getSupplierType().getMultiEntityType().setType(type.toUpperCase());
            }

            @Override
            public String getObject() {
                return getSupplierType().getMultiEntityType().getType();
            }
        });
        typeCodeTextField.setRequired(true);
        typeChapter.addControl(typeCodeTextField);

        CSmartMultiLanguageField typeNameMultiLanguageField = new CSmartMultiLanguageFieldImpl(UIMultilanguageString.class);
        typeNameMultiLanguageField.addValidators(new MultiLanguageStringMaximumLengthValidator(500));
        typeNameMultiLanguageField.setLabelKey("type.multiLanguageString.mlTypeName");
        typeNameMultiLanguageField.setModel(new Model<IMultilanguageString>() {
            @Override
            public void setObject(IMultilanguageString mlTypeName) {
                // The cast holds because the field was created for UIMultilanguageString; any
                // other IMultilanguageString would fail with a ClassCastException.
                getSupplierType().setMlTypeName((UIMultilanguageString) mlTypeName);

            }

            @Override
            public IMultilanguageString getObject() {
                return getSupplierType().getMlTypeName();
            }
        });
        typeNameMultiLanguageField.setRequired(true);
        typeChapter.addControl((CMControl) typeNameMultiLanguageField);

        CTextArea<String> description = new CTextAreaImpl();
        description.setLabelKey("type.multiEntityType.description");
        description.setModel(new Model<String>() {
            @Override
            public void setObject(String description) {
                getSupplierType().getMultiEntityType().setDescription(description);
            }

            @Override
            public String getObject() {
                return getSupplierType().getMultiEntityType().getDescription();
            }
        });
        typeChapter.addControl((CMControl) description);
    }


    /**
     * True when the input differs from the stored type ignoring case. With no stored type yet,
     * equalsIgnoreCase(null) is false, so any input counts as changed and is checked.
     */
    private boolean isValueChanged(String type) {
        return !type.equalsIgnoreCase(getSupplierType().getMultiEntityType().getType());
    }

    private void initButtons() {
        // Clears any buttons already present so the panel ends up with only the ones added below.
        removeAllButtons();
        addButton(new SaveToolbarButton("type.button.save.and.close", new ICommand() {
            @Override
            public void execute() {
                // Save and close: the save command runs only if one was set, but the box closes in
                // either case.
                if (getOnSaveCommand() != null) {
                    getOnSaveCommand().execute();
                }
                close();
            }
        }, true));
        if (!clickEditButton) {
            addButton(new AddToolbarButton("type.button.save.and.new", new ICommand() {
                @Override
                public void execute() {
                    // Both commands must be set; if either is missing the click does nothing, and
                    // unlike the other buttons this one never closes the box.
                    if (getOnSaveCommand() != null && getCreateNewCommand() != null) {
                        getOnSaveCommand().execute();
                        getCreateNewCommand().execute();
                    }
                }
            }, true));
        }

        addButton(new CancelToolbarButton("type.button.cancel", new ICommand() {
            @Override
            public void execute() {
                close();
            }
        }, true).setShouldProcessFormOnSubmit(false));
    }

    @Override
    public void show(IMFormPanel owner) {
        // Controls are built on every show, so the entity must already be set, and they exist
        // before the base class displays the box.
        initControlsContainer();
        super.show(owner);
    }

    public SupplierTypeEntity getSupplierType() {
        return supplierType;
    }

    /**
     * Returns this so the entity can be set in a chain before show.
     */
    public SupplierTypeModalPanel setSupplierType(SupplierTypeEntity supplierType) {
        this.supplierType = supplierType;
        return this;
    }

    public ICommand getOnSaveCommand() {
        return onSaveCommand;
    }

    public void setOnSaveCommand(ICommand onSaveCommand) {
        this.onSaveCommand = onSaveCommand;
    }

    public ICommand getCreateNewCommand() {
        return createNewCommand;
    }

    public void setCreateNewCommand(ICommand createNewCommand) {
        this.createNewCommand = createNewCommand;
    }
}
