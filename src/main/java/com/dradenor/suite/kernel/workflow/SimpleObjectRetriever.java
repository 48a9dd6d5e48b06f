/*
 * Holds a class name and an entity id, and turns them into an IdClassPair on each call by loading
 * the class by name at that moment. A class that cannot be found surfaces as a WorkflowException
 * that wraps the ClassNotFoundException.
 */
package com.dradenor.suite.kernel.workflow;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.kernel.util.StringUtil;
import com.dradenor.suite.kernel.workflow.exception.WorkflowException;

public class SimpleObjectRetriever implements IObjectRetriever {

	String className;
	Long entityId;
	
	
	
	
	/**
	 * 
	 * @param className	Cannot be null!
	 * @param entityId	Cannot be null!
	 */
	public SimpleObjectRetriever(String className, Long entityId) {
		super();
		
		// These checks run only when assertions are enabled, so without them the values are stored
		// unchecked.
		assert StringUtil.notNullOrBlank(className);
		assert entityId != null;
		
		this.className = className;
		this.entityId = entityId;
	}




	@Override
	public IdClassPair retrieveObject() {
		Class<? extends IDomainObject> clazz;
		try {
			// The cast is unchecked, so a loaded class that does not extend IDomainObject is not
			// rejected here.
			clazz = (Class<? extends IDomainObject>)Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new WorkflowException(new TranslatableLabel(String.format("Can not find service by entity class name %s. ", className), false), e);
		}
		
		return new IdClassPair(entityId, clazz);
	}

}
