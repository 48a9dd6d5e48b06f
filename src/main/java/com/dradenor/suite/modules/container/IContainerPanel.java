package com.dradenor.suite.modules.container;

/**
 * Config interface method for accessing {@link ContainerUtil}.
 */
public interface IContainerPanel {
  /**
   * Gives panels access to the shared container helper.
   */
  ContainerUtil getContainerUtil();
}
