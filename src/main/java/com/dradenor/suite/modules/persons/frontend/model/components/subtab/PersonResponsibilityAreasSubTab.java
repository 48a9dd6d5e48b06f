/*
 * Responsibility-area sub tab for a person; each new area comes from the inherited
 * responsibilityAreaService with the edited person prefilled as user, so the edited object must be
 * an InternalPerson.
 */
package com.dradenor.suite.modules.persons.frontend.model.components.subtab;

import com.dradenor.suite.modules.persons.domain.InternalPerson;
import com.dradenor.suite.modules.resparea.domain.ResponsibilityArea;
import com.dradenor.suite.modules.resparea.frontend.model.components.subtab.ResponsibilityAreasSubTab;

public class PersonResponsibilityAreasSubTab extends ResponsibilityAreasSubTab {

    @Override
    protected ResponsibilityArea createNewResponsibilityAreaForCurrentEnvironment() {
        return responsibilityAreaService.createNewWithPrefilledUser((InternalPerson) getObject());
    }
}
