package com.dradenor.suite.common.exception.infrastructure;

/**
 * If connected to some exception, can be fixed with changing configuration
 */
public interface IConfigurational {
}
