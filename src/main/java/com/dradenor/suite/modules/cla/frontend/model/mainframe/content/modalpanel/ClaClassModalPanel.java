/*
 * Builds a modal panel that creates or edits one ClaClassDTO belonging to a ClaTypeDTO. A null
 * classDTO means create mode: a new DTO gets its id from a freshly instantiated ClaClass and a
 * level one above the given maximum. Otherwise the panel is in edit mode. The constructor sets
 * every field before calling initControlsContainer, which takes the form from ClaClassMasterData
 * and builds the buttons. Saving validates scorecard min/max when the type allows scorecards,
 * appends the DTO to the type's class list, and closes through closeModalPanel, which first runs
 * the optional close callback.
 */
package com.dradenor.suite.modules.cla.frontend.model.mainframe.content.modalpanel;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.IDomainObjectFormPanel;
import com.dradenor.suite.kernel.services.newapproach.impl.DOInstantiatorImpl;
import com.dradenor.suite.modules.cla.domain.ClaClass;
import com.dradenor.suite.modules.cla.dto.ClaClassDTO;
import com.dradenor.suite.modules.cla.dto.ClaTypeDTO;
import com.dradenor.suite.modules.cla.frontend.model.components.subtab.ClaTypeAttachmentManager;
import com.dradenor.suite.modules.cla.frontend.model.components.subtab.result.ClaClassMasterData;
import com.dradenor.suite.modules.cla.services.ClaTypeValidationUtil;
import com.dradenor.suite.view.model.components.subtab.SubBox;
import com.dradenor.suite.view.model.controls.button.base.IMButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.AddToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.CancelToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.SaveToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.formpanel.IMFormPanel;

import java.util.ArrayList;
import java.util.List;

/**
 * Modal panel for creating or editing existing
 * Cla classes of categories.
 */
public class ClaClassModalPanel extends SubBox {

    protected ClaTypeDTO typeDTO;
    protected ClaClassDTO classDTO;

    /**
     * Optional; closeModalPanel runs it before close, and save-and-new passes it on to the next
     * panel.
     */
    protected ICommand onCloseCommand; // callback

    IDomainObjectFormPanel formPanel;

    /**
     * Decides in createButtons whether the save-and-new button is offered; it only appears when
     * this is false.
     */
    private boolean isEdit = false;

    /**
     * Highest class level passed in. In create mode it is incremented and stored, so save-and-new
     * chains levels: given 3, the first new class gets 4 and the next one 5.
     */
    private int maxClaClassLevel = 0; //dat z parenta

    private ClaTypeAttachmentManager attachmentManager;

    private boolean isUsedInClassification;

    public ClaClassModalPanel(final ClaTypeDTO typeDTO, final ClaClassDTO classDTO, final IDomainObjectFormPanel formPanel, final int maxClaClassLevel,
            final ClaTypeAttachmentManager attachmentManager, final boolean isUsedInClassification) {

        this.formPanel = formPanel; // set value from constructor when I open this modal panel

        this.typeDTO = typeDTO;  // set value from constructor when I open this modal panel

        this.classDTO = classDTO; // set value from constructor when I open this modal panel

        this.maxClaClassLevel = maxClaClassLevel;

        this.attachmentManager = attachmentManager;

        this.isUsedInClassification = isUsedInClassification;

        // The ClaClass instance is used only to get a new id; just the DTO is kept.
        if (classDTO == null) {
            final DOInstantiatorImpl<ClaClass> instantiator = new DOInstantiatorImpl<>(ClaClass.class);
            final ClaClass newClaClass = instantiator.instantiate();
            this.classDTO = new ClaClassDTO();
            this.maxClaClassLevel = this.maxClaClassLevel + 1; // incremented max level
            this.classDTO.setLevel(this.maxClaClassLevel);
            this.classDTO.setId(newClaClass.getId());  // set value manually when the object is null
            setTitle(new TranslatableLabel("modalPanel.cla.typClass.newClass"));
            isEdit = false; // new value
        } else {
            setTitle(new TranslatableLabel("modalPanel.cla.typClass.editClass"));
            isEdit = true;
        }

        // Runs last because createButtons reads isEdit and ClaClassMasterData reads classDTO. A
        // subclass override also runs here, during construction.
        initControlsContainer();

    }

    /**
     * Used for ClaClassResultViewModalPanel to forceby
     * disable isUsedInClassification check
     *
     * @param typeDTO
     * @param classDTO
     * @param formPanel
     * @param maxClaClassLevel
     * @param attachmentManager
     */
    public ClaClassModalPanel(final ClaTypeDTO typeDTO, final ClaClassDTO classDTO, final IDomainObjectFormPanel formPanel,
            final int maxClaClassLevel, final ClaTypeAttachmentManager attachmentManager) {
        // Delegates with isUsedInClassification forced to false.
        this(typeDTO, classDTO,
                formPanel, maxClaClassLevel, attachmentManager, /*isUsedInClassification*/false);
    }

    @Override
    protected void initControlsContainer() {

        // createButtons can be overridden, so a subclass's button list is used here.
        setButtons(createButtons());

        final ClaClassMasterData classMasterDataSubTab = new ClaClassMasterData(classDTO, attachmentManager, isUsedInClassification);

        classMasterDataSubTab.setFormPanel(formPanel);

        // The form controls come from the master data sub tab; this panel only hosts its
        // container.
        setControlContainer(classMasterDataSubTab.getControlContainer());

    }

    @SuppressWarnings("serial")
    protected List<IMButton> createButtons() {

        final List<IMButton> buttons = new ArrayList<>();

        buttons.add(new SaveToolbarButton("button.cla.saveClose", new ICommand() {
            @Override
            public void execute() {
                validateClassResultValues();
                // Appends in both modes; the DTO's values come from whatever the form wrote into
                // it.
                typeDTO.getClasses().add(classDTO);  // set value by callback when the button "save and close" push
                closeModalPanel();
            }
        }));

        if (!isEdit) {
            buttons.add(new AddToolbarButton("button.cla.saveNew", new ICommand() {
                @Override
                public void execute() {
                    validateClassResultValues();
                    typeDTO.getClasses().add(classDTO);  // set value by callback when the button "save and new push
                    // The owner is read before closing and reused to show the next panel.
                    final IMFormPanel owner = getOwner();
                    closeModalPanel();
                    newClassModalPanel(owner);
                }
            }));
        }

        buttons.add(new CancelToolbarButton("button.cla.cancel", new ICommand() {
            @Override
            public void execute() {
                closeModalPanel();
            }
        }, /*shouldCloseOwner*/false).setShouldProcessFormOnSubmit(/*shouldProcessFormOnSubmit*/false));

        return buttons;

    }

    public void closeModalPanel() {
        // The callback runs before close().
        if (getOnCloseCommand() != null) {  // close callback is optional
            getOnCloseCommand().execute();  // execute close callback when I close this modal panel
        }
        close();
    }

    public ICommand getOnCloseCommand() {
        return onCloseCommand;
    }

    public void setOnCloseCommand(ICommand onCloseCommand) {
        this.onCloseCommand = onCloseCommand;
    }

    protected void newClassModalPanel(IMFormPanel owner) {
        // Passing null puts the new panel in create mode, using the already incremented level.
        final ClaClassModalPanel modalPanel
                = new ClaClassModalPanel(typeDTO, /*classDTO*/ null, formPanel, maxClaClassLevel, attachmentManager, isUsedInClassification);
        modalPanel.setOnCloseCommand(getOnCloseCommand());
        modalPanel.show(owner, getFocusTargetComponentOnClose());
    }

    private void validateClassResultValues() {
        // When the type does not allow scorecards, min/max results are not checked.
        if (typeDTO.isAllowScorecard()) {
            ClaTypeValidationUtil.checkClassMinMaxValuesNotEmpty(classDTO);
            ClaTypeValidationUtil.checkClassMaxGreaterThanMinResult(classDTO);
        }
    }

}
