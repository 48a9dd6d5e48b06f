/*
 * Builds an organization multi-select on top of a permittable grid of the given domain objects.
 * The grid has code and name columns and organization caption keys, and the same prefix is used by
 * the DTO organization multi-select. No DTO control is offered.
 */
package com.dradenor.suite.modules.md.frontend.controls.factory;

import com.dradenor.suite.frontend.controls.select.multi.CEntityMultiSelect;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.modules.container.frontend.IMultiSelectFactory;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.md.frontend.controls.select.multi.COrganizationMultiSelectImpl;
import com.dradenor.suite.view.model.components.grid.simple.PermittableDomainObjectCollectionGrid;
import com.dradenor.suite.view.utils.captionmapper.ICaptionMapper;
import com.dradenor.suite.view.utils.captionmapper.PrefixCaptionMapper;

import java.util.Collection;

public class OrganizationSelectFactory implements IMultiSelectFactory {
    private static final String NAME = "name";
    private static final String CODE = "code";

    @Override
    public CEntityMultiSelect getMultiSelectControl(Collection<? extends IDomainObject> objectsCollection) {
        // The unchecked raw cast lets any IDomainObject collection in; Organization.class tells
        // the grid which type it holds. The column order is CODE, NAME.
        final PermittableDomainObjectCollectionGrid<Organization> organisations = new PermittableDomainObjectCollectionGrid(new String[]{CODE, NAME},
                (Collection) objectsCollection, (ICaptionMapper) new PrefixCaptionMapper("simpleTableColumn.organization."), Organization.class);
        return new COrganizationMultiSelectImpl(organisations);
    }

    @Override
    public CEntityMultiSelect getDtoMultiSelectControl() {
        // Always null; callers needing a DTO control get none from this factory.
        return null;
    }
}
