/*
 * Builds a responsibility-area sub tab whose grid is limited to the current object by a
 * hierarchical filter item, with a checkbox that switches that filter and reruns the search.
 * initControlContainer calls configureSearchEngine first. On its first run, that method finds the
 * search engine's filter item backed by a ResponsibilityAreaMDHibernateDataSourceFilter, binds it
 * to the current object and makes it the grid's only filter before the superclass does the rest.
 * The checkbox then reads and writes that item's user input as text, so the item must have been
 * found before the checkbox is used.
 */
package com.dradenor.suite.modules.md.frontend.model.components.subtab;

import com.google.common.base.Optional;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.datasource.filter.IDataSourceFilter;
import com.dradenor.suite.frontend.model.search.impl.SearchEngineImpl;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.IHibernateDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.ResponsibilityAreaMDHibernateDataSourceFilter;
import com.dradenor.suite.modules.resparea.frontend.model.components.subtab.ResponsibilityAreasSubTab;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.editable.OnValueChangedProcessingMoment;
import com.dradenor.suite.view.controls.checkbox.CCheckBoxImpl;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.controls.layout.transparent.CTransparentLayoutImpl;
import com.dradenor.suite.view.model.common.action.Action;
import com.dradenor.suite.view.model.components.common.reference.BoxReference;
import com.dradenor.suite.view.model.components.common.reference.IViewComponentReference;
import com.dradenor.suite.view.model.components.grid.datasource.DSGrid;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.IFilterItem;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.IMFilterItem;

import javax.annotation.Nullable;

import org.apache.wicket.model.Model;

public class ResponsibilityAreasMDSubTab extends ResponsibilityAreasSubTab {

    /**
     * Filled by configureSearchEngine. It stays null when the search engine's filter has no item
     * backed by a ResponsibilityAreaMDHibernateDataSourceFilter, and the checkbox model
     * dereferences it.
     */
    private IMFilterItem hierarchicalFilterItem;

    private String responsibilityAreaGridCaption;


    @Override
    protected void initControlContainer() {
        // Must run before createParentCheckBoxControl, because the checkbox model reads
        // hierarchicalFilterItem, which this call fills in.
        configureSearchEngine();

        final CSingleColumnLayoutImpl controlsContainer = new CSingleColumnLayoutImpl();
        setControlContainer(controlsContainer);

        final CTransparentLayoutImpl<CMControl> transparentLayout = new CTransparentLayoutImpl<CMControl>();
        controlsContainer.addControl(transparentLayout);

        transparentLayout.addControl(createParentCheckBoxControl());
        responsibilityAreasGridControl = createResponsibilityAreasGridControl();
        // The caption key comes from responsibilityAreaGridCaption, so its setter has to be called
        // before this method runs.
        responsibilityAreasGridControl.setCaption(new TranslatableLabel(responsibilityAreaGridCaption));
        addGridControl(transparentLayout, responsibilityAreasGridControl);
    }

    @Override
    protected void configureSearchEngine() {
        // The null check means the lookup and the grid filter assignment happen once per instance;
        // later calls go straight to the superclass.
        if (hierarchicalFilterItem == null) {
            // tryFind returns the first filter item whose data source filter is a
            // ResponsibilityAreaMDHibernateDataSourceFilter, or an absent Optional if none
            // matches; null items are rejected by the predicate.
            Optional<? extends IFilterItem> optionalFilterItem = Iterables.tryFind(responsibilityAreaSearchEngine.getFilter().getFilterItems(), new Predicate<IFilterItem>() {
                @Override
                public boolean apply(@Nullable IFilterItem iFilterItem) {
                    if (iFilterItem != null && iFilterItem.getDataSourceFilter() instanceof ResponsibilityAreaMDHibernateDataSourceFilter) {
                        return true;
                    } else {
                        return false;
                    }
                }
            });
            if (optionalFilterItem.isPresent()) {
                // Scopes the filter to the current object's id/class pair, then replaces the
                // grid's filter items with a one-element list holding just this filter.
                hierarchicalFilterItem = ((IMFilterItem) optionalFilterItem.get());
                ((ResponsibilityAreaMDHibernateDataSourceFilter) hierarchicalFilterItem.getDataSourceFilter()).setEntity(getObject().toIdClassPair());
                DSGrid responsibilityAreaSearchEngineGrid = (DSGrid) responsibilityAreaSearchEngine.getGrid();
                responsibilityAreaSearchEngineGrid.setFilterItems(Lists.<IDataSourceFilter>newArrayList((IHibernateDataSourceFilter) hierarchicalFilterItem.getDataSourceFilter()));
            }
        }

        // The superclass configuration runs on every call, and always after the hierarchical
        // filter is in place.
        super.configureSearchEngine();
    }

    private CCheckBoxImpl createParentCheckBoxControl() {

        final CCheckBoxImpl checkBox = new CCheckBoxImpl();
        checkBox.setModel(new Model<Boolean>() {

            @Override
            public Boolean getObject() {
                // parseBoolean gives true only for "true" in any case; null or any other input
                // shows as unchecked.
                return Boolean.parseBoolean(hierarchicalFilterItem.getUserInput());
            }

            @Override
            public void setObject(Boolean object) {
                // Stores "true" or "false"; a null Boolean becomes "null", which reads back as
                // false.
                hierarchicalFilterItem.setUserInput(String.valueOf(object));
            }
        });
        checkBox.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
        // On change, all available filter nodes are selected and the filter's select button is
        // clicked to rerun the search; on success the box containing this sub tab is refreshed.
        checkBox.setOnValueChangedAction(new Action(new ICommand() {
            @Override
            public void execute() {
                ((SearchEngineImpl) responsibilityAreaSearchEngine).setSelectedFilterNodes(((SearchEngineImpl) responsibilityAreaSearchEngine).getAvailableFilterNodes());

                responsibilityAreaSearchEngine.getFilter().getSelectButton().click();
            }
        }).setRelatedComponentsOnSuccess(new IViewComponentReference[]{new BoxReference(this)}));

        // For example, a title key "md" and entity name "Supplier" give the key
        // "hierarchical.checkbox.md.Supplier".
        checkBox.setCaption(new TranslatableLabel("hierarchical.checkbox." + getTitle().getKey() + "." + getObject().getEntityName()));
        checkBox.setStateFixed(CControl.ControlState.ACTIVE);
        return checkBox;
    }

    public String getResponsibilityAreaGridCaption() {
        return responsibilityAreaGridCaption;
    }

    public void setResponsibilityAreaGridCaption(String responsibilityAreaGridCaption) {
        this.responsibilityAreaGridCaption = responsibilityAreaGridCaption;
    }
}
