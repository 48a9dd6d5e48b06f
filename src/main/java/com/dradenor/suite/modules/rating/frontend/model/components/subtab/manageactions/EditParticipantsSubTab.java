/*
 * Sets up the inherited participants box to start expanded. It initializes content only after the
 * form panel is initialized, and it has no command to run on expand.
 */
package com.dradenor.suite.modules.rating.frontend.model.components.subtab.manageactions;

import com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab;
import com.dradenor.suite.modules.participant.frontend.model.components.subtab.participant.decomposed.NewParticipantsBoxDecomposed;

public class EditParticipantsSubTab extends NewParticipantsBoxDecomposed {

	public EditParticipantsSubTab() {
		setExpanded(true);
		setContentInitialization(AbstractDomainObjectSubTab.ContentInitialization.ON_AFTER_FORM_PANEL_INITIALIZATION);
		setOnExpandCommand(null);
	}
}
