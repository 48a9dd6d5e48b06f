/*
 * Builds validator error messages by looking up keys through WicketUtility translations and
 * filling ${...} placeholders from a variable map. Before substitution it seeds input, name and
 * label from abstract hooks that subclasses implement, then lets the caller's variables replace
 * them. Whether a placeholder with no value throws follows the application's missing-resource
 * setting.
 */
package com.dradenor.suite.view.wicket.utils.validators.base;

import com.google.common.collect.Maps;
import com.dradenor.suite.view.wicket.utils.WicketUtility;

import java.util.Map;

import org.apache.wicket.Application;
import org.apache.wicket.util.string.interpolator.MapVariableInterpolator;
import org.apache.wicket.validation.IErrorMessageSource;

public abstract class ErrorMessageSource implements IErrorMessageSource {
    
    @Override
    public String getMessage(final String key) {
        return WicketUtility.getInstance().getTranslation(key);
    }
    
    @Override
    public String substitute(final String string, final Map<String, Object> vars) throws IllegalStateException {
        // Needs a current Wicket Application, because the missing-resource setting is read from
        // Application.get().
        return new MapVariableInterpolator(string, addDefaultVars(vars), Application.get().getResourceSettings()
                .getThrowExceptionOnMissingResource()).toString();
    }
    
    /**
     * Adds the default {@code input}, {@code name} and {@code label} variables for the use within
     * error messages of validators. Variables passed in override the defaults.
     */
    protected Map<String, Object> addDefaultVars(final Map<String, Object> initialVars) {
        final Map<String, Object> result = Maps.newHashMap();
        
        result.put("input", getValueForInputVar());
        result.put("name", getValueForNameVar());
        result.put("label", getValueForLabelVar());
        
        if (initialVars != null) {
            // A null map leaves only the defaults. Otherwise vars {label: "Age"} yields label
            // "Age" whatever getValueForLabelVar returns.
            result.putAll(initialVars);
        }
        
        return result;
    }
    
    protected abstract String getValueForInputVar();
    
    protected abstract String getValueForNameVar();
    
    protected abstract String getValueForLabelVar();
    
}
