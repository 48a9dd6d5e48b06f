/*
 * A form for classification templates, with a translated title and a hidden copy button.
 */
package com.dradenor.suite.modules.cla.frontend.model.mainframe.content.formpanel;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.NewBasicEntityFormPanel;
import com.dradenor.suite.modules.cla.domain.ClaTemplate;

public class ClaTemplateFormPanel extends NewBasicEntityFormPanel<ClaTemplate> {

    public ClaTemplateFormPanel() {
        super();
        setTitle(new TranslatableLabel("formPanel.claTemplate"));
    }

    protected boolean isCopyButtonVisible() {
        return false;
    }
}
