/*
 * Runtime-retained annotation for types that carries one required string value, which can be read
 * through reflection while the program runs.
 */
package com.dradenor.suite.common.translation.multilanguage;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface MultilanguageStringModuleDefinition {
    String value();
}
