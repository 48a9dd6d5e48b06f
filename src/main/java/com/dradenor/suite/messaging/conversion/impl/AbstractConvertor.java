/*
 * Base for two-way convertors that read their SO and DO classes from the subclass's generic
 * declaration, create destination instances by reflection and reject null input. The actual
 * copying is left to the subclass's internalConvert and internalReverseConvert.
 */
package com.dradenor.suite.messaging.conversion.impl;

import com.dradenor.suite.messaging.conversion.IConvertor;

import java.lang.reflect.ParameterizedType;

@SuppressWarnings("all")
public abstract class AbstractConvertor<SO, DO> implements IConvertor<SO, DO> {

    /**
     * Resolved as each instance is built, so the runtime class's direct superclass must be
     * parameterized with concrete classes, as in extends AbstractConvertor<A, B>, where argument 0
     * gives A. Otherwise a cast fails during construction.
     */
    protected Class<SO> sourceClass = (Class<SO>) ((ParameterizedType) getClass().getGenericSuperclass())
            .getActualTypeArguments()[0];

    protected Class<DO> desctinationClass = (Class<DO>) ((ParameterizedType) getClass().getGenericSuperclass())
            .getActualTypeArguments()[1];

    /**
     * Needs a no-argument constructor that this class can access; any reflective failure becomes
     * an IllegalArgumentException that does not carry the original cause.
     */
    protected DO newInstanceOfDescinationClass(SO object) {
        try {
            return desctinationClass.newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException();
        }
    }

    @Override
    public DO convert(SO object) {
        if (object != null) {
            DO dObject = newInstanceOfDescinationClass(object);
            return internalConvert(object, dObject);

        } else {
            throw new IllegalArgumentException();
        }

    };

    protected SO newInstanceOfSourceClass(DO object) {
        try {
            return sourceClass.newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException();
        }
    }

    @Override
    public SO reverseConvert(DO object) {
        if (object != null) {
            SO dObject = newInstanceOfSourceClass(object);
            return internalReverseConvert(object, dObject);

        } else {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Only the source is checked for null; the destination is passed to internalConvert as given.
     */
    @Override
    public DO convert(SO sourceObject, DO destinationObject) {
        if (sourceObject != null) {
            return internalConvert(sourceObject, destinationObject);
        } else {
            throw new IllegalArgumentException();
        }

    }

    /**
     * Unlike convert with a destination, both arguments must be non-null here.
     */
    @Override
    public SO reverseConvert(DO object, SO tObject) {
        if (object != null && tObject != null) {

            return internalReverseConvert(object, tObject);
        } else {
            throw new IllegalArgumentException();
        }
    }

    public abstract DO internalConvert(SO sourceObject, DO destinationObject);

    public abstract SO internalReverseConvert(DO destinationObject, SO sourceObject);

    public Class<SO> getSourceClass() {
        return sourceClass;
    }

    public Class<DO> getDesctinationClass() {
        return desctinationClass;
    }

}
