/*
 * Form panel for one configuration property, built on the generic domain object form panel. Init
 * and open defer to the base class, and the title is a translated label with the property's key
 * substituted in.
 */
package com.dradenor.suite.frontend.config;

import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.NewDomainObjectFormPanel;
import com.dradenor.suite.modules.config.domain.AppUIConfigProperty;

public class AppUIConfigFormPanel extends NewDomainObjectFormPanel<AppUIConfigProperty> {

    @Override
    public void onInit(final AppUIConfigProperty prop) {
	super.onInit(prop);
    }

    @Override
    public TranslatableLabel getTitle() {
	// getObject must already hold a property, because its key fills the label's placeholder.
	return new TranslatableLabel("formPanel.AppUIConfigProperty.title").setSubstitutor(new SimpleSubstitutor(getObject().getKey()));
    }

    @Override
    protected String getFormPanelTitle() {
	return getTitle().getTranslation();
    }

    @Override
    public void onOpen(Long id) {
	super.onOpen(id);
    }

    @Override
    public void onSave() {
    }
}
