/*
 * Builds grid rows from the visible collection by reading each listed field as a property path.
 * Fields named in the icon list become image cells whose CSS style comes from the icon mapper.
 * Header items are created once in the constructor and titled by the caption mapper or by the raw
 * field name, while rows are rebuilt on every getRows call. A row double-click passes on to each
 * of its cells, and every cell reports to onCellDblClick. Iconic cells also call
 * onIconicGridCellDblClick, an empty hook that subclasses can override.
 */
package com.dradenor.suite.view.model.components.grid.simple;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ITransformation;
import com.dradenor.suite.metadata.model.newapproach.IRelation;
import com.dradenor.suite.metadata.model.AttributePath;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.view.model.components.grid.GridCell;
import com.dradenor.suite.view.model.components.grid.IGridCell;
import com.dradenor.suite.view.model.components.grid.IMHeaderItem;
import com.dradenor.suite.view.model.components.grid.SimpleHeaderItem;
import com.dradenor.suite.view.model.components.grid.representation.aspect.PresentmentTypeAspect;
import com.dradenor.suite.view.model.components.grid.representation.aspect.store.IAspectsStore;
import com.dradenor.suite.view.model.components.grid.representation.aspect.store.IMAspectsStore;
import com.dradenor.suite.view.model.components.grid.representation.aspect.transformative.TransformativeAspect;
import com.dradenor.suite.view.utils.captionmapper.ICaptionMapper;
import com.dradenor.suite.view.utils.captionmapper.MetadataCaptionMapper;
import com.dradenor.suite.view.utils.iconmapper.IIconMapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.apache.wicket.util.lang.PropertyResolver;

public class IconicCollectionGrid<T> extends AbstractCollectionGrid<T> {

    /**
     * Looked up each time an iconic cell's style is computed, not when the cell is built.
     */
    IIconMapper iconMapper;

    /**
     * Subset of the field names whose cells render as icons; must not be null, because
     * isFieldIconic wraps it in a list.
     */
    String[] iconFieldNameList;

    public IconicCollectionGrid(String[] allFieldNameList, String[] iconFieldNameList, List<T> objectList,
	    IIconMapper iconMapper, ICaptionMapper captionMapper) {
	super(allFieldNameList, objectList);
	// The caption mapper must be set before innerInitHeaderItems, which reads it to title each
	// header.
	setCaptionMapper(captionMapper);
	innerInitHeaderItems(allFieldNameList);
	this.iconMapper = iconMapper;
	this.iconFieldNameList = iconFieldNameList;
    }

    public IconicCollectionGrid(String[] allFieldNameList, String[] iconFieldNameList, IIconMapper iconMapper, ICaptionMapper captionMapper) {
	// No initial objects; getRows returns an empty list while the visible collection is null.
	super(allFieldNameList, null);
	setCaptionMapper(captionMapper);
	innerInitHeaderItems(allFieldNameList);
	this.iconMapper = iconMapper;
	this.iconFieldNameList = iconFieldNameList;
    }

    @Override
    public List getRows() {

	List<IMSimpleGridRow<T>> resultRowList = new ArrayList<IMSimpleGridRow<T>>();

	Collection<T> objectList = getVisibleCollection();

	if (objectList != null) {

	    Iterator<T> dataIterator = objectList.iterator();
	    while (dataIterator.hasNext()) {
		T curObject = dataIterator.next();

		List<IGridCell> gridCells = new ArrayList<IGridCell>();
		// A row double-click first runs the default row behaviour and then each cell's dblClick,
		// so with three fields onCellDblClick fires three times.
		IMSimpleGridRow<T> row = new PlainSimpleGridRow<T>(curObject, gridCells) {
		    @Override
		    public void dblClick() {
			super.dblClick();
			for (IGridCell cell : getCells()) {
			    cell.dblClick();
			}
		    }
		};

		for (final String curFieldName : getFieldNameList()) {
		    // Every field is read for every row, including iconic ones, whose value becomes the
		    // cell object passed to the icon mapper.
		    final Object fieldValue = getValueByPropertyResolver(curObject, curFieldName);

		    if (isFieldIconic(curFieldName)) {
			final Object curObject1 = curObject;
			final String curFieldName1 = curFieldName;
			GridCell gridCell = new GridCell(fieldValue) {
			    @Override
			    public void dblClick() {
				IconicCollectionGrid.this.onCellDblClick(this);
				IconicCollectionGrid.this.onIconicGridCellDblClick(curObject1, curFieldName1);
			    }
			};
			IMAspectsStore aspectsStore = gridCell.getAspectsStore();
			// Marks the cell for image presentation.
			aspectsStore.add(new PresentmentTypeAspect(PresentmentTypeAspect.PresentmentType.IMAGE),
				IAspectsStore.AddingMode.SUPPRESS_INCOMPATIBLE);
			aspectsStore.add(new TransformativeAspect(new ITransformation() {
			    public String transform(String initialData) {
				// Ignores initialData and returns a CSS style: the mapper's icon style for the
				// cell's object when the cell is visible, otherwise the fixed hidden-cell style.
				// Visibility is read when the transformation runs, not when the cell is built.
				String cssStyle = gridCell.isVisible() ? IconicCollectionGrid.this.iconMapper.getIcon(gridCell.getObject())
					.getStyle() : "dradenorHiddenCell";
				return cssStyle;
			    }
			}), IAspectsStore.AddingMode.SUPPRESS_INCOMPATIBLE);

			gridCells.add(gridCell);
		    } else {
			IGridCell gridCell = new GridCell(fieldValue) {
			    @Override
			    public void dblClick() {
				IconicCollectionGrid.this.onCellDblClick(this);
			    }
			};
			gridCells.add(gridCell);
		    }
		}
		row.setGrid(this);
		resultRowList.add(row);
	    }
	    return resultRowList;

	} else {
	    return resultRowList;
	}
    }

    private boolean isFieldIconic(String fieldName) {
	// Builds a list on each call and does a linear search, once per field of every row.
	return Arrays.asList(iconFieldNameList).contains(fieldName);
    }

    private void innerInitHeaderItems(String[] fieldNameList) {
	List<IMHeaderItem> headerItemList = new ArrayList<IMHeaderItem>();
	for (String curFieldName : fieldNameList) {
	    // Uses the caption mapper's label for the field key, or the field name itself as the label
	    // when no mapper is set.
	    TranslatableLabel title = getCaptionMapper() != null ? getCaptionMapper().getCaptionByKey(curFieldName)
		    : new TranslatableLabel(curFieldName);
	    headerItemList.add(new SimpleHeaderItem(curFieldName, title, this));
	}
	setHeaderItems(headerItemList);
    }

    /**
     * Empty by default; receives the row's object and the field name of the iconic cell that was
     * double-clicked.
     */
    public void onIconicGridCellDblClick(Object gridRowObject, String fieldName) {
    }

    @Override
    public Object getValueByPropertyResolver(T currentObject, String currentFieldName) {

	// The instanceof test also rules out a null mapper; only metadata caption mappers get metadata
	// path parsing.
	if ((getCaptionMapper() != null) && (getCaptionMapper() instanceof MetadataCaptionMapper)) {

	    // Parses the field name into relations plus a final attribute.
	    AttributePath attributePath = MetadataUtil.stringToEntity(currentFieldName);

	    // A path with no relations is resolved through its own string form.
	    if (attributePath.getRelations().isEmpty()) {
		Object obj = PropertyResolver.getValue(attributePath.toString(), currentObject);
		return obj;
	    }

	    // Joins the relation names with dots and appends the attribute name, so relations owner
	    // and address with attribute city give owner.address.city.
	    StringBuilder resultPath = new StringBuilder();
	    for (IRelation curRelation : attributePath.getRelations()) {
		resultPath.append(resultPath.length() != 0 ? "." : "");
		resultPath.append(curRelation.getName());
	    }
	    resultPath.append(".");
	    resultPath.append(attributePath.getAttribute().getName());
	    Object obj = PropertyResolver.getValue(resultPath.toString(), currentObject);
	    return obj;
	}

	// Without a metadata caption mapper, the field name is used directly as the property
	// expression.
	return PropertyResolver.getValue(currentFieldName, currentObject);

    }
}
