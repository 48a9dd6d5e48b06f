/*
 * Shows a collection of objects whose columns are metadata attribute paths, each read from a row
 * object by following its relations. Both constructors set the caption mapper before building one
 * header item per field, because the headers look up their captions by field name through it.
 * getValueByPropertyResolver parses a field name into an AttributePath. A path with no relations
 * is read in a single PropertyResolver call. Otherwise each relation is followed in order and the
 * final attribute is read from the object reached.
 */
package com.dradenor.suite.view.model.components.grid.simple;

import com.dradenor.suite.metadata.model.newapproach.IRelation;
import com.dradenor.suite.metadata.model.AttributePath;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.view.model.components.grid.IMHeaderItem;
import com.dradenor.suite.view.model.components.grid.SimpleHeaderItem;
import com.dradenor.suite.view.utils.captionmapper.ICaptionMapper;

import java.util.ArrayList;
import java.util.List;

import org.apache.wicket.util.lang.PropertyResolver;
import org.hibernate.collection.PersistentSet;

public class MetadataCollectionGrid<T> extends AbstractCollectionGrid<T> {

    public MetadataCollectionGrid(String[] fieldNameList, List<T> objectList, ICaptionMapper captionMapper) {
        super(fieldNameList, objectList);
        setCaptionMapper(captionMapper);
        innerInitHeaderItems(fieldNameList);
    }

    public MetadataCollectionGrid(String[] fieldNameList, ICaptionMapper captionMapper) {
        // Takes no objects; null is passed as the object list.
        super(fieldNameList, null);
        setCaptionMapper(captionMapper);
        innerInitHeaderItems(fieldNameList);
    }

    /**
     * Header order follows fieldNameList, and each header keeps the raw field name as its key.
     */
    private void innerInitHeaderItems(String[] fieldNameList) {
        List<IMHeaderItem> headerItemList = new ArrayList<IMHeaderItem>();
        for (String curFieldName : fieldNameList) {
            headerItemList.add(new SimpleHeaderItem(curFieldName, getCaptionMapper().getCaptionByKey(curFieldName), this));
        }
        setHeaderItems(headerItemList);
    }

    @Override
    protected Object getValueByPropertyResolver(T currentObject, String currentFieldName) {
        AttributePath attributePath = MetadataUtil.stringToEntity(currentFieldName);

        if(attributePath.getRelations().isEmpty()){
            // With no relations, the path's string form is handed to PropertyResolver as a single
            // expression.
            return PropertyResolver.getValue(attributePath.toString(), currentObject);
        }

        Object obj = currentObject;

        for(IRelation curRelation:attributePath.getRelations()){
            obj = PropertyResolver.getValue(curRelation.getName(), obj);
            // When a relation yields a Hibernate PersistentSet, only one element of it is
            // followed; an empty set makes the whole value null instead of an error.
            if(obj instanceof PersistentSet) {
                if (((PersistentSet)obj).isEmpty()) {
                    return null;
                } else {
                    // The element taken is the first one in the set's iteration order, so with
                    // several elements the shown value depends on that order.
                    obj = ((PersistentSet)obj).iterator().next();
                }
            }
        }

        obj = PropertyResolver.getValue(attributePath.getAttribute().getName(), obj);

        return obj;
    }
}
