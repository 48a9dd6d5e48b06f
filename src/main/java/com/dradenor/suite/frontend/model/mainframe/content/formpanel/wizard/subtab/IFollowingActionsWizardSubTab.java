/*
 * Interface with no methods; implementing it adds no obligations.
 */
package com.dradenor.suite.frontend.model.mainframe.content.formpanel.wizard.subtab;

public interface IFollowingActionsWizardSubTab {
}
