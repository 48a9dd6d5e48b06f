/*
 * Modal sub-box that creates a new milestone for a project or edits an existing one. When no
 * milestone is passed in, the constructor gets an Instantiator from the form panel's service
 * register, creates a milestone attached to the project, and marks the panel as new.
 * initControlsContainer picks the title from that flag and shows the master data layout for the
 * milestone. Save adds the milestone to the project and marks the assign container changed. A new
 * milestone also gets a button that does the same and then opens a fresh panel on the same owner,
 * passing on the close callback. Cancel only closes.
 */
package com.dradenor.suite.modules.meacontrolling.frontend.model.mainframe.content.modalpanel;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.IDomainObjectFormPanel;
import com.dradenor.suite.kernel.services.newapproach.Instantiator;
import com.dradenor.suite.modules.meacontrolling.domain.MctMilestone;
import com.dradenor.suite.modules.meacontrolling.domain.MctProject;
import com.dradenor.suite.modules.meacontrolling.services.MctProjectService;
import com.dradenor.suite.modules.meacontrolling.view.controls.layout.CMctMilestoneMasterDataLayout;
import com.dradenor.suite.view.model.components.controlcontainer.IMControlContainer;
import com.dradenor.suite.view.model.components.subtab.SubBox;
import com.dradenor.suite.view.model.controls.button.base.IMButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.AddToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.CancelToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.SaveToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.formpanel.IMFormPanel;

import java.util.ArrayList;
import java.util.List;

public class MctMilestoneModalPanel extends SubBox {

    private ICommand onSaveCommand;
    protected MctProject project;
    protected MctMilestone milestone;

    protected ICommand onCloseCommand;

    protected MctProjectService mctProjectService;
    protected IMControlContainer assignSubTabControlContainer;

    protected IDomainObjectFormPanel formPanel;

    /**
     * Must be set before initControlsContainer, because both the title and the "save and new"
     * button depend on it.
     */
    protected boolean isNew = false;

    public MctMilestoneModalPanel(MctProject project, IDomainObjectFormPanel formPanel,
            final IMControlContainer assignSubTabControlContainer, MctMilestone selestedMilestone,
            final MctProjectService mctProjectService) {
        this.project = project;
        this.formPanel = formPanel;
        this.assignSubTabControlContainer = assignSubTabControlContainer;
        this.mctProjectService = mctProjectService;
        milestone = selestedMilestone;
        // A null milestone means create mode: a new instance is made and linked to the project
        // before the layout binds to it.
        if (milestone == null) {
            Instantiator<MctMilestone> instantiator =
                    formPanel.getNServiceRegister().getService(MctMilestone.class,
                            Instantiator.class);
            milestone = instantiator.instantiate();
            milestone.setProject(project);
            isNew = true;
        }
        initControlsContainer();
    }

    /**
     * This method sets new milestone.
     *
     * @param milestone
     */
    public void setMilestone(final MctMilestone milestone) {
        // The button commands read the field when they run and so pick up the new milestone, but
        // the layout stays bound to the milestone it was built with.
        this.milestone = milestone;
    }

    protected void initControlsContainer() {

        setButtons(createButtons());
        if (isNew) {
            this.setTitle(new TranslatableLabel("modalPanel.mctMilestone.newMilestone"));
        } else {
            this.setTitle(new TranslatableLabel("modalPanel.mctMilestone.editMilestone"));
        }
        CMctMilestoneMasterDataLayout layout = new CMctMilestoneMasterDataLayout(milestone);
        setControlContainer(layout);
    }

    protected List<IMButton> createButtons() {
        List<IMButton> buttons = new ArrayList<IMButton>();
        buttons.add((new SaveToolbarButton("modalPanel.mctMilestone.newMilestone.button.saveClose",
                new ICommand() {
                    @SuppressWarnings("synthetic-access")
                    @Override
                    public void execute() {
                        // Both modes add the milestone to the project's collection, including
                        // milestones that are only being edited.
                        project.getMilestones().add(milestone);
                        assignSubTabControlContainer.setModelChanged(true);
                        closeModalPanel();
                    }
                })));
        if (isNew) {
            buttons.add((new AddToolbarButton("modalPanel.mctMilestone.newMilestone.button.saveNew",
                    new ICommand() {
                            @Override
                            public void execute() {
                                project.getMilestones().add(milestone);
                                assignSubTabControlContainer.setModelChanged(true);
                                // The owner is read before closing and passed to newMilestone, so
                                // the next panel opens on the same form panel.
                                IMFormPanel owner = getOwner();
                                closeModalPanel();
                                newMilestone(owner);
                            }
                        })));
        }
        buttons.add((new CancelToolbarButton("modalPanel.mctMilestone.newMilestone.button.cancel",
                new ICommand() {
                        @Override
                        public void execute() {
                            closeModalPanel();
                        }
                    }, false)).setShouldProcessFormOnSubmit(false));
        return buttons;
    }

    public void closeModalPanel() {
        if (getOnCloseCommand() != null) {
            getOnCloseCommand().execute();
        }
        close();
    }

    /**
     * Passing null puts the new panel in create mode. Reusing the close callback lets the caller
     * see every panel in a chain of "save and new" steps close.
     */
    protected void newMilestone(IMFormPanel owner) {
        MctMilestoneModalPanel modalPanel =
                new MctMilestoneModalPanel(project, formPanel, assignSubTabControlContainer, null,
                        mctProjectService);
        modalPanel.setOnCloseCommand(getOnCloseCommand());
        modalPanel.show(owner);
    }

    public ICommand getOnCloseCommand() {
        return onCloseCommand;
    }

    public void setOnCloseCommand(final ICommand onCloseCommand) {
        this.onCloseCommand = onCloseCommand;
    }

    public ICommand getOnSaveCommand() {
        return onSaveCommand;
    }

    /**
     * This method sets new onSaveCommand.
     *
     * @param onSaveCommand
     */
    public MctMilestoneModalPanel setOnSaveCommand(final ICommand onSaveCommand) {
        this.onSaveCommand = onSaveCommand;
        return this;
    }
}
