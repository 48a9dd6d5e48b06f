/*
 * Names the risk module and the workflow identifier and prefix it uses; cannot be instantiated.
 */
package com.dradenor.suite.modules.ris;

/**
 * Constants of the RIS module.
 */
public class RiskModule {

    public static final String NAME = "ris-module";

    public static final String WORKFLOW_ID_STANDARD = "StandartRIS";
    
    public static final String WORKFLOW_MODULE_PREFIX = "ris";

    private RiskModule() {

    }
}
