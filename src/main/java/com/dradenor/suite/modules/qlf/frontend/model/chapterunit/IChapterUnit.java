/*
 * Contract for a chapter unit: init builds it into a container, and onChange receives change
 * events.
 */
package com.dradenor.suite.modules.qlf.frontend.model.chapterunit;

import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;

public interface IChapterUnit {

    void init(CMAutoControlsContainer chapterControl);

    void onChange(IChangeAction changeAction);
}
