/*
 * Serializable base of view elements; IAction takes its id from here.
 */
package com.dradenor.suite.view.model.common;

import java.io.Serializable;

/**
 * A view model element that carries a string id.
 */
public interface IIdentifiable extends Serializable {

    String getId();

}
