/*
 * An AspectJ AroundClosure through which the transaction advice runs the getInputScorecards query
 * body of ScorecardTemplateServiceImpl when it proceeds.
 */
package com.dradenor.suite.modules.rating.services.impl;

import com.dradenor.suite.modules.rating.domain.criteriaSet.ScorecardTemplate;

import org.aspectj.runtime.internal.AroundClosure;

public class ScorecardTemplateServiceImpl$AjcClosure1
  extends AroundClosure
{
  public ScorecardTemplateServiceImpl$AjcClosure1(Object[] state)
  {
    super(state);
  }
  
  public Object run(Object[] arguments)
  {
    // The service comes from arguments[0] and the scorecard from slot 1 of the captured state,
    // matching the array built in getInputScorecards.
    Object[] closureState = this.state;return ScorecardTemplateServiceImpl.getInputScorecards_aroundBody0((ScorecardTemplateServiceImpl)arguments[0], (ScorecardTemplate)closureState[1]);
  }
}
