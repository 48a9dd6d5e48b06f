package com.dradenor.suite.view.model.common;

/**
 * A view model element that carries a string id.
 */
public interface IIdentifiable {

    String getId();

}
