/*
 * Retained at runtime so the injector can find it on fields by reflection.
 */
package com.dradenor.suite.modules.config.spring;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks an AppUIConfigValueAccessor field to be filled with an accessor of the UI-configured
 * property of this name, see AppUIConfigPropertyInjectorUtil.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface AppUIConfigValue {

    /**
     * The property key that the accessor passes to AppUIConfigService.getValue.
     */
    String value();
}
