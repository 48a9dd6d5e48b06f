/*
 * Permission-aware multi-select for regions, backed by the "regionMultiSelectModalPanel" bean and
 * the region icon. Grid constructors pass an existing permittable grid to the base class.
 * Field-name constructors let the base class build the grid, giving it Region.class and an
 * ordering on the "code" property. The convenience constructors default the wicket id to
 * "control", the columns to code then name, and the captions to a PrefixCaptionMapper built from
 * PREFIX. The wrapped component is made adjustable.
 */
package com.dradenor.suite.modules.md.frontend.controls.select.multi;

import com.dradenor.suite.frontend.controls.select.multi.CPermittableEntityMultiSelectImpl;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.modalpanel.NewEntityMultiSelectionModalPanel;
import com.dradenor.suite.modules.md.domain.Region;
import com.dradenor.suite.view.controls.select.multi.WMultiSelect;
import com.dradenor.suite.view.model.components.grid.simple.CollectionGridOrderingFactory;
import com.dradenor.suite.view.model.components.grid.simple.PermittableDomainObjectCollectionGrid;
import com.dradenor.suite.view.utils.captionmapper.ICaptionMapper;
import com.dradenor.suite.view.utils.captionmapper.PrefixCaptionMapper;

public class CRegionMultiSelectImpl extends CPermittableEntityMultiSelectImpl<Region, NewEntityMultiSelectionModalPanel<Region>> {

    protected final static String MODAL_PANEL_BEAN_NAME = "regionMultiSelectModalPanel";
    protected final static String ENTITY_ICON_NAME = "region";
    protected final static String NAME = "name";
    protected final static String CODE = "code";
    protected final static String PREFIX = "simpleTableColumn.region.";

    public CRegionMultiSelectImpl( String wicketId, PermittableDomainObjectCollectionGrid<Region> grid ) {
        super( wicketId, MODAL_PANEL_BEAN_NAME, grid, ENTITY_ICON_NAME );
    }

    public CRegionMultiSelectImpl( PermittableDomainObjectCollectionGrid<Region> grid ) {
        this( "control", grid );
    }

    public CRegionMultiSelectImpl( String wicketId, String[] fieldNames, ICaptionMapper captionMapper ) {
        // Rows are ordered by the "code" property, the same name as the CODE column.
        super( wicketId, fieldNames, captionMapper, MODAL_PANEL_BEAN_NAME, ENTITY_ICON_NAME, Region.class, CollectionGridOrderingFactory.getInstance().getByPropertyOrdering( "code" ) );
    }

    public CRegionMultiSelectImpl( String[] fieldNames, ICaptionMapper captionMapper ) {
        this( "control", fieldNames, captionMapper );
    }

    public CRegionMultiSelectImpl() {
        // Default columns: code first, then name.
        this( new String[]{CODE, NAME}, new PrefixCaptionMapper( PREFIX ) );
    }

    public CRegionMultiSelectImpl( ICaptionMapper captionMapper ) {
        this( new String[]{CODE, NAME}, captionMapper );
    }

    @Override
    protected WMultiSelect<Region> createWrappedComponent( String wicketId ) {
        // Applies to every constructor path, since the base class creates the component through
        // this override.
        return super.createWrappedComponent( wicketId ).setAdjustable( true );
    }
}
