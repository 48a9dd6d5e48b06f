/*
 * Maps any source onto a destination object and returns it.
 */
package com.dradenor.suite.modules.restws.opentask.converter;

public interface IOpenTaskScopeMapper {
    <T> T map(Object source, T destination);
}
