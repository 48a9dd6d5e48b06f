/*
 * Wraps the body of getSelectedEntity as an AspectJ AroundClosure, so that the transaction advice
 * can run that body when it proceeds.
 */
package com.dradenor.suite.modules.qlf.frontend.model.mainframe.gridpanel.columns;

import org.aspectj.runtime.internal.AroundClosure;

public class QLFQuestionColumnSingleSelectModalPanel$AjcClosure1
  extends AroundClosure
{
  public QLFQuestionColumnSingleSelectModalPanel$AjcClosure1(Object[] os)
  {
    super(os);
  }
  
  public Object run(Object[] os)
  {
    Object[] state = this.state;
    // Takes the panel from the os argument but the selected object from state[1], which the
    // constructor filled with {panel, selectedObject}.
    return QLFQuestionColumnSingleSelectModalPanel.getSelectedEntity_aroundBody0((QLFQuestionColumnSingleSelectModalPanel)os[0], state[1]);
  }
}
