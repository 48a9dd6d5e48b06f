/*
 * Adds no methods, so implementers need only satisfy the IDtoBox contract.
 */
package com.dradenor.suite.frontend.model.mainframe.content.formpanel.wizard.subtab;

import com.dradenor.suite.view.model.components.subtab.IDtoBox;

public interface INextStepsWizardBox extends IDtoBox {
}
