/*
 * Base grid panel that keeps its main frame and Spring bean name and forwards the grid, filter,
 * caption mapper, layout menu and staleness flag to an injected BaseSearchEngineImpl.
 * postConstruct registers this panel with the engine and runs onBeforeInit, then
 * initToolbarButtons. It then enables column reordering and finally calls onAfterInit. This order
 * lets subclasses compute state in onBeforeInit that their toolbar setup reads. Domain object
 * events only mark the grid out of date instead of refreshing it. The filter box is built lazily
 * on first request.
 */
package com.dradenor.suite.frontend.model.mainframe.content.gridpanel;

import com.dradenor.suite.common.notification.IEvent;
import com.dradenor.suite.frontend.model.search.impl.BaseSearchEngineImpl;
import com.dradenor.suite.kernel.hibernate.event.AbstractDomainObjectEvent;
import com.dradenor.suite.view.model.components.common.reference.GridPanelBoxesReference;
import com.dradenor.suite.view.model.components.common.reference.GridPanelFilterBoxReference;
import com.dradenor.suite.view.model.components.common.reference.IViewComponentReference;
import com.dradenor.suite.view.model.components.grid.IMGrid;
import com.dradenor.suite.view.model.components.grid.IMainFrameHolder;
import com.dradenor.suite.view.model.components.menu.IMenu;
import com.dradenor.suite.view.model.controls.button.base.IButton;
import com.dradenor.suite.view.model.controls.button.base.IMButton;
import com.dradenor.suite.view.model.mainframe.IMMainFrame;
import com.dradenor.suite.view.model.mainframe.content.base.AbstractContentPanel;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.IGridPanel;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.IMGridPanel;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.FilterBox;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.IGridPanelFilter;
import com.dradenor.suite.view.utils.captionmapper.ICaptionMapper;
import com.dradenor.suite.view.wicket.models.IValueHolder;

import java.util.Set;

import org.springframework.beans.factory.BeanNameAware;

public abstract class NewDSGridPanel extends AbstractContentPanel implements IMGridPanel, IMainFrameHolder, BeanNameAware {
    protected IMMainFrame mainFrame;
    /**
     * Must be set before postConstruct or any forwarding getter runs, because those dereference it
     * without a null check.
     */
    private BaseSearchEngineImpl searchEngine;
    private String gridPanelBeanName;
    private FilterBox filterBox;

    public void setSearchEngine( BaseSearchEngineImpl searchEngine) {
        this.searchEngine = searchEngine;
    }

    @Override
    public void setBeanName( String beanName) {
        // Spring supplies the bean's name through BeanNameAware. getGridPanelBeanName exposes it.
        this.gridPanelBeanName = beanName;
    }

    @Override
    public String getGridPanelBeanName() {
        return gridPanelBeanName;
    }

    @Override
    public IMMainFrame getMainFrame() {
        return mainFrame;
    }

    public void setMainFrame( IMMainFrame mainFrame) {
        this.mainFrame = mainFrame;
    }

    public Set getDisplayingObjects() {
        return searchEngine.getDisplayingObjects();
    }

    public void setCaptionMapper( ICaptionMapper captionMapper) {
        searchEngine.setCaptionMapper( captionMapper);
    }

    public ICaptionMapper getCaptionMapper() {
        return searchEngine.getCaptionMapper();
    }

    public IMenu getTableLayoutMenu() {
        return searchEngine.getTableLayoutMenu();
    }

    public IGridPanelFilter getFilter() {
        return searchEngine.getFilter();
    }

    @Override
    public IMGrid getGrid() {
        return searchEngine.getGrid();
    }

    public IButton getDisplayMoreRowsButton() {
        return searchEngine.getDisplayMoreRowsButton();
    }

    public boolean isGridOutOfDate() {
        return searchEngine.isGridOutOfDate();
    }

    public void setGridOutOfDate() {
        searchEngine.setGridOutOfDate();
    }

    /**
     * The engine is given this panel as its main frame holder before any hook runs. onBeforeInit
     * precedes initToolbarButtons because subclasses such as NewBasicEntityGridPanel set the
     * permission flags there that the toolbar then reads.
     */
    public void postConstruct() {
        searchEngine.setMainFrameHolder( this);
        onBeforeInit();
        initToolbarButtons();
        // Column reordering is switched on after the toolbar is built and before onAfterInit, so
        // an onAfterInit override can still change it.
        getGrid().setEnabledColumnsReordering( true);
        onAfterInit();
    }

    protected void onBeforeInit() {
        // to be overridden
    }

    protected void onAfterInit() {
        // to be overridden
    }

    public void refresh() {
        searchEngine.refresh();
    }

    @Override
    public BaseSearchEngineImpl getSearchEngine() {
        return searchEngine;
    }

    /**
     * Any AbstractDomainObjectEvent, whatever its entity type, marks the grid stale, and other
     * events are ignored. No refresh happens here; refresh() must be called separately.
     */
    public void onApplicationEvent( IEvent event) {
        if ( event instanceof  AbstractDomainObjectEvent) {
            setGridOutOfDate();
        }
    }

    @Override
    public FilterBox getFilterBox() {
        // Not synchronized. The first call creates the box through the overridable
        // createFilterBox, and later calls return that same instance.
        if ( filterBox == null) {
            filterBox =  createFilterBox();
        }
        return filterBox;
    }

    protected FilterBox createFilterBox() {
        // The value holder returns this panel each time it is asked, so the filter box always
        // reads the live panel.
        return new FilterBox( new IValueHolder<IGridPanel>() {
            @Override
            public IGridPanel getValue() {
                return NewDSGridPanel.this;
            }
        }) {
            @Override
            protected IMButton createFilterButton() {
                // When the filter button succeeds it names GridPanelBoxesReference as its related
                // component, while the reset button names only GridPanelFilterBoxReference.
                return (IMButton)super.createFilterButton()
                        .setRelatedComponentsOnSuccess( new IViewComponentReference[] { new GridPanelBoxesReference() });
            }

            @Override
            protected IMButton createResetFiltersButton() {
                return (IMButton) super.createResetFiltersButton()
                        .setRelatedComponentsOnSuccess( new IViewComponentReference[] { new GridPanelFilterBoxReference() });
            }
        };
    }
}
