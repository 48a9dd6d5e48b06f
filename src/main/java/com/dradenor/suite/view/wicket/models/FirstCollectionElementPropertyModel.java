/*
 * Wicket property model that exposes a collection-valued property as one element. Reading returns
 * the collection's only element, null for a null or empty collection, and throws
 * IllegalStateException when there are two or more. Writing clears the collection and adds the new
 * value, or leaves it empty for null. An empty expression bypasses the collection handling and
 * works on the target itself. checkObjectClass runs before either path touches the property and
 * rejects properties whose class is known and is not a Collection.
 */
package com.dradenor.suite.view.wicket.models;

import java.util.Collection;

import org.apache.wicket.model.IModel;
import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.util.lang.PropertyResolver;
import org.apache.wicket.util.string.Strings;

/**
 * This model handle collection property.
 * If in collection you have exactly one element this object return this element.
 * In other way throw an exception.
 *
 */
public class FirstCollectionElementPropertyModel<T> extends
        PropertyModel<T> {

    /**
     * Kept here so setObject can forward to a target model or replace the target when the
     * expression is empty.
     */
    private Object target;

    public FirstCollectionElementPropertyModel(final Object modelObject,
                                               final String expression) {
        super(modelObject, expression);
        this.target = modelObject;
    }

    @Override
    public T getObject() {
        final String expression = propertyExpression();
        // With no expression the target itself is the value, unwrapped through getTarget.
        if (Strings.isEmpty(expression)) {
            return (T) getTarget();
        }

        final Object target = getTarget();
        if (target != null) {
            // check if object is collection
            checkObjectClass();

            // For example, a property holding [a] yields a, one holding [] or null yields null,
            // and one holding [a, b] throws.
            final Collection<T> valueTypes = (Collection<T>) PropertyResolver.getValue(expression, target);
            if (valueTypes != null && !valueTypes.isEmpty()) {
                if (valueTypes.size() == 1) {
                    return valueTypes.iterator().next();
                } else {
                    // if size is greater then one then throw exception.
                    throw new IllegalStateException("Collection by property '" + propertyExpression() + "' of class '"
                            + getTarget().getClass().getName() + "' contains more then 1 elements.");
                }
            } else {
                return null;
            }
        }

        return null;
    }

    @Override
    public void setObject(final T object) {
        final String expression = propertyExpression();
        if (Strings.isEmpty(expression)) {
            // A target that is itself a model receives the value; otherwise the stored target is
            // replaced.
            if (target instanceof IModel) {
                ((IModel) target).setObject(object);
            } else {
                target = object;
            }
        } else {
            // check if object is collection
            checkObjectClass();
            final Collection<T> valueTypes = (Collection<T>) PropertyResolver.getValue(expression, getTarget());
            // Writing null to a null collection is a quiet no-op; writing a non-null value to it
            // throws.
            if (valueTypes == null && object != null) {
                throw new IllegalStateException("Collection by property '" + propertyExpression() + "' of class '"
                        + getTarget().getClass().getName() + "' is null. You try add value to 'null' collection.");
            } else if (valueTypes != null) {
                // Clearing first keeps the rule that the collection never holds more than one
                // element after a write.
                valueTypes.clear();
                if (object != null) {
                    valueTypes.add(object);
                }
            }
        }
    }

    private void checkObjectClass() {
        // When the property type cannot be determined, the class check is skipped and the property
        // is treated as a collection.
        final Class<T> objectClass = getObjectClass();
        if (objectClass != null) {
            if (!Collection.class.isAssignableFrom(objectClass)) {
                throw new IllegalStateException("Class of property '" + propertyExpression() + "' of class '"
                        + getTarget().getClass().getName() + "' is not collection.");
            }
        }
    }

}
