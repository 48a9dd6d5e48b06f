/*
 * Form panel for spontaneous registration templates that takes its active state from the
 * template's own flag and hides the copy button.
 */
package com.dradenor.suite.modules.qlf.frontend.model.mainframe.formpanel;

import com.dradenor.suite.modules.qlf.domain.process.registration.SpontaneousRegistrationTemplate;

public class SpontaneousRegistrationFormPanel extends BaseTemplateFormPanel<SpontaneousRegistrationTemplate> {

    @Override
    protected boolean isTemplateActive() {
        return this.getObject().isActive();
    }

    @Override
    protected boolean isCopyButtonVisible() {
        return false;
    }
}
