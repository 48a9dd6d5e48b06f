/*
 * Extends AspectJ's AroundClosure so the delete body can be run as an around-advice closure.
 */
package com.dradenor.suite.forks.frontend.grid;

import org.aspectj.runtime.internal.AroundClosure;

public class ForkOperationAdminGrid$AjcClosure1 extends AroundClosure
{
  public ForkOperationAdminGrid$AjcClosure1(Object[] arguments)
  {
    super(arguments);
  }
  
  public Object run(Object[] arguments)
  {
    Object[] closureState = this.state;
    // The first argument is cast to the grid, and the second entry of the closure state is passed
    // on as the delete argument.
    ForkOperationAdminGrid.onDelete_aroundBody0((ForkOperationAdminGrid)arguments[0], closureState[1]);
    return null;
  }
}
