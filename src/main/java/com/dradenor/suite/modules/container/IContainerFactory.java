/*
 * Empty marker type, used as the value type of IContainerConfigurer's factory map.
 */
package com.dradenor.suite.modules.container;

public interface IContainerFactory {
}
