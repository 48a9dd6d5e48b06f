/*
 * Wicket validator that checks one field value against the bean constraints declared for a class.
 * Only constraints in the View validation group are checked. Each violation becomes a Wicket error
 * keyed by the constraint's message template.
 */
package com.dradenor.suite.view.model.controls.validate;

import com.dradenor.suite.kernel.validation.ValidationUtil;
import com.dradenor.suite.kernel.validation.groups.View;

import java.util.Set;

import javax.validation.ConstraintViolation;

import org.apache.wicket.util.string.Strings;
import org.apache.wicket.validation.IValidatable;
import org.apache.wicket.validation.validator.AbstractValidator;

/**
 * Validator that validates using JSR 303 beans
 */
public class BeanValidator extends AbstractValidator {

    /**
     * Bean class whose constraints on property are checked.
     */
    private Class clazz;
    private String property = null;

    /**
     * Takes the runtime class of the given object, so constraints declared on its concrete
     * subclass apply. The object must be non-null.
     */
    public BeanValidator(Object object, String property) {
        clazz = object.getClass();
        this.property = property;
    }

    public BeanValidator(Class clazz, String property) {
        this.clazz = clazz;
        this.property = property;
    }

    /**
     * @see org.apache.wicket.validation.validator.AbstractValidator#onValidate(org.apache.wicket.validation.IValidatable)
     */
    @Override
    protected void onValidate(IValidatable validatable) {

        // An empty set means the value is valid, and no error is raised.
        final Set<ConstraintViolation> setCV = ValidationUtil.validateValue(clazz, property, validatable.getValue(), new Class[]{View.class});
        for (final ConstraintViolation constraintViolation : setCV) {
            String messageKey = constraintViolation.getMessageTemplate();
            // Strips the braces so a template such as {field.required} becomes the resource key
            // field.required. A null or empty template is passed on unchanged.
            if (!Strings.isEmpty(messageKey)) {
                messageKey = messageKey.replace("{", "");
                messageKey = messageKey.replace("}", "");
            }

            // Constraint attributes, such as a maximum length, are passed as variables for the
            // error message. One error is added per violation.
            error(validatable, messageKey, constraintViolation.getConstraintDescriptor().getAttributes());
        }
    }

}
