/*
 * Closure handed to the transaction advice by PersonSettingsSubTab.onSave; its run method takes
 * the sub tab from the first argument and saves it through internalOnSave.
 */
package com.dradenor.suite.modules.persons.frontend.model.components.subtab;

import org.aspectj.runtime.internal.AroundClosure;

public
class PersonSettingsSubTab$AjcClosure1 extends AroundClosure{
  public PersonSettingsSubTab$AjcClosure1 (Object[] args) {
    super(args);
  }
  public Object run(Object[] args) {
    Object[] state = super.state;
    com.dradenor.suite.modules.persons.frontend.model.components.subtab.PersonSettingsSubTab subTab = (PersonSettingsSubTab) args[0];
    PersonSettingsSubTab.internalOnSave(subTab);
    return null;
  }
}
