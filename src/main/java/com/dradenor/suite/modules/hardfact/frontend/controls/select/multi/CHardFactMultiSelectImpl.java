/*
 * Builds a multi-select control for HardFact entities on top of a permission-aware base class,
 * which receives this class's modal panel bean name and icon name. Two constructors wrap a grid
 * the caller supplies, and two build the grid from field names and a caption mapper. The
 * no-argument constructor uses the default column list and prefixes each caption key with PREFIX.
 * The wrapped component created by the base class is switched to adjustable before it is returned.
 */
package com.dradenor.suite.modules.hardfact.frontend.controls.select.multi;

import com.dradenor.suite.frontend.controls.select.multi.CPermittableEntityMultiSelectImpl;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.modalpanel.NewEntityMultiSelectionModalPanel;
import com.dradenor.suite.modules.hardfact.domain.HardFact;
import com.dradenor.suite.view.controls.select.multi.WMultiSelect;
import com.dradenor.suite.view.model.components.grid.simple.PermittableDomainObjectCollectionGrid;
import com.dradenor.suite.view.utils.captionmapper.ICaptionMapper;
import com.dradenor.suite.view.utils.captionmapper.PrefixCaptionMapper;

/**
 * Multi select grid component to select HardFact entities.
 */
public class CHardFactMultiSelectImpl
        extends CPermittableEntityMultiSelectImpl<HardFact, NewEntityMultiSelectionModalPanel<HardFact>> {

    /**
     * Name of the bean for the modal panel. Every constructor hands it to the base class, together
     * with ENTITY_ICON_NAME.
     */
    private static final String MODAL_PANEL_BEAN_NAME = "hardFactMultiSelectFormModalPanel";
    public static final String ID = "id";
    /**
     * Used by the no-argument constructor as the prefix that PrefixCaptionMapper puts in front of
     * each default column's caption key.
     */
    public static final String PREFIX = "tableColumn.hfHardFact.";
    private static final String ENTITY_ICON_NAME = "hftHardfact";

    public CHardFactMultiSelectImpl(PermittableDomainObjectCollectionGrid<HardFact> grid) {
        // Uses the same default wicket id, "control", as the field-name constructor.
        this("control", grid);
    }

    public CHardFactMultiSelectImpl(String wicketId, PermittableDomainObjectCollectionGrid<HardFact> abstractCollectionGrid) {
        super(wicketId, MODAL_PANEL_BEAN_NAME, abstractCollectionGrid, ENTITY_ICON_NAME);
    }

    public CHardFactMultiSelectImpl(String[] fieldNames, ICaptionMapper captionMapper) {
        super("control", fieldNames, captionMapper, MODAL_PANEL_BEAN_NAME, ENTITY_ICON_NAME, HardFact.class);
    }

    public CHardFactMultiSelectImpl() {
        this(getDefaultColumnsList(), new PrefixCaptionMapper(PREFIX));
    }

    /**
     * A new array is built on each call, so a caller can change the returned one without changing
     * the defaults seen by later callers.
     */
    public static String[] getDefaultColumnsList() {
        return new String[]{
                "code",
                "scope.supplierCollection",
                "scope.categoryCollection",
                "scope.organisationCollection",
                "scope.regionCollection",
                "createOn",
                "hardFactValues"
        };
    }

    /**
     * Creates the wrapped multi select and makes it adjustable.
     */
    @Override
    protected WMultiSelect<HardFact> createWrappedComponent(String wicketId) {
        return super.createWrappedComponent(wicketId).setAdjustable(true);
    }
}
