/*
 * Adds custom-key rules on top of the inherited translation key validation: the label must carry
 * the custom prefix, and a translation must exist for the mandatory language.
 */
package com.dradenor.suite.kernel.translation;

import com.dradenor.suite.common.exception.business.ValidationBusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.domain.CustomTranslationKey;
import com.dradenor.suite.kernel.domain.TranslationKey;
import com.dradenor.suite.kernel.exception.business.MandatoryFieldException;
import com.dradenor.suite.kernel.translation.custom.CustomLabelWithoutPrefixException;
import com.dradenor.suite.kernel.util.LanguageUtil;

public class CustomTranslationKeyValidator extends UniqueTranslationKeyValidator {

    @Override
    public void validate(TranslationKey domainObject) throws ValidationBusinessException {
        // Inherited checks run first. The casts that follow require a CustomTranslationKey, so any
        // other TranslationKey fails with ClassCastException.
        super.validate(domainObject);
        checkPrefixCustomTranslationKey((CustomTranslationKey) domainObject);
        // Runs after the prefix check, so a label without the prefix is reported even when the
        // mandatory translation is also missing.
        checkMandatoryLanguageCustomTranslationKey((CustomTranslationKey) domainObject);
    }

    private void checkMandatoryLanguageCustomTranslationKey(CustomTranslationKey domainObject) {
        // The mandatory language id comes from the LanguageUtil singleton, and a null result means
        // the key has no translation in that language.
        if (domainObject.getTranslation(LanguageUtil.getInstance().getMandatoryLanguageId()) == null) {
            throw new MandatoryFieldException(
                    new TranslatableLabel("exception.business.require.mandatory.language.custom.translationkey"));
        }
    }

    private void checkPrefixCustomTranslationKey(CustomTranslationKey translationKey) {
        String label = translationKey.getLabel();
        if (!isCustomTranslationKey(label))
            throw new CustomLabelWithoutPrefixException(
                    new TranslatableLabel("exception.business.not.prefix.custom.translationkey"));
    }

    /**
     * Case-insensitive prefix test: "Custom.Title" lowers to "custom.title" and passes, while
     * "customTitle" fails because it lacks the dot. A null key throws NullPointerException.
     */
    public static boolean isCustomTranslationKey(String key) {
        return key.toLowerCase().startsWith("custom.".toLowerCase());
    }

}
