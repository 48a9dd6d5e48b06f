/*
 * Declares the cron expression constraint for fields and getters and binds it to
 * SchedulerCronExpressionImpl, which runs the check. The default message is a translation key in
 * braces; groups and payload keep their empty Bean Validation defaults.
 */
package com.dradenor.suite.kernel.validation.constrants;

import com.dradenor.suite.kernel.validation.constrants.impl.SchedulerCronExpressionImpl;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.validation.Constraint;
import javax.validation.Payload;

/**
 * The value must be a valid Quartz cron expression.
 */
@Documented
@Constraint(validatedBy = SchedulerCronExpressionImpl.class)
@Target({ElementType.METHOD, ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface SchedulerCronExpression {
    String message() default "{validator.schedulerCronExpression}";

    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};
}
