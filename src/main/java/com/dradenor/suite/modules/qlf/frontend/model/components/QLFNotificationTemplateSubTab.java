/*
 * Builds the notification-bundle control for QLF notification templates. It is a drop-down of
 * every QLF notification bundle, bound to the template's bundle property, and it shows each
 * bundle's code without translation. A new template gets the single bundle preselected when
 * exactly one exists. Once the template is no longer new, the drop-down is read-only.
 */
package com.dradenor.suite.modules.qlf.frontend.model.components;

import com.dradenor.suite.frontend.controls.dropdown.entity.CEntityDropDownImpl;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.modules.notification.frontend.model.components.subtab.NotificationTemplateSubTab;
import com.dradenor.suite.modules.qlf.domain.notification.QLFNotificationBundle;
import com.dradenor.suite.modules.qlf.domain.notification.QLFNotificationTemplate;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.editable.CEditable;
import com.dradenor.suite.view.controls.base.evaluator.MappingStateEvaluator;
import com.dradenor.suite.view.controls.base.selectable.renderer.DefaultOptionRenderer;
import com.dradenor.suite.view.model.common.mode.BoxMode;

import java.util.List;

/**
 * NotificationTemplateSubTab for NotificationTemplate used under QLF.
 */
public class QLFNotificationTemplateSubTab extends NotificationTemplateSubTab<QLFNotificationTemplate> {

	@SuppressWarnings("unchecked")
	@Override
	protected CEditable createNotificationBundleControl(String notificationBundleFormPanelName,
			Class notificationBundleClass) {

		// While the drop-down is INACTIVE, setState requests are ignored and return the control
		// unchanged, so no later state change can reactivate it.
		CEntityDropDownImpl<QLFNotificationBundle> notifBundleDropDown = new CEntityDropDownImpl<QLFNotificationBundle>() {
			@Override
			public CControl<QLFNotificationBundle> setState(CControl.ControlState state) {
				if (getState().equals(CControl.ControlState.INACTIVE)) {
					return this;
				}
				return super.setState(state);
			}
		};
		notifBundleDropDown.setSelectableObjectType(QLFNotificationBundle.class);
		notifBundleDropDown.setLabelKey("formPanel.qlfInquiryType.notificationBundle");
		notifBundleDropDown.bindToDomainObject("bundle");

		// The loader comes from the form panel's service register, and all bundles are loaded once
		// when the control is created.
		Loader<QLFNotificationBundle> srv = (Loader<QLFNotificationBundle>) getFormPanel().getNServiceRegister()
				.getService(QLFNotificationBundle.class, Loader.class);
		List<QLFNotificationBundle> bundles = srv.loadAll();
		notifBundleDropDown.setAvailableValues(bundles);

		// Options show the raw bundle code, and localization of that text is switched off.
		notifBundleDropDown
				.setValueRenderer(
						new DefaultOptionRenderer<QLFNotificationBundle>() {

							@Override
							protected String representForDisplaying(QLFNotificationBundle value) {
								return value.getCode();
							}
						}.setLocalizeDisplayingRepresentation(false));
		// Exactly one bundle is preselected for a new template. With zero or two bundles nothing
		// is set, and existing templates keep their bundle.
		if (getObject().isNew() && bundles != null && bundles.size() == 1) {
			getObject().setBundle(bundles.get(0));
		}

		// A template that is not new gets a read-only drop-down in every mode, so its bundle
		// cannot change after creation. A new one follows the default mode mapping.
		notifBundleDropDown.setStateEvaluator(new MappingStateEvaluator() {
			@Override
			public CControl.ControlState evaluate(BoxMode mode) {
				if (!QLFNotificationTemplateSubTab.this.getObject().isNew()) {
					return CControl.ControlState.READONLY;
				}

				return super.evaluate(mode);
			}

		});
		return notifBundleDropDown;
	}
}
