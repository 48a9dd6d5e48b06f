/*
 * Scope builder for organizations, bound to the container's "organizations" collection.
 */
package com.dradenor.suite.modules.ris.frontend.control.scope;

import com.dradenor.suite.frontend.controls.select.multi.CEntityMultiSelect;
import com.dradenor.suite.frontend.controls.select.single.CEntitySingleSelect;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.md.frontend.controls.select.multi.COrganizationMultiSelectImpl;
import com.dradenor.suite.modules.md.frontend.controls.select.single.COrganizationSingleSelectImpl;

public class OrganizationControlBuilder extends AbstractScopeControlBuilder<Organization> {

    public OrganizationControlBuilder() {
        // Gives the label keys "ris.scope.organizations" for multi mode and
        // "ris.scope.organization" for single mode.
        super("organizations", "organizations", "organization");
    }

    /*===============================================================================================================*/
    @Override
    protected CEntitySingleSelect<Organization> createSingleScopeControl() {
        // The raw cast fits the concrete single select to CEntitySingleSelect<Organization>.
        return (CEntitySingleSelect) new COrganizationSingleSelectImpl();
    }

    /*===============================================================================================================*/
    @Override
    protected CEntityMultiSelect<Organization> createMultiScopeControl() {
        // The caption mapper built here has the prefix "ris.scope.organizations.".
        return (CEntityMultiSelect) new COrganizationMultiSelectImpl(getCaptionMapper());
    }
}
