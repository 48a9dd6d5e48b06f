/*
 * Workflow events for measure post functions, each named by its constant name.
 */
package com.dradenor.suite.modules.meacontrolling.postfunction.configuration;

import com.dradenor.suite.postfunction.services.IPostFunctionWorkflowEvent;

public enum MctPostFunctionWorkflowEvent
  implements IPostFunctionWorkflowEvent
{
  ONCREATE, 
  ONFINISH, 
  /**
   * Not among the configurer's supported events.
   */
  ONRELEASE;
  
  private MctPostFunctionWorkflowEvent() {}
  
  public String getName()
  {
    return name();
  }
}
