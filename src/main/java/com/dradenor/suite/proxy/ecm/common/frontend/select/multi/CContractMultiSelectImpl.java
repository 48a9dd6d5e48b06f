/*
 * Wicket multi-select control for ECM business objects, limited to those of one supplier and one
 * account. The constructor registers a restrictions callback that ContractSelectUtils turns into
 * query criteria, so the selectable rows match both ids. It also installs an open command that
 * redirects to the contract URL for each selected object whose account matches, and shows a
 * permission error otherwise. The contractService field is injected by Spring through
 * @Configurable, so instances can be created with new.
 */
package com.dradenor.suite.proxy.ecm.common.frontend.select.multi;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.frontend.controls.select.multi.CEntityMultiSelectImpl;
import com.dradenor.suite.frontend.controls.select.open.OpenSelectedEntitiesCommand;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.modalpanel.NewEntityMultiSelectionModalPanel;
import com.dradenor.suite.kernel.hibernate.criteria.INewCriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.datasource.IMetaDataSource;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.proxy.ecm.common.domain.ECMBusinessObject;
import com.dradenor.suite.proxy.ecm.common.frontend.select.ContractSelectUtils;
import com.dradenor.suite.proxy.ecm.common.services.IContractService;
import com.dradenor.suite.view.controls.select.multi.WMultiSelect;
import com.dradenor.suite.view.model.components.feedback.reporter.FeedbackReporter;
import com.dradenor.suite.view.model.components.grid.simple.SimpleCollectionGrid;
import com.dradenor.suite.view.utils.url.UrlUtil;
import com.dradenor.suite.view.wicket.application.utils.ApplicationUtil;
import com.dradenor.suite.view.wicket.models.IValueHolder;

import java.util.List;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;

@Configurable
public class CContractMultiSelectImpl extends
		CEntityMultiSelectImpl<ECMBusinessObject,
				NewEntityMultiSelectionModalPanel<ECMBusinessObject>> {

	/**
	 * Read by the restrictions callback each time a query is built, not captured once; a null
	 * value makes every query match nothing.
	 */
	private Supplier supplier;

	private static final String MODAL_PANEL_BEAN =
			"contractMultiSelectModalPanel";
	private static final String ENTITY_ICON_NAME = "";
	public static final String[] FIELDS = new String[] {"number", "title"};

	public static final String PREFIX = "tableColumn.ecmBusinessObject.";
	@Autowired
	IContractService contractService;

	/**
	 * Constructor.
	 * @param gridModel - grid model.
	 */
	public CContractMultiSelectImpl(SimpleCollectionGrid<ECMBusinessObject> gridModel,
									Supplier supp, final Account account) {
		super("control", MODAL_PANEL_BEAN, gridModel, ENTITY_ICON_NAME);

		setSupplier(supp);

		// restrictions read the current supplier field, so later setSupplier calls apply
		final IMetaDataSource.RestrictionsCriteriaCallback restrictionsCriteria =
				new IMetaDataSource.AutoRelationRestrictionsCriteriaCallback() {
					// Legacy DetachedCriteria path: the helper adds its restrictions to the
					// criteria itself and always returns null.
					public Criterion createCriterion(DetachedCriteria criteria) {
						return ContractSelectUtils.createCriterion(criteria, supplier, account);
					}

					// Builder path: joins the account alias and filters on both ids, or adds an
					// always-false restriction when the supplier or account is null.
					public void applyRestriction(INewCriteriaBuilder criteriaBuilder) {
						ContractSelectUtils.createCriterion(criteriaBuilder, supplier, account);
					}
				};

		// Without this registration the selection modal would list business objects of every
		// supplier and account.
		addRestrictionsCriteria(restrictionsCriteria);

		((WMultiSelect)getWrappedComponent()).setOnOpenCommand(
				new OpenSelectedEntitiesCommand<ECMBusinessObject>(
						new IValueHolder<List<ECMBusinessObject>>() {
							@Override
							public List<ECMBusinessObject> getValue() {
								// Reads the selection when the open command runs, so it reflects
								// the user's current choice.
								return getSelectedValues();
							}
						}) {
					@Override
					protected void processSelectedValue(ECMBusinessObject selectedEntity) {
						// Example: when the object's account id is 7 and the control's account id
						// is 7, the user is redirected. An object with no
						// ECMBusinessObjectAccount, or one with account id 8, shows the error
						// instead.
						if (selectedEntity.getEcmBusinessObjectAccount() != null &&
								selectedEntity.getEcmBusinessObjectAccount().getAccount().
										getId().equals(account.getId())) {

							// The service builds the contract URL from the object's uuid and the
							// account, and UrlUtil then adds the HTTP schema before the redirect.
							ApplicationUtil.redirect(UrlUtil.getUrlWihHTTPSchema(
									contractService.getContractUrl(selectedEntity.getUuid(), account)));
						} else {
							FeedbackReporter.INSTANCE.errorOnDialog(
									new TranslatableLabel("object.open.permissions.insufficient"));
						}
					}
				});
	}

	/**
	 * @param supplier the supplier to set
	 */
	public void setSupplier(Supplier supplier) {
		this.supplier = supplier;
	}

	/**
	 * Takes the component built by the superclass and marks it adjustable before returning it.
	 */
	@Override
	protected WMultiSelect<ECMBusinessObject> createWrappedComponent(String wicketId) {
		return super.createWrappedComponent(wicketId).setAdjustable(true);
	}
}
