/*
 * Gives a Supplier sub-tab a single button that, when clicked, sends the sub-tab's object as a
 * VSM_REQUEST_SUPPLIER event through an event propagator, if one is injected. @Configurable lets
 * Spring fill the fields even though the sub-tab is created with new. initControlContainer sets up
 * a single-column layout and the button. onAfterOpen expands the sub-tab only when it has data.
 */
package com.dradenor.suite.proxy.vsm;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.components.subtab.AbstractBasicEntitySubTab;
import com.dradenor.suite.messaging.publisher.IEventPropagator;
import com.dradenor.suite.messaging.vsm.conversion.SupplierVsmEventBuilder;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.view.controls.button.CButton;
import com.dradenor.suite.view.controls.button.CButtonImpl;
import com.dradenor.suite.view.controls.layout.singlecolumn.CMSingleColumnLayout;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.model.controls.button.base.Button;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;

/**
 * Sub-tab with a button that requests a VSM synchronisation of the supplier.
 */
@Configurable
public class FakeSupplierVsmSynchronisationSubTab
		extends
		AbstractBasicEntitySubTab<Supplier> {
	
	/**
	 * This field is optional and stays null without a matching bean.
	 */
	@Autowired(required = false)
	private IEventPropagator jmsEventPropagator;
	@Autowired
	SupplierVsmEventBuilder supplierVsmEventBuilder;

	@Override
	protected void initControlContainer() {

		CMSingleColumnLayout controlsContainer = new CSingleColumnLayoutImpl();
		setControlContainer(controlsContainer);

		CButton syncButton = new CButtonImpl();
		syncButton.setObjectToModel(new Button(
				"subtab.supplier.vsmsynchronisation.sync.button.title", new ICommand() {

					@Override
					public void execute() {
						// The null check makes a click a silent no-op when no propagator is
						// configured.
						if (jmsEventPropagator != null) {
							jmsEventPropagator.send(getObject(),
									"VSM_REQUEST_SUPPLIER");
						}
						
					}
				}));
		// The width is set before the button is added to the container that was already
		// registered.
		syncButton.setWidth(30);
		controlsContainer.addControl(syncButton);
	}

	@Override
	public void onAfterOpen() {
		super.onAfterOpen();
		// A sub-tab with no data opens collapsed.
		setExpanded(isContainData());
	}
}
