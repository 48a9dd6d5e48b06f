/*
 * Contract for form panels whose changed state can be set from outside.
 */
package com.dradenor.suite.modules.meacontrolling.frontend.model.mainframe.content.formpanel;

public interface ChangeableFormPanel {
    void setChanged(boolean changeFlag);
}
