/*
 * Contract for building the toolbar buttons shown for a wizard form panel.
 */
package com.dradenor.suite.frontend.model.mainframe.content.base.toolbarbuttons;

import com.dradenor.suite.frontend.model.mainframe.content.formpanel.wizard.DtoBaseWizardDomainObjectFormPanel;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.IMToolbarButton;

import java.util.Collection;

public interface DtoToolbarButtonFactory {

    /**
     * Implementations return the buttons for the panel's current state, possibly an empty
     * collection.
     */
    public <T extends DtoBaseWizardDomainObjectFormPanel> Collection<IMToolbarButton> createToolbarButton(final T formPanel);
}
