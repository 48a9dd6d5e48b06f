/*
 * Builds the form panel title for a custom translation key from its mandatory-language translation
 * followed by the key label in parentheses. Copying is switched off by hiding the copy button.
 */
package com.dradenor.suite.modules.translation.frontend.model.mainframe.content.formpanel;

import com.dradenor.suite.frontend.model.mainframe.content.formpanel.NewBasicEntityFormPanel;
import com.dradenor.suite.kernel.domain.CustomTranslationKey;
import com.dradenor.suite.kernel.domain.Translation;
import com.dradenor.suite.kernel.util.LanguageUtil;

import java.util.Set;

/**
 * @see com.dradenor.suite.kernel.domain.CustomTranslationKey
 */
public class CustomTranslationKeyFormPanel extends NewBasicEntityFormPanel<CustomTranslationKey> {

    @Override
    protected String getFormPanelTitle() {
        Set<Translation> translations = getObject().getTranslations();
        StringBuilder stringBuilder = new StringBuilder();
        if (translations.size() != 0) {
            for (Translation translation : translations) {
                // The loop stops at the first translation whose language id equals the mandatory
                // language id. For text "Save" and label "custom.save" the title is "Save
                // (custom.save)"; if the set is empty or nothing matches, only " (custom.save)" is
                // left.
                if (translation.getLanguage().getId().equals(LanguageUtil.getInstance().getMandatoryLanguageId())) {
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
