/*
 * Grid panel for complex types that resolves its current language through the fixed module key
 * "qlf-module" and opens its rows in the form panel named "qlfComplexTypeFormPanel".
 */
package com.dradenor.suite.modules.qlf.frontend.model.mainframe.gridpanel;

import com.dradenor.suite.frontend.model.mainframe.content.gridpanel.NewBasicEntityGridPanel;
import com.dradenor.suite.kernel.domain.Language;
import com.dradenor.suite.kernel.util.LanguageUtil;
import com.dradenor.suite.modules.qlf.domain.question.ComplexType;

public class QLFComplexTypeGridPanel extends NewBasicEntityGridPanel<ComplexType> {

    @Override
    protected Language getCurrentLanguage() {
        return LanguageUtil.getInstance().getCurrentLanguage(getModuleName());
    }

    public String getModuleName() {
        return "qlf-module";
    }

    @Override
    public String getFormPanelName() {
        return "qlfComplexTypeFormPanel";
    }
}
