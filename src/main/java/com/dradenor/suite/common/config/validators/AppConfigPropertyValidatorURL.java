/*
 * Checks that a configuration value is a well-formed URL: a URL instance passes as is, and a
 * string is parsed with java.net.URL. A parse failure becomes a validator exception with the URL
 * error label. Null values and values whose string form is empty are skipped, while values of any
 * other type yield null and raise no error.
 */
package com.dradenor.suite.common.config.validators;

import com.dradenor.suite.common.config.AppUIConfigPropertyDefinition;
import com.dradenor.suite.common.config.AppUIConfigPropertyValidatorException;
import com.dradenor.suite.common.config.IAppConfigPropertyValidator;
import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;

import java.net.MalformedURLException;
import java.net.URL;

import org.apache.commons.lang.StringUtils;

public class AppConfigPropertyValidatorURL implements IAppConfigPropertyValidator {

    @Override
    public void validate(Object value, AppUIConfigPropertyDefinition def) throws AppUIConfigPropertyValidatorException {
        if ((value != null) && !StringUtils.isEmpty(String.valueOf(value))) {
            try {
                URL url = (value instanceof URL) ? (URL) value : (value instanceof String) ? new URL(String.valueOf(value)) : null;
            } catch (MalformedURLException e) {
                throw new AppUIConfigPropertyValidatorException(
                        new TranslatableLabel("appuiconfig.validation.datatype.wrongValueURL")
                                .setSubstitutor(new SimpleSubstitutor(value)));
            }
        }
    }
}
