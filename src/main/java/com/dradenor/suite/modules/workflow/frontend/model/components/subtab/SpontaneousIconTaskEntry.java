package com.dradenor.suite.modules.workflow.frontend.model.components.subtab;

import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.IToolbarButton;

import org.springframework.beans.factory.annotation.Required;

/**
 * This sparse class described an entry that associates a task name with th icon.
 */
public final class SpontaneousIconTaskEntry {

    /** the task name. */
    private String taskName;

    /** the icon. */
    private IToolbarButton.ToolbarIcon taskIcon;

    /** The default constructor. */
    public SpontaneousIconTaskEntry() {}

    /**
     * The parameterized constructor.
     * 
     * @param taskName - the task name.
     * @param taskIcon - the icon.
     */
    public SpontaneousIconTaskEntry(final String taskName, final IToolbarButton.ToolbarIcon taskIcon) {
        this.taskName = taskName;
        this.taskIcon = taskIcon;
    }

    /**
     * Return the taskName
     * 
     * @return the taskName
     */
    public String getTaskName() {
        return taskName;
    }

    /**
     * Set a new value for taskName.
     * 
     * @param taskName the new taskName to set
     */
    @Required
    public void setTaskName(final String taskName) {
        this.taskName = taskName;
    }

    /**
     * Return the taskIcon
     * 
     * @return the taskIcon
     */
    public IToolbarButton.ToolbarIcon getTaskIcon() {
        return taskIcon;
    }

    /**
     * Set a new value for taskIcon.
     * 
     * @param taskIcon the new taskIcon to set
     */
    @Required
    public void setTaskIcon(final IToolbarButton.ToolbarIcon taskIcon) {
        this.taskIcon = taskIcon;
    }


}
