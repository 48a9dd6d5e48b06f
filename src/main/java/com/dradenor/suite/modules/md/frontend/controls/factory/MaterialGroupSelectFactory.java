/*
 * Builds a material group multi-select on top of a permittable grid that holds the given domain
 * objects. The grid shows code and name columns, with captions under the material group prefix. No
 * DTO control is offered.
 */
package com.dradenor.suite.modules.md.frontend.controls.factory;

import com.dradenor.suite.frontend.controls.select.multi.CEntityMultiSelect;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.modules.container.frontend.IMultiSelectFactory;
import com.dradenor.suite.modules.md.domain.MaterialGroup;
import com.dradenor.suite.modules.md.frontend.controls.select.multi.CMaterialGroupMultiSelectImpl;
import com.dradenor.suite.view.model.components.grid.simple.PermittableDomainObjectCollectionGrid;
import com.dradenor.suite.view.utils.captionmapper.ICaptionMapper;
import com.dradenor.suite.view.utils.captionmapper.PrefixCaptionMapper;

import java.util.Collection;

public class MaterialGroupSelectFactory implements IMultiSelectFactory {
    private static final String NAME = "name";
    private static final String CODE = "code";

    @Override
    public CEntityMultiSelect getMultiSelectControl(Collection<? extends IDomainObject> objectsCollection) {
        // Raw grid and Collection cast: the wildcard collection of IDomainObject goes in
        // unchecked, so the compiler does not require its elements to be MaterialGroup; the
        // element class is passed separately as MaterialGroup.class. Columns are CODE then NAME.
        final PermittableDomainObjectCollectionGrid<MaterialGroup> categories = new PermittableDomainObjectCollectionGrid(new String[]{CODE, NAME},
                (Collection) objectsCollection, (ICaptionMapper) new PrefixCaptionMapper("simpleTableColumn.materialGroup."), MaterialGroup.class);
        return new CMaterialGroupMultiSelectImpl(categories);
    }

    @Override
    public CEntityMultiSelect getDtoMultiSelectControl() {
        // No DTO variant exists here; null is always returned.
        return null;
    }
}
