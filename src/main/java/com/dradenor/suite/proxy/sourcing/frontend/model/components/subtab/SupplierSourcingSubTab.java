/*
 * Supplier-form subtab that lists the sourcing business objects belonging to both the current
 * user's account and the shown supplier, and links out to the sourcing system. Its content is
 * built lazily: a one-shot expand command calls initControlContainer. That method first asks the
 * sourcing proxy service to synchronize if needed, then builds a grid over the injected data
 * source restricted to those two ids. Double-clicking a row loads the object and redirects to a
 * URL derived from its link and redirectUrl. The tab shows only when the proxy service reports the
 * sourcing system available for the current user.
 */
package com.dradenor.suite.proxy.sourcing.frontend.model.components.subtab;

import com.dradenor.suite.common.icon.IIcon;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.components.subtab.AbstractBasicEntitySubTab;
import com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab;
import com.dradenor.suite.kernel.hibernate.criteria.INewCriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.datasource.IMetaDataSource;
import com.dradenor.suite.kernel.hibernate.datasource.IdEntity;
import com.dradenor.suite.kernel.hibernate.datasource.projection.DefaultHibernateDataSourceColumn;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.proxy.sourcing.domain.SourcingBusinessObject;
import com.dradenor.suite.proxy.sourcing.services.ISourcingProxyService;
import com.dradenor.suite.proxy.sourcing.services.SourcingProxyFactory;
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
import com.dradenor.suite.view.model.components.grid.datasource.DefaultDSGridColumn;
import com.dradenor.suite.view.model.components.grid.datasource.IDSGridColumn;
import com.dradenor.suite.view.model.controls.button.base.Button;
import com.dradenor.suite.view.model.controls.button.base.IButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.IToolbarButton;
import com.dradenor.suite.view.utils.captionmapper.MetadataCaptionMapper;
import com.dradenor.suite.view.utils.url.UrlUtil;
import com.dradenor.suite.view.wicket.application.utils.ApplicationUtil;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.apache.wicket.model.Model;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Required;

public class SupplierSourcingSubTab extends AbstractBasicEntitySubTab<Supplier> {

    private CGridImpl sboGrid;

    @Resource(name = "sourcingBusinessObjectDataSource")
    private IMetaDataSource dataSource;

    /**
     * Keys in entity#attribute form, used both as grid column ids and as data-source attribute
     * names. Their order in getGridVisibleColumns sets the display order.
     */
    private String columnTitle = "sourcingBusinessObject#title";
    private String columnType = "sourcingBusinessObject#type";
    private String columnStyle = "sourcingBusinessObject#style";
    private String columnOpenTime = "sourcingBusinessObject#openTime";
    private String columnCloseTime = "sourcingBusinessObject#closeTime";
    private String columnCategory = "sourcingBusinessObject#materialGroup";
    private String columnStatus = "sourcingBusinessObject#status";

    /**
     * Join aliases used by both restriction paths in getGrid; each attribute path is built as
     * alias plus ".id" or ".account.id".
     */
    private static final String aliasAccount = "sboaccount";
    private static final String aliasSupplier = "sbosupplier";

    /**
     * Base sourcing-system address from the required setter. It is the fallback target for empty
     * links, supplies protocol, host and port for relative links, and is the supplier button's
     * target.
     */
    private String redirectUrl;

    @Operator(SourcingBusinessObject.class)
    private Loader<SourcingBusinessObject> sourcingBusinessObjectLoader;

    @Autowired
    private SourcingProxyFactory sourcingProxyFactory;

    private Logger log = Log.getLogger(SupplierSourcingSubTab.class);

    public SupplierSourcingSubTab() {
	setTitle(new TranslatableLabel("subtab.sourcing.title"));
	setExpanded(false);
	setContentInitialization(AbstractDomainObjectSubTab.ContentInitialization.ON_MANUAL_SUB_TAB_ACTIVATION);
	// Runs once: it builds the content, reapplies the current box mode, then clears itself so
	// later expands neither resync nor rebuild the grid.
	setOnExpandCommand(new ICommand() {

	    @Override
	    public void execute() {
		initControlContainer();
		setBoxMode(SupplierSourcingSubTab.this.getBoxMode());
		setOnExpandCommand(null);
	    }
	});
    }

    protected void initControlContainer() {
	// Synchronization runs before the grid is built, so the grid's refresh reads rows stored by
	// this update. A non-null result adds the communication error text below.
	String exceptionMessage = updateSourcingDataIfNeeded();

	setShowEditButton(true);
	setTitle(new TranslatableLabel("subtab.sourcing.title"));
	CMSingleColumnLayout<CMControl> controlsContainer = new CSingleColumnLayoutImpl();

	CMAutoControlsContainer<CMControl> nestedContainer = new CTransparentLayoutImpl();
	controlsContainer.addControl(nestedContainer);

	sboGrid = new CGridImpl();
	nestedContainer.addControl(sboGrid);

	// The grid is built once and captured; the model returns this same instance on every read.
	final IGrid gridModel = getGrid();
	sboGrid.setModel(new Model<IGrid>() {

	    @Override
	    public IGrid getObject() {
		return gridModel;
	    }
	});
	sboGrid.setCaption(new TranslatableLabel("formPanel.sourcing.grid.title"));

	// Only the fixed message key is shown; the returned exception text itself is not displayed.
	if (exceptionMessage != null) {
	    String label = "formPanel.sourcing.msg.communication.error";
	    controlsContainer.addControl(createMessageControl(label));
	}

	setControlContainer(controlsContainer);
    }

    /**
     * Returns null when no update is needed; otherwise returns whatever
     * updateSourcingSynchronously yields, which initControlContainer treats as an error marker
     * when non-null.
     */
    private String updateSourcingDataIfNeeded() {
	String exceptionMessage = null;
	ISourcingProxyService sourcingProxyService = sourcingProxyFactory.getSourcingProxyService();
	if (sourcingProxyService.isSourcingUpdateNeeded(CurrentUser.get(), getObject())) {
	    exceptionMessage = sourcingProxyService.updateSourcingSynchronously(CurrentUser.get(),
		    getObject());
	}
	return exceptionMessage;
    }

    @Override
    public void onAfterOpen() {
	super.onAfterOpen();
	// Before the first expand sboGrid is null, so isContainData is false and the tab opens
	// collapsed.
	setExpanded(isContainData());
    }

    /**
     * False if the grid, its model object or its row list is null, or the list is empty.
     */
    public boolean isContainData() {
	if (sboGrid != null && sboGrid.getObjectFromModel() != null
		&& sboGrid.getObjectFromModel().getRows() != null
		&& !sboGrid.getObjectFromModel().getRows().isEmpty()) {
	    return true;
	}
	return false;
    }

    private IGrid getGrid() {
	// Installs the callback on the injected data source each time a grid is built, replacing the
	// earlier callback. Both overrides add the same two joins: the account's id must equal the
	// current user's id, and the supplier's id must equal the shown supplier's id.
	dataSource.setRestrictionsCriteriaCallback(new IMetaDataSource.AutoRelationRestrictionsCriteriaCallback() {

	    @Override
	    public Criterion createCriterion(DetachedCriteria detachedCriteria) {
		detachedCriteria.createCriteria("sourcingBusinessObjectAccount", aliasAccount).add(
			Restrictions.eq(aliasAccount + ".account.id", CurrentUser.get().getId()));
		detachedCriteria.createCriteria("supplier", aliasSupplier).add(
			Restrictions.eq(aliasSupplier + ".id", getObject().getId()));
		// The restrictions are attached to the join sub-criteria directly, so no separate
		// criterion is returned.
		return null;
	    }

	    @Override
	    public void applyRestriction(INewCriteriaBuilder criteriaBuilder) {
		criteriaBuilder.createCriteria("sourcingBusinessObjectAccount", aliasAccount).add(
			Restrictions.eq(aliasAccount + ".account.id", CurrentUser.get().getId()));
		criteriaBuilder.createCriteria("supplier", aliasSupplier).add(
			Restrictions.eq(aliasSupplier + ".id", getObject().getId()));
	    }
	});

	final DSGrid grid = new DSGrid(false, null, dataSource);

	List<IDSGridColumn> visibleGridColumns = new ArrayList<>();
	for (String attributeName : getGridVisibleColumns()) {
	    visibleGridColumns.add(new DefaultDSGridColumn(attributeName, new DefaultHibernateDataSourceColumn(
		    attributeName)));
	}
	grid.setVisibleColumns(visibleGridColumns);
	grid.setCaptionMapper(new MetadataCaptionMapper());

	grid.setRowDoubleClickable(new ICommand() {

	    @Override
	    public void execute() {
		// Only the first selected row is used; with no selection or a null row object nothing
		// happens.
		if (grid.getSelectedRows().size() > 0 && grid.getSelectedRows().get(0).getObject() != null) {
		    IdEntity idEntity = (IdEntity) grid.getSelectedRows().get(0).getObject();
		    SourcingBusinessObject sourcingBusinessObject = sourcingBusinessObjectLoader.load(idEntity
			    .getId());
		    String link = sourcingBusinessObject.getLink();
		    ApplicationUtil.redirect(getWebpageUrl(link));
		}

	    }
	});

	grid.refresh();
	return grid;
    }

    private String getWebpageUrl(String link) {
	if (StringUtils.isEmpty(link)) {
	    return UrlUtil.getUrlWihHTTPSchema(redirectUrl);
	}

	if (StringUtils.isNotEmpty(link)
		&& (link.toLowerCase().startsWith("http://") || link.toLowerCase().startsWith("https://"))) {
	    return UrlUtil.getUrlWihHTTPSchema(link);
	}

	try {
	    // A malformed redirectUrl throws here; the error is logged and an empty string is returned
	    // instead.
	    URL redirectUrlObject = new URL(redirectUrl);
	    StringBuffer url = new StringBuffer();
	    url.append(redirectUrlObject.getProtocol()).append("://");
	    url.append(redirectUrlObject.getHost());

	    // getPort returns -1 when the URL names no explicit port, so default-port addresses get no
	    // ":port" part.
	    if (redirectUrlObject.getPort() != -1) {
		url.append(":").append(redirectUrlObject.getPort());
	    }

	    // Appended verbatim; a link without a leading slash is joined straight onto the host name.
	    url.append(link);

	    return UrlUtil.getUrlWihHTTPSchema(url.toString());
	} catch (Exception e) {
	    log.error("Bad link onto sourcing object gui", e);
	    return "";
	}
    }

    private List<String> getGridVisibleColumns() {
	return Arrays.asList(columnTitle, columnType, columnStyle, columnCategory, columnOpenTime, columnCloseTime,
		columnStatus);
    }

    @Override
    public List<IButton> getButtons() {

	List<IButton> boxButtons = new ArrayList<>();
	// Redirects straight to redirectUrl, without the link handling used for rows. The third
	// constructor argument, false, is passed as is.
	boxButtons.add(new Button("formPanel.sourcing.button.access.supplier", new ICommand() {

	    @Override
	    public void execute() {
		ApplicationUtil.redirect(redirectUrl);
	    }
	}, false) {

	    @Override
	    public boolean isEnabled() {
		// Disabled while the supplier is still unsaved.
		return SupplierSourcingSubTab.this.getObject().isNew() == false;
	    }

	    @Override
	    public IIcon getIcon() {
		return IToolbarButton.ToolbarIcon.FORWARD_ACTION;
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
	// Recomputed on each call by asking the proxy service about the current user.
	return sourcingProxyFactory.getSourcingProxyService().isSourcingSystemAvailableForAccount(CurrentUser.get());
    }

    protected CMControl createMessageControl(final String label) {
	CText messageControl = new CTextImpl();
	// The model builds a new label from the fixed key on every read.
	messageControl.setModel(new Model<TranslatableLabel>() {

	    @Override
	    public TranslatableLabel getObject() {
		return new TranslatableLabel(label);
	    }
	});
	return messageControl;
    }
}
