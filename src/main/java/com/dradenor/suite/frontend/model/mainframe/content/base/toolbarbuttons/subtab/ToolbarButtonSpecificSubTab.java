package com.dradenor.suite.frontend.model.mainframe.content.base.toolbarbuttons.subtab;

public interface ToolbarButtonSpecificSubTab {
    
    /**
     * Describes what role a sub tab plays; DEFAULT is INFORMATION, used when no usage has been
     * set.
     */
    public enum SubTabUsage {
        INFORMATION,
        STEP,
        NEXT_STEPS;
        public static final SubTabUsage DEFAULT = INFORMATION;
    }

    /**
     * Gets the way how this sub tab is used.
     *
     * @return the way how this sub tab is used
     */
    SubTabUsage getSubTabUsage();

    /**
     * Sets how this sub tab is used.
     *
     * @param subTabUsage the way how this sub tab is used
     */
    void setSubTabUsage(SubTabUsage subTabUsage);
}
