/*
 * Answers control visibility by building the key "<id>.visible" from a control identifier and
 * reading that key as a Boolean through a dynamic UI configuration accessor. Each call builds the
 * key and a new accessor, so it caches nothing.
 */
package com.dradenor.suite.frontend.controls.configuration.impl;

import com.dradenor.suite.frontend.controls.configuration.IControlConfigurationProvider;
import com.dradenor.suite.frontend.controls.configuration.IControlIdentifier;
import com.dradenor.suite.modules.config.spring.AppUIConfigValueAccessor;
import com.dradenor.suite.modules.config.spring.AppUIConfigValueAccessorDynamic;

public class SysPropControlConfigurationProvider implements IControlConfigurationProvider {
    /**
     * Separator between the control id and the property name, the same dot ControlIds uses between
     * id segments.
     */
    public static final String DELIMITER = ".";

    /**
     * Property suffixes appended to control ids; only VISIBLE is defined.
     */
    enum PROPERTY {VISIBLE("visible");
        public String name;

        PROPERTY(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    @Override
    public boolean isControlVisible(IControlIdentifier controlIdentifier) {
        // Looks up "<controlId>.visible" in the UI configuration
        final String key = new StringBuilder(String.valueOf(controlIdentifier.getId())).
                append(DELIMITER).
                append(PROPERTY.VISIBLE.getName()).
                toString();
        // Because of String.valueOf above, a null id gives the key "null.visible" instead of
        // throwing.
        final AppUIConfigValueAccessor<Boolean> cf = new AppUIConfigValueAccessorDynamic(key, Boolean.class);
        // The cast unboxes the Boolean, so a null configured value throws NullPointerException.
        // Example: id "ui.Supplier.Phones" reads "ui.Supplier.Phones.visible".
        return (boolean) cf.value();
    }
}
