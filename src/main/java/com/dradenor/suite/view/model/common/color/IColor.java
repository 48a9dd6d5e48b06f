/*
 * A Serializable color that reports itself as one string value.
 */
package com.dradenor.suite.view.model.common.color;

import java.io.Serializable;

public interface IColor extends Serializable {

    public String getValue();

}
