/*
 * Shows a supplier's material spend as a grid inside a collapsible sub-tab that is visible only
 * when the SPEND suite app is enabled for the current user. The tab starts collapsed and builds
 * its content on the first expand. initControlContainer first runs a synchronous spend update when
 * the proxy service reports one is needed. It then feeds account, supplier and period data into a
 * SpendGridHelper, turns the helper's view objects into an object data source and a DSGrid, and
 * adds an aggregation hint or an error message where needed. The spendGrid field set during that
 * build is read later by isGridDataExist and isContainData, and the toolbar button redirects to
 * redirectUrl, which the helper's data-set URL may replace.
 */
package com.dradenor.suite.proxy.spend.frontend.model.components.subtub;

import com.dradenor.suite.common.icon.IIcon;
import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.datasource.order.DataSourceOrder;
import com.dradenor.suite.datasource.projection.IPropertyDataSourceColumn;
import com.dradenor.suite.frontend.model.components.subtab.AbstractBasicEntitySubTab;
import com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab;
import com.dradenor.suite.kernel.object.datasource.IPropertyValueResolver;
import com.dradenor.suite.kernel.object.datasource.ObjectDataConverter;
import com.dradenor.suite.kernel.object.datasource.ObjectDataSource;
import com.dradenor.suite.kernel.object.datasource.column.PropertyDataSourceColumn;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.messaging.spend.bean.SpendType;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.services.impl.preferences.SuiteAppsUtil;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.proxy.spend.services.AbstractSpendProxyService;
import com.dradenor.suite.proxy.spend.services.SpendProxyFactory;
import com.dradenor.suite.proxy.spend.util.SpendUtils;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.grid.CGridImpl;
import com.dradenor.suite.view.controls.label.text.CText;
import com.dradenor.suite.view.controls.label.text.CTextImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.singlecolumn.CMSingleColumnLayout;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.controls.layout.transparent.CTransparentLayoutImpl;
import com.dradenor.suite.view.model.components.grid.IGrid;
import com.dradenor.suite.view.model.components.grid.datasource.DSGrid;
import com.dradenor.suite.view.model.components.grid.datasource.DSGridOrder;
import com.dradenor.suite.view.model.components.grid.datasource.DefaultDSGridColumn;
import com.dradenor.suite.view.model.components.grid.datasource.IDSGridColumn;
import com.dradenor.suite.view.model.controls.button.base.Button;
import com.dradenor.suite.view.model.controls.button.base.IButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.IToolbarButton;
import com.dradenor.suite.view.utils.captionmapper.PrefixCaptionMapper;
import com.dradenor.suite.view.wicket.application.utils.ApplicationUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.wicket.model.Model;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Required;

public class SupplierSpendSubTab extends AbstractBasicEntitySubTab<Supplier> {

	private static final String CURRENCY_LOCATION_PREFIX = "prefix";

	private static final String CURRENCY_LOCATION_SUFFIX = "suffix";

	/**
	 * Value getCurrencySignLocation falls back to when no location was configured.
	 */
	private static final String DEFAULT_CURRENCY_LOCATION = "prefix";

	@Autowired
	private SpendUtils spendUtils;

	/**
	 * Set by configuration, but initControlContainer replaces it with the helper's data-set URL
	 * when that URL is non-empty.
	 */
	private String redirectUrl;

	/**
	 * Passed to SpendGridHelper together with the account's own currency code.
	 */
	private String defaultSpendCurrency;

	private String currencySignLocation;

	/**
	 * Stays null until the first expand, and while it is null isGridDataExist and isContainData
	 * both return false.
	 */
	private CGridImpl spendGrid;

	@Autowired
	private SpendProxyFactory spendProxyFactory;

	@Autowired
	private SuiteAppsUtil suiteAppsUtil;

	/**
	 * Manual content initialization means nothing is built here, and the expand command below does
	 * the first build.
	 */
	public SupplierSpendSubTab() {
		setTitle(new TranslatableLabel("subtab.spend.title"));

		setExpanded(false);
		setContentInitialization(AbstractDomainObjectSubTab.ContentInitialization.ON_MANUAL_SUB_TAB_ACTIVATION);
		// The command clears itself after it runs, so later expands reuse the container built on
		// the first one.
		setOnExpandCommand(new ICommand() {

			@Override
			public void execute() {
				initControlContainer();
				// re-apply the box mode once the content has been initialized
				setBoxMode(getBoxMode());

				// the initialization runs only on the first expand
				setOnExpandCommand(null);
			}
		});
	}

	/**
	 * initControlContainer always passes a freshly built helper, so the grid shows the variant
	 * with the helper's actual currency substituted into the label, and the plain title is used
	 * only for a null helper.
	 */
	private TranslatableLabel getGridTitle(final SpendGridHelper spendGridHelper) {
		if (spendGridHelper == null) {
			return new TranslatableLabel("formPanel.spend.grid.title");
		}
		return new TranslatableLabel("formPanel.spend.grid.title.with.currency") //
				.setSubstitutor(new SimpleSubstitutor(new String[] { spendGridHelper.getActualCurrency() }));
	}

	@Override
	protected void initControlContainer() {

		// The update runs before the helper processes spend data, and its result code later
		// decides whether the error message is shown.
		int resultCode = updateSpendDataIfNeeded();

		setShowEditButton(true);
		setTitle(new TranslatableLabel("subtab.spend.title"));

		CMSingleColumnLayout<CMControl> controlsContainer = new CSingleColumnLayoutImpl();
		CTransparentLayoutImpl impl = new CTransparentLayoutImpl();
		controlsContainer.addControl(impl);

		Account account = CurrentUser.get();

		// An account without preferences passes null as the account currency.
		String accountCurrency = (account.getPreferences() != null) ? account.getPreferences().getCurrencyCode() : null;

		// The helper receives the account id, the supplier's id and VSM id, the configured spend
		// periods, both currencies and one extra column id, and processSpendData is called before
		// any getter is used for the grid.
		SpendGridHelper spendGridHelper = new SpendGridHelper(account.getId(), getObject().getId(),
				getObject().getVsmId(), spendUtils.getSpendPeriods(), defaultSpendCurrency, accountCurrency,
				new String[] { "materialName" });
		spendGridHelper.processSpendData();

		initSpendGridControl(impl, spendGridHelper);

		// The hint is added to the transparent layout after the grid, so it appears below it.
		if (spendGridHelper.isAggregatedDataSetPresent()) {
			CText label = new CTextImpl();
			label.setObjectToModel(new TranslatableLabel("formPanel.spend.aggregationHint"));
			impl.addControl((CMControl) label);
		}

		// An empty data-set URL leaves the configured redirect target unchanged.
		if (StringUtils.isNotEmpty(spendGridHelper.getDataSetUrl())) {
			redirectUrl = spendGridHelper.getDataSetUrl();
		}

		// A non-zero update result and a grid with zero rows show the same communication-error
		// text, added to the outer container below the grid layout.
		if (!(resultCode == 0) || !isGridDataExist()) {
			controlsContainer.addControl(createMessageControl("formPanel.spend.msg.communication.error"));
		}

		setControlContainer(controlsContainer);
	}

	/**
	 * The anonymous model builds a new TranslatableLabel from the captured key each time it is
	 * read.
	 */
	protected CMControl createMessageControl(String label) {
		CText label2 = new CTextImpl();
		label2.setModel(new Model<TranslatableLabel>() {
			@Override
			public TranslatableLabel getObject() {
				return new TranslatableLabel(label);
			}
		});
		return (CMControl) label2;
	}

	// returns the result code of the spend update, 0 when no update was run
	private int updateSpendDataIfNeeded() {
		int resutCode = 0;
		// Only the MATERIAL spend proxy is consulted, and the update blocks the current request
		// only when isSpendUpdateNeeded returns true.
		AbstractSpendProxyService spendProxyService = spendProxyFactory.getSpendProxyService(SpendType.MATERIAL);
		if (spendProxyService.isSpendUpdateNeeded(CurrentUser.get(), getObject())) {
			resutCode = spendProxyService.updateSpendSynchronously(CurrentUser.get(), getObject());
		}

		return resutCode;
	}

	/**
	 * Returns true only when the control's model is a Model holding an IGrid with a non-zero
	 * search result row count, and any other model type yields false.
	 */
	private boolean isGridDataExist() {
		if (spendGrid != null && spendGrid.getModel() instanceof Model) {
			Model<?> model = (Model<?>) spendGrid.getModel();
			Object grid = model.getObject();
			if (grid instanceof IGrid) {
				return !(((IGrid) grid).getSearchResultRowsCount() == 0);
			}
		}
		return false;
	}

	/**
	 * The control is added to the container before its model is set, and the model returns the
	 * same IGrid instance on every read.
	 */
	private void initSpendGridControl(CMAutoControlsContainer<CMControl> container, final SpendGridHelper spendGridHelper) {
		spendGrid = new CGridImpl();
		spendGrid.setCaption(getGridTitle(spendGridHelper));
		container.addControl(spendGrid);

		final IGrid gridModel = createSpendGridModelObjectDs(spendGridHelper);

		spendGrid.setModel(new Model<IGrid>() {
			@Override
			public IGrid getObject() {
				return gridModel;
			}
		});
	}

	private IGrid createSpendGridModelObjectDs(final SpendGridHelper spendGridHelper) {
		// These ids serve as property names for the converter, and the resolver looks each one up
		// in the view object's column-id map, while any object that is not a SpendViewObject
		// resolves to null.
		final String[] dataSourceProperties = spendGridHelper.getSpendColumnsIds();

		List<SpendViewObject> spendViewObjects = spendGridHelper.getSpendViewObjects();
		ObjectDataSource spendDataSource = new ObjectDataSource(
				ObjectDataConverter.createObjectDataExt(spendViewObjects, dataSourceProperties, new IPropertyValueResolver() {

					@Override
					public Object resolveValue(Object obj, String propertyName) {
						if (obj instanceof SpendViewObject) {
							SpendViewObject spendViewObject = (SpendViewObject) obj;
							return spendViewObject.getColumnIdToValueMap().get(propertyName);
						}
						return null;
					}
				}));

		DSGrid grid = new DSGrid(false, null, spendDataSource);
		// Column ids get this prefix for their caption keys, for example "materialName" becomes
		// "formPanel.spend.grid.materialName".
		grid.setCaptionMapper(new PrefixCaptionMapper("formPanel.spend.grid."));

		List<IDSGridColumn> visibleColumns = getVisibleColumns(spendGridHelper);
		grid.setVisibleColumns(visibleColumns);
		// The visible columns and the sort order are both set before refresh is called.
		initiateSorting(spendDataSource, grid, visibleColumns, spendGridHelper.getDefaultSortingColumnName());
		grid.setTreeMode(false);
		grid.refresh();

		return grid;
	}

	/**
	 * Leaves the grid unsorted when the name is null or matches no visible column identifier, and
	 * otherwise applies the same column and flag to both the data source and the grid order so the
	 * two agree.
	 */
	private void initiateSorting(ObjectDataSource spendDataSource, DSGrid grid, List<IDSGridColumn> visibleColumns,
			String defaultSortingColumnName) {
		if (defaultSortingColumnName == null) {
			return;
		}

		IDSGridColumn gridSortingColumn = null;
		// The first column with a matching identifier wins.
		for (IDSGridColumn visibleColumn : visibleColumns) {
			if (defaultSortingColumnName.equals(visibleColumn.getColumnIdentifier())) {
				gridSortingColumn = visibleColumn;
				break;
			}
		}

		if (gridSortingColumn != null) {
			IPropertyDataSourceColumn dataSourceSortingColumn = (IPropertyDataSourceColumn) gridSortingColumn
					.getDataSourceColumn();
			spendDataSource.setSortColumn(dataSourceSortingColumn, true);

			DSGridOrder order = new DSGridOrder(new DataSourceOrder(dataSourceSortingColumn, true));
			order.setGridColumn(gridSortingColumn);
			grid.setOrder(order);
		}
	}

	/**
	 * Non-period columns come first in the helper's order, then one column per period, and a null
	 * non-period array simply adds none.
	 */
	private List<IDSGridColumn> getVisibleColumns(final SpendGridHelper spendGridHelper) {
		// create conversion result
		List<IDSGridColumn> visibleGridColumns = new ArrayList<>();

		// string columns
		String[] additionalNotPeriodColumnsIds = spendGridHelper.getAdditionalNotPeriodColumnsIds();
		if (additionalNotPeriodColumnsIds != null) {
			for (String additionalNotPeriodColumnId : additionalNotPeriodColumnsIds) {
				visibleGridColumns.add(new DefaultDSGridColumn(additionalNotPeriodColumnId,
						new PropertyDataSourceColumn(additionalNotPeriodColumnId)));
			}
		}

		// spend period columns
		Collection<SpendPeriodColumnData> periodColumns = spendGridHelper.getPeriodColumns();
		for (final SpendPeriodColumnData periodColumn : periodColumns) {
			PropertyDataSourceColumn spendPeriodColumn = new PropertyDataSourceColumn(periodColumn.getColumnId());
			visibleGridColumns.add(new DefaultDSGridColumn(periodColumn.getColumnId(), spendPeriodColumn) {

				@Override
				public TranslatableLabel getColumnTitle() {
					String columnName = periodColumn.getColumnName() != null ? periodColumn.getColumnName() : "Unknown";
					return new TranslatableLabel(columnName, false);
				}
			});
		}

		return visibleGridColumns;
	}

	@Override
	public List<IButton> getButtons() {
		List<IButton> boxButtons = new ArrayList<IButton>();

		// access supplier
		boxButtons.add(new Button("formPanel.spend.button.access.supplier", new ICommand() {

			@Override
			public void execute() {
				// Uses whatever redirectUrl holds at click time, which is the configured value
				// until an expand finds a data-set URL.
				ApplicationUtil.redirect(redirectUrl);
			}
		}, false) {
			@Override
			public boolean isEnabled() {
				return !SupplierSpendSubTab.this.getObject().isNew();
			}

			@Override
			public IIcon getIcon() {
				return IToolbarButton.ToolbarIcon.SPENDS;
			}
		});

		return boxButtons;
	}

	@Required
	public void setRedirectUrl(String redirectUrl) {
		this.redirectUrl = redirectUrl;
	}

	@Required
	public void setDefaultSpendCurrency(String defaultSpendCurrency) {
		this.defaultSpendCurrency = defaultSpendCurrency;
	}

	public void setCurrencySignLocation(String currencySignLocation) {
		this.currencySignLocation = currencySignLocation;
	}

	/**
	 * A null or empty location is replaced by the default and stored back, so later calls return
	 * the stored value.
	 */
	private String getCurrencySignLocation() {
		if (StringUtils.isEmpty(currencySignLocation)) {
			currencySignLocation = DEFAULT_CURRENCY_LOCATION;
		}
		return currencySignLocation;
	}

	private boolean isCurrencyLocationPrefix() {
		// Compares ignoring case, so "PREFIX" gives true and "suffix" gives false.
		return CURRENCY_LOCATION_PREFIX.equalsIgnoreCase(getCurrencySignLocation());
	}

	@Override
	public void onAfterOpen() {
		super.onAfterOpen();
		// Before the first expand spendGrid is null, so the tab opens collapsed, and afterwards it
		// opens expanded only when the grid has rows.
		setExpanded(isContainData());
	}

	public boolean isContainData() {
		// True only when the grid control exists, holds a model object, and that object's rows are
		// non-null and non-empty.
		return spendGrid != null && spendGrid.getObjectFromModel() != null && spendGrid.getObjectFromModel().getRows() != null
				&& !spendGrid.getObjectFromModel().getRows().isEmpty();
	}

	@Override
	public boolean isVisible() {
		// Checked for the current user on each call.
		return suiteAppsUtil.isAppEnabled(CurrentUser.get(), SuiteAppsUtil.SuiteApp.SPEND);
	}
}
