/*
 * Builds the form panel title for a system translation key from its system-language translation
 * followed by the key label in parentheses. Copying is switched off by hiding the copy button.
 */
package com.dradenor.suite.modules.translation.frontend.model.mainframe.content.formpanel;

import com.dradenor.suite.frontend.model.mainframe.content.formpanel.NewBasicEntityFormPanel;
import com.dradenor.suite.kernel.domain.SystemTranslationKey;
import com.dradenor.suite.kernel.domain.Translation;
import com.dradenor.suite.kernel.util.LanguageUtil;

import java.util.Set;

/**
 * @see com.dradenor.suite.kernel.domain.SystemTranslationKey
 */
public class SystemTranslationKeyFormPanel extends NewBasicEntityFormPanel<SystemTranslationKey> {

    @Override
    protected String getFormPanelTitle() {
        Set<Translation> translations = getObject().getTranslations();
        StringBuilder stringBuilder = new StringBuilder();
        if (translations.size() != 0) {
            for (Translation translation : translations) {
                // Matching is by language id against the system language id, and the first hit
                // ends the loop. With text "Close" and label "button.close" the title becomes
                // "Close (button.close)"; with no match it is just " (button.close)".
                if (translation.getLanguage().getId().equals(LanguageUtil.getInstance().getSystemLanguageId())) {
                    stringBuilder.append(translation.getTranslation());
                    break;
                }
            }
        }

        stringBuilder.append(" (").append(getObject().getLabel()).append(')');
        return stringBuilder.toString();
    }

    @Override
    protected boolean isCopyButtonVisible() {
        return false;
    }
}
