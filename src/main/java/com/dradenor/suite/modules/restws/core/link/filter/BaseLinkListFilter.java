package com.dradenor.suite.modules.restws.core.link.filter;

/**
 * Base implementation of the {@link ILinkListFilter} assume that {@link ILinkListFilter} are stateless (like all other
 * link services) and are defined as Spring-beans. It's mean that one instance of the {@link ILinkListFilter} can be shared
 * between different instances of the {@link com.dradenor.suite.modules.restws.core.link.resources.DefaultResourceService}
 * , so developers should create their filters with stateless approach.
 */
public abstract class BaseLinkListFilter implements ILinkListFilter {

}
