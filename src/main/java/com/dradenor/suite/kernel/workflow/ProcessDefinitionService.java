package com.dradenor.suite.kernel.workflow;

import com.dradenor.suite.kernel.object.IdClassPair;

import java.util.Collection;

/**
 * Lookup of process definitions by class or by concrete object.
 */
public interface ProcessDefinitionService {
	/**
	 * This method must return collection of available {@link IBusinessProcessDefinition} which
	 * contain process for domain object specified by parameter {@code forClass}.
	 * 
	 * For every condition there has to be returned only one process definition

	 * @param forClass
	 * @return		Not null but might be empty
	 */
	public Collection<IBusinessProcessDefinition> getAvailableProcessDefinitions(Class<? extends IWorkflowObject> forClass);
	
	/**
	 * This method must return {@link IBusinessProcessDefinition} which matches
	 * filter specified by passed parameter 'forObject'.
	 * 
	 * @param forObject
	 * @return	Matching {@link IBusinessProcessDefinition} or {@code null}
	 */
	public IBusinessProcessDefinition getRuntimeProcessDefinitionForObject(IdClassPair forObject);
}
