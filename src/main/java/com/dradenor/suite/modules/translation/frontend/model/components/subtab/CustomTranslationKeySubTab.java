/*
 * Edit tab for a custom translation key that reuses the base key-and-translations form and
 * tightens it. The key becomes required and must start with "custom.", the mandatory language's
 * translation field becomes required, and that language is listed first. The base builder creates
 * keyTextField, then loops over getLanguages() and hands the field whose language id equals
 * getRequiredLanguageId() to setRequiredLanguageControlBehavior.
 */
package com.dradenor.suite.modules.translation.frontend.model.components.subtab;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.domain.CustomTranslationKey;
import com.dradenor.suite.kernel.domain.Language;
import com.dradenor.suite.kernel.domain.UIMultilanguageString;
import com.dradenor.suite.kernel.util.LanguageUtil;
import com.dradenor.suite.kernel.util.MultilanguageUtil;
import com.dradenor.suite.view.controls.text.CTextField;
import com.dradenor.suite.view.wicket.utils.validators.base.BaseValidator;

import java.util.List;

import org.apache.wicket.validation.IValidatable;
import org.apache.wicket.validation.IValidator;

/**
 * @see com.dradenor.suite.kernel.domain.CustomTranslationKey
 */
public class CustomTranslationKeySubTab extends TranslationKeySubTab<CustomTranslationKey> {

    public CustomTranslationKeySubTab() {
        super(new TranslatableLabel("subtab.translationKey"));
    }

    @Override
    protected void initControlContainer() {
        // The base call must come first because it creates keyTextField; configuring the field
        // before it would hit a null reference.
        super.initControlContainer();
        keyTextField.setRequired(true);
        keyTextField.addValidators(new IValidator[]{
                new BaseValidator() {
                    @Override
                    protected void doValidation(IValidatable iValidatable) {
                        String inputValue = (String) iValidatable.getValue();
                        // The check is case-sensitive on the raw input: "custom.label" passes,
                        // while "Custom.label" or "label" fail and report the message key set
                        // below.
                        if (!inputValue.startsWith("custom.".toLowerCase())) {
                            error(iValidatable);
                        }
                    }
                }.setMessageKey("exception.business.not.prefix.custom.translationkey")
        });
    }

    @Override
    public Long getRequiredLanguageId() {
        return LanguageUtil.getInstance().getMandatoryLanguageId();
    }

    @Override
    protected void setRequiredLanguageControlBehavior(CTextField<String> translationControl) {
        translationControl.setRequired(true);
    }

    @Override
    protected List<Language> getLanguages() {
        List<Language> langList = MultilanguageUtil.getInstance().getActiveLanguages(UIMultilanguageString.class);
        // Removing the mandatory language before inserting it at index 0 moves it to the front
        // instead of adding a second entry, so its required field is the first translation field
        // built.
        langList.remove(LanguageUtil.getInstance().getMandatoryLanguage());

        // THE MANDATORY LANGUAGE SHOULD BE ALWAYS THE FIRST
        langList.add(0, LanguageUtil.getInstance().getMandatoryLanguage());
        return langList;
    }
}
