/*
 * Multi-select control for MctMeasure entities. The grid-based constructors install an
 * OpenSelectedEntitiesCommand that reads the current selection whenever it runs. That command
 * opens the selection in the enclosing form panel and uses the measure result view for the info
 * button. The field-name constructor sets no such command, and the wrapped component built by this
 * class is made adjustable.
 */
package com.dradenor.suite.modules.meacontrolling.frontend.controls.select.multiple;

import com.dradenor.suite.frontend.controls.select.multi.CPermittableEntityMultiSelectImpl;
import com.dradenor.suite.frontend.controls.select.open.OpenSelectedEntitiesCommand;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.modalpanel.NewEntityMultiSelectionModalPanel;
import com.dradenor.suite.modules.meacontrolling.domain.MctMeasure;
import com.dradenor.suite.view.controls.select.multi.WMultiSelect;
import com.dradenor.suite.view.controls.utils.ControlUtility;
import com.dradenor.suite.view.model.components.grid.simple.PermittableDomainObjectCollectionGrid;
import com.dradenor.suite.view.model.mainframe.content.formpanel.IMFormPanel;
import com.dradenor.suite.view.utils.captionmapper.ICaptionMapper;
import com.dradenor.suite.view.wicket.models.IValueHolder;

import java.util.List;

/**
 * Multi-select component for {@link MctMeasure} entities.
 */
public class CMctMeasureMultiSelectImpl extends CPermittableEntityMultiSelectImpl<MctMeasure, NewEntityMultiSelectionModalPanel<MctMeasure>> {

    protected static final String MODAL_PANEL_BEAN_NAME = "mctMeasuretMultiSelectModalPanel";
    protected static final String ENTITY_ICON_NAME = "mea";
    protected static final String NAME = "name";
    protected static final String CODE = "code";
    protected static final String PREFIX = "simpleTableColumn.mctMeasure.";
    protected static final String MEASURE_RESULT_VIEW = "mctMeasureResultView";

    public CMctMeasureMultiSelectImpl(String wicketId, PermittableDomainObjectCollectionGrid<MctMeasure> grid) {
        super(wicketId, MODAL_PANEL_BEAN_NAME, grid, ENTITY_ICON_NAME);
        // The value holder calls getSelectedValues on each read, so the command opens whatever is
        // selected when it runs, not what was selected at construction.
        this.setOnOpenCommand(new OpenSelectedEntitiesCommand<MctMeasure>(new IValueHolder<List<MctMeasure>>() {

            @Override
            public List<MctMeasure> getValue() {
                return CMctMeasureMultiSelectImpl.this.getSelectedValues();
            }

        }) {

            // Looks up the form panel enclosing this control on each call instead of storing it.
            public IMFormPanel getFormPanel() {
                return ControlUtility.findFormPanel(CMctMeasureMultiSelectImpl.this);
            }

            @Override
            public String getInfoButtonFormPanelName(MctMeasure selectedEntity) {
                // Every selected measure opens the same info view, whichever entity is passed.
                return MEASURE_RESULT_VIEW;
            }
        });
    }

    public CMctMeasureMultiSelectImpl(PermittableDomainObjectCollectionGrid<MctMeasure> grid) {
        // Grid-based form with the default wicket id control, so it also gets the open command.
        this("control", grid);
    }

    public CMctMeasureMultiSelectImpl(String wicketId, String[] fieldNames, ICaptionMapper mapper) {
        // Column-based form: field names and caption mapper go to the superclass together with
        // MctMeasure.class; no open command is installed on this path.
        super(wicketId, fieldNames, mapper, MODAL_PANEL_BEAN_NAME, ENTITY_ICON_NAME, MctMeasure.class);
    }

    @Override
    protected WMultiSelect<MctMeasure> createWrappedComponent(String wicketId) {
        // Relies on setAdjustable returning the multi-select itself so the configured component
        // can be returned in one chain.
        return super.createWrappedComponent(wicketId).setAdjustable(true);
    }

}
