/*
 * Permission-aware multi-select for material groups, backed by the
 * "materialGroupMultiSelectModalPanel" bean and the material group icon. Grid constructors pass an
 * existing permittable grid to the base class. Field-name constructors let the base class build
 * the grid, giving it MaterialGroup.class and an ordering on the "code" property. The convenience
 * constructors default the wicket id to "control", the columns to code then name, and the captions
 * to a PrefixCaptionMapper built from PREFIX. The wrapped component is made adjustable.
 */
package com.dradenor.suite.modules.md.frontend.controls.select.multi;

import com.dradenor.suite.frontend.controls.select.multi.CPermittableEntityMultiSelectImpl;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.modalpanel.NewEntityMultiSelectionModalPanel;
import com.dradenor.suite.modules.md.domain.MaterialGroup;
import com.dradenor.suite.view.controls.select.multi.WMultiSelect;
import com.dradenor.suite.view.model.components.grid.simple.CollectionGridOrderingFactory;
import com.dradenor.suite.view.model.components.grid.simple.PermittableDomainObjectCollectionGrid;
import com.dradenor.suite.view.utils.captionmapper.ICaptionMapper;
import com.dradenor.suite.view.utils.captionmapper.PrefixCaptionMapper;

public class CMaterialGroupMultiSelectImpl extends CPermittableEntityMultiSelectImpl<MaterialGroup, NewEntityMultiSelectionModalPanel<MaterialGroup>> {

    protected final static String MODAL_PANEL_BEAN_NAME = "materialGroupMultiSelectModalPanel";
    protected final static String ENTITY_ICON_NAME = "materialGroup";
    protected final static String NAME = "name";
    protected final static String CODE = "code";
    protected final static String PREFIX = "simpleTableColumn.materialGroup.";

    public CMaterialGroupMultiSelectImpl( String wicketId, PermittableDomainObjectCollectionGrid<MaterialGroup> grid ) {
        super( wicketId, MODAL_PANEL_BEAN_NAME, grid, ENTITY_ICON_NAME );
    }

    public CMaterialGroupMultiSelectImpl( PermittableDomainObjectCollectionGrid<MaterialGroup> grid ) {
        this( "control", grid );
    }

    public CMaterialGroupMultiSelectImpl( String wicketId, String[] fieldNames, ICaptionMapper captionMapper ) {
        // Rows are ordered by the "code" property, the same name as the CODE column.
        super( wicketId, fieldNames, captionMapper, MODAL_PANEL_BEAN_NAME, ENTITY_ICON_NAME, MaterialGroup.class, CollectionGridOrderingFactory.getInstance().getByPropertyOrdering( "code" ) );
    }

    public CMaterialGroupMultiSelectImpl( String[] fieldNames, ICaptionMapper captionMapper ) {
        this( "control", fieldNames, captionMapper );
    }

    public CMaterialGroupMultiSelectImpl( ) {
        // Default columns: code first, then name.
        this( new String[]{CODE, NAME}, new PrefixCaptionMapper( PREFIX ) );
    }

    public CMaterialGroupMultiSelectImpl( ICaptionMapper captionMapper ) {
        this( new String[]{CODE, NAME}, captionMapper );
    }

    @Override
    protected WMultiSelect<MaterialGroup> createWrappedComponent( String wicketId ) {
        // Applies to every constructor path, since the base class creates the component through
        // this override.
        return super.createWrappedComponent( wicketId ).setAdjustable( true );
    }
}
