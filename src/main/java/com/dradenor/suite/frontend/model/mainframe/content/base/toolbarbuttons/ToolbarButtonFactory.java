/*
 * Contract for building toolbar buttons for a domain-object form panel, given whether a
 * transaction is required.
 */
package com.dradenor.suite.frontend.model.mainframe.content.base.toolbarbuttons;

import com.dradenor.suite.frontend.model.mainframe.content.formpanel.IDomainObjectFormPanel;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.IMToolbarButton;

import java.util.Collection;

public interface ToolbarButtonFactory {

    public <T extends IDomainObjectFormPanel> Collection<IMToolbarButton> createToolbarButton(final T formPanel, boolean transactionalRequired);
}
