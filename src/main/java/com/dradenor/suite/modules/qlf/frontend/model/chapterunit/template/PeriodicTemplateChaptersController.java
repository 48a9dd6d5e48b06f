/*
 * Satisfies the chapter-unit controller contract with no chapter units. initChapterUnits adds
 * nothing to the given container and returns null instead of that container, and onChange discards
 * every change action it receives.
 */
package com.dradenor.suite.modules.qlf.frontend.model.chapterunit.template;

import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.modules.qlf.frontend.model.chapterunit.IChangeAction;
import com.dradenor.suite.modules.qlf.frontend.model.chapterunit.IChapterUnitController;
import com.dradenor.suite.view.controls.layout.base.CAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;

public class PeriodicTemplateChaptersController implements IChapterUnitController {
    @Override
    public CAutoControlsContainer initChapterUnits(IDomainObject object, CMAutoControlsContainer controls) {
        return null;
    }

    @Override
    public void onChange(IChangeAction action) {
    }
}
