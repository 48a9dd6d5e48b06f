/*
 * Multi-select over supplier references (IReference) rather than supplier entities, backed by the
 * "supplierMultiSelectModalPanel" bean and the supplier icon. The constructors chain down to two
 * base constructors: one wraps a grid the caller provides, the other builds columns from field
 * names and a caption mapper. The convenience constructors default the wicket id to "control" and
 * use a single keyAttributeString column, with captions mapped by a PrefixCaptionMapper built from
 * PREFIX unless the caller supplies a mapper. The wrapped component is made adjustable.
 */
package com.dradenor.suite.modules.md.frontend.controls.select.multi;

import com.dradenor.suite.frontend.controls.select.multi.CEntityMultiSelectImpl;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.modalpanel.NewEntityMultiSelectionModalPanel;
import com.dradenor.suite.kernel.transfer.object.IReference;
import com.dradenor.suite.view.controls.select.multi.WMultiSelect;
import com.dradenor.suite.view.model.components.grid.simple.AbstractCollectionGrid;
import com.dradenor.suite.view.utils.captionmapper.ICaptionMapper;
import com.dradenor.suite.view.utils.captionmapper.PrefixCaptionMapper;

public class CDtoSupplierMultiSelectImpl extends CEntityMultiSelectImpl<IReference, NewEntityMultiSelectionModalPanel< IReference >> {

    protected final static String MODAL_PANEL_BEAN_NAME = "supplierMultiSelectModalPanel";
    protected final static String ENTITY_ICON_NAME = "supplier";
    protected final static String KEY_ATTRIBUTE_STRING = "keyAttributeString";
    protected final static String PREFIX = "simpleTableColumn.supplier.";

    public CDtoSupplierMultiSelectImpl( String wicketId, AbstractCollectionGrid<IReference> grid ) {
        super( wicketId, MODAL_PANEL_BEAN_NAME, grid, ENTITY_ICON_NAME );
    }

    public CDtoSupplierMultiSelectImpl( AbstractCollectionGrid<IReference> grid ) {
        this( "control", grid );
    }

    /**
     * Only this field-name path switches the modal panel to reference use; the grid-based
     * constructors leave the panel as the bean provides it.
     */
    public CDtoSupplierMultiSelectImpl( String wicketId, String[] fieldNames, ICaptionMapper captionMapper ) {
        super( wicketId, fieldNames, captionMapper, MODAL_PANEL_BEAN_NAME, ENTITY_ICON_NAME );
        (( NewEntityMultiSelectionModalPanel )getFormModalPanel()).setUseReference( true );
    }

    public CDtoSupplierMultiSelectImpl( String[] fieldNames, ICaptionMapper captionMapper ) {
        this( "control", fieldNames, captionMapper );
    }

    public CDtoSupplierMultiSelectImpl() {
        // Default layout is one keyAttributeString column, captioned through a PrefixCaptionMapper
        // built from PREFIX.
        this( new String[]{KEY_ATTRIBUTE_STRING}, new PrefixCaptionMapper( PREFIX ) );
    }

    public CDtoSupplierMultiSelectImpl( ICaptionMapper captionMapper ) {
        this( new String[]{KEY_ATTRIBUTE_STRING}, captionMapper );
    }

    @Override
    protected WMultiSelect< IReference > createWrappedComponent( String wicketId ) {
        // Every constructor ends up with an adjustable component, because the base class creates
        // it through this override.
        return super.createWrappedComponent( wicketId ).setAdjustable( true );
    }
}
