/*
 * Abstract base for cockpit subtabs: initControlContainer sets the cockpit title, installs a new
 * widgets container as the control container and hands it to the subclass's initWidgetsContainer
 * to fill. The injected permissions metadata service is exposed to subclasses, and the edit button
 * is always hidden.
 */
package com.dradenor.suite.modules.workflow.frontend.model.components.subtab;

import com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.modules.account.services.IPermissionsMetadataService;
import com.dradenor.suite.view.controls.widget.container.CMWidgetsContainer;
import com.dradenor.suite.view.controls.widget.container.CWidgetsContainerImpl;
import com.dradenor.suite.view.model.components.controlcontainer.IMControlContainer;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * CockpitSubTab is a basis subtab for all cockpit subtab implementations.
 * 
 * @param <DO>
 *            Type of the domain object
 */
public abstract class CockpitSubTab<DO extends IDomainObject> extends AbstractDomainObjectSubTab<DO> {

	@Autowired
	private IPermissionsMetadataService permissionsMetadataService;

	/**
	 * @see com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab#initControlContainer()
	 */
	@Override
	protected void initControlContainer() {
		setTitle("formPanel.subtab.cockpit.title");
		CMWidgetsContainer widgetContainer = new CWidgetsContainerImpl();
		this.setControlContainer((IMControlContainer) widgetContainer);
		initWidgetsContainer(widgetContainer);
	}

	/**
	 * Called on each initControlContainer with the container already installed; subclasses add
	 * their widgets here.
	 */
	protected abstract void initWidgetsContainer(CMWidgetsContainer widgetsContainer);

	protected IPermissionsMetadataService getPermissionsMetadataService() {
		return permissionsMetadataService;
	}

	/**
	 * @return boolean
	 */
	@Override
	public boolean isShowEditButton() {
		return false;
	}

}
