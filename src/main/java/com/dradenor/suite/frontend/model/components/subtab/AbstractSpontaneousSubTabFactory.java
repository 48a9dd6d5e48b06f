package com.dradenor.suite.frontend.model.components.subtab;

/** factory injected into parent subTab allowing parent tab to create it's subtabs which depend on particular entity */

public abstract class AbstractSpontaneousSubTabFactory {

    /**
     * Called by the parent tab each time it needs a subtab bound to the current entity.
     */
    public abstract ISpontaneousSubTab createSpontaneousSubTab();
}
