package com.dradenor.suite.modules.container.domain.components;

/**
 * For defining what organization objects will appear in container.
 *
 */
public enum OrganizationVisibility {
    // RESPONSIBLEORG – only one object whose responsibleOrg equals to
    // container.responsibleOrg
    // ALLORGS – all objects without criteria for responsibleOrg
    NOORGS, RESPONSIBLEORG, ALLORGS
}
