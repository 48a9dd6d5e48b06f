/*
 * An empty interface with no methods, usable only as a marker type.
 */
package com.dradenor.suite.modules.rating.services;

public interface ISubTabInitializer
{

}
