/*
 * Creates or edits one main focus of a type in a modal sub-box. The constructor uses the given
 * focus for editing, or instantiates a new one bound to the type, and sets the matching title. It
 * then builds the buttons and a master-data layout on the focus object itself. Saving adds the
 * focus to the type's main-focus collection and flags a ChangeableFormPanel as changed. In create
 * mode, a save-and-new button closes this panel and opens a fresh one on the same owner; cancel
 * only closes.
 */
package com.dradenor.suite.modules.meacontrolling.frontend.model.mainframe.content.modalpanel;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.IDomainObjectFormPanel;
import com.dradenor.suite.kernel.services.newapproach.Instantiator;
import com.dradenor.suite.modules.meacontrolling.domain.MctMainFocus;
import com.dradenor.suite.modules.meacontrolling.domain.MctType;
import com.dradenor.suite.modules.meacontrolling.frontend.model.mainframe.content.formpanel.ChangeableFormPanel;
import com.dradenor.suite.modules.meacontrolling.services.MctTypeService;
import com.dradenor.suite.modules.meacontrolling.view.controls.layout.CMctMainFocusMasterDataLayout;
import com.dradenor.suite.view.model.components.subtab.SubBox;
import com.dradenor.suite.view.model.controls.button.base.IMButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.AddToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.CancelToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.SaveToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.formpanel.IMFormPanel;

import java.util.ArrayList;
import java.util.List;

public class NewMctMainFocusModalPanel extends SubBox {

    protected MctType mctType;
    protected MctMainFocus mainFocus;

    protected MctTypeService mctTypeService;

    /**
     * Command to call back when modal panel is being closed.
     */
    protected ICommand onCloseCommand;

    private ICommand onSaveCommand;

    IDomainObjectFormPanel formPanel;

    /**
     * Decided once in the constructor. It selects the title and whether the save-and-new button is
     * built.
     */
    private boolean isEdit = false;

    public NewMctMainFocusModalPanel(MctType mctType, IDomainObjectFormPanel formPanel, MctTypeService mctTypeService, MctMainFocus selectedFocus) {

        this.mctType = mctType;
        this.formPanel = formPanel;
        this.mctTypeService = mctTypeService;

        mainFocus = selectedFocus;

        //     this is new main focus
        if(mainFocus == null) {

            // The new focus comes from the Instantiator registered for MctMainFocus and is linked
            // to mctType before the layout is built on it.
            final Instantiator<MctMainFocus> instantiator =
                    (Instantiator<MctMainFocus>) formPanel.getNServiceRegister().getService(MctMainFocus.class, Instantiator.class);

            mainFocus = instantiator.instantiate();
            mainFocus.setType(mctType);

            isEdit = false;
            setTitle(new TranslatableLabel("modalPanel.mct.mainFocus.newFocus"));
        }
        else {
            isEdit = true;
            setTitle(new TranslatableLabel("modalPanel.mct.mainFocus.editFocus"));
        }

        // Runs after isEdit and the title are set, because createButtons reads isEdit.
        initControlsContainer();
    }

    /**
     * Replaces only the field. The layout and buttons built in the constructor keep the object
     * they were given.
     */
    public void setMainFocus(MctMainFocus mainFocus) {
        this.mainFocus = mainFocus;
    }

    protected void initControlsContainer() {
        setButtons(createButtons());

        // The layout receives mainFocus itself. The save commands copy no values; they only add
        // this object to the type.
        CMctMainFocusMasterDataLayout layout = new CMctMainFocusMasterDataLayout(mainFocus);
        setControlContainer(layout);
    }

    protected List<IMButton> createButtons() {
        List<IMButton> buttons = new ArrayList<>();

        buttons.add(new SaveToolbarButton("button.mct.saveClose", new ICommand() {
            @Override
            public void execute() {

                addWarnings();
                mctType.getMainFocuses().add(mainFocus);

                // Only a ChangeableFormPanel is flagged as changed; other form panels are left as
                // they are.
                if(formPanel instanceof ChangeableFormPanel) {
                    ((ChangeableFormPanel)formPanel).setChanged(true);
                }

                closeModalPanel();
            }
        }));

        if (!isEdit) {
            buttons.add(new AddToolbarButton("button.mct.saveNew", new ICommand() {
                @Override
                public void execute() {

                    addWarnings();
                    mctType.getMainFocuses().add(mainFocus);

                    if(formPanel instanceof ChangeableFormPanel) {
                        ((ChangeableFormPanel)formPanel).setChanged(true);
                    }

                    // The owner is read before closing, so the next panel opens on the same owner.
                    IMFormPanel owner = NewMctMainFocusModalPanel.this.getOwner();

                    closeModalPanel();

                    newMainFocus(owner);
                }
            }));
        }

        buttons.add(new CancelToolbarButton("button.mct.cancel", new ICommand() {
            @Override
            public void execute() {
                closeModalPanel();
            }
        }, false).setShouldProcessFormOnSubmit(false));

        return buttons;
    }

    /**
     * Runs the optional close callback first, then close().
     */
    public void closeModalPanel() {
        if (getOnCloseCommand() != null) {
            getOnCloseCommand().execute();
        }
        close();
    }

    protected void newMainFocus(IMFormPanel owner) {
        // Passing null as the selected focus puts the new panel in create mode. The close callback
        // is passed on so it still runs when the last panel in the chain closes.
        NewMctMainFocusModalPanel modalPanel = new NewMctMainFocusModalPanel(this.mctType, this.formPanel, this.mctTypeService, null);
        modalPanel.setOnCloseCommand(this.getOnCloseCommand());
        modalPanel.show(owner);
    }

    public ICommand getOnCloseCommand() {
        return onCloseCommand;
    }

    public void setOnCloseCommand(ICommand onCloseCommand) {
        this.onCloseCommand = onCloseCommand;
    }

    /**
     * Empty here. It is protected so a subclass can report warnings, and both save commands call
     * it before adding the focus.
     */
    protected void addWarnings() {

    }

    public ICommand getOnSaveCommand() {
        return onSaveCommand;
    }

    public NewMctMainFocusModalPanel setOnSaveCommand(ICommand onSaveCommand) {
        this.onSaveCommand = onSaveCommand;
        return this;
    }
}
