package com.dradenor.suite.view.model.components.grid.simple;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.view.model.components.grid.IMHeaderItem;
import com.dradenor.suite.view.model.components.grid.SimpleHeaderItem;
import com.dradenor.suite.view.utils.captionmapper.ICaptionMapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.wicket.WicketRuntimeException;
import org.apache.wicket.util.lang.PropertyResolver;

/**
 * Implementation of IMPlainGrid. User of this class can directly instantiate it and provide list of domain objects to
 * display and functionality will be ready for use.
 * 
 * @param <T> The custom object representing particular row of grid
 */
public class SimpleCollectionGrid<T> extends AbstractCollectionGrid<T> {

    /**
     * Constructor.
     * 
     * @param fieldNameList List of field that should be displayed in grid.
     * @param captionMapper Caption mapper for mapping grid field to label.
     */
    public SimpleCollectionGrid(String[] fieldNameList, ICaptionMapper captionMapper) {
        this(fieldNameList, null, captionMapper);
    }

    /**
     * Constructor.
     * 
     * @param fieldNameList List of field that should be displayed in grid.
     * @param objectList List of objects that should be displayed in the grid.
     * @param captionMapper Caption mapper for mapping grid field to label.
     */
    public SimpleCollectionGrid(String[] fieldNameList, Collection<T> objectList, ICaptionMapper captionMapper) {
        super(fieldNameList, objectList);

        // The caption mapper must be set before the header items are built, since they read it.
        setCaptionMapper(captionMapper);

        // fieldNameList must not be null, or the loop below throws.
        innerInitHeaderItems(fieldNameList);
    }

    private void innerInitHeaderItems(String[] fieldNameList) {
        List<IMHeaderItem> headerItemList = new ArrayList<IMHeaderItem>();
        for (String curFieldName : fieldNameList) {
            // Without a mapper, the raw field name becomes the column caption.
            TranslatableLabel title = (getCaptionMapper() != null) ? getCaptionMapper().getCaptionByKey(curFieldName)
                                                                  : new TranslatableLabel(curFieldName);
            headerItemList.add(new SimpleHeaderItem(curFieldName, title, this));
        }
        setHeaderItems(headerItemList);
    }

    @Override
    protected Object getValueByPropertyResolver(T currentObject, String currentFieldName) {
        try {
            return PropertyResolver.getValue(currentFieldName, currentObject);
        } catch (WicketRuntimeException ex) {
            // A property that cannot be resolved shows as an empty cell instead of failing the
            // whole grid.
            return "";
        }
    }
}
