/*
 * Holds fixed string constants for the cla module: its name, workflow prefix, the workflow name
 * and the entity icon key.
 */
package com.dradenor.suite.modules.cla.definition;

import com.dradenor.suite.modules.cla.domain.ClaWorkflow;

public class ClaModule {

    public static final String NAME                    = "cla-module";
    public static final String WORKFLOW_MODULE_PREFIX  = "Cla";
    /**
     * Taken from the enum constant's name, so renaming ClaProcess changes this value.
     */
    public static final String WORKFLOW_CLA            =  ClaWorkflow.ClaProcess.name();
    public static final String ENTITY_ICON_CLA                  = "cla";

}
