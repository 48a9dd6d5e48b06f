package com.dradenor.suite.modules.rest.common.impl;

/**
 * Implementation of {@link com.dradenor.suite.modules.rest.common.IRestApplicationConfigurer}
 *
 */
public class RestApplicationConfigurer extends AbstractRestApplicationConfigurer {
}
