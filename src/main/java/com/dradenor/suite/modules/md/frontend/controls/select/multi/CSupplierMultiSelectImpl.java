/*
 * Supplier multi-select that adds the container command from its parent class. It configures the
 * parent with the "supplierContainerSearchEngine" bean, SupplierContainer as the panel's entity
 * class and a fixed title key. Grid constructors accept a supplier-filterable grid and pass it on
 * as a permittable grid. Field-name constructors rely on the createGrid override, which builds a
 * supplier-filterable grid wrapped for sorting and orders rows on the "code" property. The
 * convenience constructors default to the "control" id, code and name columns, and PREFIX
 * captions, and the wrapped component is made adjustable.
 */
package com.dradenor.suite.modules.md.frontend.controls.select.multi;

import com.dradenor.suite.frontend.model.mainframe.content.formpanel.modalpanel.NewEntityMultiSelectionModalPanel;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.md.domain.container.SupplierContainer;
import com.dradenor.suite.view.controls.select.multi.WMultiSelect;
import com.dradenor.suite.view.model.components.grid.simple.AbstractCollectionGrid;
import com.dradenor.suite.view.model.components.grid.simple.CollectionGridOrderingFactory;
import com.dradenor.suite.view.model.components.grid.simple.ICollectionGrid;
import com.dradenor.suite.view.model.components.grid.simple.PermittableDomainObjectCollectionGrid;
import com.dradenor.suite.view.model.components.grid.simple.SortableCollectionGridWrapper;
import com.dradenor.suite.view.model.components.grid.simple.SupplierFilterableDomainObjectCollectionGrid;
import com.dradenor.suite.view.utils.captionmapper.ICaptionMapper;
import com.dradenor.suite.view.utils.captionmapper.PrefixCaptionMapper;

public class CSupplierMultiSelectImpl extends CContainerPermittableEntityMultiSelectImpl<Supplier, NewEntityMultiSelectionModalPanel<Supplier>> {

    protected final static String MODAL_PANEL_BEAN_NAME = "supplierMultiSelectModalPanel";
    protected final static String CONTAINER_SEARCH_ENGINE_BEAN_NAME = "supplierContainerSearchEngine";
    protected final static String ENTITY_ICON_NAME = "supplier";
    protected final static String NAME = "name";
    protected final static String CODE = "code";
    protected final static String PREFIX = "simpleTableColumn.supplier.";

    public CSupplierMultiSelectImpl( String wicketId, SupplierFilterableDomainObjectCollectionGrid grid ) {
        // The grid is cast to the raw PermittableDomainObjectCollectionGrid type so it fits the
        // parent constructor's parameter.
        super( wicketId, MODAL_PANEL_BEAN_NAME, ( PermittableDomainObjectCollectionGrid )grid, ENTITY_ICON_NAME, CONTAINER_SEARCH_ENGINE_BEAN_NAME, SupplierContainer.class, "gridPanel.multiSelect.supplier.container" );
    }

    public CSupplierMultiSelectImpl( SupplierFilterableDomainObjectCollectionGrid grid ) {
        this( "control", grid );
    }

    @Override
    protected ICollectionGrid<Supplier> createGrid( String[] fieldNames, ICaptionMapper captionMapper ) {
        // Field-name constructors get a SupplierFilterableDomainObjectCollectionGrid with the
        // given columns, wrapped in a SortableCollectionGridWrapper, instead of the grid the base
        // class would build.
        return new SortableCollectionGridWrapper( ( AbstractCollectionGrid )new SupplierFilterableDomainObjectCollectionGrid( fieldNames, captionMapper ) );
    }

    public CSupplierMultiSelectImpl( String wicketId, String[] fieldNames, ICaptionMapper captionMapper ) {
        // Same container settings as the grid variant, plus Supplier.class and an ordering on
        // "code" for the base class.
        super( wicketId, fieldNames, captionMapper, MODAL_PANEL_BEAN_NAME, ENTITY_ICON_NAME, Supplier.class, CONTAINER_SEARCH_ENGINE_BEAN_NAME, SupplierContainer.class, "gridPanel.multiSelect.supplier.container", CollectionGridOrderingFactory.getInstance().getByPropertyOrdering( "code" ) );
    }

    public CSupplierMultiSelectImpl( String[] fieldNames, ICaptionMapper captionMapper ) {
        this( "control", fieldNames, captionMapper );
    }

    public CSupplierMultiSelectImpl() {
        // Default columns: code first, then name, with captions mapped under PREFIX.
        this( new String[]{CODE, NAME}, new PrefixCaptionMapper( PREFIX ) );
    }

    public CSupplierMultiSelectImpl( ICaptionMapper captionMapper ) {
        this( new String[]{CODE, NAME}, captionMapper );
    }

    @Override
    protected WMultiSelect< Supplier > createWrappedComponent( String wicketId ) {
        // Adjusts the component after the parent has already attached the container menu item.
        return super.createWrappedComponent( wicketId ).setAdjustable( true );
    }

}
