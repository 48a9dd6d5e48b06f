/*
 * Contract for wizard sub tabs that initialise their data on request.
 */
package com.dradenor.suite.modules.rating.frontend.model.components.subtab.wf;

public interface IEVAWizardSubTab {
  public void initSubTabData();
}
