/*
 * Specializes the generic entity multi select for scheduled tasks. Both constructors hand the
 * superclass the fixed wicket id "control", the modal panel bean name and the icon name. They
 * differ only in whether rows come from a given grid or from property names plus a caption mapper.
 * The wrapped component is then switched to adjustable.
 */
package com.dradenor.suite.modules.scheduler.frontend.controls.select.multi;

import com.dradenor.suite.frontend.controls.select.multi.CEntityMultiSelectImpl;
import com.dradenor.suite.modules.scheduler.domain.ScheduledTask;
import com.dradenor.suite.modules.scheduler.frontend.model.mainframe.content.modalpanel.multiselect.ScheduledTaskMultiSelectionModalPanel;
import com.dradenor.suite.view.controls.select.multi.WMultiSelect;
import com.dradenor.suite.view.model.components.grid.simple.SimpleCollectionGrid;
import com.dradenor.suite.view.utils.captionmapper.ICaptionMapper;

/**
 * <p>Class CScheduledTaskMultiSelectImpl.</p>
 */
public class CScheduledTaskMultiSelectImpl
        extends CEntityMultiSelectImpl<ScheduledTask,
            ScheduledTaskMultiSelectionModalPanel<ScheduledTask>> {

    /**
     * Bean name passed to the superclass in both constructors.
     */
    private static final String MODAL_PANEL_BEAN = "scheduledTaskMultiSelectModalPanel";
    protected static final String ENTITY_ICON_NAME = "scheduledTask";

    /**
     * <p>Constructor for CScheduledTaskMultiSelectImpl.</p>
     *
     * @param grid a {@link com.dradenor.suite.view.model.components.grid.simple.SimpleCollectionGrid} object.
     */
    public CScheduledTaskMultiSelectImpl(SimpleCollectionGrid<ScheduledTask> grid) {
        super("control", MODAL_PANEL_BEAN, grid, ENTITY_ICON_NAME);
    }

    /**
     * <p>Constructor for CScheduledTaskMultiSelectImpl.</p>
     *
     * @param propertyNames an array of {@link java.lang.String} objects.
     * @param captionMapper a {@link com.dradenor.suite.view.utils.captionmapper.ICaptionMapper} object.
     */
    public CScheduledTaskMultiSelectImpl(String[] propertyNames, ICaptionMapper captionMapper) {
        super("control", propertyNames, captionMapper, MODAL_PANEL_BEAN, ENTITY_ICON_NAME);
    }

    @Override
    protected WMultiSelect<ScheduledTask> createWrappedComponent(String wicketId) {
        // Keeps the component the superclass builds and only sets it adjustable, relying on
        // setAdjustable returning a WMultiSelect for the return value.
        return super.createWrappedComponent(wicketId).setAdjustable(true);
    }
}
