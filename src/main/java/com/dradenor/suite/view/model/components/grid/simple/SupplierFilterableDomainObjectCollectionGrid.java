/*
 * Collection grid of Supplier objects whose filter step keeps only what
 * SupplierScopeUtil.findOriginalSuppliers returns. The same filtered collection feeds the
 * multi-select permission lookup, so filtering and permissions work on the same set of suppliers.
 * The shorter constructors pass a null object list, and also a null domain class where none is
 * given.
 */
package com.dradenor.suite.view.model.components.grid.simple;

import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.md.services.newapproach.impl.SupplierScopeUtil;
import com.dradenor.suite.view.utils.captionmapper.ICaptionMapper;

import java.util.Collection;

import org.springframework.beans.factory.annotation.Configurable;

@Configurable
public class SupplierFilterableDomainObjectCollectionGrid extends AbstractFilterableDomainObjectCollectionGrid<Supplier> {


    public SupplierFilterableDomainObjectCollectionGrid(String[] fieldNameList, Collection<Supplier> objectList,
                                                        ICaptionMapper captionMapper, Class domainObjectClass) {
        super(fieldNameList, objectList, captionMapper, domainObjectClass);
    }


    /**
     * Leaves both the object list and the domain class null, so the class passed on to the
     * permission lookup is null as well.
     */
    public SupplierFilterableDomainObjectCollectionGrid(String[] fieldNameList, ICaptionMapper captionMapper) {
        super(fieldNameList, null, captionMapper, null);
    }

    public SupplierFilterableDomainObjectCollectionGrid(String[] fieldNameList, ICaptionMapper captionMapper, Class domainObjectClass) {
        super(fieldNameList, null, captionMapper, domainObjectClass);
    }


    /**
     * Filtering is handed entirely to SupplierScopeUtil; this class adds no extra rules.
     */
    @Override
    protected Collection<Supplier> getFilteredDomainObjectCollection(Collection<Supplier> originalDomainObjectCollection) {
        return SupplierScopeUtil.findOriginalSuppliers(originalDomainObjectCollection);
    }

    /**
     * Permitted objects are looked up from the filtered current collection, so suppliers removed
     * by the filter never reach the permission service.
     */
    @Override
    protected void updatePermissionsInfo() {
        permittedObjectsForMultiSelect = permissionService.getPermittedObjectsForMultiSelect(getFilteredDomainObjectCollection(getObjectCollection()), domainObjectClass);
    }
}
