/*
 * Multi-select control for organization references, with several constructors that all end in one
 * of two parent constructors: one takes a prepared grid, the other takes column names and a
 * caption mapper. The ordered flag only chooses which modal panel bean is used. The shorter
 * constructors fill in the defaults: wicket id "control", columns code then name, and the
 * organization caption prefix. The wrapped widget is always made adjustable.
 */
package com.dradenor.suite.modules.md.frontend.controls.dto.select.multi;

import com.dradenor.suite.frontend.controls.select.multi.CEntityMultiSelectImpl;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.modalpanel.dto.BaseDtoMultiSelectionModalPanel;
import com.dradenor.suite.kernel.transfer.object.IReference;
import com.dradenor.suite.view.controls.select.multi.WMultiSelect;
import com.dradenor.suite.view.model.components.grid.simple.AbstractCollectionGrid;
import com.dradenor.suite.view.utils.captionmapper.ICaptionMapper;
import com.dradenor.suite.view.utils.captionmapper.PrefixCaptionMapper;

public class CDtoOrganizationMultiSelect extends CEntityMultiSelectImpl<IReference, BaseDtoMultiSelectionModalPanel> {
	
	/**
	 * Bean used when ordered is false; the next constant is used when it is true.
	 */
	protected static final String MODAL_PANEL_BEAN_NAME = "dtoOrganizationMultiSelectModalPanel";
	protected static final String ORDERED_MODAL_PANEL_BEAN_NAME = "organizationOrderedMultiSelectModalPanel";
	protected static final String ENTITY_ICON_NAME = "organization";
	protected static final String NAME = "name";
	protected static final String CODE = "code";
	/**
	 * Prefix given to PrefixCaptionMapper by the constructors that take no mapper of their own.
	 */
	protected static final String PREFIX = "simpleTableColumn.organization.";
	
	public CDtoOrganizationMultiSelect(final String wicketId, final AbstractCollectionGrid<IReference> grid, final boolean ordered) {
		// For example, ordered=true picks "organizationOrderedMultiSelectModalPanel", and false
		// picks "dtoOrganizationMultiSelectModalPanel".
		super(wicketId, ordered ? ORDERED_MODAL_PANEL_BEAN_NAME : MODAL_PANEL_BEAN_NAME, grid, ENTITY_ICON_NAME);
	}
	
	public CDtoOrganizationMultiSelect(final AbstractCollectionGrid<IReference> grid){
		// Defaults to unordered, then to the wicket id "control".
		this(grid, false);
	}
	
	public CDtoOrganizationMultiSelect(final AbstractCollectionGrid<IReference> grid, final boolean ordered){
		this("control", grid, ordered);
	}
	
	public CDtoOrganizationMultiSelect(final String wicketId, final String[] fieldNames, final ICaptionMapper captionMapper, final boolean ordered){
		super(wicketId, fieldNames, captionMapper, ordered ? ORDERED_MODAL_PANEL_BEAN_NAME : MODAL_PANEL_BEAN_NAME, ENTITY_ICON_NAME);
	}
	
	public CDtoOrganizationMultiSelect(){
		// Unordered default with the standard columns and captions.
		this(false);
	}
	
	public CDtoOrganizationMultiSelect(final boolean ordered){
        // Columns are listed CODE first, then NAME, and this order is passed on unchanged.
        this("control", new String[]{CODE, NAME}, new PrefixCaptionMapper(PREFIX), ordered);
    }
	
	public CDtoOrganizationMultiSelect(final ICaptionMapper captionMapper){
        this(captionMapper, false);
    }
	
	public CDtoOrganizationMultiSelect(final ICaptionMapper captionMapper, final boolean ordered){
        this("control", new String[]{CODE, NAME}, captionMapper, ordered);
    }
	
	@Override
    protected WMultiSelect<IReference> createWrappedComponent(final String wicketId) {
        // setAdjustable is chained and its result is returned, so it must yield the WMultiSelect
        // itself.
        return super.createWrappedComponent(wicketId).setAdjustable(true);
    }
}
