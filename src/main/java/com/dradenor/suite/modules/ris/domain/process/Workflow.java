package com.dradenor.suite.modules.ris.domain.process;

/*
 * A workflow definition used for workflow selection in the TYPE entity.
 */
public enum Workflow {
    /**
     * Persisted by name in RIS_TYPE.WORKFLOW, so renaming this constant breaks stored rows.
     */
    STANDARD
}
