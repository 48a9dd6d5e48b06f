/*
 * Creates a supplier multi-select over the passed objects with code and name columns and supplier
 * caption keys. It differs from the other factories here by using
 * SupplierFilterableDomainObjectCollectionGrid in place of the permittable grid. No DTO control is
 * offered.
 */
package com.dradenor.suite.modules.md.frontend.controls.factory;

import com.dradenor.suite.frontend.controls.select.multi.CEntityMultiSelect;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.modules.container.frontend.IMultiSelectFactory;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.md.frontend.controls.select.multi.CSupplierMultiSelectImpl;
import com.dradenor.suite.view.model.components.grid.simple.SupplierFilterableDomainObjectCollectionGrid;
import com.dradenor.suite.view.utils.captionmapper.ICaptionMapper;
import com.dradenor.suite.view.utils.captionmapper.PrefixCaptionMapper;

import java.util.Collection;

public class SupplierSelectFactory implements IMultiSelectFactory {
    private static final String NAME = "name";
    private static final String CODE = "code";

    @Override
    public CEntityMultiSelect getMultiSelectControl(Collection<? extends IDomainObject> objectsCollection) {
        // The collection is passed as a raw Collection, so its element type is not checked at
        // compile time; Supplier.class names the row type. The columns are CODE, NAME.
        final SupplierFilterableDomainObjectCollectionGrid suppliers = new SupplierFilterableDomainObjectCollectionGrid(new String[]{CODE, NAME},
                (Collection) objectsCollection, (ICaptionMapper) new PrefixCaptionMapper("simpleTableColumn.supplier."), Supplier.class);
        return new CSupplierMultiSelectImpl(suppliers);
    }

    @Override
    public CEntityMultiSelect getDtoMultiSelectControl() {
        // Always returns null; no supplier DTO control is provided.
        return null;
    }
}
