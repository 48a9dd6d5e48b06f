/*
 * Holds one lazily built, shared Validator whose messages go through a
 * TranslationMessageInterpolator that wraps the provider's default interpolator. validate turns
 * violations into a ValidationBusinessException carrying one combined translated message, and
 * validateValue checks a single candidate value. isRequired reads constraint metadata while
 * walking a dotted property path. Every entry point calls getValidator first, which also creates
 * the interpolator that validate uses.
 */
package com.dradenor.suite.kernel.validation;

import com.dradenor.suite.common.exception.business.ValidationBusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.validation.messageinterpolation.TranslationMessageInterpolator;

import java.lang.annotation.Annotation;
import java.util.HashSet;
import java.util.Set;

import javax.validation.Configuration;
import javax.validation.ConstraintViolation;
import javax.validation.Validation;
import javax.validation.Validator;
import javax.validation.constraints.NotNull;
import javax.validation.metadata.ConstraintDescriptor;
import javax.validation.metadata.PropertyDescriptor;

import org.hibernate.validator.constraints.NotBlank;
import org.hibernate.validator.constraints.NotEmpty;
import org.springframework.beans.BeanWrapperImpl;

/**
 * Bean Validation of domain objects, with messages translated by
 * {@link TranslationMessageInterpolator}.
 */
public final class ValidationUtil {

    private static TranslationMessageInterpolator interpolator;

    private static Validator validator;

    private ValidationUtil() {
    }

    /**
     * Synchronized so that concurrent first calls build only one factory. Both static fields are
     * set here and never reset.
     */
    private static synchronized Validator getValidator() {
        if (validator == null) {
            Configuration<?> configuration = Validation.byDefaultProvider().configure();
            interpolator = new TranslationMessageInterpolator(configuration.getDefaultMessageInterpolator());
            validator = configuration.messageInterpolator(interpolator).buildValidatorFactory().getValidator();
        }
        return validator;
    }

    /**
     * Validates the object against its constraints of the default group.
     *
     * @throws ValidationBusinessException listing the translated violations
     */
    public static void validate(Object object) throws ValidationBusinessException {
        // getValidator runs before interpolator is read below, so that field is already set.
        Set<ConstraintViolation<Object>> violations = getValidator().validate(object);
        if (!violations.isEmpty()) {
            // The violations are copied into a raw set to fit the interpolator's signature. The
            // same text is passed both as the label text and as the exception message.
            String message = interpolator.interpolate(new HashSet<ConstraintViolation>(violations));
            throw new ValidationBusinessException(new TranslatableLabel(message, false), message);
        }
    }

    /**
     * The violations the value would cause as the given property of the class.
     */
    public static Set<ConstraintViolation> validateValue(Class clazz, String property, Object value, Class[] groups) {
        // Copies the provider's result into a raw HashSet; groups selects which constraint groups
        // apply.
        return new HashSet<ConstraintViolation>(getValidator().validateValue(clazz, property, value, groups));
    }

    /**
     * Whether the property (a path, e.g. "person.lastName", from the object) must have a value:
     * it carries a NotNull, NotEmpty or NotBlank constraint, as does each relation on the way.
     */
    public static boolean isRequired(Object object, String propertyExpression) {
        // Example: "person.lastName" gives lastDot 6, so "person" is checked first and then
        // lastName on the declared type of person. A plain "name" gives -1 and uses the object's
        // own class.
        int lastDot = propertyExpression.lastIndexOf('.');
        // a property of a related object is required only where the relation itself is
        if (lastDot >= 0 && !isRequired(object, propertyExpression.substring(0, lastDot))) {
            return false;
        }
        Class<?> ownerClass = lastDot < 0 ? object.getClass()
                : new BeanWrapperImpl(object).getPropertyType(propertyExpression.substring(0, lastDot));
        // A null owner type leaves no class to read constraints from, so the property counts as
        // optional.
        if (ownerClass == null) {
            return false;
        }
        // Constraints come from the declared class, not from the runtime class of the related
        // value. A property without constraints yields a null descriptor.
        PropertyDescriptor descriptor = getValidator().getConstraintsForClass(ownerClass)
                .getConstraintsForProperty(propertyExpression.substring(lastDot + 1));
        if (descriptor != null) {
            for (ConstraintDescriptor<?> constraint : descriptor.getConstraintDescriptors()) {
                Class<? extends Annotation> type = constraint.getAnnotation().annotationType();
                // Only these three annotation types count; any other constraint, such as a Size
                // with a minimum, does not make the property required.
                if (type == NotNull.class || type == NotEmpty.class || type == NotBlank.class) {
                    return true;
                }
            }
        }
        return false;
    }
}
