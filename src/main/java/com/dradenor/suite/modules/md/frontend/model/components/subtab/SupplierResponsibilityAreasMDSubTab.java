/*
 * Specializes the generic responsibility areas sub tab for suppliers by tying it to the control
 * configuration under ControlIds.Supplier.ResponsibilityAreas. The default configuration provider
 * decides both whether the whole tab is visible, in the constructor, and whether the grid is
 * hidden when it is added. Button enabling adds a supplier-specific condition on top of the base
 * class rule.
 */
package com.dradenor.suite.modules.md.frontend.model.components.subtab;

import com.dradenor.suite.frontend.controls.configuration.IControlConfigurationProvider;
import com.dradenor.suite.frontend.controls.configuration.IControlIdentifier;
import com.dradenor.suite.frontend.controls.configuration.impl.ControlConfigurationProviderHolder;
import com.dradenor.suite.frontend.controls.configuration.naming.ControlIds;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.grid.CGrid;
import com.dradenor.suite.view.controls.layout.base.CAutoControlsContainerImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;

/**
 * Responsibility areas sub tab of the Supplier entity. Its visibility comes
 * from the control configuration, and its buttons are enabled only when the
 * supplier is its own original supplier.
 */
public class SupplierResponsibilityAreasMDSubTab extends ResponsibilityAreasMDSubTab {
	
	private IControlConfigurationProvider controlConfigurationProvider = ControlConfigurationProviderHolder.getDefault();

	public SupplierResponsibilityAreasMDSubTab() {
		super();
		// The field initializer has already run after super(), so the provider is available for
		// this visibility check.
		setVisible(getVisibilityFromConfiguration(getControlIdentifier()));
	}

    @Override
    protected void addGridControl(CAutoControlsContainerImpl controlsContainer,
			CGrid cGrid) {
		addAndConfigure(controlsContainer, cGrid, getControlIdentifier());
	}
    
    /**
     * Always adds the control; when the configuration reports the identifier as invisible, the
     * control's state is fixed to INVISIBLE, and otherwise its state is left untouched.
     */
    protected void addAndConfigure(
			final CMAutoControlsContainer<CMControl> controlsContainer,
			final CMControl cmControl,
			final IControlIdentifier identifier) {
		controlsContainer.addControl(cmControl);
		if (!getVisibilityFromConfiguration(identifier)) {
			cmControl.setStateFixed(CControl.ControlState.INVISIBLE);
		}
	}
    
	private boolean getVisibilityFromConfiguration(final IControlIdentifier controlIdentifier) {
		return controlConfigurationProvider.isControlVisible(controlIdentifier);
	}
	
	private IControlIdentifier getControlIdentifier() {		
		return ControlIds.Supplier.ResponsibilityAreas;
	}
	
	@Override
	protected boolean areButtonsEnabled() {
		// Requires both the base rule and equality with getOriginalSupplier(), which must be
		// non-null; a supplier whose original is a different supplier gets disabled buttons.
		if(super.areButtonsEnabled() && ((Supplier)getObject()).getOriginalSupplier().equals(getObject())) {
			return true;
		} 
		return false;
	}
	
}
