/*
 * Contract for a controller that builds chapter units for a domain object inside a given container
 * and returns a container. It also accepts change events through onChange.
 */
package com.dradenor.suite.modules.qlf.frontend.model.chapterunit;

import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.view.controls.layout.base.CAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;

public interface IChapterUnitController {

    CAutoControlsContainer initChapterUnits(IDomainObject entity, CMAutoControlsContainer controlsContainer);

    void onChange(IChangeAction changeAction);
}
