/*
 * Resolves Wicket string resources through an injected translation provider. Component lookups are
 * passed to the class-based overload with the fixed system locale. The key is reduced to a
 * translation label, which strips a validator marker and a leading id segment, and the provider's
 * text for that label is returned. An empty key, or any runtime failure during lookup, yields an
 * empty string instead of an exception.
 */
package com.dradenor.suite.view.wicket.application.resource.loader;

import com.dradenor.suite.common.translation.provider.ITranslationProvider;
import com.dradenor.suite.kernel.domain.Language;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;

import java.io.Serializable;
import java.util.Locale;

import org.apache.wicket.Component;
import org.apache.wicket.Session;
import org.apache.wicket.resource.loader.IStringResourceLoader;
import org.apache.wicket.util.string.Strings;

public class TranslatingStringResourceLoader implements IStringResourceLoader, Serializable {

    private static final Logger logger = Log.getLogger(TranslatingStringResourceLoader.class.getName());
    private final ITranslationProvider translationProvider;

    public TranslatingStringResourceLoader(final ITranslationProvider translationProvider) {
        this.translationProvider = translationProvider;
    }

    @Override
    public String loadStringResource(final Class clazz, final String key, final Locale locale, final String style) {
        try {
            if (Strings.isEmpty(key)) {
                // Empty or null keys never reach the provider.
                return "";
            }

            String translationLabel = getTranslationLabel(key);

            return translationProvider.getTranslation(translationLabel);
        }
        catch (RuntimeException ex) {
            // Runtime errors are logged and swallowed, so a broken translation renders as blank
            // text rather than failing the page.
            logger.error("Translation error: ", ex);
            return "";
        }
    }

    @Override
    public String loadStringResource(final Component component, final String key) {
        Class clazz = TranslatingStringResourceLoader.class;
        // Without a component, the style falls back to the session style, or null when no session
        // exists.
        String style = Session.exists() ? Session.get().getStyle() : null;
        if (component != null) {
            clazz = component.getClass();
            style = component.getStyle();
        }
        // The caller's locale is not consulted; every lookup uses Language.SYSTEM_LOCALE.
        return loadStringResource(clazz, key, Language.SYSTEM_LOCALE, style);
    }

    protected String getTranslationLabel(final String key) {
        int validatorKeyPrefixStartIndex;
        // A key that starts with the marker is cut at index 0; otherwise the last occurrence is
        // used, so everything before it is discarded.
        if (key.startsWith("#VKP#")) {
            validatorKeyPrefixStartIndex = 0;
        }
        else {
            validatorKeyPrefixStartIndex = key.lastIndexOf("#VKP#");
        }

        if (validatorKeyPrefixStartIndex != -1) {
            String validatorKey = key.substring(validatorKeyPrefixStartIndex + "#VKP#".length());
            String validatorKeyWithId = validatorKey;
            // Drops everything up to the first dot. For example, "form.name#VKP#required.Required"
            // gives "required.Required" and then "Required". For "#VKP#Required." the part after
            // the dot is empty, so the text before the dot, "Required", is used.
            int firstDotIndex = validatorKey.indexOf('.');
            if (firstDotIndex != -1) {
                validatorKey = validatorKey.substring(firstDotIndex + 1);
                if (Strings.isEmpty(validatorKey)) {
                    validatorKey = validatorKeyWithId.substring(0, firstDotIndex);
                }
            }
            return validatorKey;
        }
        else {
            // Keys without the marker are passed to the provider unchanged.
            return key;
        }
    }

}
