/*
 * Builds a dialog panel for choosing which filters a search panel shows, backed by a
 * FilterSearchPanelSettings model. A tree-mode multi-select list box lists the filters the
 * settings service offers; these are built once and linked to parent options by key. A hidden
 * field carries the selection between browser and server as a comma-separated list of positions in
 * that list: reading maps each selected filter to its index, and writing maps indices back to
 * filters and stores them in the model. A reset button reloads defaults through the service and
 * discards the field's pending input.
 */
package com.dradenor.suite.view.wicket.components.settings.filter;

import com.google.common.base.Function;
import com.google.common.base.Joiner;
import com.google.common.base.Optional;
import com.google.common.base.Predicate;
import com.google.common.base.Splitter;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.view.controls.base.selectable.option.IOption;
import com.dradenor.suite.view.controls.base.selectable.option.Option;
import com.dradenor.suite.view.controls.base.selectable.renderer.DefaultOptionRenderer;
import com.dradenor.suite.view.controls.button.CButtonImpl;
import com.dradenor.suite.view.controls.listbox.multi.CMultipleSelectableListBoxImpl;
import com.dradenor.suite.view.model.controls.button.base.Button;
import com.dradenor.suite.view.model.controls.button.base.IButton;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.IFilterItem;
import com.dradenor.suite.view.services.FilterSearchPanelSettings;
import com.dradenor.suite.view.services.ISearchPanelSettingsService;
import com.dradenor.suite.view.wicket.components.common.WOptionalMarkupPanel;
import com.dradenor.suite.view.wicket.models.ListModel;
import com.dradenor.suite.view.wicket.utils.WicketUtility;

import java.util.List;

import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.form.HiddenField;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;
import org.apache.wicket.util.string.Strings;

/**
 * Panel with filtration settings.
 * 
 */
public class WNewFilterSettings extends WOptionalMarkupPanel<FilterSearchPanelSettings> {

    private final CMultipleSelectableListBoxImpl<IFilterItem> availableFiltersControl;
    
    /**
     * Must be set through the setter before the available filters are first read or reset is
     * clicked; nothing in this class assigns it otherwise.
     */
    private ISearchPanelSettingsService searchPanelSettingsService;
    
    private final String STRING_DELIMITER = ",";

    @SuppressWarnings("serial")
    public WNewFilterSettings(final String id, final IModel<FilterSearchPanelSettings> model) {
        super(id, model, true);

        // Set windows title
        final Label title = new Label("title", WicketUtility.getInstance().getTranslation("filterSettings.modalDialog.title"));
        add(title);
        
        // Encodes the selection by position, so both directions depend on the same
        // available-values list; for example, selected filters at positions 0 and 2 render as
        // "0,2".
        final HiddenField<String> selectedFilters = new HiddenField<String>("selected_items", new Model<String>() {

            public String getObject() {
                // skipNulls drops filters that findFilterIndex could not place, so a stale
                // selection disappears from the field instead of leaving an empty slot.
                return Joiner.on(STRING_DELIMITER).skipNulls()
                        .join(Iterables.transform(getFilterSettingsModel().getSelectedFilters(), new Function<IFilterItem, Integer>() {
                    public Integer apply(IFilterItem filterItem) {
                        return findFilterIndex(filterItem);
                    }
                }));
            };

            @Override
            public void setObject(final String selectedItems) {
                final List<IFilterItem> selectedFilters;
                // Empty or null input clears the selection instead of failing.
                if (Strings.isEmpty(selectedItems)) {
                    selectedFilters = Lists.newArrayList();
                } else {
                    // Splitting omits empty pieces and trims the rest, so " 0, ,2" yields "0" and
                    // "2". Copying into a new list forces the lazy transform here, so an index
                    // that cannot be resolved throws during this call.
                    selectedFilters = Lists.newArrayList(Iterables.transform(
                            Splitter.on(STRING_DELIMITER).omitEmptyStrings().trimResults().split(selectedItems), 
                            new Function<String, IFilterItem>() {

                                public IFilterItem apply(String filterItemIndex) {
                                    return findFilterByIndex(filterItemIndex);
                                }
                            }));
                }
                getFilterSettingsModel().setSelectedFilters(selectedFilters);
            };
        });

        add(selectedFilters);
        
        final Label availableFiltersTitle = new Label("available_filters_title",
                WicketUtility.getInstance().getTranslation("filterSettings.availableFilters"));
        add(availableFiltersTitle);
        
        final Label selectedFiltersTitle = new Label("selected_filters_title",
                WicketUtility.getInstance().getTranslation("filterSettings.selectedFilters"));
        add(selectedFiltersTitle);
        
        availableFiltersControl = new CMultipleSelectableListBoxImpl<IFilterItem>("listview");
        availableFiltersControl.setTreeMode(true);
        // Options are built on the first read and stored back into the model, so later reads
        // return the same Option objects, with their parent links, instead of rebuilding them.
        availableFiltersControl.setAvailableOptions(new ListModel<IOption<IFilterItem>>() {
            
            @Override
            public List<IOption<IFilterItem>> getObject() {
                List<IOption<IFilterItem>> options = super.getObject();
                if (options == null) {
                    options = getAvailableFilterOptions();
                    setObject(options);
                }
                return options;
            }

        });
        availableFiltersControl.setValueRenderer(new DefaultOptionRenderer<IFilterItem>() {
            @Override
            protected String representForDisplaying(IFilterItem filterItem) {
                // Displays each filter by the translation of its caption label.
                return getFilterItemCaption(filterItem).getTranslation();
            }
        });
        add(availableFiltersControl.getWrappedComponent());            
        
        final CButtonImpl<IButton> reset = new CButtonImpl<IButton>("resetToDefault");
        reset.setObjectToModel(new Button("button.reset.to.default", false) {
            @Override
            protected void onClick() {
                // Which defaults are loaded depends on whether the current user is external.
                getSearchPanelSettingsService().loadDefaultFilterSearchPanelSettings(getFilterSettingsModel(), 
                        CurrentUser.get().isExternal());
                // clearInput drops the raw submitted value, so the hidden field renders from the
                // freshly reset model instead of echoing the old selection.
                selectedFilters.clearInput();
            }
        });

        add(reset.getWrappedComponent());           

    }

    /**
     * Retrieves model of filter settings.
     * 
     * @return filter settings' model, never {@code null}.
     */
    public FilterSearchPanelSettings getFilterSettingsModel() {
        // The assert checks only when assertions are enabled; without them, a null value passes
        // the cast unchanged.
        Object filterSettings = getDefaultModelObject();
        assert filterSettings != null;
        return (FilterSearchPanelSettings) filterSettings;
    }
    
    private IFilterItem findFilterByIndex(String index) {
        try {
            // Parses the index and looks it up in the list box's available values; a non-numeric
            // string or an out-of-range position raises a RuntimeException, which is rethrown as
            // InfrastructureException quoting the bad index.
            return availableFiltersControl.getAvailableValues().get(Integer.parseInt(index));
        } catch (RuntimeException e) {
            throw new InfrastructureException(
                    new TranslatableLabel(
                            "Could not resolve one of the selected filter item by the following index: " + index, false), e);
        }
    }

    private Integer findFilterIndex(IFilterItem filterItem) {
        // indexOf matches by equals; a filter that is not in the list logs a warning and yields
        // null, which the hidden field's joiner skips.
        int filterItemIndex = availableFiltersControl.getAvailableValues().indexOf(filterItem);
        if (filterItemIndex == -1) {
            Log.getLogger(getClass()).warn("Could not resolve an index of the selected filter item with key: {}", 
                             filterItem.getKey());
            return null;
        } else {
            return filterItemIndex;
        }
    }
    
    
    private TranslatableLabel getFilterItemCaption(IFilterItem curFilter) {
        return curFilter.getCaption();
    }
    
    /**
     * @param searchPanelSettingsService
     *            The searchPanelSettingsService to set.
     */
    public void setSearchPanelSettingsService(ISearchPanelSettingsService searchPanelSettingsService) {
        this.searchPanelSettingsService = searchPanelSettingsService;
    }

    /**
     * @return the searchPanelSettingsService.
     */
    public ISearchPanelSettingsService getSearchPanelSettingsService() {
        return searchPanelSettingsService;
    }
    
    protected List<IOption<IFilterItem>> getAvailableFilterOptions() {
        // Wraps each service filter in an Option. Copying the lazy Lists.transform view into a new
        // list is what keeps the parent links, because a view would create fresh Option objects on
        // each access and lose the setParent calls below.
        List<IOption<IFilterItem>> availableFilterOptions = Lists.newArrayList(Lists.transform(
                getSearchPanelSettingsService().getAvailableFilters(), new Function<IFilterItem, IOption<IFilterItem>>() {

                    @SuppressWarnings({ "rawtypes", "unchecked" })
                    public IOption<IFilterItem> apply(final IFilterItem filterItem) {
                        return new Option(filterItem);
                    }
                }));
        
        for (  IOption<IFilterItem> option : availableFilterOptions) {
            
            // An empty or missing parent key marks a root option; otherwise the first option whose
            // value has that key becomes the parent. For example, a filter with parentKey "A" is
            // linked to the option wrapping the filter keyed "A"; if no such option exists, it
            // stays a root and a warning is logged.
            final String parentKey = option.getValue().getParentKey();
            IOption<IFilterItem> parent;
            if (Strings.isEmpty(parentKey)) {
                parent = null;
            } else {
                Optional<IOption<IFilterItem>> optionalParent = Iterables.tryFind(availableFilterOptions, new Predicate<IOption<IFilterItem>>() {

                    @Override
                    public boolean apply(IOption<IFilterItem> someOption) {
                        return parentKey.equals(someOption.getValue().getKey());
                    }
                });
                if (optionalParent.isPresent()) {
                    parent = optionalParent.get();
                } else {
                    parent = null;
                    Log.getLogger(getClass()).warn("For filter item with key '{}' - could not find a parent filter item with key '{}'.", 
                                                    option.getValue().getKey(), 
                                                    parentKey);
                }
            }
            
            ((Option) option).setParent(parent);
        }
        
        return availableFilterOptions;
    }

}
