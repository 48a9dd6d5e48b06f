package com.dradenor.suite.modules.rest.common.impl;

/**
 * Configurer for the REST auth application
 */
public class RestAuthApplicationConfigurer extends AbstractRestApplicationConfigurer {
}
