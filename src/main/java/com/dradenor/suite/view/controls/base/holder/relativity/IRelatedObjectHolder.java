package com.dradenor.suite.view.controls.base.holder.relativity;

import java.io.Serializable;

/**
 * An object providing information about an object represented by an UI-component.
 *
 */
public interface IRelatedObjectHolder<O> extends Serializable {
    /**
     * @return the object represented by an UI-component.
     */
    O getRelatedObject();

    /**
     * @return a property expression that describes how the object is accessed from its root parent object.
     */
    String getPropertyExpression();
}
