/*
 * Icons for task actions. Each holds a fixed prefixed name, which getName returns and
 * getNameForGrid repeats. Most names use the "TASK:" prefix with a capitalized tag, e.g. PAUSE
 * gives "TASK:Pause".
 */
package com.dradenor.suite.view.model.common.icon;

import com.dradenor.suite.common.icon.IIcon;

public enum TaskIcon implements IIcon{

    FINISH("TASK:Finish"),
    PAUSE("TASK:Pause"),
    ABORT("TASK:Abort"),
    /**
     * Maps to the Resume tag only; there is no separate start name.
     */
    START_RESUME("TASK:Resume"),
    SCHEDULE("TASK:Schedule"),
    /**
     * The only constant with the "TOOLBAR:" prefix; its tag is the same as FINISH's, but the
     * prefix differs.
     */
    RELEASE("TOOLBAR:Finish"),
    UNDO("TASK:Undo"),
    REDO("TASK:Redo"),
    FLAG("TASK:Flag");

    //=========================================================================
    // STATE
    //=========================================================================

    private final String name;

    //=========================================================================
    // INSTANTIATION
    //=========================================================================

    private TaskIcon(String name) {
        this.name = name;
    }

    //=========================================================================
    // BUSINESS
    //=========================================================================

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public String getNameForGrid() {
        return this.getName();
    }

}
