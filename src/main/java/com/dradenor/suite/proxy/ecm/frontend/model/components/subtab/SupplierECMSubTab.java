/*
 * Shows, inside a supplier view, a collapsible sub tab that lists the ECM business objects linked
 * to that supplier and to the current user's account. The content is built lazily. The constructor
 * installs a one-shot expand command that calls initControlContainer. That method first
 * synchronizes contracts through the proxy service, then builds the grid from getGrid, and adds a
 * message control when synchronization returned a message. getGrid filters the injected data
 * source by supplier id and account id, sorts the rows by number, and on a row double click
 * redirects to that row's contract URL. A toolbar button redirects to the configured redirectUrl.
 */
package com.dradenor.suite.proxy.ecm.frontend.model.components.subtab;

import com.dradenor.suite.common.icon.IIcon;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.components.subtab.AbstractBasicEntitySubTab;
import com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab;
import com.dradenor.suite.kernel.hibernate.criteria.INewCriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.datasource.IMetaDataSource;
import com.dradenor.suite.kernel.hibernate.datasource.IdEntity;
import com.dradenor.suite.kernel.hibernate.datasource.order.PropertyHibernateDataSourceOrder;
import com.dradenor.suite.kernel.hibernate.datasource.projection.DefaultHibernateDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.datasource.projection.IPropertyHibernateDataSourceColumn;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.proxy.ecm.common.domain.ECMBusinessObject;
import com.dradenor.suite.proxy.ecm.common.services.IContractService;
import com.dradenor.suite.proxy.ecm.common.services.IEcmProxyService;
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
import com.dradenor.suite.view.utils.captionmapper.MetadataCaptionMapper;
import com.dradenor.suite.view.utils.url.UrlUtil;
import com.dradenor.suite.view.wicket.application.utils.ApplicationUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.annotation.Resource;

import org.apache.wicket.model.Model;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Required;

public class SupplierECMSubTab extends AbstractBasicEntitySubTab<Supplier> {

	/**
	 * Substring looked for in the synchronization message: if it is present, the
	 * too-many-contracts label is shown instead of the generic communication error label.
	 */
	private String tooManyContractsExceptionPattern = "100 contracts";

	/**
	 * The grid control.
	 */
	private CGridImpl ecmGrid;

	@Resource(name = "ecmBusinessObjectDataSource")
	private IMetaDataSource dataSource;

	/**
	 * Column attribute names, in display order. The number column also serves as the default sort
	 * column, which getGrid finds by the "#number" substring.
	 */
	private String columnNumber = "ecmBusinessObject#number";

	private String columnTitle = "ecmBusinessObject#title";

	private String columnType = "ecmBusinessObject#type";

	private String columnStart = "ecmBusinessObject#validFrom";

	private String columnStatus = "ecmBusinessObject#status";

	private String columnContact = "ecmBusinessObject#contact";

	/**
	 * Alias of the join to ecmBusinessObjectAccount, used to restrict rows to the current user's
	 * account.
	 */
	private static final String alias = "ecmaccount";

	/**
	 * Target of the access button, injected through the required setter.
	 */
	private String redirectUrl;

	@Autowired
	private IContractService contractService;

	@Operator(ECMBusinessObject.class)
	private Loader<ECMBusinessObject> ecmBusinessObjectLoader;

	@Autowired
	private IEcmProxyService IEcmProxyService;

	public SupplierECMSubTab() {

		setTitle(new TranslatableLabel("subtab.ecm.title"));
		setExpanded(false);
		setContentInitialization(AbstractDomainObjectSubTab.ContentInitialization.ON_MANUAL_SUB_TAB_ACTIVATION);

		// Runs on the first expand. It builds the content and re-applies the current box mode,
		// then clears itself, so later expands neither rebuild the grid nor synchronize again.
		setOnExpandCommand(new ICommand() {
			@Override
			public void execute() {
				initControlContainer();

				setBoxMode(getBoxMode());

				setOnExpandCommand(null);
			}
		});
	}

	@Override
	protected void initControlContainer() {
		// synchronize the contracts
		String exceptionMessage = IEcmProxyService.synchronizeContracts(CurrentUser.get(), getObject());

		setShowEditButton(true);
		setTitle(new TranslatableLabel("subtab.ecm.title"));

		CMSingleColumnLayout<CMControl> controlsContainer = new CSingleColumnLayoutImpl();

		CMAutoControlsContainer<CMControl> nestedContainer = new CTransparentLayoutImpl();
		controlsContainer.addControl(nestedContainer);

		ecmGrid = new CGridImpl();
		nestedContainer.addControl(ecmGrid);

		final IGrid gridModel = getGrid();
		ecmGrid.setModel(new Model<IGrid>() {

			@Override
			public IGrid getObject() {
				return gridModel;
			}
		});
		ecmGrid.setCaption(new TranslatableLabel("formPanel.ecm.grid.title"));

		// Example: a message containing "100 contracts" maps to the too-many-contracts label, and
		// any other non-null message maps to the communication error label. Either way the message
		// control is added below the grid container.
		if (exceptionMessage != null) {
			final String label;
			if (exceptionMessage.contains(tooManyContractsExceptionPattern)) {
				label = "formPanel.ecm.msg.too.many.contracts";
			} else {
				label = "formPanel.ecm.msg.communication.error";
			}
			controlsContainer.addControl(createMessageControl(label));
		}
		setControlContainer(controlsContainer);
	}

	protected CMControl createMessageControl(final String label) {
		CText messageControl = new CTextImpl();
		// The model creates a new TranslatableLabel from the captured key on each getObject call.
		messageControl.setModel(new Model<TranslatableLabel>() {
			@Override
			public TranslatableLabel getObject() {
				return new TranslatableLabel(label);
			}
		});
		return messageControl;
	}

	@Override
	public void onAfterOpen() {
		super.onAfterOpen();
		// Expands the tab only when the grid already has rows. Before the first expand ecmGrid is
		// null, so the result is false.
		setExpanded(isContainData());
	}

	/**
	 * Checks whether the grid has any rows.
	 */
	public boolean isContainData() {
		// A missing grid, a null row list and an empty row list all count as no data.
		if (ecmGrid != null) {
			IGrid grid = ecmGrid.getObjectFromModel();
			if ((grid == null) || (grid.getRows() == null) || (grid.getRows().isEmpty())) {
				return false;
			}
			return true;
		}
		return false;
	}

	private IGrid getGrid() {

		// Both callback variants filter by the tab's supplier id and join the account link under
		// alias, keeping only the current user's id. getObject and CurrentUser are read when the
		// query is built, not when the callback is set. createCriterion adds its restrictions
		// directly to the criteria and returns null.
		dataSource.setRestrictionsCriteriaCallback(new IMetaDataSource.AutoRelationRestrictionsCriteriaCallback() {

			@SuppressWarnings("deprecation")
			@Override
			public Criterion createCriterion(DetachedCriteria detachedCriteria) {
				detachedCriteria.add(Restrictions.eq("supplier" + ".id", getObject().getId()));
				detachedCriteria.createCriteria("ecmBusinessObjectAccount", alias).add(
						Restrictions.eq(alias + ".account.id", CurrentUser.get().getId()));
				return null;
			}

			@Override
			public void applyRestriction(INewCriteriaBuilder criteriaBuilder) {
				criteriaBuilder.add(Restrictions.eq("supplier" + ".id", getObject().getId()));
				criteriaBuilder.createCriteria("ecmBusinessObjectAccount", alias).add(
						Restrictions.eq(alias + ".account.id", CurrentUser.get().getId()));
			}
		});

		final DSGrid grid = new DSGrid(false, null, dataSource);
		List<IDSGridColumn> visibleGridColumns = new ArrayList<IDSGridColumn>();

		DefaultDSGridColumn column = null;
		// Creates one grid column per attribute, in list order, and keeps the one whose name
		// contains "#number" as the sort column.
		for (String attributeName : getGridVisibleColumns()) {

			DefaultDSGridColumn dsGridColumn = new DefaultDSGridColumn(attributeName, new DefaultHibernateDataSourceColumn(attributeName));
			visibleGridColumns.add(dsGridColumn);

			if (attributeName.contains("#number")) {
				column = dsGridColumn;
			}
		}

		// The order built below dereferences column, so the list must contain an attribute with
		// "#number".
		assert column != null : "Default sorting column name is absent!";

		grid.setVisibleColumns(visibleGridColumns);
		grid.setCaptionMapper(new MetadataCaptionMapper());

		// With a non-null first selected row, that row's id loads the ECM business object. Its
		// uuid, together with the current user, gives the contract URL, which gets an HTTP schema
		// before the redirect. With no selection, nothing happens.
		grid.setRowDoubleClickable(new ICommand() {

			@Override
			public void execute() {
				if (grid.getSelectedRows().size() > 0 && grid.getSelectedRows().get(0).getObject() != null) {
					IdEntity idEntity = (IdEntity) grid.getSelectedRows().get(0).getObject();
					ECMBusinessObject ecmBusinessObject = ecmBusinessObjectLoader.load(idEntity.getId());
					ApplicationUtil.redirect(UrlUtil.getUrlWihHTTPSchema(contractService.getContractUrl(ecmBusinessObject.getUuid(), CurrentUser
							.get())));
				}
			}
		});

		DSGridOrder gridOrder = new DSGridOrder(new PropertyHibernateDataSourceOrder(
				(IPropertyHibernateDataSourceColumn) ((IDSGridColumn) column).getDataSourceColumn(), false));
		gridOrder.setGridColumn((IDSGridColumn) column);
		// The grid order is set ascending on the number column.
		gridOrder.setAscendingOrder(true);

		grid.setOrder(gridOrder);

		// Loads the rows once here, with the restrictions above, before the grid is handed to the
		// control's model.
		grid.refresh();

		return grid;
	}

	private List<String> getGridVisibleColumns() {
		return Arrays.asList(columnNumber, columnTitle, columnType, columnStart, columnStatus, columnContact);
	}

	@Override
	public List<IButton> getButtons() {
		List<IButton> boxButtons = new ArrayList<IButton>();

		// Redirects to redirectUrl as configured, with no supplier-specific part added.
		boxButtons.add(new Button("formPanel.ecm.button.access.supplier", new ICommand() {
			@Override
			public void execute() {
				ApplicationUtil.redirect(redirectUrl);
			}
		}, false) {

			@Override
			public boolean isEnabled() {
				// Enabled only for a supplier that has already been saved.
				return SupplierECMSubTab.this.getObject().isNew() == false;
			}

			@Override
			public IIcon getIcon() {
				return IToolbarButton.ToolbarIcon.CONTRACTS;
			}
		});

		return boxButtons;
	}

	@Required
	public void setRedirectUrl(String redirectUrl) {
		this.redirectUrl = redirectUrl;
	}

	@Override
	public boolean isVisible() {
		// Evaluated on each call for the current user, so visibility depends on whether the
		// contract system is available for that user's account.
		return IEcmProxyService.isContractSystemAvailableForAccount(CurrentUser.get());
	}
}
