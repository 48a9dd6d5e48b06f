package com.dradenor.suite.modules.container.frontend.menu;

/**
 * Just a special interface for "Container" module. Can be used for filter special menu items for
 * "Container" module.
 */
public interface IContainerMenuItem {

}
