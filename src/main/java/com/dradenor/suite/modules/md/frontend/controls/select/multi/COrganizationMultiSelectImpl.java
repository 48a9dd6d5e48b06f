/*
 * Permission-aware multi-select for organizations. A boolean "ordered" flag chooses between two
 * modal panel beans, "organizationOrderedMultiSelectModalPanel" when true and
 * "organizationMultiSelectModalPanel" when false. Grid constructors pass an existing permittable
 * grid to the base class. Field-name constructors let the base class build the grid, giving it
 * Organization.class and an ordering on the "code" property. Every overload without the flag
 * passes false, and the defaults are the "control" id, code and name columns, and a
 * PrefixCaptionMapper built from PREFIX. The wrapped component is made adjustable.
 */
package com.dradenor.suite.modules.md.frontend.controls.select.multi;

import com.dradenor.suite.frontend.controls.select.multi.CPermittableEntityMultiSelectImpl;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.modalpanel.NewEntityMultiSelectionModalPanel;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.view.controls.select.multi.WMultiSelect;
import com.dradenor.suite.view.model.components.grid.simple.CollectionGridOrderingFactory;
import com.dradenor.suite.view.model.components.grid.simple.PermittableDomainObjectCollectionGrid;
import com.dradenor.suite.view.utils.captionmapper.ICaptionMapper;
import com.dradenor.suite.view.utils.captionmapper.PrefixCaptionMapper;

public class COrganizationMultiSelectImpl extends CPermittableEntityMultiSelectImpl<Organization, NewEntityMultiSelectionModalPanel<Organization>> {

    protected final static String MODAL_PANEL_BEAN_NAME = "organizationMultiSelectModalPanel";
    protected final static String ORDERED_MODAL_PANEL_BEAN_NAME = "organizationOrderedMultiSelectModalPanel";    
    protected final static String ENTITY_ICON_NAME = "organization";
    protected final static String NAME = "name";
    protected final static String CODE = "code";
    protected final static String PREFIX = "simpleTableColumn.organization.";

    public COrganizationMultiSelectImpl( String wicketId, PermittableDomainObjectCollectionGrid<Organization> grid, boolean ordered ) {
        // Example: ordered = true resolves the panel bean to ORDERED_MODAL_PANEL_BEAN_NAME, and
        // false resolves it to MODAL_PANEL_BEAN_NAME.
        super( wicketId, ordered ? ORDERED_MODAL_PANEL_BEAN_NAME : MODAL_PANEL_BEAN_NAME, grid, ENTITY_ICON_NAME );
    }

    public COrganizationMultiSelectImpl( PermittableDomainObjectCollectionGrid<Organization> grid ) {
        // Overloads without the flag fall back to the unordered panel.
        this( grid, false );
    }

    public COrganizationMultiSelectImpl( PermittableDomainObjectCollectionGrid<Organization> grid, boolean ordered ) {
        this( "control", grid, ordered );
    }

    public COrganizationMultiSelectImpl( String wicketId, String[] fieldNames, ICaptionMapper captionMapper, boolean ordered ) {
        // The flag picks the modal panel bean only; the grid rows are ordered by "code" either
        // way.
        super( wicketId, fieldNames, captionMapper, ordered ? ORDERED_MODAL_PANEL_BEAN_NAME : MODAL_PANEL_BEAN_NAME, ENTITY_ICON_NAME, Organization.class, CollectionGridOrderingFactory.getInstance().getByPropertyOrdering( "code" ) );
    }

    public COrganizationMultiSelectImpl() {
        this(false);
    }
    
    public COrganizationMultiSelectImpl( boolean ordered ) {
        // Default columns are code then name, with captions mapped under PREFIX.
        this( "control", new String[]{CODE, NAME}, new PrefixCaptionMapper( PREFIX ), ordered );
    }

    public COrganizationMultiSelectImpl( ICaptionMapper captionMapper ) {
        this( captionMapper, false );
    }

    public COrganizationMultiSelectImpl( ICaptionMapper captionMapper, boolean ordered ) {
        this( "control", new String[]{CODE, NAME}, captionMapper, ordered );
    }

    @Override
    protected WMultiSelect<Organization> createWrappedComponent( String wicketId ) {
        // Makes the wrapped component adjustable for both panel variants.
        return super.createWrappedComponent( wicketId ).setAdjustable( true );
    }
}
