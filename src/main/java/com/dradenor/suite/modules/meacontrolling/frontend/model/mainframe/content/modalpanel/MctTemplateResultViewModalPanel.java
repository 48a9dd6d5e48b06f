/*
 * Shows one template task in a modal sub-box as read-only master data, with a single close button.
 * The constructor stores the template, form panel and task, then builds the buttons, title and
 * read-only control container at once, so the task must be non-null before construction. show must
 * be called afterwards to attach the box to an owner form panel. Closing runs an optional callback
 * before the box closes.
 */
package com.dradenor.suite.modules.meacontrolling.frontend.model.mainframe.content.modalpanel;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.IDomainObjectFormPanel;
import com.dradenor.suite.modules.meacontrolling.domain.MctActionTemplate;
import com.dradenor.suite.modules.meacontrolling.domain.MctTemplateTask;
import com.dradenor.suite.modules.meacontrolling.frontend.model.components.subtab.MctTemplateTaskMasterData;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.model.components.common.reference.IViewComponentReference;
import com.dradenor.suite.view.model.components.subtab.IMSubTab;
import com.dradenor.suite.view.model.components.subtab.SubBox;
import com.dradenor.suite.view.model.controls.button.base.IMButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.CancelToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.formpanel.IMFormPanel;

import java.util.ArrayList;
import java.util.List;

public class MctTemplateResultViewModalPanel extends SubBox {

    /**
     * Optional callback that closeModalPanel runs before close(). When it is null, nothing extra
     * happens.
     */
    private ICommand onCloseCommand;

    protected MctActionTemplate template;
    protected MctTemplateTask task;

    IDomainObjectFormPanel formPanel;

    public MctTemplateResultViewModalPanel(MctActionTemplate template, IDomainObjectFormPanel formPanel, MctTemplateTask task) {
        this.template = template;
        this.formPanel = formPanel;
        this.task = task;
        initControlsContainer();
    }

    protected void initControlsContainer() {

        // Checked only when assertions are enabled. Without them, a null task reaches setTask and
        // getControlContainer.
        assert (task != null);

        setButtons(createButtons());

        setTitle(new TranslatableLabel("modalPanel.mctTemplateTask.task"));

        MctTemplateTaskMasterData taskMasterDataSubTab = new MctTemplateTaskMasterData();
        // This uses the formPanel passed to the constructor, since the inherited owner field is
        // only set in show.
        taskMasterDataSubTab.setFormPanel(formPanel);
        taskMasterDataSubTab.setTask(task);
        // Puts the sub-tab's container in READONLY state, so the task is shown but cannot be
        // edited here.
        taskMasterDataSubTab.setContainerControlState(CControl.ControlState.READONLY);
        setControlContainer(taskMasterDataSubTab.getControlContainer(task));

    }

    protected List<IMButton> createButtons() {
        List<IMButton> buttons = new ArrayList<IMButton>();

        // Close button. Form processing on submit is turned off, so closing does not submit the
        // sub-tab's values.
        buttons.add(new CancelToolbarButton("button.mct.close", new ICommand() {
            @Override
            public void execute() {
                closeModalPanel();
            }
        }, false).setShouldProcessFormOnSubmit(false));

        return buttons;
    }

    /**
     * Runs the close callback first, while close() has not yet been called, then closes the box.
     */
    public void closeModalPanel() {
        if (getOnCloseCommand() != null) {
            getOnCloseCommand().execute();
        }
        close();
    }


    public ICommand getOnCloseCommand() {
        return onCloseCommand;
    }

    public void setOnCloseCommand(ICommand onCloseCommand) {
        this.onCloseCommand = onCloseCommand;
    }

    public void show(IMFormPanel owner, IMSubTab currSubTab, IViewComponentReference focusTargetComponentOnClose) {
        assert (owner != null);
        // Stores the owner in the inherited field before showSubBox, which is handed the same
        // owner.
        this.owner = owner;
        showSubBox(this.owner, currSubTab, focusTargetComponentOnClose);
    }


}
