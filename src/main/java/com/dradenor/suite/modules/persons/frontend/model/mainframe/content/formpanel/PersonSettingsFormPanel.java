/*
 * Shows a person's own settings under a fixed icon and translated title, and makes saving do
 * nothing.
 */
package com.dradenor.suite.modules.persons.frontend.model.mainframe.content.formpanel;

import com.dradenor.suite.common.icon.IIcon;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.IPermittedFormPanel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.NewBasicEntityFormPanel;
import com.dradenor.suite.kernel.modules.EntityIcon;
import com.dradenor.suite.modules.persons.domain.Person;

public class PersonSettingsFormPanel extends NewBasicEntityFormPanel<Person> implements IPermittedFormPanel {

    @Override
    protected boolean isCopyButtonVisible() {
        return false;
    }

    /**
     * Final and empty, so neither this panel nor any subclass saves anything through onSave.
     */
    @Override
    public final void onSave() {

    }

    @Override
    public IIcon getEntityIcon() {
        return new EntityIcon("mySettings");
    }

    /**
     * The title is translated from the key formPanel.person.settings each time it is requested.
     */
    @Override
    protected String getFormPanelTitle() {
        return new TranslatableLabel("formPanel.person.settings").getTranslation();
    }
}
