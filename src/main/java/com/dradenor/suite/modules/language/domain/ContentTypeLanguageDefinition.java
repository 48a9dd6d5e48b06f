/*
 * Type-level annotation, kept at runtime so reflection can read it, whose single value names an
 * IContentTypeLanguage implementation class.
 */
package com.dradenor.suite.modules.language.domain;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface ContentTypeLanguageDefinition {

    Class<? extends IContentTypeLanguage> value();

}
