/*
 * Names the entity an auto-complete lookup searches.
 */
package com.dradenor.suite.modules.ccc.services;

public interface ICustomAutoCompleteDefinition
{
    String getSearchingEntityName();
}
