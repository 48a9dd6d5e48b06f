/*
 * Single-select control for suppliers that also shows the displaying supplier's address and a
 * nested duplicate-supplier select as read-only additional fields. The displaying supplier is the
 * selected one, or its original supplier when the two differ, additional fields are enabled and
 * the user is not external. Address models, the value text, the info button and the deleted check
 * all read it through getDisplayingSupplier, and value changes are passed on to the nested
 * controls once they exist.
 */
package com.dradenor.suite.modules.md.frontend.controls.select.single;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.frontend.controls.select.single.CEntitySingleSelectImpl;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.modalpanel.NewEntitySingleSelectionModalPanel;
import com.dradenor.suite.kernel.hibernate.datasource.FormPanelRegionRestrictions;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.transfer.object.IReference;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.evaluator.IStateEvaluatorNew;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.twincontrols.CMTwinControlsLayout;
import com.dradenor.suite.view.controls.layout.twincontrols.CTwinControlsLayoutImpl;
import com.dradenor.suite.view.controls.select.representer.IValueRepresenter;
import com.dradenor.suite.view.controls.select.single.CSingleSelect;
import com.dradenor.suite.view.controls.select.single.WSingleSelect;
import com.dradenor.suite.view.controls.text.CTextField;
import com.dradenor.suite.view.controls.text.CTextFieldImpl;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.wicket.dojo.attribute.base.BaseAttributeModifier;
import com.dradenor.suite.view.wicket.models.IValueHolder;

import org.apache.wicket.model.Model;
import org.apache.wicket.model.PropertyModel;

public class CSupplierSingleSelectImpl extends CEntitySingleSelectImpl<Supplier, NewEntitySingleSelectionModalPanel<Supplier>> {

	private CRegionSingleSelectImpl country;
	private CDuplicateSupplierSingleSelectImpl duplicateSupplier;

	public CSupplierSingleSelectImpl(String wicketId) {
		super(wicketId, "supplierSingleSelectModalPanel");
		// shouldDisplaySupplierFromModelInsteadOfOriginal returns true whenever this flag is off,
		// so without it the original supplier would never be displayed.
		setEnabledDisplayingAdditionalFieldsOfSelectedEntity(true);
	}

	public CSupplierSingleSelectImpl() {
		this("control");
	}

	@Override
	protected void initAdditionalControlsContainer(CMAutoControlsContainer<CMControl> additionalControlsContainer) {
		super.initAdditionalControlsContainer(additionalControlsContainer);

		CMTwinControlsLayout zipCity = new CTwinControlsLayoutImpl();
		zipCity.activatePredefinedMode(CMTwinControlsLayout.PredefinedMode.ZIP);
		zipCity.setLabelKey("formPanel.supplierSingleSelect.address.ZIPCity");
		additionalControlsContainer.addControl((CMControl) zipCity);

		CTextField<String> zipCode = new CTextFieldImpl();
		zipCode.setLabelKey("formPanel.supplierSingleSelect.address.ZIP");
		// The property paths are evaluated against this control on each read, so they go through
		// getDisplayingSupplier and follow a change of selection.
		zipCode.setModel(
			new HiddenValueAwareModel(new PropertyModel(this, "displayingSupplier.houseAddress.zipCode"))
		);
		zipCity.addControl(zipCode);
		CTextField<String> city = new CTextFieldImpl();
		city.setLabelKey("formPanel.supplierSingleSelect.address.City");
		city.setModel(
			new HiddenValueAwareModel(new PropertyModel(this, "displayingSupplier.houseAddress.city"))
		);
		zipCity.addControl(city);

		// The country select counts as hidden whenever this supplier select is hidden, in addition
		// to its own rule.
		country = new CRegionSingleSelectImpl() {
			@Override
			protected boolean isValueHidden() {
				return CSupplierSingleSelectImpl.this.isValueHidden() || super.isValueHidden();
			}
		};
		country.setLabelKey("formPanel.supplierSingleSelect.address.country");
		country.setModel(new PropertyModel(this, "displayingSupplier.houseAddress.country"));
		country.addRestrictionsCriteria(new FormPanelRegionRestrictions(0));
		// No additional fields are displayed for the country
		country.setEnabledDisplayingAdditionalFieldsOfSelectedEntity(false);
		additionalControlsContainer.addControl(country);

		initDuplicateSupplierControl(additionalControlsContainer);
		// All additional controls are displayed in Readonly mode, not only those bound to Supplier fields
		additionalControlsContainer.setState(CControl.ControlState.READONLY);
	}

	/**
	 * Returns the given state unchanged; subclasses can override it.
	 */
	protected CControl.ControlState getAdditionalControlsContainerStateWhenValueHidden(CControl.ControlState initialState) {
		return initialState;
	}

	protected void initDuplicateSupplierControl(CMAutoControlsContainer<CMControl> targetContainer) {
		duplicateSupplier = new CDuplicateSupplierSingleSelectImpl();
		duplicateSupplier.setLabel(new TranslatableLabel("formPanel.supplierSingleSelect.duplicateSupplier"));

		duplicateSupplier.setModel(new Model<Supplier>() {
			@Override
			public Supplier getObject() {
				// Yields null whenever the model's supplier is itself displayed, so the duplicate
				// has a value only when the original is shown instead.
				return shouldDisplaySupplierFromModelInsteadOfOriginal() ? null : getObjectFromModel();
			}
		});
		duplicateSupplier.setStateEvaluator(new IStateEvaluatorNew() {
			@Override
			public CControl.ControlState evaluate(IValueHolder<BoxMode> boxModeHolder) {
				// Displaying the original gives DISABLED; displaying the model's supplier gives
				// DISABLED only if the wrapped select is visible in EDIT box mode, otherwise
				// INVISIBLE.
				if (shouldDisplaySupplierFromModelInsteadOfOriginal()) {
					if (duplicateSupplier.<WSingleSelect<Supplier>>getWrappedComponent().isVisible() && BoxMode.EDIT.equals(boxModeHolder.getValue())) {
						return CControl.ControlState.DISABLED;
					} else {
						return CControl.ControlState.INVISIBLE;
					}
				}
				return CControl.ControlState.DISABLED;
			}
		});

		targetContainer.addControl(duplicateSupplier);
		// Adds an inner attribute modifier and hides the wrapped select at start; the evaluator
		// above reads this visibility.
		duplicateSupplier.<WSingleSelect<Supplier>>getWrappedComponent().add(new BaseAttributeModifier("inner", "VA_REMOVE"));
		duplicateSupplier.<WSingleSelect<Supplier>>getWrappedComponent().setVisible(false);
	}

	@Override
	public void postOnValueChanged() {
		super.postOnValueChanged();
		// Forwards value changes to the country and duplicate selects so they refresh from the new
		// displaying supplier; the null checks skip them before initAdditionalControlsContainer
		// has built them.
		if (country != null) {
			country.postOnValueChanged();
		}
		if (duplicateSupplier != null) {
			duplicateSupplier.postOnValueChanged();
		}
	}

	protected String getRelatedCountryPropertyExpression() {
		return "houseAddress.country";
	}

	@Override
	protected Class getTypeOfSelectableObject() {
		return Supplier.class;
	}

	@Override
	public CSingleSelect<Supplier> setValueRepresenter(final IValueRepresenter<Supplier> valueRepresenter) {
		// Wraps the given representer so the text shows the displaying supplier, ignoring the
		// value passed in.
		return super.setValueRepresenter(new IValueRepresenter<Supplier>() {
			@Override
			public String getRepresentation(Supplier value) {
				return valueRepresenter.getRepresentation(getDisplayingSupplier());
			}
		});
	}

	@Override
	public IReference getInfoButtonObject() {
		return getDisplayingSupplier();
	}

	public Supplier getDisplayingSupplier() {
		// An empty selection makes the check true, so getOriginalSupplier is never called on a
		// null model value.
		return shouldDisplaySupplierFromModelInsteadOfOriginal() ? getObjectFromModel() : getObjectFromModel().getOriginalSupplier();
	}

	/**
	 * The Supplier from the model is displayed if displaying additional fields is disabled,
	 * nothing is selected, the selected Supplier is its own original one, or the current user is external.
	 *
	 * @return True if we should display selected Supplier itself - use it as displaying one
	 */
	protected final boolean shouldDisplaySupplierFromModelInsteadOfOriginal() {
		Supplier supplierFromModel = getObjectFromModel();
		// Example: an internal user selecting supplier S whose original is O gets O displayed; an
		// external user, or S equal to its own original, displays S.
		return !isEnabledDisplayingAdditionalFieldsOfSelectedEntity() || supplierFromModel == null || supplierFromModel.equals(supplierFromModel.getOriginalSupplier()) || CurrentUser.get().isExternal();
	}

	@Override
	protected boolean isEntityDeleted(Supplier supplier) {
		// Checks the displaying supplier, not the argument, so a selection counts as deleted when
		// its displayed original is.
		return super.isEntityDeleted(getDisplayingSupplier());
	}


	/**
	 * Duplicate select that reuses the supplier behaviour but displays its own model value.
	 */
	protected class CDuplicateSupplierSingleSelectImpl extends CSupplierSingleSelectImpl {

		/**
		 * Left empty so building a nested select's additional fields does not create yet another
		 * nested select.
		 */
		@Override
		protected void initDuplicateSupplierControl(CMAutoControlsContainer<CMControl> targetContainer) {
			// We shouldn't add duplicate supplier to its controls
		}

		@Override
		public Supplier getDisplayingSupplier() {
			return getObjectFromModel();
		}

		@Override
		public CControl.ControlState getState() {
			// An INACTIVE state from the inherited logic becomes INVISIBLE, so an inactive
			// duplicate is not shown at all.
			CControl.ControlState initialState = super.getState();
			if (CControl.ControlState.INACTIVE.equals(initialState)) {
				initialState = CControl.ControlState.INVISIBLE;
			}
			return initialState;
		}

	}

}
