package com.dradenor.suite.modules.meacontrolling.domain;

/**
 * Workflows a type can use; the single constant is MctMeasureProcess.
 */
public enum MctWorkflow {

    MctMeasureProcess;
}
