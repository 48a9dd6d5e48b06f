/*
 * Adapts the generic notification-template sub tab to risk templates. It builds a required
 * dropdown bound to the template's `bundle` property, lists every `RiskNotificationBundle` the
 * registered loader returns and renders each one via `toString`. The dropdown's state evaluator
 * makes it read-only once the template is no longer new. The mail settings chapter keeps the
 * parent's content but gets a risk-specific title.
 */
package com.dradenor.suite.modules.ris.frontend.subtab;

import com.dradenor.suite.frontend.controls.dropdown.entity.CEntityDropDownImpl;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.modules.notification.frontend.model.components.subtab.NotificationTemplateSubTab;
import com.dradenor.suite.modules.ris.domain.notification.RiskNotificationBundle;
import com.dradenor.suite.modules.ris.domain.notification.RiskNotificationTemplate;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.editable.CEditable;
import com.dradenor.suite.view.controls.base.evaluator.MappingStateEvaluator;
import com.dradenor.suite.view.controls.base.selectable.renderer.IOptionRenderer;
import com.dradenor.suite.view.controls.base.selectable.renderer.ToStringOptionRenderer;
import com.dradenor.suite.view.controls.layout.chapter.extensible.CMExtensibleControlsChapter;
import com.dradenor.suite.view.model.common.mode.BoxMode;

import java.util.List;

public class RiskNotificationTemplateSubTab extends NotificationTemplateSubTab<RiskNotificationTemplate> {

    /**
     * Both parameters are ignored; the dropdown is always typed to `RiskNotificationBundle`.
     */
    protected CEditable createNotificationBundleControl (String notificationBundleFormPanelName, Class notificationBundleClass) {
        CEntityDropDownImpl<RiskNotificationBundle> bundleDropDown = new CEntityDropDownImpl<RiskNotificationBundle> ();
        bundleDropDown.setSelectableObjectType (RiskNotificationBundle.class);
        bundleDropDown.setLabelKey ("modalPanel.notificationTemplate.chapter.bundle");
        bundleDropDown.bindToDomainObject ("bundle");
        // The bundle list is loaded once, when the control is created, so bundles added later
        // appear only in a newly built control.
        bundleDropDown.setAvailableValues (getAvailableBundles ());
        bundleDropDown.setValueRenderer (getBundleValueRenderer ());
        resolveBundlesDropDownState (bundleDropDown);
        bundleDropDown.setRequired (true);
        return (CEditable) bundleDropDown;
    }

    @Override
    protected void initMailSettings (CMExtensibleControlsChapter<CMControl> mailSettingsChapter) {
        super.initMailSettings (mailSettingsChapter);
        mailSettingsChapter.setLabelKey ("fromPanel.risNotificationTemplate.mailSettingsChapter.title");
    }

    private IOptionRenderer<RiskNotificationBundle> getBundleValueRenderer () {
        // A raw cast lets the untyped `ToStringOptionRenderer` serve as a typed renderer for
        // bundles.
        return (IOptionRenderer) new ToStringOptionRenderer ();
    }

    private void resolveBundlesDropDownState (CEntityDropDownImpl<RiskNotificationBundle> bundleDropDown) {
        bundleDropDown.setStateEvaluator (new MappingStateEvaluator () {
            @Override
            public CControl.ControlState evaluate (BoxMode mode) {
                // the bundle of an already saved template cannot be changed
                if (! RiskNotificationTemplateSubTab.this.getObject ().isNew ()) {
                    return CControl.ControlState.READONLY;
                }
                // New templates fall back to the parent evaluator's state for the current box
                // mode.
                return super.evaluate (mode);
            }
        });
    }

    private List<RiskNotificationBundle> getAvailableBundles () {
        // Looks up the `Loader` service registered for `RiskNotificationBundle` through the form
        // panel's service register. The form panel must therefore already be available when the
        // control is created.
        return ((Loader<RiskNotificationBundle>) getFormPanel ().getNServiceRegister ().getService (RiskNotificationBundle.class, Loader.class)).loadAll ();
    }
}
