/*
 * A toolbar task button whose click command is wrapped so that grid panels for the form panel's
 * entity can be marked out of date around the real command. The moment setting decides whether
 * marking happens before the command, after it, or never, and it defaults to before. The wrapper
 * reads the setting each time it runs, so changing it after construction affects later clicks.
 */
package com.dradenor.suite.frontend.model.controls.button.task;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.view.model.common.icon.TaskIcon;
import com.dradenor.suite.view.model.controls.button.base.Button;
import com.dradenor.suite.view.model.controls.button.task.ITaskButton;
import com.dradenor.suite.view.model.mainframe.content.formpanel.IMFormPanel;

public class SimpleTaskButton extends Button<TaskIcon> implements ITaskButton {

    /**
     * Chooses which of the two hooks marks related grids; NEVER matches neither hook, so no
     * marking happens.
     */
    public enum MarkRelatedGridPanelsAsOutOfDateMoment {
        ON_BEFORE_COMMAND_EXECUTION, ON_AFTER_COMMAND_EXECUTION, NEVER
    }

    private IMFormPanel formPanel;
    private MarkRelatedGridPanelsAsOutOfDateMoment markRelatedGridPanelsAsOutOfDateMoment;

    public SimpleTaskButton(String titleKey, ICommand onClickCommand, boolean shouldProcessFormOnSubmit, IMFormPanel formPanel) {
        super(titleKey, onClickCommand, shouldProcessFormOnSubmit);
        setMarkRelatedGridPanelsAsOutOfDateMoment(MarkRelatedGridPanelsAsOutOfDateMoment.ON_BEFORE_COMMAND_EXECUTION);
        this.formPanel = formPanel;
    }

    public SimpleTaskButton(String titleKey, ICommand onClickCommand, IMFormPanel formPanel) {
        this(titleKey, onClickCommand, true, formPanel);
    }

    @Override
    public SimpleTaskButton setIcon(TaskIcon icon) {
        super.setIcon(icon);
        return this;
    }

    @Override
    final protected void onClick() {
        super.onClick();
    }

    @Override
    public final SimpleTaskButton setOnClickCommand(final ICommand onClickCommand) {
        // Every command set through this method is wrapped, even a null one; in that case only the
        // hooks run.
        super.setOnClickCommand(createTaskDecoratorCommand(onClickCommand));
        return this;
    }

    protected ICommand createTaskDecoratorCommand(final ICommand originalCommand) {
        return new ICommand() {
            @Override
            public void execute() {
                // The order is fixed: before-hook, then the original command, then after-hook; an
                // exception from the command skips the after-hook.
                onBeforeCommandExecution();

                if (originalCommand != null) {
                    originalCommand.execute();
                }

                onAfterCommandExecution();
            }
        };
    }

    protected IMFormPanel getFormPanel() {
        return formPanel;
    }

    public SimpleTaskButton setMarkRelatedGridPanelsAsOutOfDateMoment(MarkRelatedGridPanelsAsOutOfDateMoment moment) {
        this.markRelatedGridPanelsAsOutOfDateMoment = moment;
        return this;
    }

    protected MarkRelatedGridPanelsAsOutOfDateMoment getMarkRelatedGridPanelsAsOutOfDateMoment() {
        return markRelatedGridPanelsAsOutOfDateMoment;
    }

    protected void onBeforeCommandExecution() {
        if (MarkRelatedGridPanelsAsOutOfDateMoment.ON_BEFORE_COMMAND_EXECUTION.equals(getMarkRelatedGridPanelsAsOutOfDateMoment())) {
            markRelatedGridPanelsAsOutOfDate();
        }
    }

    protected void onAfterCommandExecution() {
        if (MarkRelatedGridPanelsAsOutOfDateMoment.ON_AFTER_COMMAND_EXECUTION.equals(getMarkRelatedGridPanelsAsOutOfDateMoment())) {
            markRelatedGridPanelsAsOutOfDate();
        }
    }

    protected void markRelatedGridPanelsAsOutOfDate() {
        // Looks up the static entity by the form panel's entity name and asks the main frame's tab
        // container to mark that entity's grid panels out of date.
        getFormPanel().getMainFrame().getTabContainer().
                markGridPanelOutOfDate(MetadataUtil.getStaticEntityByName(getFormPanel().getEntityName()));
    }

}
