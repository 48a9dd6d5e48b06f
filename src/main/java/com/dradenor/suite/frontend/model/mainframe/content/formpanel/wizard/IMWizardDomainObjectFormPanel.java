/*
 * Combines the wizard form panel contract with the domain object form panel contract for a single
 * domain object type DO, and adds no members of its own.
 */
package com.dradenor.suite.frontend.model.mainframe.content.formpanel.wizard;

import com.dradenor.suite.frontend.model.mainframe.content.formpanel.IDomainObjectFormPanel;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.view.model.mainframe.content.formpanel.wizard.IMWizardFormPanel;

public interface IMWizardDomainObjectFormPanel<DO extends IDomainObject>
        extends IMWizardFormPanel, IDomainObjectFormPanel<DO> {
}
