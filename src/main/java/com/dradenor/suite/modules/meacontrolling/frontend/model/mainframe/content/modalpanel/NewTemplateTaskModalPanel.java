/*
 * Dialog for creating or editing a task of an MctActionTemplate. With no task given,
 * initControlsContainer creates one through the form panel's service register and links it to the
 * template; the master-data sub tab then builds the editing controls for that task. Save-and-close
 * adds the task to the template's task collection and closes. In create mode, save-and-new also
 * opens a fresh dialog on the same owner. Cancel only closes, and every close first runs the
 * optional close command.
 */
package com.dradenor.suite.modules.meacontrolling.frontend.model.mainframe.content.modalpanel;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.IDomainObjectFormPanel;
import com.dradenor.suite.kernel.services.newapproach.Instantiator;
import com.dradenor.suite.modules.account.services.PermissionService;
import com.dradenor.suite.modules.meacontrolling.domain.MctActionTemplate;
import com.dradenor.suite.modules.meacontrolling.domain.MctTemplateTask;
import com.dradenor.suite.modules.meacontrolling.frontend.model.components.subtab.MctTemplateTaskMasterData;
import com.dradenor.suite.view.model.components.subtab.SubBox;
import com.dradenor.suite.view.model.controls.button.base.IMButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.AddToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.CancelToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.SaveToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.formpanel.IMFormPanel;

import java.util.ArrayList;
import java.util.List;

public class NewTemplateTaskModalPanel extends SubBox {

    private ICommand onCloseCommand;
    private PermissionService permissionService;
    protected MctActionTemplate template;
    protected MctTemplateTask task;
    /**
     * Supplies the service register used to create new tasks and is handed to the master-data sub
     * tab.
     */
    IDomainObjectFormPanel formPanel;

    /**
     * Constructs a ModalPanel for creating or editing a template task
     */
    public NewTemplateTaskModalPanel(MctActionTemplate template, IDomainObjectFormPanel formPanel, PermissionService permissionService, MctTemplateTask task) {
        super();
        this.template = template;
        this.formPanel = formPanel;
        this.permissionService = permissionService;
        this.task = task;
        initControlsContainer();
    }

    protected void initControlsContainer() {
        // Buttons are built before a new task is created, so the null check in createButtons still
        // sees the constructor argument; moving this line below the instantiation would hide
        // save-and-new in create mode.
        setButtons(createButtons());
        if (task == null) {
            setTitle(new TranslatableLabel("modalPanel.mctActionTemplate.newTask"));
        } else {
            setTitle(new TranslatableLabel("modalPanel.mctActionTemplate.editTask"));
        }
        // A null task means create mode; here it is replaced by a new instance linked to the
        // template.
        if (task == null) {
            Instantiator<MctTemplateTask> instantiator = formPanel.getNServiceRegister().
                    getService(MctTemplateTask.class, Instantiator.class);
            task = instantiator.instantiate();
            task.setActionTemplate(template);
        }

        // The sub tab gets the form panel and the task before it builds the control container for
        // that task.
        MctTemplateTaskMasterData taskMasterDataSubTab = new MctTemplateTaskMasterData();
        taskMasterDataSubTab.setFormPanel(formPanel);
        taskMasterDataSubTab.setTask(task);
        setControlContainer(taskMasterDataSubTab.getControlContainer(task));
    }

    protected List<IMButton> createButtons() {
        List<IMButton> buttons = new ArrayList<>();

        buttons.add(new SaveToolbarButton("modalPanel.mctActionTemplate.newTask.button.saveClose", new ICommand() {
            @Override
            public void execute() {
                // Adds the task without any duplicate check.
                template.getTasks().add(task);
                closeModalPanel();
            }
        }));
        // Evaluated while the task field still holds the constructor argument, so save-and-new
        // appears only in create mode.
        if (task == null) {
            buttons.add(new AddToolbarButton("modalPanel.mctActionTemplate.newTask.button.saveNew", new ICommand() {
                @Override
                public void execute() {
                    template.getTasks().add(task);
                    // The owner is read before closing so the chained dialog can be shown on the
                    // same owner.
                    IMFormPanel owner = getOwner();
                    closeModalPanel();
                    newTask(owner);
                }
            }));
        }
        // Cancel is flagged not to process the form on submit and does not add the task to the
        // template.
        buttons.add(new CancelToolbarButton("modalPanel.mctActionTemplate.newTask.button.cancel", new ICommand() {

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

    protected void newTask(IMFormPanel owner) {
        // The permission service is only passed along; a null task makes the next dialog create a
        // new one.
        NewTemplateTaskModalPanel newTaskModalPanel = new NewTemplateTaskModalPanel(template, formPanel, permissionService, null);
        newTaskModalPanel.setOnCloseCommand(getOnCloseCommand());
        newTaskModalPanel.show(owner);
    }

    public ICommand getOnCloseCommand() {
        return onCloseCommand;
    }

    public void setOnCloseCommand(final ICommand onCloseCommand) {
        this.onCloseCommand = onCloseCommand;
    }
}
