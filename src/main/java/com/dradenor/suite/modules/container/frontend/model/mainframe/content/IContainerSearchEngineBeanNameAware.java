package com.dradenor.suite.modules.container.frontend.model.mainframe.content;

/**
 * Any class implementing this interface is supposed to use a certain container search engine,
 * e.g. frontendSearchEngine for container entity objects.
 */
public interface IContainerSearchEngineBeanNameAware
{
	/**
	 * Receives the bean name of the container search engine this object should use.
	 */
	void setContainerSearchEngineBeanName(String containerSearchEngineBeanName);
}
