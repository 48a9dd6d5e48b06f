/*
 * Renders the grid's list of filter items, one child component per item, and tries to keep those
 * components across requests instead of rebuilding them. Two maps keyed by filter key share the
 * state: one holds the built component, the other the filter item object it was last built for. On
 * each render the list model first drops components whose key has vanished and rebinds survivors
 * to the current item. populateItem then reuses a component only when the same item instance is
 * seen again, and rebuilds it otherwise. resetFilters empties both maps, so the next render builds
 * every component anew.
 */
package com.dradenor.suite.view.wicket.mainframe.content.gridpanel.filter;

import com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.IFilterItem;
import com.dradenor.suite.view.utils.captionmapper.ICaptionMapper;
import com.dradenor.suite.view.wicket.components.common.WComponent;
import com.dradenor.suite.view.wicket.dojo.DojoType;
import com.dradenor.suite.view.wicket.dojo.attribute.DojoTypeAttributeWriter;
import com.dradenor.suite.view.wicket.mainframe.content.gridpanel.filter.item.facet.experimental.IFacetFilterItem;
import com.dradenor.suite.view.wicket.mainframe.content.gridpanel.filter.item.factory.IWFilterItemFactory;
import com.dradenor.suite.view.wicket.mainframe.content.gridpanel.filter.item.factory.WFilterItemFactory;
import com.dradenor.suite.view.wicket.models.IValueHolder;
import com.dradenor.suite.view.wicket.models.ListModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.wicket.Component;
import org.apache.wicket.markup.html.list.ListItem;
import org.apache.wicket.markup.html.list.ListView;
import org.apache.wicket.model.IModel;

public class WGridFilters extends WComponent<List<IFilterItem>> {
    /**
     * Must be set before the items container is built, because that container's constructor
     * already asks the factory for components.
     */
    private IWFilterItemFactory filterItemFactory;

    //Fields
    private final Map<String, Component> wFilterItems = new HashMap<>();
    /**
     * Filter key to the exact item instance the stored component was built from; populateItem
     * compares by reference, not equals.
     */
    private final Map<String, IFilterItem> modelFilterItems = new HashMap<>();

    //Constructors
    public WGridFilters(String aWicketId, IWFilterItemFactory aFilterItemFactory) {
        super(aWicketId, true);
        // Kept before adding the container below, whose constructor calls getFilterItemFactory();
        // reversing the order would leave the factory null there.
        setFilterItemFactory(aFilterItemFactory);
        add(new DojoTypeAttributeWriter(DojoType.FILTERS.getName()));
        add(new FilterItemsContainer("filterItems", new ListModel<IFilterItem>() {
            @Override
            public List<IFilterItem> getObject() {
                // Iterates a copy of the keys because entries are removed inside the loop, which
                // would break iteration over the live keySet.
                List<String> keys = new ArrayList<String>(wFilterItems.keySet());
                for (String key : keys) {
                    boolean notExist = true;
                    List<IFilterItem> filterList = getFilterItems();
                    for (IFilterItem filterItem : filterList) {
                        if (filterItem.getKey().equals(key)) {
                            notExist = false;
                            // Rebind the existing component to the current filter item.
                            Component wFilterItem = wFilterItems.get(key);
                            ((IModel) wFilterItem.getDefaultModel()).setObject(filterItem);
                            break;
                        }
                    }
                    // A key absent from the current list loses its component, so a filter that
                    // returns later is built fresh.
                    if (notExist) {
                        wFilterItems.remove(key);
                    }
                }

                // The list returned here drives the ListView's items.
                return getFilterItems();
            }
        }));
    }

    //Constructors
    public WGridFilters(String aWicketId, IValueHolder<ICaptionMapper> aCaptionMapperHolder) {
        // Builds the default factory from the caption mapper holder.
        this(aWicketId, new WFilterItemFactory(aCaptionMapperHolder));
    }

    /**
     * The component's own model object is the list of filter items.
     */
    protected final List<IFilterItem> getFilterItems() {
        return (List<IFilterItem>) this.getDefaultModelObject();
    }

    public void resetFilters() {
        wFilterItems.clear();
        modelFilterItems.clear();
    }

    private class FilterItemsContainer extends ListView<IFilterItem> {
        /**
         * Pre-builds a component for each item present at construction, but records no item in
         * modelFilterItems.
         */
        private FilterItemsContainer(String aId, IModel<List<IFilterItem>> aModel) {
            super(aId, aModel);
            if (aModel != null && aModel.getObject() != null) {
                for (IFilterItem filterItem : aModel.getObject()) {
                    wFilterItems.put(filterItem.getKey(), getFilterItemFactory().createWFilterItem("filterItem", filterItem));
                }
            }
        }

        @Override
        protected void populateItem(ListItem<IFilterItem> filterListItem) {
            // Emits only the child markup, without the list item's own tag.
            filterListItem.setRenderBodyOnly(true);

            String key = filterListItem.getModelObject().getKey();
            filterListItem.getModelObject().getKey();

            IFilterItem newModelItem = filterListItem.getModelObject();
            IFilterItem oldModel = modelFilterItems.get(key);
            Component wFilterItem = wFilterItems.get(key);

            // Rebuilds when the key is new, when a different item instance arrives, and always for
            // facet items. For example, an item keyed "name" pre-built in the constructor has no
            // recorded item yet, so its first render compares it to null and builds a new
            // component; later renders of that same instance reuse it.
            if (!wFilterItems.containsKey(key) || newModelItem != oldModel
                    || newModelItem instanceof IFacetFilterItem) {
                // Create a fresh component for a new or changed filter item.
                wFilterItem = getFilterItemFactory().createWFilterItem("filterItem", filterListItem.getModelObject());
                wFilterItems.put(key, wFilterItem);
                // Records the instance the component was built from, so the next render with that
                // same object skips rebuilding.
                modelFilterItems.put(key, filterListItem.getModelObject());
            }
            filterListItem.add(wFilterItem);
        }
    }

    //Getters/Setters
    public void setFilterItemFactory(IWFilterItemFactory aFilterItemFactory) {
        this.filterItemFactory = aFilterItemFactory;
    }

    protected IWFilterItemFactory getFilterItemFactory() {
        return filterItemFactory;
    }
}
