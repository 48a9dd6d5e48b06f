/*
 * Adjusts the grid filter box for use inside a dialog. The filter and reset buttons get a
 * DialogReference as their related components on success. The filters are shown by a nested
 * Wicket-backed control whose model reads this box's filter items on every access. A nested item
 * factory re-tags each produced Wicket filter component with a dialog-specific Dojo type. Lazy
 * content display is switched off, so the filter content is built with the box.
 */
package com.dradenor.suite.view.model.mainframe.content.formpanel.modalpanel.dialog.box;

import com.dradenor.suite.view.controls.base.CControlImpl;
import com.dradenor.suite.view.model.components.common.reference.DialogReference;
import com.dradenor.suite.view.model.controls.button.base.IMButton;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.FilterBox;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.IFilterItem;
import com.dradenor.suite.view.model.mainframe.content.search.ISearchEngine;
import com.dradenor.suite.view.utils.captionmapper.ICaptionMapper;
import com.dradenor.suite.view.wicket.dojo.DojoType;
import com.dradenor.suite.view.wicket.dojo.attribute.DojoTypeAttributeWriter;
import com.dradenor.suite.view.wicket.dojo.attribute.DradenorRoleAttributeWriter;
import com.dradenor.suite.view.wicket.mainframe.content.gridpanel.filter.WGridFilters;
import com.dradenor.suite.view.wicket.mainframe.content.gridpanel.filter.item.WFacetFilterItem;
import com.dradenor.suite.view.wicket.mainframe.content.gridpanel.filter.item.factory.WFilterItemFactory;
import com.dradenor.suite.view.wicket.models.IValueHolder;
import com.dradenor.suite.view.wicket.models.ListModel;

import java.util.List;

import org.apache.wicket.Component;

public class DialogFilterBox extends FilterBox {

    public DialogFilterBox(ISearchEngine searchEngine) {
        super(searchEngine);
    }

    @Override
    protected CDialogFiltersImpl createFiltersControl() {
        return new CDialogFiltersImpl();
    }

    @Override
    protected IMButton createFilterButton() {
        // The button built by the base class is kept and only its success targets are set to the
        // enclosing dialog. The setter's result is cast back to IMButton.
        return (IMButton) super.createFilterButton().setRelatedComponentsOnSuccess(new DialogReference());
    }

    @Override
    protected IMButton createResetFiltersButton() {
        // Same treatment as the filter button, so a successful reset also targets the dialog.
        return (IMButton) super.createResetFiltersButton().setRelatedComponentsOnSuccess(new DialogReference());
    }

    @Override
    public boolean isContentLazyDisplayingSupported() {
        return false;
    }

    /**
     * Inner, not static, because both the model and the caption-mapper holder call back into the
     * enclosing DialogFilterBox.
     */
    protected class CDialogFiltersImpl extends CControlImpl<List<IFilterItem>, WGridFilters> {

        public CDialogFiltersImpl() {
            super(DojoType.DIALOG_FILTERS.getName());
            // The anonymous ListModel calls getFilterItems on each getObject, so the control
            // always sees the box's current list rather than a snapshot taken at construction.
            setModel(new ListModel<IFilterItem>() {

                @Override
                public List<IFilterItem> getObject() {
                    return DialogFilterBox.this.getFilterItems();
                }
            });
        }

        @Override
        protected WGridFilters createWrappedComponent(String wicketId) {
            // The caption mapper is passed through a holder that calls getCaptionMapper on each
            // getValue, so the factory uses whatever mapper the box holds when an item is created.
            WGridFilters filters = new WGridFilters(wicketId, new WDialogFilterItemFactory(new IValueHolder<ICaptionMapper>() {

                        @Override
                        public ICaptionMapper getValue() {
                            return DialogFilterBox.this.getCaptionMapper();
                        }
                    }));
            // Marks the rendered filters component with the role value "filters".
            filters.add(new DradenorRoleAttributeWriter("filters"));
            return filters;
        }
    }

    protected static class WDialogFilterItemFactory extends WFilterItemFactory {

        public WDialogFilterItemFactory(IValueHolder<ICaptionMapper> captionMapperHolder) {
            super(captionMapperHolder);
        }

        @Override
        protected Component createWFilterItem(String itemWicketId, IFilterItem item, Class filterItemClass) {
            Component wFilterItem = super.createWFilterItem(itemWicketId, item, filterItemClass);

            // If the base factory produces no component for this item class, null is passed on and
            // no attribute is added.
            if (wFilterItem == null) {
                return wFilterItem;
            }
            // Facet items get the dialog facet Dojo type and have their select-more button
            // disabled.
            if (wFilterItem instanceof WFacetFilterItem) {
                wFilterItem.add(new DojoTypeAttributeWriter(DojoType.DIALOG_FACET_FILTER_ITEM.getName()));
                ((WFacetFilterItem) wFilterItem).setSelectMoreButtonEnabled(false);
            } else {
                // Every other item gets the dialog field Dojo type. It also renders its own tag:
                // with render-body-only on, Wicket omits the component's tag and the added
                // attribute would not appear.
                wFilterItem.add(new DojoTypeAttributeWriter(DojoType.DIALOG_FILTER_FIELD.getName()));
                wFilterItem.setRenderBodyOnly(false);
            }
            return wFilterItem;
        }
    }
}
