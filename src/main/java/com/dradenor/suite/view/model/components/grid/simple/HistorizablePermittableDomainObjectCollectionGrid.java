/*
 * Shows pointers to historized objects and bases permission checks on each pointer's first slice.
 * Pointers whose slice set is null or empty are left out of the visible collection.
 * updatePermissionsInfo gathers the first slice of each pointer and asks the permission service
 * for the permitted ids, storing them in the inherited permittedObjectsForMultiSelect.
 * isRowWithViewPermission then looks up a row's first slice id there, and a null set lets every
 * row through.
 */
package com.dradenor.suite.view.model.components.grid.simple;

import com.dradenor.suite.kernel.domain.historizable.IHistorizable;
import com.dradenor.suite.kernel.domain.historizable.IHistorizableObjectPointer;
import com.dradenor.suite.view.utils.captionmapper.ICaptionMapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;

public class HistorizablePermittableDomainObjectCollectionGrid<HP extends IHistorizableObjectPointer> extends PermittableDomainObjectCollectionGrid<HP> {

    public HistorizablePermittableDomainObjectCollectionGrid(String[] fieldNameList, ICaptionMapper captionMapper) {
	super(fieldNameList, captionMapper);
    }

    public HistorizablePermittableDomainObjectCollectionGrid(String[] fieldNameList, ICaptionMapper captionMapper, Class domainObjectClass) {
	super(fieldNameList, captionMapper, domainObjectClass);
    }

    @Override
    public Collection<HP> getVisibleCollection() {
	// Builds a new filtered collection. For example, pointers A with two slices, B with null
	// slices and C with an empty slice set give a result holding only A.
	return CollectionUtils.select(getObjectCollection(), new Predicate() {
	    public boolean evaluate(Object o) {
		if ((((IHistorizableObjectPointer) o).getSlices() == null) || ((IHistorizableObjectPointer) o).getSlices().isEmpty()) {
		    return false;
		} else
		    return true;
	    }
	});
    }

    public HistorizablePermittableDomainObjectCollectionGrid(String[] fieldNameList, Collection objectList, ICaptionMapper captionMapper, Class domainObjectClass) {
	super(fieldNameList, objectList, captionMapper, domainObjectClass);
	// The check runs only when assertions are enabled, and only after the superclass constructor
	// has already run.
	assert (IHistorizable.class.isAssignableFrom(domainObjectClass));
    }

    @Override
    protected void updatePermissionsInfo() {
	// Returns early on a null or empty collection, leaving any earlier
	// permittedObjectsForMultiSelect in place.
	if (getObjectCollection() == null || getObjectCollection().size() == 0) {
	    return;
	}

	// permissions are checked on the first slice of each pointer that has slices
	List<IHistorizable> slicesCollection = new ArrayList<IHistorizable>(getObjectCollection().size());
	for (IHistorizableObjectPointer object : getObjectCollection()) {
	    if (object.getSlices() != null && !object.getSlices().isEmpty()) {
		slicesCollection.add((IHistorizable) object.getSlices().iterator().next());
	    }
	}
	// Falls back to IHistorizable as the permission class when no domain class was given.
	Class sliceClazz = domainObjectClass != null ? domainObjectClass : IHistorizable.class;
	assert (IHistorizable.class.isAssignableFrom(sliceClazz));
	permittedObjectsForMultiSelect = permissionService.getPermittedObjectsForMultiSelect(slicesCollection, sliceClazz);
    }

    @Override
    protected boolean isRowWithViewPermission(HP analyzableObject) {
	if (permittedObjectsForMultiSelect == null) {
	    return true;
	}
	// Expects the pointer to have at least one slice; the first slice's id is the key looked up in
	// the permitted set.
	return permittedObjectsForMultiSelect.contains(((IHistorizable) analyzableObject.getSlices().iterator().next()).getId());
    }
}
