package com.dradenor.suite.view.model.components.grid.simple;

import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.view.utils.captionmapper.ICaptionMapper;

import java.util.Collection;

import org.springframework.beans.factory.annotation.Configurable;

@Configurable
public abstract class AbstractFilterableDomainObjectCollectionGrid<DO extends IDomainObject> extends PermittableDomainObjectCollectionGrid<DO> {

    public AbstractFilterableDomainObjectCollectionGrid(String[] fieldNameList, Collection<DO> dataList, ICaptionMapper captionMapper, Class anObjectClass) {
        super(fieldNameList, dataList, captionMapper, anObjectClass);
    }

    public AbstractFilterableDomainObjectCollectionGrid(String[] fieldNameList, ICaptionMapper captionMapper) {
        // No domain object class is passed here.
        super(fieldNameList, null, captionMapper, null);
    }

    /**
     * Constructs grid, with list of fields, with caption mapper and
     * domain object class but without data collection.
     * @param fieldNameList list of properies displayed in grid cells
     * @param captionMapper headers mapper
     * @param anObjectClass domain object class
     */
    public AbstractFilterableDomainObjectCollectionGrid(String[] fieldNameList, ICaptionMapper captionMapper, Class anObjectClass) {
        super(fieldNameList, null, captionMapper, anObjectClass);
    }

    @Override
    public Collection<DO> getVisibleCollection() {
        // Returns null instead of calling the filter when there is no data, so subclasses never
        // get a null collection.
        return super.getObjectCollection() != null ? getFilteredDomainObjectCollection(super.getObjectCollection()) : null;
    }

    /**
     * Receives the read-only view from getObjectCollection, so it must return a new or filtered
     * collection rather than edit the given one.
     */
    protected abstract Collection<DO> getFilteredDomainObjectCollection(Collection<DO> dataCollection);
}
