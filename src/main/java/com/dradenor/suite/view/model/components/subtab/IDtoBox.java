package com.dradenor.suite.view.model.components.subtab;

/**
 * Interface for subTab instances which contain DTO instances ("fooDto" property).
 *
 */
public interface IDtoBox {
}
