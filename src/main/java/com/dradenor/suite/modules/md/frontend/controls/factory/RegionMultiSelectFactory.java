/*
 * Creates a region multi-select backed by a permittable grid over the passed objects, with code
 * and name columns and captions under the region prefix. No DTO control is offered.
 */
package com.dradenor.suite.modules.md.frontend.controls.factory;

import com.dradenor.suite.frontend.controls.select.multi.CEntityMultiSelect;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.modules.container.frontend.IMultiSelectFactory;
import com.dradenor.suite.modules.md.domain.Region;
import com.dradenor.suite.modules.md.frontend.controls.select.multi.CRegionMultiSelectImpl;
import com.dradenor.suite.view.model.components.grid.simple.PermittableDomainObjectCollectionGrid;
import com.dradenor.suite.view.utils.captionmapper.ICaptionMapper;
import com.dradenor.suite.view.utils.captionmapper.PrefixCaptionMapper;

import java.util.Collection;

public class RegionMultiSelectFactory implements IMultiSelectFactory {
    private static final String NAME = "name";
    private static final String CODE = "code";

    @Override
    public CEntityMultiSelect getMultiSelectControl(Collection<? extends IDomainObject> objectsCollection) {
        // The raw grid and the Collection cast skip generic checks, so the elements are not forced
        // to be Region at compile time; Region.class is given as the element type. The columns are
        // CODE, NAME.
        final PermittableDomainObjectCollectionGrid<Region> regions = new PermittableDomainObjectCollectionGrid(new String[]{CODE, NAME},
                (Collection) objectsCollection, (ICaptionMapper) new PrefixCaptionMapper("simpleTableColumn.region."), Region.class);
        return new CRegionMultiSelectImpl(regions);
    }

    @Override
    public CEntityMultiSelect getDtoMultiSelectControl() {
        // Fixed null result; there is no region DTO control.
        return null;
    }
}
