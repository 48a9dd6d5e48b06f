/*
 * Provides the filter sub-tab of a hard-fact calculation form, where the user sets filters over a
 * hard-fact grid. Its calculate button splits the entered filters: the calculation-method value is
 * taken out of the search and the hard-fact type is required. The remaining filters go to the
 * result sub-tab, which sits at index 1 of the shared sub-tab container. The button then runs the
 * grid search, widens the grid to the full hit count, and hands the matched row ids, the method
 * and the type to that result sub-tab. A custom item factory renders dropdowns with live value
 * lists and immediate change actions for the extended filter items.
 */
package com.dradenor.suite.modules.hardfact.frontend.model.components.subtab.calculation;

import com.google.common.base.Preconditions;
import com.google.common.collect.Collections2;
import com.dradenor.suite.common.icon.IIcon;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.datasource.filter.IDataSourceFilter;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.IDomainObjectFormPanel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.InitHandler;
import com.dradenor.suite.frontend.model.mainframe.content.gridpanel.NewDomainObjectGridPanel;
import com.dradenor.suite.frontend.model.search.impl.BaseSearchEngineImpl;
import com.dradenor.suite.kernel.hibernate.datasource.IMetaDataSource;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.PropertyHibernateDataSourceFilter;
import com.dradenor.suite.kernel.transfer.object.IReference;
import com.dradenor.suite.modules.hardfact.domain.Aggregation;
import com.dradenor.suite.modules.hardfact.domain.HardFactType;
import com.dradenor.suite.modules.hardfact.domain.component.CalculationMethod;
import com.dradenor.suite.modules.hardfact.utils.DSGridRowToIdFunction;
import com.dradenor.suite.modules.hardfact.utils.IExtAvailableValuesFilterItem;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.editable.OnValueChangedProcessingMoment;
import com.dradenor.suite.view.controls.button.CButton;
import com.dradenor.suite.view.controls.button.CButtonImpl;
import com.dradenor.suite.view.controls.button.base.CBaseButton;
import com.dradenor.suite.view.controls.dropdown.CDropDown;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.model.common.action.IAction;
import com.dradenor.suite.view.model.components.controlcontainer.IMControlContainer;
import com.dradenor.suite.view.model.components.feedback.reporter.FeedbackReporter;
import com.dradenor.suite.view.model.components.grid.datasource.DSGrid;
import com.dradenor.suite.view.model.components.subtab.IMSubTab;
import com.dradenor.suite.view.model.components.subtab.IMSubTabContainer;
import com.dradenor.suite.view.model.components.subtab.ISubTabGroup;
import com.dradenor.suite.view.model.controls.button.base.Button;
import com.dradenor.suite.view.model.controls.button.base.IButton;
import com.dradenor.suite.view.model.controls.button.base.IMButton;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.IGridPanel;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.CustomAvailableValuesFilterItem;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.FilterBox;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.IFilterItem;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.IGridPanelFilter;
import com.dradenor.suite.view.utils.captionmapper.ICaptionMapper;
import com.dradenor.suite.view.wicket.components.dropdownbutton.IDropDownButton;
import com.dradenor.suite.view.wicket.mainframe.content.gridpanel.filter.item.WDomainObjectFilterItem;
import com.dradenor.suite.view.wicket.mainframe.content.gridpanel.filter.item.factory.WFilterItemFactory;
import com.dradenor.suite.view.wicket.models.IValueHolder;
import com.dradenor.suite.view.wicket.models.ListModel;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.wicket.Component;

public class CalculationFilterBoxSubTab extends FilterBox implements IMSubTab, InitHandler {

  /**
   * Key of the filter item whose calculation-method value is kept out of the grid search and
   * passed to the result sub-tab instead.
   */
  public static final String CALCULATION_METHOD = "hfHardFact#hardFactType#dataType#calculationMethods";

  /**
   * Key of the filter item holding the hard-fact type; calculation refuses to run unless this item
   * yields a HardFactType.
   */
  public static final String HARD_FACT_TYPE = "hfHardFact#hardFactType";

  private IMSubTabContainer subTabContainer;

  private IMControlContainer controlContainer;

  private ISubTabGroup subTabGroup;

  /**
   * Grid panel whose filters this box edits; it receives the form's main frame once the sub-tab
   * container is set.
   */
  private NewDomainObjectGridPanel hardFactGridPanel;

  @Override
  protected IDropDownButton createLayoutButton() {
    return null;
  }

  @Override
  protected void initButtonsContainer(CMAutoControlsContainer<CBaseButton<IButton>> buttonsContainer) {
    CButton<IButton> calculateButton = (CButton) new CButtonImpl();
    calculateButton.setObjectToModel(new Button("button.hft.calculate") {

      @Override
      protected void onClick() {
        // The result sub-tab must be the second sub-tab of the container; any other layout makes
        // this cast fail.
        CalculationResultSubTab calculationResultSubTab = ((CalculationResultSubTab) getFormPanel().getSubTabContainer()
            .getSubTabs().get(1));
        calculationResultSubTab.setGridFirstLoaded(false);
        IGridPanelFilter filter = getFilter();
        List<IDataSourceFilter> dataSourceFilterList = new ArrayList<>();
        CalculationMethod hardFactCalculationMethodValue = null;
        HardFactType hardFactType = null;
        IFilterItem filterItemCalculationMethod = null;
        for (IFilterItem filterItem : filter.getFilterItems()) {
          // Items without user input are skipped entirely, so neither their filter nor their value
          // reaches the result sub-tab.
          if (StringUtils.isEmpty(filterItem.getUserInput())) {
            continue;
          }
          IDataSourceFilter dataSourceFilter = filterItem.getDataSourceFilter();
          if (dataSourceFilter instanceof PropertyHibernateDataSourceFilter) {
            PropertyHibernateDataSourceFilter dataFilter = (PropertyHibernateDataSourceFilter) dataSourceFilter;
            // The method value is captured and the item is reset so the search ignores it; after a
            // successful search the input is written back from the enum name.
            if (filterItem.getKey().equals(CALCULATION_METHOD) && dataFilter.getValue() instanceof CalculationMethod) {
              filterItemCalculationMethod = filterItem;
              hardFactCalculationMethodValue = (CalculationMethod) dataFilter.getValue();
              filterItem.reset();
              //do not pass CalculationMethod to hardfacts grid schema
              continue;
            } else if (HARD_FACT_TYPE.equals(filterItem.getKey())
                && dataFilter.getValue() instanceof HardFactType) {
              hardFactType = (HardFactType) dataFilter.getValue();
            }
          }
          // Every other non-empty item's filter is passed on, including filters that are not
          // property filters.
          dataSourceFilterList.add(dataSourceFilter);
        }
        // Without a type, an error is reported and neither the search nor the result sub-tab is
        // touched.
        if (hardFactType == null) {
          FeedbackReporter.INSTANCE
              .error(new TranslatableLabel("validation.exception.hardFact.calculation.type.empty"));
        } else {
          // The result sub-tab gets the filters before the search runs.
          calculationResultSubTab.setGridDataSourceFilters(dataSourceFilterList);
          ((BaseSearchEngineImpl) getSearchEngine()).onSearchData();

          DSGrid hardfactGrid = (DSGrid) getSearchEngine().getGrid();
          IMetaDataSource hardfactGridPanelDataSource = (IMetaDataSource) hardfactGrid.getDataSource();
          // The restriction callback from the result sub-tab is set on the data source before the
          // refresh, so the first refresh already applies it.
          hardfactGridPanelDataSource
              .setBusinessRuleRestrictionsCriteriaCallback(calculationResultSubTab.getTypeBoundsRestrictionsCallBack());
          // The first refresh yields the hit count, the row limit is raised to it, and the second
          // refresh loads every hit; with 250 hits the limit becomes 250 and all 250 rows appear.
          hardfactGrid.refresh();
          hardfactGrid.setMaxRowCount(hardfactGrid.getSearchResultRowsCount());
          hardfactGrid.refresh();
          // Restores the method the item was reset from, so the dropdown shows the user's choice
          // again.
          if (filterItemCalculationMethod != null && hardFactCalculationMethodValue != null) {
            filterItemCalculationMethod
                .setUserInput(hardFactCalculationMethodValue.name());
          }
          calculationResultSubTab.setHardFactCalculationMethod(hardFactCalculationMethodValue);
          calculationResultSubTab.setHardFactType(hardFactType);
          // Collections2.transform gives a view that maps each grid row to its id through
          // DSGridRowToIdFunction.
          calculationResultSubTab
              .refreshHardfactModelGrid(Collections2.transform(getSearchEngine()
                  .getGrid().getRows(), new DSGridRowToIdFunction()));
          calculationResultSubTab.refreshValueControls();
        }
      }
    }.setId(IButton.Id.YES));

    buttonsContainer.addControl(calculateButton);

    CButton<IButton> resetButton = (CButton) new CButtonImpl();
    // The custom reset button copies icon, id, title, enabled and visible state, and submit
    // behaviour from the standard reset button, but its click also clears the result sub-tab and
    // empties the grid.
    final IMButton resetFiltersButton = createResetFiltersButton();
    resetButton.setObjectToModel(new Button(null) {

      @Override
      public IIcon getIcon() {
        return resetFiltersButton.getIcon();
      }

      @Override
      public IButton.Id getId() {
        return resetFiltersButton.getId();
      }

      @Override
      protected void onClick() {
        // Local filters are reset first, then the result sub-tab's filters are cleared, and only
        // then does the standard reset button's click run.
        resetFilters();
        ((CalculationResultSubTab) getFormPanel().getSubTabContainer().getSubTabs().get(1))
            .resetGridDataSourceFilters();
        resetFiltersButton.click();
        DSGrid hardfactGrid = (DSGrid) getSearchEngine().getGrid();
        // A row limit of zero keeps the grid empty until the next calculation sets it to the hit
        // count again.
        hardfactGrid.setMaxRowCount(0);
        hardfactGrid.refresh();
      }

      @Override
      public TranslatableLabel getTitle() {
        return resetFiltersButton.getTitle();
      }

      @Override
      public boolean isEnabled() {
        return resetFiltersButton.isEnabled();
      }

      @Override
      public boolean isVisible() {
        return resetFiltersButton.isVisible();
      }

      @Override
      public boolean shouldProcessFormOnSubmit() {
        return resetFiltersButton.shouldProcessFormOnSubmit();
      }

    });
    buttonsContainer.addControl(resetButton);
  }

  public CalculationFilterBoxSubTab(NewDomainObjectGridPanel gridPanel) {
    // The grid panel is supplied to the superclass through a value holder; the same instance is
    // also kept in a field for later use.
    super(new IValueHolder<IGridPanel>() {

      @Override
      public IGridPanel getValue() {
        return gridPanel;
      }
    });
    this.hardFactGridPanel = gridPanel;
    // Replaces the default factory so that extended available-values items get the custom dropdown
    // control.
    setFilterItemFactory(new CalculationFilterItemFactory());
  }

  @Override
  public IMSubTabContainer getSubTabContainer() {
    return subTabContainer;
  }

  @Override
  public void setSubTabContainer(IMSubTabContainer subTabContainer) {
    this.subTabContainer = subTabContainer;
    // getFormPanel reads the container, so the field must be assigned first, as it is on the
    // preceding line.
    hardFactGridPanel.setMainFrame(getFormPanel().getMainFrame());
  }

  public void setControlContainer(IMControlContainer controlContainer) {
    // A null container is rejected with a NullPointerException; the accepted container gets this
    // box as its parent.
    Preconditions.checkNotNull(controlContainer);
    this.controlContainer = controlContainer;
    this.controlContainer.setParentObject(this);
  }

  @Override
  public IMControlContainer getControlContainer() {
    return controlContainer;
  }

  @Override
  public void click() {
    // Requires the container to be set already, otherwise this call throws.
    getSubTabContainer().onClickSubTab(this);
  }

  /**
   * Editing is not supported: the edit button is never shown and onEdit does nothing.
   */
  @Override
  public void setShowEditButton(boolean showEditButton) {
  }

  @Override
  public boolean isShowEditButton() {
    return false;
  }

  @Override
  public void onEdit() {
  }

  /**
   * The init hooks are empty because the box loads no domain object of its own.
   */
  @Override
  public void onBeforeInit() {
  }

  @Override
  public void onInit(IReference domainObject) {
  }

  @Override
  public void onAfterInit() {
  }

  @Override
  public void onInitError(RuntimeException ex) {
  }

  @Override
  public ISubTabGroup getSubTabGroup() {
    return this.subTabGroup;
  }

  @Override
  public void setSubTabGroup(ISubTabGroup subTabGroup) {
    this.subTabGroup = subTabGroup;
  }

  protected IDomainObjectFormPanel<Aggregation> getFormPanel() {
    // Unchecked cast: it assumes the container's form panel edits Aggregation objects.
    return (IDomainObjectFormPanel<Aggregation>) getSubTabContainer().getFormPanel();
  }

  @Override
  public void onSelect() { }

  @Override
  public void onActivate() { }

  @Override
  public void onModelChanged() { }

  private class CalculationFilterItemFactory extends WFilterItemFactory {

    private CalculationFilterItemFactory() {
      // The caption mapper is fetched from the enclosing box on each call instead of being
      // captured once.
      super(new IValueHolder<ICaptionMapper>() {

        @Override
        public ICaptionMapper getValue() {
          return CalculationFilterBoxSubTab.this.getCaptionMapper();
        }
      });
    }

    @Override
    protected Component createWFilterItem(String itemWicketId, IFilterItem item, Class filterItemClass) {
      // Both checks test the item class rather than the instance; only classes that implement both
      // types get the extended control.
      if (CustomAvailableValuesFilterItem.class.isAssignableFrom(filterItemClass) &&
          IExtAvailableValuesFilterItem.class.isAssignableFrom(filterItemClass)) {
        return new WExtAvailableValuesFilterItem(itemWicketId,
            (CustomAvailableValuesFilterItem) item, CalculationFilterBoxSubTab.this.getCaptionMapper());
      }
      // All other item kinds use the default widgets.
      return super.createWFilterItem(itemWicketId, item, filterItemClass);
    }
  }

  private static class WExtAvailableValuesFilterItem extends WDomainObjectFilterItem {

    private WExtAvailableValuesFilterItem(String wicketId, final CustomAvailableValuesFilterItem filterItem, ICaptionMapper captionMapper) {
      super(wicketId, filterItem, captionMapper);
    }

    @Override
    protected CDropDown createFilteringValueControl(String wicketId) {
      // The factory creates this control only for classes implementing
      // IExtAvailableValuesFilterItem, so the cast holds for items built there.
      IExtAvailableValuesFilterItem filterItem = (IExtAvailableValuesFilterItem) getFilterItem();
      IAction onValueChangedAction = filterItem.getOnValueChangedAction();

      CDropDown dropDown = super.createFilteringValueControl(wicketId);
      // The value list is read from the filter item each time the model is read, so changes to its
      // available values show up in the dropdown.
      dropDown.setAvailableValues(new ListModel() {
        @Override
        public List getObject() {
          return getFilterItem().getAvailableValues();
        }

      });
      dropDown.setAllowedNullSelection(filterItem.isAllowedNullSelection());
      // The immediate processing, the change action and forced display of the actual model value
      // are applied only when the action and its executable are both present; otherwise the
      // dropdown keeps the default behaviour.
      if (onValueChangedAction != null && onValueChangedAction.getExecutable() != null) {
        dropDown.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
        dropDown.setOnValueChangedAction(onValueChangedAction);
        dropDown.forceAlwaysDisplayOnlyActualModelValue(true);
      }
      return dropDown;
    }
  }
}
