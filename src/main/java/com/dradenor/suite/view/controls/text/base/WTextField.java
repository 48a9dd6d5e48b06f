/*
 * Wicket text field that adds number handling based on the current user's number format and on
 * per-field fraction digit limits. When the converter for the field's value type is an
 * SRMNumberConverter, grouping separators are removed from the raw input and from the model value
 * before they are compared. If either limit is set, that converter is wrapped in
 * CustomNumberConverter. The value type is refreshed from determineValueType() before each render
 * and each input conversion. A validator rejects BigDecimal values whose scale is above the
 * maximum.
 */
package com.dradenor.suite.view.controls.text.base;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.IEvaluator;
import com.dradenor.suite.kernel.domain.Language;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.modules.account.domain.components.NumberFormat;
import com.dradenor.suite.view.controls.base.checkable.WCheckable;
import com.dradenor.suite.view.model.components.feedback.reporter.FeedbackReporter;
import com.dradenor.suite.view.wicket.utils.converters.base.BaseConverter;
import com.dradenor.suite.view.wicket.utils.converters.base.SRMNumberConverter;
import com.dradenor.suite.view.wicket.utils.validators.base.BaseValidator;

import java.math.BigDecimal;
import java.util.Arrays;

import org.apache.wicket.util.convert.IConverter;
import org.apache.wicket.util.string.Strings;
import org.apache.wicket.validation.IValidatable;

public class WTextField<V> extends WCheckable<V> {

    /**
     * Parses and formats in the system locale with a fresh copy of the given converter on each
     * call, so the shared converter's own digit settings are never changed.
     */
    protected class CustomNumberConverter extends BaseConverter<Number> {

        private SRMNumberConverter srmNumberConverter;

        public CustomNumberConverter(SRMNumberConverter srmNumberConverter) {
            super();
            assert srmNumberConverter != null;
            this.srmNumberConverter = srmNumberConverter;
        }

        @Override
        public Number convertToObject(String value) {
            return cloneSystemConverter().convertToObject(value, Language.SYSTEM_LOCALE);
        }

        @Override
        public String convertToString(Number value) {
            return cloneSystemConverter().convertToString(value, Language.SYSTEM_LOCALE);
        }

        // Applies this field's fraction digit limits to a copy of the system converter
        private SRMNumberConverter cloneSystemConverter() {
            SRMNumberConverter converter;
            try {
                converter = (SRMNumberConverter) srmNumberConverter.clone();
                converter.setMinimumFractionDigits(getMinimumFractionDigits()).setMaximumFractionDigits(getMaximumFractionDigits());
            } catch (CloneNotSupportedException e) {
                converter = srmNumberConverter;
                TranslatableLabel errorMessage = new TranslatableLabel("Data converted incorrectly due to an error cloning system converter", false);
                Log.getLogger(WTextField.class.getName()).warn(errorMessage.getTranslation());
                FeedbackReporter.INSTANCE.warning(errorMessage);
            }
            return converter;
        }
    }

    private Integer minimumFractionDigits;
    private Integer maximumFractionDigits; 

    /**
     * A null or empty input type skips the HTML input rendering; the fraction digit validator is
     * added in every case.
     */
    public WTextField(String wicketId, String inputType) {
        super(wicketId);
        if (!Strings.isEmpty(inputType)) {
            rendersLikeHtmlInput(inputType);
        }
        add(new MaxFractionalDigitsValidator());
    }

    public WTextField(String wicketId) {
        this(wicketId, "text");
    }

    @Override
    public String[] getInputAsArray() {
        String[] inputAsArray = super.getInputAsArray();
        // Changes a copy so the superclass array stays as it was, and cleans only the first entry:
        // with a comma separator, "1,234.5" becomes "1234.5".
        if (inputAsArray != null && isNumberProcessed()) {
            inputAsArray = Arrays.copyOf(inputAsArray, inputAsArray.length);
            inputAsArray[0] = removeGroupingSeparator(inputAsArray[0]);
        }
        return inputAsArray;
    }

    @Override
    protected boolean isUserInputEqualsModelObject(String userInput) {
        // For numeric fields the input is compared with the model value stripped the same way
        // getInputAsArray strips the input.
        return isNumberProcessed() ? userInput.equals(removeGroupingSeparator(getModelValue())) : super.isUserInputEqualsModelObject(userInput);
    }

    protected final boolean isNumberProcessed() {
        // Asks the superclass for the converter rather than the override below, so a
        // CustomNumberConverter wrapper cannot hide the number case.
        return super.getConverter(determineValueType()) instanceof SRMNumberConverter;
    }

    protected String removeGroupingSeparator(String subject) {
        char groupingSeparator = getNumberFormat().getGroupingSeparator();
        // A '\0' separator is treated as no grouping, and null is returned unchanged.
        if ((subject != null) && (groupingSeparator != '\0')) {
            return subject.replace(String.valueOf(groupingSeparator), "");
        }
        return subject;
    }

    @Override
    public void convertInput() {
        // The type is set first so that the converter lookup during conversion matches the current
        // value type.
        setType(determineValueType());
        super.convertInput();
    }

    @Override
    protected void onBeforeRender() {
        super.onBeforeRender();
        setType(determineValueType());
    }

    @Override
    public IConverter getConverter(Class type) {
        // Ignores the requested class and uses this field's own type; the wrapper is built only
        // when at least one limit is set, so a field without limits gets the plain converter.
        IConverter converter = super.getConverter(getType());
        if ((converter instanceof SRMNumberConverter) && (minimumFractionDigits != null || maximumFractionDigits != null)) {
            return new CustomNumberConverter((SRMNumberConverter) converter);
        }
        return converter;
    }

    public Integer getMinimumFractionDigits() {
        return minimumFractionDigits;
    }

    public void setMinimumFractionDigits(Integer minimumFractionDigits) {
        // Null clears the limit, and a negative value is rejected.
        if (minimumFractionDigits != null && minimumFractionDigits < 0) {
            throw new IllegalArgumentException("Value mustn't be less than 0");
        }
        this.minimumFractionDigits = minimumFractionDigits;
    }

    public Integer getMaximumFractionDigits() {
        return maximumFractionDigits;
    }
    
    public void setMaximumFractionDigits(Integer maximumFractionDigits) {
        if (maximumFractionDigits != null && maximumFractionDigits < 0) {
            throw new IllegalArgumentException("Value mustn't be less than 0");
        }
        this.maximumFractionDigits = maximumFractionDigits;
    }
    
    /**
     * Read again on every call, so it follows whatever preferences the current user has at that
     * moment.
     */
    protected NumberFormat getNumberFormat() {
        return CurrentUser.get().getPreferences().getNumberFormat();
    }
    
    /**
     * Compares a BigDecimal's scale with the maximum: 12.345 has scale 3 and fails when the
     * maximum is 2, while 1.50 has scale 2 and passes. A null maximum and non-BigDecimal values
     * are not checked.
     */
    class MaxFractionalDigitsValidator extends BaseValidator {

        private final static String MAX_FRANCTIONAL_DIGITS_VAR = "maxAllowedDigits";

        MaxFractionalDigitsValidator() {
            setMessageKey("max.fractional.digits.validator.exceeded.message");
            // The message variable reads the maximum when the error is reported, so it shows the
            // limit that is in force at that point.
            registerMessageVariable(MAX_FRANCTIONAL_DIGITS_VAR, new IEvaluator<IValidatable, Object>() {
                @Override
                public Object evaluate(IValidatable sourceValue) {
                    return getMaximumFractionDigits();
                }                
            });
        }

        @Override
        protected void doValidation(IValidatable validatable) {
            Object userValue = validatable.getValue();
            if (getMaximumFractionDigits() != null && userValue instanceof BigDecimal) {
                int userInputPrecision = getUserInputPrecision((BigDecimal) userValue);
                if (userInputPrecision > getMaximumFractionDigits()) {
                    error(validatable);
                }
            }
        }

        @Override
        public boolean validateOnNullValue() {
            return false;
        }
        
        private int getUserInputPrecision(BigDecimal userValue) {
            return userValue.scale();
        }
        
    }

}
