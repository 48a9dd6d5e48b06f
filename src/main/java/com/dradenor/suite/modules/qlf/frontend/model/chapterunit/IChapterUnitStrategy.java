/*
 * Contract for a strategy with an init step and a change handler that returns a controls
 * container.
 */
package com.dradenor.suite.modules.qlf.frontend.model.chapterunit;

import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;

public interface IChapterUnitStrategy {

    void init();

    CMAutoControlsContainer onChange(IChangeAction changeAction);
}
