package com.dradenor.suite.modules.rating.domain.criteriaSet;

/**
 * All available rules for organisation defined in scorecard templates
 */
public enum OrganizationReferenceRule {
    /**
     * Rules relating an organisation to the one referenced in a scorecard template.
     */
    EQUAL, EQUAL_OR_BELOW, BELOW, INCLUDED, PARENT, ROOT, NONE;
}
