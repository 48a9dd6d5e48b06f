/*
 * String constants for the module name, workflow prefix, workflow names and an icon key; the
 * measure workflow name follows an enum constant's name.
 */
package com.dradenor.suite.modules.meacontrolling.definition;

import com.dradenor.suite.modules.meacontrolling.domain.MctWorkflow;

public class MctModule {
  public static final String NAME = "mct-module";

  public static final String WORKFLOW_MODULE_PREFIX = "Mct";
  public static final String WORKFLOW_MEASURE = MctWorkflow.MctMeasureProcess.name();
  public static final String WORKFLOW_ACTIVITY = "MctActivityProcess";

  public static final String ENTITY_ICON_MEA = "mea";
}
