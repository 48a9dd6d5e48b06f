/*
 * Resolves an Organization by UUID through the organization service utility and returns it loaded
 * again by id through the injected Organization loader.
 */
package com.dradenor.suite.messaging.vsm.service;

import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.md.services.newapproach.impl.OrganizationServiceUtil;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class OrganizationVsmServiceUtil {

    @Autowired
    @Qualifier("organizationServiceUtil")
    private OrganizationServiceUtil organizationServiceUtil;

    @Operator(Organization.class)
    private Loader<Organization> organizationLoader;

    public Organization findOrganizationByUUID(String uuid) {
        Organization doOrg = organizationServiceUtil.findByUUID(uuid);
        // An unknown UUID returns null before the loader is called, so the loader only receives
        // the id of an organization that was found.
        if (doOrg == null) {
            return null;
        }
        return organizationLoader.load(doOrg.getId());
    }
}
