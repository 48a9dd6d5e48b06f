/*
 * Contract for a unit that passes a change event on to other units.
 */
package com.dradenor.suite.modules.qlf.frontend.model.chapterunit;

public interface ITriggerUnit {

    void notifyUnits(IChangeAction changeAction);
}
