/*
 * Copies the code and translated name of an organization at construction into final fields, so
 * later changes to the organization are not reflected.
 */
package com.dradenor.suite.modules.report.generate.data;

import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.report.utils.ReportUtils;

/**
 * One scope organization of the inquiry print view: its code and name.
 */
public class OrganizationDetail {

    private final String code;
    private final String name;

    public OrganizationDetail(Organization organization) {
        this.code = organization.getCode();
        // The name goes through ReportUtils.getSafeTranslation rather than being read directly.
        this.name = ReportUtils.getSafeTranslation(organization.getName());
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
