/*
 * Builds the Wicket component for a filter item. It tests the item's runtime class against known
 * model types in a fixed order and constructs the matching component with the current caption
 * mapper. The public method turns an unsupported type into an IllegalArgumentException. The
 * protected overload takes the class to test separately and returns null when no type matches.
 */
package com.dradenor.suite.view.wicket.mainframe.content.gridpanel.filter.item.factory;

import com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.BooleanFilterItem;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.CustomAvailableValuesFilterItem;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.DateFilterItem;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.IFilterItem;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.NumericFilterItem;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.StringFilterItem;
import com.dradenor.suite.view.utils.captionmapper.ICaptionMapper;
import com.dradenor.suite.view.wicket.mainframe.content.gridpanel.filter.item.WBooleanFilterItem;
import com.dradenor.suite.view.wicket.mainframe.content.gridpanel.filter.item.WDateFilterItem;
import com.dradenor.suite.view.wicket.mainframe.content.gridpanel.filter.item.WDomainObjectFilterItem;
import com.dradenor.suite.view.wicket.mainframe.content.gridpanel.filter.item.WFacetFilterItem;
import com.dradenor.suite.view.wicket.mainframe.content.gridpanel.filter.item.WNumericFilterItem;
import com.dradenor.suite.view.wicket.mainframe.content.gridpanel.filter.item.WStringFilterItem;
import com.dradenor.suite.view.wicket.mainframe.content.gridpanel.filter.item.facet.experimental.IFacetFilterItem;
import com.dradenor.suite.view.wicket.models.IValueHolder;

import org.apache.wicket.Component;

public class WFilterItemFactory implements IWFilterItemFactory {

    /**
     * Read on each creation, so every component gets the caption mapper current at that moment,
     * not the one present when the factory was built.
     */
    private IValueHolder<ICaptionMapper> captionMapperHolder;

    public WFilterItemFactory(IValueHolder<ICaptionMapper> captionMapperHolder) {
        this.captionMapperHolder = captionMapperHolder;
    }

    @Override
    public Component createWFilterItem(String itemWicketId, IFilterItem item) {
        // The assert is checked only when assertions are enabled. Otherwise a null item fails with
        // a NullPointerException at item.getClass().
        assert item != null;

        // The item's runtime class drives the lookup.
        Component wFilterItem = createWFilterItem(itemWicketId, item, item.getClass());

        // A null result means no check matched.
        if (wFilterItem == null) {
            throw new IllegalArgumentException(new StringBuilder("Unsupported FilterItem's type: ").append(item.getClass()).toString());
        }

        return wFilterItem;
    }

    /**
     * Returns concrete Wicket component wrapping specific IFilterItem.
     *
     * @param itemWicketId Wicket Id to be given for created component
     * @param item IFilterItem which should be wrapped into Wicket component.
     * @param filterItemClass class/interface used for resolving which Wicket component wraps the given item
     * @return specific IFilterItem wrapped into corresponding Wicket component, or null if the type is not supported
     */
    protected Component createWFilterItem(String itemWicketId, IFilterItem item, Class filterItemClass) {
        // The first match wins. A class assignable to several of these types gets the component of
        // the earliest check, so reordering changes which component is built.
        if (StringFilterItem.class.isAssignableFrom(filterItemClass)) {
            return new WStringFilterItem(itemWicketId, item, captionMapperHolder.getValue());
        }
        if (CustomAvailableValuesFilterItem.class.isAssignableFrom(filterItemClass)) {
            // Only this branch and the facet branch cast the item; the others pass it as
            // IFilterItem.
            return new WDomainObjectFilterItem(itemWicketId, (CustomAvailableValuesFilterItem) item, captionMapperHolder.getValue());
        }

        if (BooleanFilterItem.class.isAssignableFrom(filterItemClass)) {
            return new WBooleanFilterItem(itemWicketId, item, captionMapperHolder.getValue());
        }

        if (DateFilterItem.class.isAssignableFrom(filterItemClass)) {
            return new WDateFilterItem(itemWicketId, item, captionMapperHolder.getValue());
        }

        if (NumericFilterItem.class.isAssignableFrom(filterItemClass)) {
            return new WNumericFilterItem(itemWicketId, item, captionMapperHolder.getValue());
        }
        // Facet items are checked last, after every plain model type.
        if (IFacetFilterItem.class.isAssignableFrom(filterItemClass)) {
            return new WFacetFilterItem(itemWicketId, (IFacetFilterItem) item, captionMapperHolder.getValue());
        }

        // Null marks the type as unsupported; the public method converts it into an exception.
        return null;
    }
}
