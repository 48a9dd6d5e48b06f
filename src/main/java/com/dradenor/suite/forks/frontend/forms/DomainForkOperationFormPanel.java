/*
 * Form panel for one stored fork operation, headed by the translated text of the operation's title
 * key instead of a fixed title.
 */
package com.dradenor.suite.forks.frontend.forms;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.forks.internal.domain.DomainForkOperation;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.NewDomainObjectFormPanel;

/**
 * Form panel of a stored operation, titled with the text of its title key, as its master data shows it.
 */
public class DomainForkOperationFormPanel extends NewDomainObjectFormPanel<DomainForkOperation> {

    @Override
    protected String getFormPanelTitle() {
        // The converter fills the title key from the fork description's name.
        return new TranslatableLabel(getObject().getTitleKey()).getTranslation();
    }
}
