/*
 * Shows a grid panel filter as an expandable box holding the filter items and a row of select and
 * reset buttons. The filter comes either from a search engine or from a grid panel read through a
 * value holder, and getFilter prefers the engine when one is set. The filters control reads its
 * items through a list model each time it is asked, and each box button forwards its state and
 * clicks to the filter's own select or reset button. When the filter has no items, the content is
 * a translated empty message instead. init runs in both constructors and must finish before
 * getContentControl, resetFilters or setFilterItemFactory, which use the controls it builds.
 */
package com.dradenor.suite.view.model.mainframe.content.gridpanel.filter;

import com.dradenor.suite.common.icon.IIcon;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CControlImpl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.button.CButton;
import com.dradenor.suite.view.controls.button.CButtonImpl;
import com.dradenor.suite.view.controls.button.base.CBaseButton;
import com.dradenor.suite.view.controls.label.text.CText;
import com.dradenor.suite.view.controls.label.text.CTextImpl;
import com.dradenor.suite.view.controls.layout.base.CAutoControlsContainerImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.buttons.CButtonsContainerImpl;
import com.dradenor.suite.view.controls.layout.virtual.CVirtualLayoutImpl;
import com.dradenor.suite.view.model.components.box.BaseBox;
import com.dradenor.suite.view.model.components.menu.IMenu;
import com.dradenor.suite.view.model.controls.button.base.Button;
import com.dradenor.suite.view.model.controls.button.base.IButton;
import com.dradenor.suite.view.model.controls.button.base.IMButton;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.IGridPanel;
import com.dradenor.suite.view.model.mainframe.content.search.ISearchEngine;
import com.dradenor.suite.view.utils.captionmapper.ICaptionMapper;
import com.dradenor.suite.view.wicket.components.dropdownbutton.IDropDownButton;
import com.dradenor.suite.view.wicket.dojo.DojoType;
import com.dradenor.suite.view.wicket.dojo.attribute.ClassAttributeWriter;
import com.dradenor.suite.view.wicket.dojo.attribute.DradenorRoleAttributeWriter;
import com.dradenor.suite.view.wicket.dojo.attribute.base.BaseAttributeModifier;
import com.dradenor.suite.view.wicket.mainframe.content.gridpanel.filter.WGridFilters;
import com.dradenor.suite.view.wicket.mainframe.content.gridpanel.filter.item.factory.IWFilterItemFactory;
import com.dradenor.suite.view.wicket.models.IValueHolder;
import com.dradenor.suite.view.wicket.models.ListModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FilterBox extends BaseBox {

    /**
     * Source of the filter and caption mapper when non-null; it is set by the first constructor,
     * or by the second when the grid panel already has a search engine.
     */
    private ISearchEngine searchEngine;
    private CControlImpl<List<IFilterItem>, WGridFilters> filtersControl;
    private CMControl emptyMessageControl;
    /**
     * Set only when the grid panel had no search engine at construction; getGridPanel reads its
     * value anew on each call.
     */
    private IValueHolder<IGridPanel> gridPanelHolder;
    private CAutoControlsContainerImpl<CBaseButton<IButton>> buttonsContainer;

    public FilterBox(ISearchEngine searchEngine) {
        this.searchEngine = searchEngine;
        init();
    }

    /**
     * The holder and its panel must be non-null because the panel is read here once to choose the
     * source; if it has an engine, only the engine is kept and the holder is dropped.
     */
    public FilterBox(IValueHolder<IGridPanel> gridPanelHolder) {
        if (gridPanelHolder.getValue().getSearchEngine() == null) {
            this.gridPanelHolder = gridPanelHolder;
        } else {
            this.searchEngine = gridPanelHolder.getValue().getSearchEngine();
        }
        init();
    }

    /**
     * The factory methods called here are overridable and run from the constructor, so a subclass
     * override runs before the subclass's own fields are initialized.
     */
    protected void init() {
        setTitle(new TranslatableLabel("filterBox.caption"));
        setExpanded(true);
        filtersControl = createFiltersControl();
        emptyMessageControl = createEmptyMessageControl();
        buttonsContainer = new CButtonsContainerImpl<>();
        // Marks the container for the client-side widget through the dradenorAttachPoint attribute,
        // and gives it the bottomButtons class.
        buttonsContainer.getWrappedComponent().add(new BaseAttributeModifier("dradenorAttachPoint", "VA_REMOVE"));
        buttonsContainer.getWrappedComponent().add(new ClassAttributeWriter("bottomButtons"));
        // Adds the filter button first and then the reset button, so they appear in the container
        // in that order.
        initButtonsContainer(buttonsContainer);
    }

    /**
     * The caption mapper holder calls getCaptionMapper on every getValue, and the model calls
     * getFilterItems on every getObject, so the widget always sees the current source's mapper and
     * items rather than a snapshot taken here.
     */
    protected CControlImpl<List<IFilterItem>, WGridFilters> createFiltersControl() {
        final CControlImpl<List<IFilterItem>, WGridFilters> control = new CControlImpl<List<IFilterItem>, WGridFilters>("control", DojoType.FILTERS.getName()) {
            @Override
            protected WGridFilters createWrappedComponent(String wicketId) {
                final WGridFilters filters = new WGridFilters(wicketId, new IValueHolder<ICaptionMapper>() {
                    @Override
                    public ICaptionMapper getValue() {
                        return getCaptionMapper();
                    }
                });
                // Tags the widget with the role value filters.
                filters.add(new DradenorRoleAttributeWriter("filters"));
                return filters;
            }
        };
        control.setModel(new ListModel<IFilterItem>() {
            @SuppressWarnings("unchecked")
            @Override
            public List<IFilterItem> getObject() {
                return getFilterItems();
            }
        });
        return control;
    }

    /**
     * Returns the filter items of the filter, where each wrapped filter item
     * is replaced by the filter item it wraps.
     *
     * @return Filter items contained in this filter.
     */
    @SuppressWarnings("unchecked")
	protected List<IFilterItem> getFilterItems() {
        // Builds a new list of the same size and order, leaving the filter's list untouched; only
        // one level is unwrapped, so [A, W(B)] becomes [A, B], while an item wrapped twice keeps
        // its inner wrapper.
        List<? extends IFilterItem> initialFilterItems = getFilter().getFilterItems();
        List<IFilterItem> resultFilterItems = new ArrayList<IFilterItem>(initialFilterItems.size());
        for (IFilterItem curFilter : initialFilterItems) {
            if (curFilter instanceof IWrappedFilterItem) {
                resultFilterItems.add(((IWrappedFilterItem) curFilter).getWrappedFilterItem());
            } else {
                resultFilterItems.add(curFilter);
            }
        }
        return resultFilterItems;
    }

    /**
     * Each getter reads the filter's select button again on every call, so a select button
     * replaced in the filter is picked up without rebuilding this button; the caption passed to
     * Button is null because getTitle supplies the title.
     */
    protected IMButton createFilterButton() {
        return new Button(null) {
            @Override
            public IIcon getIcon() {
                return getFilter().getSelectButton().getIcon();
            }

            @Override
            @SuppressWarnings("unchecked")
            public IButton.Id getId() {
                return getFilter().getSelectButton().getId();
            }

            @Override
            protected void onClick() {
                getFilter().getSelectButton().click();
            }

            @Override
            public TranslatableLabel getTitle() {
                return getFilter().getSelectButton().getTitle();
            }

            @Override
            public boolean isEnabled() {
                return getFilter().getSelectButton().isEnabled();
            }

            @Override
            public boolean isVisible() {
                return getFilter().getSelectButton().isVisible();
            }

            @Override
            public boolean shouldProcessFormOnSubmit() {
                return getFilter().getSelectButton().shouldProcessFormOnSubmit();
            }
        };
    }

    protected IMButton createResetFiltersButton() {
        return new Button(null) {

            @Override
            public IIcon getIcon() {
                return getFilter().getResetButton().getIcon();
            }

            @Override
            @SuppressWarnings("unchecked")
            public IButton.Id getId() {
                return getFilter().getResetButton().getId();
            }

            @Override
            protected void onClick() {
                // The widget's filter inputs are cleared first, then the filter's own reset button
                // runs; for GridPanelFilter that resets each item's input and condition.
                resetFilters();
                getFilter().getResetButton().click();
            }

            @Override
            public TranslatableLabel getTitle() {
                return getFilter().getResetButton().getTitle();
            }

            @Override
            public boolean isEnabled() {
                return getFilter().getResetButton().isEnabled();
            }

            @Override
            public boolean isVisible() {
                return getFilter().getResetButton().isVisible();
            }

            @Override
            public boolean shouldProcessFormOnSubmit() {
                return getFilter().getResetButton().shouldProcessFormOnSubmit();
            }
        };
    }

    protected CMControl createEmptyMessageControl() {
        CText emptyMessage = new CTextImpl();
        emptyMessage.setObjectToModel(new TranslatableLabel("filterBox.emptyMessage"));
        return emptyMessage;
    }

    protected void initButtonsContainer(CMAutoControlsContainer<CBaseButton<IButton>> buttonsContainer) {
        CButton<IButton> filterButton = new CButtonImpl<IButton>();
        filterButton.setObjectToModel(createFilterButton());
        buttonsContainer.addControl(filterButton);

        CButton<IButton> resetButton = new CButtonImpl<IButton>();
        resetButton.setObjectToModel(createResetFiltersButton());
        buttonsContainer.addControl(resetButton);
    }

    /**
     * Uses the widget created by init, so it needs a constructed box.
     */
    public void resetFilters() {
        filtersControl.getWrappedComponent().resetFilters();
    }

    @Override
    protected IDropDownButton createLayoutButton() {
        // External users get null here; for other users the dropdown fetches the filter's menu on
        // each getMenu call.
        if (CurrentUser.get().isExternal()) {
            // external users get no filter layout button
            return null;
        }
        return new IDropDownButton() {
            @Override
            public IMenu getMenu() {
                return getFilter().getMenu();
            }

            @Override
            public TranslatableLabel getCaption() {
                return new TranslatableLabel("filterLayout.button.title");
            }
        };
    }

    @Override
    public CControl getContentControl() {
        // When the filter is empty, the same empty message control is returned each time;
        // otherwise a new virtual layout is built on every call, holding the filters control and
        // then the buttons container.
        if (isEmpty()) {
            return emptyMessageControl;
        }
        CMAutoControlsContainer<CMControl> controlsContainer = new CVirtualLayoutImpl<CMControl>();
        controlsContainer.addControl(filtersControl);
        controlsContainer.addControl(buttonsContainer);
        return controlsContainer;
    }

    @SuppressWarnings("unchecked")
	@Override
    public List<IButton> getButtons() {
        // The box exposes no header buttons of its own; its buttons live inside the content
        // control instead.
        return Collections.emptyList();
    }

    protected ISearchEngine getSearchEngine() {
        return searchEngine;
    }

    protected IGridPanel getGridPanel() {
        // Null when the box was built with a search engine.
        return gridPanelHolder == null ? null : gridPanelHolder.getValue();
    }

    protected final IGridPanelFilter getFilter() {
        // The search engine wins when present; otherwise the grid panel supplies the filter, so
        // one of the two must be available.
        return getSearchEngine() == null ? getGridPanel().getFilter() : getSearchEngine().getFilter();
    }

    protected final ICaptionMapper getCaptionMapper() {
        return getSearchEngine() == null ? getGridPanel().getCaptionMapper() : getSearchEngine().getCaptionMapper();
    }

    protected boolean isEmpty() {
        List<? extends IFilterItem> filterItems = getFilter().getFilterItems();
        // A null item list counts as empty, the same as a list with no items.
        return (filterItems == null || filterItems.isEmpty()) ? true : false;
    }

    protected void setFilterItemFactory(IWFilterItemFactory filterItemFactory) {
        // Forwards to the widget that init created, so it must not be called before init.
        filtersControl.getWrappedComponent().setFilterItemFactory(filterItemFactory);
    }

    public CAutoControlsContainerImpl<CBaseButton<IButton>> getButtonsContainer() {
        return buttonsContainer;
    }

    public CControlImpl<List<IFilterItem>, WGridFilters> getFiltersControl() {
        return filtersControl;
    }
}
