/*
 * Checks that a configuration value points at an existing resource, given either a Resource object
 * or a path string. Null or blank values pass without any check. A string starting with the
 * classpath prefix is looked up on the classpath, and any other string is parsed as a URL. The
 * validator then asks the resource whether it exists.
 */
package com.dradenor.suite.common.config.validators;

import com.dradenor.suite.common.config.AppUIConfigPropertyDefinition;
import com.dradenor.suite.common.config.AppUIConfigPropertyValidatorException;
import com.dradenor.suite.common.config.IAppConfigPropertyValidator;
import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;

import org.apache.commons.lang.StringUtils;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.Resource;
import org.springframework.core.io.UrlResource;

public class AppConfigPropertyValidatorResourcePath implements IAppConfigPropertyValidator {

    @Override
    public void validate(Object value, AppUIConfigPropertyDefinition def) throws AppUIConfigPropertyValidatorException {
        if ((value != null) && !StringUtils.isBlank(String.valueOf(value))) {
            try {
                Resource resource;
                if (value instanceof Resource) {
                    resource = (Resource) value;
                } else {
                    String path = String.valueOf(value);
                    // For example "classpath:conf/app.xml" becomes a classpath resource for
                    // "conf/app.xml", with the prefix stripped.
                    if (path.startsWith("classpath:")) {
                        resource = new ClassPathResource(path.substring("classpath:".length()));
                    } else {
                        resource = new UrlResource(path);
                    }
                }
                if (!resource.exists()) {
                    throw new AppUIConfigPropertyValidatorException(
                            new TranslatableLabel("appuiconfig.validation.datatype.wrongValueResource")
                                    .setSubstitutor(new SimpleSubstitutor(value)));
                }
            } catch (Exception e) {
                // The missing-resource error thrown above is rethrown unchanged so it keeps its
                // own label; any other failure, such as a string UrlResource cannot parse, is
                // reported under the URL label.
                if (e instanceof AppUIConfigPropertyValidatorException) {
                    throw (AppUIConfigPropertyValidatorException) e;
                }
                throw new AppUIConfigPropertyValidatorException(
                        new TranslatableLabel("appuiconfig.validation.datatype.wrongValueURL")
                                .setSubstitutor(new SimpleSubstitutor(value)));
            }
        }
    }
}
