/*
 * Builds the list (grid) content panel: the base content panel asks it for a feedback area, a
 * sidebar and a data area, and it supplies a filter box for the sidebar and a grid box for the
 * data area. Both controls read the current IGridPanel lazily through getContentPanel(), so they
 * follow the model instead of keeping the panel object they were built with. The two public
 * lookups find those areas again by component id.
 */
package com.dradenor.suite.view.wicket.mainframe.content.gridpanel;

import com.dradenor.suite.common.icon.IIcon;
import com.dradenor.suite.view.controls.box.filter.CFilterBoxImpl;
import com.dradenor.suite.view.controls.box.grid.CGridBoxImpl;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.IToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.GridBox;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.IGridPanel;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.FilterBox;
import com.dradenor.suite.view.wicket.dojo.DojoType;
import com.dradenor.suite.view.wicket.dojo.attribute.DojoTypeAttributeWriter;
import com.dradenor.suite.view.wicket.mainframe.components.feedback.WNewFeedback;
import com.dradenor.suite.view.wicket.mainframe.content.base.WBaseContentPanel;
import com.dradenor.suite.view.wicket.models.IValueHolder;

import java.util.List;

import org.apache.wicket.Component;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;

public class WGridPanel extends WBaseContentPanel<IGridPanel> {

    public WGridPanel(String aWicketId, IModel<IGridPanel> aModel) {
        super(aWicketId, aModel);
        // Marks the root markup with the list-tab-panel dojo type so the client builds the
        // matching widget.
        add(new DojoTypeAttributeWriter(DojoType.LIST_TAB_PANEL.getName()));
    }

    public WGridPanel(String aWicketId, IGridPanel aGridPanel) {
        this(aWicketId, new Model<>(aGridPanel));
    }

    @Override
    protected Component createFeedback(String wicketId) {
        return new WNewFeedback(wicketId);
    }

    @Override
    protected Component createSidebar(String wicketId) {
        // The filter box is a control wrapper; its Wicket component is what gets returned to the
        // base panel.
        CFilterBoxImpl filterBox = new CFilterBoxImpl(wicketId);
        filterBox.setModel(new Model<FilterBox>() {
            @Override
            public FilterBox getObject() {
                // Re-read on each getObject call, so the sidebar always shows the filter box of
                // the panel currently in the model.
                return getContentPanel().getFilterBox();
            }
        });
        return filterBox.getWrappedComponent();
    }

    @Override
    protected Component createDataArea(String wicketId) {
        CGridBoxImpl gridBox = new CGridBoxImpl(wicketId);
        // The value holder hands the grid box the live content panel, and the anonymous subclass
        // takes its toolbar buttons from that same panel.
        gridBox.setObjectToModel(new GridBox(new IValueHolder<IGridPanel>() {
            @Override
            public IGridPanel getValue() {
                return getContentPanel();
            }
        }) {
            @Override
            public List<IToolbarButton> getToolbarButtons() {
                return (List<IToolbarButton>) getContentPanel().getToolbarButtons();
            }
        });
        return gridBox.getWrappedComponent();
    }

    @Override
    protected IIcon getEntityIcon() {
        return getContentPanel().getEntityIcon();
    }

    /**
     * Finds the data area by the id "dataArea"; this must match the id under which the base panel
     * adds createDataArea's result, or Wicket's get returns null.
     */
    public final Component getGridBoxComponent() {
        return get("dataArea");
    }

    /**
     * Same rule as above for the sidebar and the id "sidebar".
     */
    public final Component getFilterBoxComponent() {
        return get("sidebar");
    }

    @Override
    protected String getPanelType() {
        // Identifies this content panel kind as "list" to the base panel.
        return "list";
    }
}
