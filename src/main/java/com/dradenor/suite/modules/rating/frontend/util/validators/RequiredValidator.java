/*
 * Wicket validator that reports a missing value and can be switched off by a Boolean value holder.
 * The message key is RequiredValidator plus a configurable postfix, and the message receives the
 * translated question name as questionName. Null values are passed in for checking, and a blank
 * string counts as missing only for the criterion.comment postfix.
 */
package com.dradenor.suite.modules.rating.frontend.util.validators;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.view.wicket.models.IValueHolder;

import java.util.Map;

import org.apache.wicket.validation.IValidatable;
import org.apache.wicket.validation.validator.AbstractValidator;

public class RequiredValidator extends AbstractValidator {

    private TranslatableLabel questionName = new TranslatableLabel();
    private IValueHolder<Boolean> requiredStateHolder;
    private String translationKeyPostfix;

    public RequiredValidator(final TranslatableLabel questionName, final String translationKeyPostfix) {
        setQuestionName(questionName);
        setTranslationKeyPostfix(translationKeyPostfix);
    }

    @Override
    protected void onValidate(IValidatable validatable) {
        // For postfix criterion.comment (in any case) the value is cast to String, and
        // whitespace-only text such as three spaces trims to length 0, so it is treated like null.
        if (validatable.getValue() == null
                || ((translationKeyPostfix.equalsIgnoreCase("criterion.comment")
                && ((String) validatable.getValue()).trim().length() == 0))) {

            if (isValidatableRequired()) {
                error(validatable);
            }
        }
    }

    @Override
    public boolean validateOnNullValue() {
        return true;
    }

    @Override
    protected String resourceKey() {
        // For postfix criterion.comment this yields RequiredValidator.criterion.comment.
        return "RequiredValidator." + getTranslationKeyPostfix();
    }

    @Override
    protected Map<String, Object> variablesMap(IValidatable validatable) {
        final Map<String, Object> variablesMap = super.variablesMap(validatable);
        String questionNameTranslation = getQuestionName().getTranslation();
        // An untranslated name becomes an empty string so the questionName placeholder still
        // resolves.
        if (questionNameTranslation == null) {
            questionNameTranslation = "";
        }
        variablesMap.put("questionName", questionNameTranslation);

        return variablesMap;
    }

    public TranslatableLabel getQuestionName() {
        return questionName;
    }

    public RequiredValidator setQuestionName(TranslatableLabel questionName) {
        this.questionName = questionName;

        return this;
    }

    public String getTranslationKeyPostfix() {
        return translationKeyPostfix;
    }

    public RequiredValidator setTranslationKeyPostfix(String translationKeyPostfix) {
        this.translationKeyPostfix = translationKeyPostfix;
        return this;
    }

    public IValueHolder<Boolean> getRequiredStateHolder() {
        return requiredStateHolder;
    }

    public RequiredValidator setRequiredStateHolder(IValueHolder<Boolean> requiredStateHolder) {
        this.requiredStateHolder = requiredStateHolder;
        return this;
    }

    /**
     * Without a holder the value is always required; with one, the holder's current value decides
     * at validation time, so the same validator can follow a flag that changes.
     */
    protected final boolean isValidatableRequired() {
        if (getRequiredStateHolder() != null) {
            return getRequiredStateHolder().getValue();
        } else {
            return true;
        }
    }


}
