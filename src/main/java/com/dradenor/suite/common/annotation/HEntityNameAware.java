package com.dradenor.suite.common.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation used to define the entity name of the annotated type.
 */
@Documented
@Retention( RetentionPolicy.RUNTIME )
@Inherited
@Target( { ElementType.TYPE } )
public @interface HEntityNameAware {

    /**
     * Name of the entity.
     *
     * @return name
     */
    String value();
}
