/*
 * Dialog for creating or editing one maturity level of an MctType. With no level given, the
 * constructor creates a new one through the form panel's service register, links it to the type
 * and numbers it one above the given maximum; otherwise it edits the passed level. Save-and-close
 * adds the level to the type's maturity-level collection, flags a ChangeableFormPanel as changed
 * and closes. In create mode, save-and-new does the same and then opens a fresh dialog on the same
 * owner, carrying the raised maximum forward. Cancel only closes, and every close first runs the
 * optional close command.
 */
package com.dradenor.suite.modules.meacontrolling.frontend.model.mainframe.content.modalpanel;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.IDomainObjectFormPanel;
import com.dradenor.suite.kernel.services.newapproach.Instantiator;
import com.dradenor.suite.modules.meacontrolling.domain.MctMaturityLevel;
import com.dradenor.suite.modules.meacontrolling.domain.MctType;
import com.dradenor.suite.modules.meacontrolling.frontend.model.mainframe.content.formpanel.ChangeableFormPanel;
import com.dradenor.suite.modules.meacontrolling.services.MctTypeService;
import com.dradenor.suite.modules.meacontrolling.view.controls.layout.CMctMaturityLevelMasterDataLayout;
import com.dradenor.suite.view.model.components.subtab.SubBox;
import com.dradenor.suite.view.model.controls.button.base.IMButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.AddToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.CancelToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.SaveToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.formpanel.IMFormPanel;

import java.util.ArrayList;
import java.util.List;

public class NewMctMaturityLevelModalPanel extends SubBox {

    protected MctType mctType;
    protected MctMaturityLevel maturityLevel;
    protected MctTypeService mctTypeService;
    protected ICommand onCloseCommand;
    private ICommand onSaveCommand;
    /**
     * Highest level number known to this dialog; in create mode it is raised by one so a chained
     * dialog numbers its level past this one.
     */
    private int maxMaturityLevel;
    IDomainObjectFormPanel formPanel;
    
    /**
     * Decides whether the save-and-new button is offered; it is read in createButtons, so it must
     * be set before initControlsContainer runs.
     */
    private boolean isEdit = false;

    /**
     * Constructs a ModalPanel for creating or editing a maturity level
     *
     * @param selectedOptMaturityLevel create new object if this parameter is
     * null
     */
    public NewMctMaturityLevelModalPanel(MctType mctType, IDomainObjectFormPanel formPanel, MctTypeService mctTypeService, MctMaturityLevel selectedOptMaturityLevel, int maxMaturityLevel) {
        super();
        this.mctType = mctType;
        this.formPanel = formPanel;
        this.mctTypeService = mctTypeService;
        this.maturityLevel = selectedOptMaturityLevel;
        this.maxMaturityLevel = maxMaturityLevel;
        // A null argument means create mode.
        if (maturityLevel == null) {
            Instantiator<MctMaturityLevel> instantiator = formPanel.getNServiceRegister().
                    getService(MctMaturityLevel.class, Instantiator.class);            
            maturityLevel = instantiator.instantiate();
            maturityLevel.setType(mctType);
            // Example: with maxMaturityLevel 3 the new level gets 4 and the field becomes 4, so
            // save-and-new gives the next dialog level 5.
            maturityLevel.setLevel(maxMaturityLevel + 1);
            this.maxMaturityLevel++;
            isEdit = false;

            setTitle(new TranslatableLabel("modalPanel.mct.maturityLevel.newMaturityLevel"));
        } else {
            isEdit = true;
            setTitle(new TranslatableLabel("modalPanel.mct.maturityLevel.editMaturityLevel"));
        }
        // Runs last so the buttons see the final isEdit and the layout receives the created or
        // passed level.
        initControlsContainer();
    }
    
    public void setMaturityLevel(MctMaturityLevel maturityLevel){
        this.maturityLevel = maturityLevel;
    }

    protected void initControlsContainer() {
        setButtons(createButtons());
        CMctMaturityLevelMasterDataLayout layout = new CMctMaturityLevelMasterDataLayout(maturityLevel);
        setControlContainer(layout);
    }

    protected List<IMButton> createButtons() {
        List<IMButton> buttons = new ArrayList<>();

        buttons.add(new SaveToolbarButton("button.mct.saveClose", new ICommand() {
            @Override
            public void execute() {
                // Empty here; subclasses may override it to add warnings before the level is
                // stored.
                addWarnings();
                mctType.getMaturityLevels().add(maturityLevel);
                // Only a ChangeableFormPanel is marked as changed; other form panels are left as
                // they are.
                if (formPanel instanceof ChangeableFormPanel){
                    ((ChangeableFormPanel) formPanel).setChanged(true);
                }
                closeModalPanel();

            }
        }));
        // Save-and-new is only offered when creating.
        if (!isEdit) {
        buttons.add(new AddToolbarButton("button.mct.saveNew", new ICommand() {
            @Override
            public void execute() {
                addWarnings();
                mctType.getMaturityLevels().add(maturityLevel);
                if (formPanel instanceof ChangeableFormPanel){
                    ((ChangeableFormPanel) formPanel).setChanged(true);
                }
                // The owner is read before closing so the chained dialog can be shown on the same
                // owner.
                IMFormPanel owner = getOwner();
                closeModalPanel();
                newMaturityLevel(owner);
            }
        }));
        }
        // Cancel is flagged not to process the form on submit and does not add the level to the
        // type.
        buttons.add(new CancelToolbarButton("button.mct.cancel", new ICommand() {

            @Override
            public void execute() {
                closeModalPanel();
            }
        }, false).setShouldProcessFormOnSubmit(false));

        return buttons;
    }

    public void closeModalPanel() {
        // The close command is optional and runs before the dialog itself closes.
        if (getOnCloseCommand() != null) {
            getOnCloseCommand().execute();
        }
        close();
    }
    
    protected void newMaturityLevel(IMFormPanel owner) {
        // Passing null puts the next dialog in create mode, and the raised maximum gives it the
        // next level number.
        NewMctMaturityLevelModalPanel modalPanel = new NewMctMaturityLevelModalPanel(mctType, formPanel, mctTypeService, null, maxMaturityLevel);
        modalPanel.setOnCloseCommand(getOnCloseCommand());
        modalPanel.show(owner);
    }

    public ICommand getOnCloseCommand() {
        return onCloseCommand;
    }

    public void setOnCloseCommand(final ICommand onCloseCommand) {
        this.onCloseCommand = onCloseCommand;
    }

    /**
     * Hook called by both save buttons before the level is added.
     */
    protected void addWarnings() {
    };

    public ICommand getOnSaveCommand() {
        return onSaveCommand;
    }

    public NewMctMaturityLevelModalPanel setOnSaveCommand(final ICommand onSaveCommand) {
        this.onSaveCommand = onSaveCommand;
        return this;
    }
}
