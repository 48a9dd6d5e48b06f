package com.dradenor.suite.common.modules;

/**
 * Module's class should implement this interface to expose own configuration as [spring] bean
 */
public interface IConfigurer {
}
