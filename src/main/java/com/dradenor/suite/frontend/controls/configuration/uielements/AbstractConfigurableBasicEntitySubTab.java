package com.dradenor.suite.frontend.controls.configuration.uielements;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.frontend.controls.configuration.IControlConfigurationProvider;
import com.dradenor.suite.frontend.controls.configuration.IControlIdentifier;
import com.dradenor.suite.frontend.controls.configuration.impl.ControlConfigurationProviderHolder;
import com.dradenor.suite.frontend.model.components.subtab.AbstractBasicEntitySubTab;
import com.dradenor.suite.kernel.domain.IBasicEntity;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;

/**
 * Base visual component for sub tab locates on entity form panel
 *
 * @param <T> basic entity type
 */
public abstract class AbstractConfigurableBasicEntitySubTab<T extends IBasicEntity> extends AbstractBasicEntitySubTab<T> {

	/**
	 * Resolved once per instance from the holder's default; every visibility check on this tab and
	 * its controls goes through this provider.
	 */
	private IControlConfigurationProvider controlConfigurationProvider = ControlConfigurationProviderHolder.getDefault();

	public AbstractConfigurableBasicEntitySubTab() {
		super();
		// Runs during construction, so a subclass's getControlIdentifier must not depend on its
		// own fields, which are not yet assigned here.
		setVisible(getVisibilityFromConfiguration(getControlIdentifier()));
	}

	public AbstractConfigurableBasicEntitySubTab(TranslatableLabel title) {
		super(title);
		setVisible(getVisibilityFromConfiguration(getControlIdentifier()));
	}

	/**
	 * @return control identifier
	 */
	protected abstract IControlIdentifier getControlIdentifier();

	/**
	 * @param controlsContainer controls container
	 * @param cmControl         control to be added
	 * @param identifier        control identifier
	 */
	protected void addAndConfigure(final CMAutoControlsContainer<CMControl> controlsContainer, final CMControl cmControl, final IControlIdentifier identifier) {
		// The control is added even when configured hidden; it is then fixed invisible rather than
		// left out of the container.
		controlsContainer.addControl(cmControl);
		if (!getVisibilityFromConfiguration(identifier)) {
			// A fixed state keeps the control invisible regardless of later state changes made by
			// the container.
			cmControl.setStateFixed(CControl.ControlState.INVISIBLE);
		}
	}

	/**
	 * @param controlIdentifier control identifier
	 * @return visibility from configuration
	 */
	private boolean getVisibilityFromConfiguration(final IControlIdentifier controlIdentifier) {
		return controlConfigurationProvider.isControlVisible(controlIdentifier);
	}
}
