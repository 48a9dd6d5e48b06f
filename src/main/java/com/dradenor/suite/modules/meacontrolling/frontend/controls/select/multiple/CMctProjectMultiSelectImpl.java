/*
 * Multi-select control for MctProject entities, built either around a permittable collection grid
 * or from field names and a caption mapper. The grid-based constructors install an
 * OpenSelectedEntitiesCommand. That command reads the selection each time it runs, opens it in the
 * enclosing form panel and uses the project result view for the info button. The column-based
 * constructors chain down to one superclass call, and the no-argument one defaults to code and
 * name columns. The wrapped component built here is made adjustable.
 */
package com.dradenor.suite.modules.meacontrolling.frontend.controls.select.multiple;

import com.dradenor.suite.frontend.controls.select.multi.CPermittableEntityMultiSelectImpl;
import com.dradenor.suite.frontend.controls.select.open.OpenSelectedEntitiesCommand;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.modalpanel.NewEntityMultiSelectionModalPanel;
import com.dradenor.suite.modules.meacontrolling.domain.MctProject;
import com.dradenor.suite.view.controls.select.multi.WMultiSelect;
import com.dradenor.suite.view.controls.utils.ControlUtility;
import com.dradenor.suite.view.model.components.grid.simple.PermittableDomainObjectCollectionGrid;
import com.dradenor.suite.view.model.mainframe.content.formpanel.IMFormPanel;
import com.dradenor.suite.view.utils.captionmapper.ICaptionMapper;
import com.dradenor.suite.view.utils.captionmapper.PrefixCaptionMapper;
import com.dradenor.suite.view.wicket.models.IValueHolder;

import java.util.List;

/**
 * Multi-select component for {@link MctProject} entities.
 */
public class CMctProjectMultiSelectImpl extends CPermittableEntityMultiSelectImpl<MctProject, NewEntityMultiSelectionModalPanel<MctProject>> {

    protected static final String MODAL_PANEL_BEAN_NAME = "mctProjectMultiSelectModalPanel";
    protected static final String ENTITY_ICON_NAME = "meaProject";
    protected static final String NAME = "name";
    protected static final String CODE = "code";
    protected static final String PREFIX = "simpleTableColumn.mctProject.";
    protected static final String PROJECT_RESULT_VIEW = "mctProjectResultView";

    public CMctProjectMultiSelectImpl(String wicketId, PermittableDomainObjectCollectionGrid<MctProject> grid) {
        super(wicketId, MODAL_PANEL_BEAN_NAME, grid, ENTITY_ICON_NAME);
        this.setOnOpenCommand(new OpenSelectedEntitiesCommand<MctProject>(new IValueHolder<List<MctProject>>() {

            @Override
            public List<MctProject> getValue() {
                // Read on each call, so the command always acts on the selection current at that
                // moment.
                return CMctProjectMultiSelectImpl.this.getSelectedValues();
            }

        }) {

            public IMFormPanel getFormPanel() {
                // Looks up the enclosing form panel when asked instead of keeping a reference.
                return ControlUtility.findFormPanel(CMctProjectMultiSelectImpl.this);
            }

            @Override
            public String getInfoButtonFormPanelName(MctProject selectedEntity) {
                // All selected projects open the same info view, regardless of the entity passed.
                return PROJECT_RESULT_VIEW;
            }
        });
    }

    public CMctProjectMultiSelectImpl(PermittableDomainObjectCollectionGrid<MctProject> grid) {
        // Grid-based form with the default wicket id control, so the open command is installed
        // too.
        this("control", grid);
    }

    public CMctProjectMultiSelectImpl(String wicketId, String[] fieldNames, ICaptionMapper mapper) {
        // Column-based path: passes MctProject.class to the superclass and sets no open command.
        super(wicketId, fieldNames, mapper, MODAL_PANEL_BEAN_NAME, ENTITY_ICON_NAME, MctProject.class);
    }

    public CMctProjectMultiSelectImpl(String[] fieldNames, ICaptionMapper mapper) {
        // Supplies the default wicket id control to the column-based constructor.
        this("control", fieldNames, mapper);
    }

    public CMctProjectMultiSelectImpl() {
        // No-argument form showing the code and name columns, with captions resolved by a
        // PrefixCaptionMapper built on the simpleTableColumn.mctProject. prefix.
        this(new String[] { CODE, NAME }, new PrefixCaptionMapper(PREFIX));
    }

    public CMctProjectMultiSelectImpl(ICaptionMapper mapper) {
        // Same two default columns, but with captions from the caller's mapper.
        this(new String[] { CODE, NAME }, mapper);
    }

    @Override
    protected WMultiSelect<MctProject> createWrappedComponent(String wicketId) {
        // Relies on setAdjustable returning the multi-select so the adjusted component is returned
        // directly.
        return super.createWrappedComponent(wicketId).setAdjustable(true);
    }

}
