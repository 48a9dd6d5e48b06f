/*
 * Renders a grid's header by repeating one WGridHeaderItem for each header item id of the IGrid
 * held in the default model. The ids are read from the grid through an anonymous ListModel each
 * time the list is requested. Each id is turned back into its header item with
 * getGrid().getHeaderItem inside populateItem. The single control state holder passed in goes
 * unchanged to every header item, so all items read the same state.
 */
package com.dradenor.suite.view.wicket.components.grid.header;

import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.model.components.grid.IGrid;
import com.dradenor.suite.view.wicket.components.common.WComponent;
import com.dradenor.suite.view.wicket.models.IValueHolder;
import com.dradenor.suite.view.wicket.models.ListModel;

import java.util.List;

import org.apache.wicket.markup.html.list.ListItem;
import org.apache.wicket.markup.html.list.ListView;
import org.apache.wicket.model.IModel;

/**
 * <code>Grid</code>'s header <code>Component</code> implementation.<br>
 * <br>
 */
public class WGridHeader extends WComponent<IGrid>
{
    public WGridHeader(String wicketId, IModel<IGrid> model, final IValueHolder<CControl.ControlState> stateHolder)
    {
        super(wicketId, true);
        this.setDefaultModel(model);

        // Overriding getObject instead of holding a fixed list lets the repeater see the grid's
        // current header ids whenever it asks, not a copy taken at construction.
        add(new HeaderItemsRepeater("headerItems", new ListModel<String>()
        {
            @Override
            public List<String> getObject()
            {
                return WGridHeader.this.getGrid().getHeaderItemIds();
            }
        }, stateHolder));
    }

    protected final IGrid getGrid()
    {
        return (IGrid)this.getDefaultModelObject();
    }

    /**
     * <code>Grid</code>'s header listed items <code>Component</code> implementation.<br>
     * <br>
     */
    protected class HeaderItemsRepeater extends ListView<String>
    {
        private IValueHolder<CControl.ControlState> stateHolder;

        public HeaderItemsRepeater(String wicketId, IModel<List<String>> model, IValueHolder<CControl.ControlState> stateHolder)
        {
            super(wicketId, model);
            this.stateHolder = stateHolder;
        }

        @Override
        protected void populateItem(ListItem<String> item)
        {
            WGridHeaderItem headerItem = new WGridHeaderItem("headerItem", getGrid().getHeaderItem(item.getModelObject()), stateHolder);
            item.add(headerItem);
            // The ListItem's own tag is left out of the output, so only the header item's markup
            // appears for each id.
            item.setRenderBodyOnly(true);
        }
    }
}
