package com.dradenor.suite.kernel.modules;

/**
 * Configuration for screen based on entity that is treated as single resource
 *
 * @see AbstractDefinition
 */
public class SingleResourceEntityDefinition extends EntityDefinition {
}
